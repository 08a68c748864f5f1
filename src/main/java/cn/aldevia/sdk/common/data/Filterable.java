/*
 * Predicate that the manager's filter methods use to select values.
 */
package cn.aldevia.sdk.common.data;

public interface Filterable<T> {

    boolean isMatch(T value);
}
