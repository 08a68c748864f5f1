/*
 * Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.IndexableLayout), which no reachable
 * registry serves. A RecyclerView listing an IndexableAdapter's entities sorted by pinyin under one
 * title row per letter (A-Z, then "#"), with a letter bar on the right edge: touching a letter
 * scrolls to its group, and with setOverlayStyle_Center the letter is shown large in the middle.
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a RecyclerView filling the layout, with a letter bar on its right edge, and lists the
 * IndexableAdapter's entities in it. setAdapter registers an observer on the adapter, so each
 * setDatas call runs rebuild again, on the calling thread. rebuild gives every entity its pinyin,
 * sorts the entities and puts a title row before the first entity of each new letter. It records
 * where each title row sits, and the letter bar shows those letters. Touching the bar turns the
 * touch height into one of its letters and scrolls that letter's title row to the top. If
 * setOverlayStyle_Center was called, the touched letter is also shown large in the middle until
 * the finger lifts.
 */
public class IndexableLayout extends FrameLayout {

    /** View type of the letter title rows. */
    static final int TYPE_TITLE = Integer.MAX_VALUE - 1;
    /** View type of the entity rows. */
    static final int TYPE_CONTENT = Integer.MAX_VALUE;

    private final RecyclerView mRecy;
    private final IndexBar mIndexBar;
    private TextView mCenterOverlay;
    private IndexableAdapter<?> mAdapter;
    private Runnable mDataObserver;
    private final RealAdapter mRealAdapter = new RealAdapter();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecy = new RecyclerView(context);
        mRecy.setVerticalScrollBarEnabled(false);
        mRecy.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(mRecy, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndexBar = new IndexBar(context);
        LayoutParams barParams = new LayoutParams(dp(24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mIndexBar, barParams);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecy.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return mRecy;
    }

    public <T extends IndexableEntity> void setAdapter(final IndexableAdapter<T> adapter) {
        if (mAdapter != null && mDataObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mDataObserver = new Runnable() {
            @Override
            public void run() {
                mRealAdapter.rebuild(adapter);
            }
        };
        adapter.registerDataSetObserver(mDataObserver);
        if (mRecy.getLayoutManager() == null) {
            mRecy.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        mRecy.setAdapter(mRealAdapter);
        mRealAdapter.rebuild(adapter);
    }

    /** Shows the touched letter of the index bar large in the middle of the list. */
    public void setOverlayStyle_Center() {
        if (mCenterOverlay != null) {
            return;
        }
        mCenterOverlay = new TextView(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xAA000000);
        background.setCornerRadius(dp(8));
        mCenterOverlay.setBackground(background);
        mCenterOverlay.setTextColor(Color.WHITE);
        mCenterOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mCenterOverlay.setGravity(Gravity.CENTER);
        mCenterOverlay.setVisibility(GONE);
        addView(mCenterOverlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    private void scrollToIndex(String index) {
        Integer position = mRealAdapter.titlePositions.get(index);
        if (position == null) {
            return;
        }
        RecyclerView.LayoutManager manager = mRecy.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else if (manager != null) {
            manager.scrollToPosition(position);
        }
    }

    private void showOverlay(String index) {
        if (mCenterOverlay == null) {
            return;
        }
        if (index == null) {
            mCenterOverlay.setVisibility(GONE);
        } else {
            mCenterOverlay.setText(index);
            mCenterOverlay.setVisibility(VISIBLE);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** One row: a title (entity == null) or an entity. */
    private static final class Row {
        final String index;
        final IndexableEntity entity;
        final int originalPosition;

        Row(String index, IndexableEntity entity, int originalPosition) {
            this.index = index;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }
    }

    /** The RecyclerView adapter behind the layout: title and content rows from the IndexableAdapter. */
    private final class RealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Row> rows = new ArrayList<>();
        final Map<String, Integer> titlePositions = new LinkedHashMap<>();
        private IndexableAdapter<? extends IndexableEntity> source;

        void rebuild(IndexableAdapter<? extends IndexableEntity> adapter) {
            source = adapter;
            rows.clear();
            titlePositions.clear();
            List<? extends IndexableEntity> datas = adapter.getItems();
            final List<Row> entries = new ArrayList<>();
            final List<String> pinyins = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                IndexableEntity entity = datas.get(i);
                String pinyin = PinyinUtil.getPingYin(entity.getFieldIndexBy());
                entity.setFieldPinyinIndexBy(pinyin);
                entries.add(new Row(PinyinUtil.getIndex(pinyin), entity, i));
                pinyins.add(pinyin);
            }
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++) {
                order.add(i);
            }
            // Letters A-Z first, "#" last; within a letter by pinyin; equal pinyin keeps list order.
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    String ia = entries.get(a).index;
                    String ib = entries.get(b).index;
                    if (!ia.equals(ib)) {
                        if ("#".equals(ia)) {
                            return 1;
                        }
                        if ("#".equals(ib)) {
                            return -1;
                        }
                        return ia.compareTo(ib);
                    }
                    return pinyins.get(a).compareTo(pinyins.get(b));
                }
            });
            String currentIndex = null;
            for (int i : order) {
                Row entry = entries.get(i);
                if (!entry.index.equals(currentIndex)) {
                    currentIndex = entry.index;
                    titlePositions.put(currentIndex, rows.size());
                    rows.add(new Row(currentIndex, null, -1));
                }
                rows.add(entry);
            }
            mIndexBar.setIndexes(new ArrayList<>(titlePositions.keySet()));
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).entity == null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return source.onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = source.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || position >= rows.size()) {
                        return;
                    }
                    dispatchClick(v, position);
                }
            });
            return holder;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void dispatchClick(View v, int position) {
            IndexableAdapter.OnItemContentClickListener listener = source.getOnItemContentClickListener();
            Row row = rows.get(position);
            if (listener != null && row.entity != null) {
                listener.onItemClick(v, row.originalPosition, position, row.entity);
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.entity == null) {
                source.onBindTitleViewHolder(holder, row.index);
            } else {
                ((IndexableAdapter) source).onBindContentViewHolder(holder, row.entity);
            }
        }
    }

    /** The letter bar on the right edge. */
    private final class IndexBar extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> indexes = new ArrayList<>();
        private final float letterHeight;

        IndexBar(Context context) {
            super(context);
            paint.setColor(0xFF666666);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            letterHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        }

        void setIndexes(List<String> newIndexes) {
            indexes.clear();
            indexes.addAll(newIndexes);
            setVisibility(indexes.isEmpty() ? GONE : VISIBLE);
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = (int) (letterHeight * indexes.size()) + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (indexes.isEmpty()) {
                return;
            }
            float step = (float) getHeight() / indexes.size();
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baselineOffset = (step - metrics.bottom - metrics.top) / 2f;
            for (int i = 0; i < indexes.size(); i++) {
                canvas.drawText(indexes.get(i), getWidth() / 2f, step * i + baselineOffset, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (indexes.isEmpty()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int i = (int) (event.getY() / ((float) getHeight() / indexes.size()));
                    i = Math.max(0, Math.min(indexes.size() - 1, i));
                    String index = indexes.get(i);
                    scrollToIndex(index);
                    showOverlay(index);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    showOverlay(null);
                    return true;
                default:
                    return true;
            }
        }
    }
}
