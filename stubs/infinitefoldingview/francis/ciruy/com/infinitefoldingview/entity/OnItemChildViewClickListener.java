/*
 * Stand-in for InfiniteFoldingView (francis.ciruy.com.infinitefoldingview.entity.OnItemChildViewClickListener),
 * written from this project's callers: told of every tap on a breadcrumb title or a content row.
 */
package francis.ciruy.com.infinitefoldingview.entity;

import android.view.View;

public interface OnItemChildViewClickListener {

    /**
     * @param pos        index of the title in the breadcrumb, or position of the content row
     * @param actionType InfiniteFoldingView.ACTION_TITLE or InfiniteFoldingView.ACTION_CONTENT
     * @param entity     the BaseContactEntity tapped
     */
    void onItemChildViewClick(View view, int pos, String actionType, Object entity);
}
