/*
 * A RecyclerView layout manager that lays items out in wrapped rows and scrolls them vertically.
 * onLayoutChildren adds and measures items in adapter order until maxLine is reached, records each
 * item's rectangle in itemRects and its row in lineRows, sums totalHeight, then positions the
 * children shifted by verticalOffset. scrollVerticallyBy only moves that offset and the attached
 * children, so nothing is recycled during a scroll. After each layout pass the callback is told,
 * which is when lineRows can be read.
 */
package tools.shenle.slbaseandroid.view;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tools.shenle.slbaseandroid.baseinterface.BaseCallBack;

/**
 * 流式布局：条目按自身宽度从左到右排列，一行放不下换到下一行，可上下滚动
 * maxLine 大于 0 时只摆放前 maxLine 行
 * 每次摆放完成后，layoutOkCallBack 收到 "onLayoutChildren"，lineRows 为摆放出的各行
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * 一行中的条目
     */
    public static class Row {
        public final List<View> views = new ArrayList<>();
        public int top;
        public int height;
    }

    private int maxLine = 0;
    private BaseCallBack layoutOkCallBack;
    /**
     * Rebuilt on every layout pass and handed out as the live list, not a copy.
     */
    private final List<Row> lineRows = new ArrayList<>();
    private final SparseArray<Rect> itemRects = new SparseArray<>();
    private int totalHeight = 0;
    /**
     * Distance scrolled down from the top, kept between 0 and totalHeight minus the view height.
     */
    private int verticalOffset = 0;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    public BaseCallBack getLayoutOkCallBack() {
        return layoutOkCallBack;
    }

    public void setLayoutOkCallBack(BaseCallBack layoutOkCallBack) {
        this.layoutOkCallBack = layoutOkCallBack;
    }

    public List<Row> getLineRows() {
        return lineRows;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        lineRows.clear();
        itemRects.clear();
        totalHeight = 0;
        // During pre-layout or with no items the offset resets and lineRows stays empty, but the
        // callback still fires.
        if (getItemCount() == 0 || state.isPreLayout()) {
            verticalOffset = 0;
            notifyLayoutOk();
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        Row row = null;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // A row starts when there is none yet, or when the item would cross the right edge of
            // a row that already holds one. With right 500, x 420 and w 100 the sum 520 > 500
            // wraps. An item wider than the line still gets a row of its own.
            if (row == null || (x + w > right && !row.views.isEmpty())) {
                // With maxLine 2 the item that would open a third row is recycled and the loop
                // ends, so later items are never added.
                if (maxLine > 0 && lineRows.size() >= maxLine) {
                    removeAndRecycleView(child, recycler);
                    break;
                }
                if (row != null) {
                    y += row.height;
                }
                row = new Row();
                row.top = y;
                lineRows.add(row);
                x = left;
            }
            row.views.add(child);
            row.height = Math.max(row.height, h);
            // The rectangle includes margins, matching layoutDecoratedWithMargins below, which
            // takes bounds that contain them.
            itemRects.put(i, new Rect(x, y, x + w, y + h));
            x += w;
        }
        if (row != null) {
            y += row.height;
        }
        totalHeight = y + getPaddingBottom();
        // Clamping keeps a shrunk list from staying scrolled past its end: total 900 in a 600 px
        // view allows at most 300.
        int maxOffset = Math.max(0, totalHeight - getHeight());
        verticalOffset = Math.min(verticalOffset, maxOffset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            Rect r = itemRects.get(position);
            if (r != null) {
                layoutDecoratedWithMargins(child, r.left, r.top - verticalOffset, r.right, r.bottom - verticalOffset);
            }
        }
        notifyLayoutOk();
    }

    private void notifyLayoutOk() {
        if (layoutOkCallBack != null) {
            layoutOkCallBack.onCallBack("onLayoutChildren");
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling is offered only when the content is taller than the manager.
        return totalHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getHeight());
        // With offset 250, dy 100 and max 300 the target is 300 and consumed is 50; returning less
        // than dy tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(maxOffset, verticalOffset + dy));
        int consumed = target - verticalOffset;
        verticalOffset = target;
        // Children move opposite to the offset.
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
