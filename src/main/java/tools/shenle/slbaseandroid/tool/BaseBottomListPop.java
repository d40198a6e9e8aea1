/*
 * Builds a bottom-anchored popup entirely in code: a vertical layout holding a divided list of
 * text rows and, under an 8 dp gap, a separate cancel row that only dismisses. Subclasses supply
 * onItemClick; callers pass the option strings to show, which replaces the adapter data and opens
 * the popup. List rows and the cancel button come from the same factory, so they look alike: 50 dp
 * high, centred, 16 sp dark text on white.
 */
package tools.shenle.slbaseandroid.tool;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

/**
 * 底部弹出的文字列表，下方有“取消”；show(list) 设置选项并弹出，点选项回调 onItemClick
 */
public abstract class BaseBottomListPop extends BasePopupWindow {
    private final BaseQuickAdapter<String, BaseViewHolder> adapter;

    public BaseBottomListPop(Context context) {
        super(context);
        // The layout id 0 goes unused because onCreateDefViewHolder is overridden to build each
        // row in code.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(0) {
            @NonNull
            @Override
            protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createBaseViewHolder(itemView(parent.getContext()));
            }

            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                ((TextView) holder.itemView).setText(item);
            }
        };
        // The handler passes the string at the clicked position of the adapter's current list,
        // together with the raw click arguments.
        adapter.setOnItemClickListener((quickAdapter, view, position) ->
                onItemClick(adapter.getItem(position), quickAdapter, view, position));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // This grey shows through the 8 dp top margin that separates the cancel row from the list.
        content.setBackgroundColor(Color.parseColor("#F5F5F5"));
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = itemView(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtilsSl.dip2px(50));
        cancelParams.topMargin = UIUtilsSl.dip2px(8);
        content.addView(cancel, cancelParams);

        setContentView(content);
        setPopupGravity(Gravity.BOTTOM);
    }

    /**
     * Rows get RecyclerView layout params for the list; when the same kind of view becomes the
     * cancel row, addView replaces them with cancelParams.
     */
    private static TextView itemView(Context context) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtilsSl.dip2px(50)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    /**
     * 设置选项并弹出
     */
    public void show(ArrayList<String> list) {
        // setList replaces any earlier options, so each call shows only the given list.
        adapter.setList(list);
        showPopupWindow();
    }

    public abstract void onItemClick(String item, BaseQuickAdapter<?, ?> adapter, View view, int position);
}
