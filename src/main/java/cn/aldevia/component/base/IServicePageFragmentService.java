/*
 * Marker contract for the service page fragment. It adds no methods to IFragmentService.
 */
package cn.aldevia.component.base;

public interface IServicePageFragmentService extends IFragmentService {

}
