/*
 * Holds references to the twenty child views of a screen whose root is a RelativeLayout, so
 * callers reach them through final fields instead of repeated lookups. inflate builds the view
 * tree from the layout and passes its root to bind. bind looks up each child by id in a fixed
 * order. It stops at the first absent view and throws with that view's resource name; otherwise it
 * hands all views to the private constructor. Because fields are set once, a binding always points
 * at the tree it was bound from.
 */
package com.jaldabex.module.khdp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.freddy.silhouette.widget.layout.SleLinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jaldabex.library.base.view.DealerTimeSxView;
import com.jaldabex.library.base.view.DealerTitleBar;
import com.jaldabex.module.khdp.R;

import tools.shenle.slbaseandroid.view.LoadingLayout;

public final class KhdpActivityCoustomerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final DealerTimeSxView dstSx;

    @NonNull
    public final LinearLayout llHead;

    @NonNull
    public final SleLinearLayout llUp;

    @NonNull
    public final LinearLayout llVip;

    @NonNull
    public final LoadingLayout multipleStatusView;

    @NonNull
    public final NestedScrollView nsvLayout;

    @NonNull
    public final RelativeLayout rlDpkh;

    @NonNull
    public final RelativeLayout rlHyqysz;

    @NonNull
    public final RelativeLayout rlJfsz;

    @NonNull
    public final DealerTitleBar rlTop;

    @NonNull
    public final SmartRefreshLayout srlBaseRecycleview;

    @NonNull
    public final TextView tvCjfkb;

    @NonNull
    public final TextView tvCjrs;

    @NonNull
    public final TextView tvFks;

    @NonNull
    public final TextView tvPjkdj;

    @NonNull
    public final TextView tvVipcjds;

    @NonNull
    public final TextView tvVipcjje;

    @NonNull
    public final TextView tvVipcjrs;

    @NonNull
    public final TextView tvZcjdds;

    @NonNull
    public final TextView tvZcjje;

    /**
     * Private, so instances only come from bind, which has already checked each argument for null.
     * The parameter order must match the argument order of the call at the end of bind.
     */
    private KhdpActivityCoustomerBinding(@NonNull RelativeLayout rootView,
            @NonNull DealerTimeSxView dstSx, @NonNull LinearLayout llHead, @NonNull SleLinearLayout llUp,
            @NonNull LinearLayout llVip, @NonNull LoadingLayout multipleStatusView,
            @NonNull NestedScrollView nsvLayout, @NonNull RelativeLayout rlDpkh,
            @NonNull RelativeLayout rlHyqysz, @NonNull RelativeLayout rlJfsz, @NonNull DealerTitleBar rlTop,
            @NonNull SmartRefreshLayout srlBaseRecycleview, @NonNull TextView tvCjfkb, @NonNull TextView tvCjrs,
            @NonNull TextView tvFks, @NonNull TextView tvPjkdj, @NonNull TextView tvVipcjds,
            @NonNull TextView tvVipcjje, @NonNull TextView tvVipcjrs, @NonNull TextView tvZcjdds,
            @NonNull TextView tvZcjje) {
        this.rootView = rootView;
        this.dstSx = dstSx;
        this.llHead = llHead;
        this.llUp = llUp;
        this.llVip = llVip;
        this.multipleStatusView = multipleStatusView;
        this.nsvLayout = nsvLayout;
        this.rlDpkh = rlDpkh;
        this.rlHyqysz = rlHyqysz;
        this.rlJfsz = rlJfsz;
        this.rlTop = rlTop;
        this.srlBaseRecycleview = srlBaseRecycleview;
        this.tvCjfkb = tvCjfkb;
        this.tvCjrs = tvCjrs;
        this.tvFks = tvFks;
        this.tvPjkdj = tvPjkdj;
        this.tvVipcjds = tvVipcjds;
        this.tvVipcjje = tvVipcjje;
        this.tvVipcjrs = tvVipcjrs;
        this.tvZcjdds = tvZcjdds;
        this.tvZcjje = tvZcjje;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KhdpActivityCoustomerBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a container and is not attached
        // anywhere, so the caller must place it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KhdpActivityCoustomerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root rather than
        // the parent, which is what bind needs for its cast.
        View root = inflater.inflate(R.layout.khdp_activity_coustomer, parent, false);
        if (attachToParent) {
            // Only reached when attachToParent is true, and then parent must be non-null or this
            // call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KhdpActivityCoustomerBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported by name.
        int id;
        // A break from inside this labeled block skips the return at its end and lands on the
        // error path below, with id still set to the lookup that failed.
        missingId: {
            id = R.id.dst_sx;
            // The lookup's generic result is cast at this assignment, so a view that has this id
            // but another class throws ClassCastException here rather than breaking out as
            // missing.
            DealerTimeSxView dstSx = ViewBindings.findChildViewById(rootView, id);
            if (dstSx == null) {
                break missingId;
            }

            id = R.id.ll_head;
            LinearLayout llHead = ViewBindings.findChildViewById(rootView, id);
            if (llHead == null) {
                break missingId;
            }

            id = R.id.ll_up;
            SleLinearLayout llUp = ViewBindings.findChildViewById(rootView, id);
            if (llUp == null) {
                break missingId;
            }

            id = R.id.ll_vip;
            LinearLayout llVip = ViewBindings.findChildViewById(rootView, id);
            if (llVip == null) {
                // For example, if dst_sx, ll_head and ll_up are found but ll_vip is not, control
                // leaves here with id equal to R.id.ll_vip, and none of the sixteen lookups after
                // it run.
                break missingId;
            }

            id = R.id.multiple_status_view;
            LoadingLayout multipleStatusView = ViewBindings.findChildViewById(rootView, id);
            if (multipleStatusView == null) {
                break missingId;
            }

            id = R.id.nsv_layout;
            NestedScrollView nsvLayout = ViewBindings.findChildViewById(rootView, id);
            if (nsvLayout == null) {
                break missingId;
            }

            id = R.id.rl_dpkh;
            RelativeLayout rlDpkh = ViewBindings.findChildViewById(rootView, id);
            if (rlDpkh == null) {
                break missingId;
            }

            id = R.id.rl_hyqysz;
            RelativeLayout rlHyqysz = ViewBindings.findChildViewById(rootView, id);
            if (rlHyqysz == null) {
                break missingId;
            }

            id = R.id.rl_jfsz;
            RelativeLayout rlJfsz = ViewBindings.findChildViewById(rootView, id);
            if (rlJfsz == null) {
                break missingId;
            }

            id = R.id.rl_top;
            DealerTitleBar rlTop = ViewBindings.findChildViewById(rootView, id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.srl_base_recycleview;
            SmartRefreshLayout srlBaseRecycleview = ViewBindings.findChildViewById(rootView, id);
            if (srlBaseRecycleview == null) {
                break missingId;
            }

            id = R.id.tv_cjfkb;
            TextView tvCjfkb = ViewBindings.findChildViewById(rootView, id);
            if (tvCjfkb == null) {
                break missingId;
            }

            id = R.id.tv_cjrs;
            TextView tvCjrs = ViewBindings.findChildViewById(rootView, id);
            if (tvCjrs == null) {
                break missingId;
            }

            id = R.id.tv_fks;
            TextView tvFks = ViewBindings.findChildViewById(rootView, id);
            if (tvFks == null) {
                break missingId;
            }

            id = R.id.tv_pjkdj;
            TextView tvPjkdj = ViewBindings.findChildViewById(rootView, id);
            if (tvPjkdj == null) {
                break missingId;
            }

            id = R.id.tv_vipcjds;
            TextView tvVipcjds = ViewBindings.findChildViewById(rootView, id);
            if (tvVipcjds == null) {
                break missingId;
            }

            id = R.id.tv_vipcjje;
            TextView tvVipcjje = ViewBindings.findChildViewById(rootView, id);
            if (tvVipcjje == null) {
                break missingId;
            }

            id = R.id.tv_vipcjrs;
            TextView tvVipcjrs = ViewBindings.findChildViewById(rootView, id);
            if (tvVipcjrs == null) {
                break missingId;
            }

            id = R.id.tv_zcjdds;
            TextView tvZcjdds = ViewBindings.findChildViewById(rootView, id);
            if (tvZcjdds == null) {
                break missingId;
            }

            id = R.id.tv_zcjje;
            TextView tvZcjje = ViewBindings.findChildViewById(rootView, id);
            if (tvZcjje == null) {
                break missingId;
            }

            // Reached only when all twenty lookups succeed. Casting rootView to RelativeLayout
            // throws ClassCastException if the layout's top element is of another class.
            return new KhdpActivityCoustomerBinding((RelativeLayout) rootView, dstSx, llHead, llUp,
                    llVip, multipleStatusView, nsvLayout, rlDpkh, rlHyqysz, rlJfsz, rlTop,
                    srlBaseRecycleview, tvCjfkb, tvCjrs, tvFks, tvPjkdj, tvVipcjds, tvVipcjje,
                    tvVipcjrs, tvZcjdds, tvZcjje);
        }
        // getResourceName turns the numeric id into a readable name of the form package:id/entry,
        // so the message names the view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first absent view is reported. Any others missing later in the order stay
        // unreported until this one is present.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
