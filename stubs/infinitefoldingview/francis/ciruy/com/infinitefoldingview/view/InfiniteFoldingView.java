/*
 * Stand-in for InfiniteFoldingView (francis.ciruy.com.infinitefoldingview.view.InfiniteFoldingView),
 * a drill-down view with no published artifact, written from this project's callers. A breadcrumb
 * row of titles (getTitleView: one child per entry of getTitleList, drawn by the title controller)
 * above a list (getContentRecyclerView) of the children (subDepartment) of the last title, drawn by
 * the content controller. rootContentEntity(root) starts over at root; pushSubDepartments(entity)
 * shows entity's children with entity as the last title (an entity already on the breadcrumb cuts
 * it back to itself). Tapping a row whose children are already loaded goes down into it; tapping a
 * title goes back up to it; every tap is then reported to the OnItemChildViewClickListener.
 */
package francis.ciruy.com.infinitefoldingview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import francis.ciruy.com.infinitefoldingview.adapter.CustomContactViewAdapter;
import francis.ciruy.com.infinitefoldingview.controller.viewController.ContactViewController;
import francis.ciruy.com.infinitefoldingview.entity.BaseContactEntity;
import francis.ciruy.com.infinitefoldingview.entity.OnItemChildViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class InfiniteFoldingView extends LinearLayout {

    public static final String ACTION_TITLE = "title";
    public static final String ACTION_CONTENT = "content";

    private final HorizontalScrollView titleScroll;
    private final LinearLayout titleView;
    private final RecyclerView contentRecyclerView;
    private final List<BaseContactEntity> titleList = new ArrayList<>();
    private ContactViewController titleController;
    private ContactViewController contentController;
    private CustomContactViewAdapter adapter;
    private OnItemChildViewClickListener listener;

    public InfiniteFoldingView(Context context) {
        this(context, null);
    }

    public InfiniteFoldingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteFoldingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleScroll = new HorizontalScrollView(context);
        titleScroll.setHorizontalScrollBarEnabled(false);
        titleView = new LinearLayout(context);
        titleView.setOrientation(HORIZONTAL);
        titleScroll.addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(titleScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentRecyclerView = new RecyclerView(context);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(contentRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public InfiniteFoldingView titleViewController(ContactViewController<? extends BaseContactEntity> controller) {
        this.titleController = controller;
        rebuildTitles();
        return this;
    }

    @SuppressWarnings("unchecked")
    public InfiniteFoldingView contentViewController(ContactViewController<? extends BaseContactEntity> controller) {
        this.contentController = controller;
        if (adapter != null) {
            adapter.setContentViewController(controller);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public InfiniteFoldingView setAdapter(CustomContactViewAdapter<? extends BaseContactEntity> adapter) {
        this.adapter = adapter;
        if (contentController != null) {
            this.adapter.setContentViewController(contentController);
        }
        this.adapter.setOnRowClickListener(new CustomContactViewAdapter.OnRowClickListener<BaseContactEntity>() {
            @Override
            public void onRowClick(View view, int position, BaseContactEntity entity) {
                if (entity.subDepartment != null && !entity.subDepartment.isEmpty()) {
                    pushSubDepartments(entity);
                }
                if (listener != null) {
                    listener.onItemChildViewClick(view, position, ACTION_CONTENT, entity);
                }
            }
        });
        contentRecyclerView.setAdapter(adapter);
        showCurrentLevel();
        return this;
    }

    public InfiniteFoldingView onItemChildViewClickListener(OnItemChildViewClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts over at root: the breadcrumb holds root alone and the list shows its children. */
    public void rootContentEntity(BaseContactEntity root) {
        titleList.clear();
        if (root != null) {
            titleList.add(root);
        }
        rebuildTitles();
        showCurrentLevel();
    }

    /**
     * Shows entity's children with entity as the last title. If entity is already on the
     * breadcrumb, the titles after it are dropped; otherwise it is added at the end.
     */
    public void pushSubDepartments(BaseContactEntity entity) {
        if (entity == null) {
            return;
        }
        int index = titleList.indexOf(entity);
        if (index >= 0) {
            cutTitlesAfter(index);
        } else {
            titleList.add(entity);
        }
        rebuildTitles();
        showCurrentLevel();
    }

    /** The breadcrumb entries, root first. */
    public List<BaseContactEntity> getTitleList() {
        return titleList;
    }

    /** The breadcrumb row: child i draws getTitleList().get(i). */
    public ViewGroup getTitleView() {
        return titleView;
    }

    public RecyclerView getContentRecyclerView() {
        return contentRecyclerView;
    }

    /** Taps the last title: shows its level again and reports the tap. */
    public void performCurrentTitleClick() {
        int count = titleView.getChildCount();
        if (count > 0) {
            titleView.getChildAt(count - 1).performClick();
        }
    }

    private void cutTitlesAfter(int index) {
        while (titleList.size() > index + 1) {
            titleList.remove(titleList.size() - 1);
        }
    }

    @SuppressWarnings("unchecked")
    private void rebuildTitles() {
        titleView.removeAllViews();
        if (titleController == null) {
            return;
        }
        for (int i = 0; i < titleList.size(); i++) {
            final BaseContactEntity entity = titleList.get(i);
            ContactViewController item = titleController.create(titleView);
            item.visit(entity);
            View itemView = item.getView();
            itemView.setClickable(true);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = titleList.indexOf(entity);
                    if (index < 0) {
                        return;
                    }
                    cutTitlesAfter(index);
                    rebuildTitles();
                    showCurrentLevel();
                    if (listener != null) {
                        listener.onItemChildViewClick(v, index, ACTION_TITLE, entity);
                    }
                }
            });
            titleView.addView(itemView);
        }
        titleScroll.post(new Runnable() {
            @Override
            public void run() {
                titleScroll.fullScroll(FOCUS_RIGHT);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showCurrentLevel() {
        if (adapter == null) {
            return;
        }
        if (titleList.isEmpty()) {
            adapter.setDatas(new ArrayList<BaseContactEntity>());
        } else {
            BaseContactEntity current = titleList.get(titleList.size() - 1);
            adapter.setDatas(current.subDepartment);
        }
    }
}
