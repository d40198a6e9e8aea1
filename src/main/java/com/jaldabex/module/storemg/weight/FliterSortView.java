/*
 * Shows sort options in one row of a RecyclerView driven by ShopFilterAdapter and reports clicks
 * to a single listener. Until setData runs, the RecyclerView has no layout manager and lays out
 * nothing. A click updates the adapter's selection, then passes the current filter type and the
 * clicked position to the listener.
 */
package com.jaldabex.module.storemg.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldabex.module.storemg.adapter.ShopFilterAdapter;
import com.jaldabex.module.storemg.bean.EditImageChoseInfo;

import java.util.List;

/**
 * 商品排序条：点一项切换选中和正序/倒序，并把当前的排序类型交给监听
 */
public class FliterSortView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final ShopFilterAdapter adapter = new ShopFilterAdapter();
    private IChoseResultListener listener;

    public FliterSortView(Context context) {
        this(context, null);
    }

    public FliterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // changeFilter runs before the listener is called, so getCurrentFilterType already
        // reflects this click; with no listener set, the selection still changes.
        adapter.setOnItemClickListener((a, view, position) -> {
            adapter.changeFilter(position);
            if (listener != null) {
                listener.choseResult(adapter.getCurrentFilterType());
                listener.onChoseResult(position);
            }
        });
    }

    public void setData(List<EditImageChoseInfo> data) {
        // Span count equals item count, so 4 items give 4 columns in one row; max(1, …) keeps an
        // empty list from producing the illegal span count 0.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, data.size())));
        adapter.setList(data);
    }

    public List<EditImageChoseInfo> getData() {
        return adapter.getData();
    }

    public void setOnShoppingClickListener(IChoseResultListener listener) {
        this.listener = listener;
    }

    public interface IChoseResultListener {
        //排序类型，见 ShopFilterAdapter.getCurrentFilterType
        default void choseResult(String type) {
        }

        default void onChoseResult(int position) {
        }
    }
}
