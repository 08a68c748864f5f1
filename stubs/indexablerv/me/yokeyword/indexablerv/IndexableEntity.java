/*
 * Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.IndexableEntity), which no reachable
 * registry serves: an item of an IndexableLayout, grouped and sorted by the pinyin of its index field.
 */
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the item is indexed by (Chinese or Latin). */
    String getFieldIndexBy();

    /** Replaces the index text; the layout itself does not rewrite it. */
    void setFieldIndexBy(String indexField);

    /** Receives the pinyin (lower case) the layout computed from the index text. */
    void setFieldPinyinIndexBy(String pinyin);
}
