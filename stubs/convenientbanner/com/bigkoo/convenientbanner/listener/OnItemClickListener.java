/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.listener.OnItemClickListener): told the
 * position (in the list given to setPages) of the banner page that was tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
