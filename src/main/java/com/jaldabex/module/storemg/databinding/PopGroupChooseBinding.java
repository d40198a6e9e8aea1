/*
 * Binds a popup layout rooted in a LinearLayout and exposes its seven children, four LinearLayouts
 * and three TextViews, as final fields. inflate creates the tree and passes the root to bind. bind
 * finds each child by id in a fixed order and either builds the binding or throws, naming the
 * first id it could not find.
 */
package com.jaldabex.module.storemg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.module.storemg.R;

public final class PopGroupChooseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llBg;

    @NonNull
    public final LinearLayout llDel;

    @NonNull
    public final LinearLayout llEdit;

    @NonNull
    public final LinearLayout llShop;

    @NonNull
    public final TextView tvDel;

    @NonNull
    public final TextView tvEdit;

    @NonNull
    public final TextView tvShop;

    /**
     * Private, so the only way in is through bind. The argument order must match the constructor
     * call at the end of bind.
     */
    private PopGroupChooseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBg,
            @NonNull LinearLayout llDel, @NonNull LinearLayout llEdit, @NonNull LinearLayout llShop,
            @NonNull TextView tvDel, @NonNull TextView tvEdit, @NonNull TextView tvShop) {
        this.rootView = rootView;
        this.llBg = llBg;
        this.llDel = llDel;
        this.llEdit = llEdit;
        this.llShop = llShop;
        this.tvDel = tvDel;
        this.tvEdit = tvEdit;
        this.tvShop = tvShop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopGroupChooseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopGroupChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches here, so it returns the popup's own root. When
        // attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.pop_group_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopGroupChooseBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported by name.
        int id;
        // Any break leaves this labeled block early, skipping the return and falling through to
        // the exception with id naming the failed lookup.
        missingId: {
            id = R.id.ll_bg;
            LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
            if (llBg == null) {
                break missingId;
            }

            id = R.id.ll_del;
            LinearLayout llDel = ViewBindings.findChildViewById(rootView, id);
            if (llDel == null) {
                break missingId;
            }

            id = R.id.ll_edit;
            LinearLayout llEdit = ViewBindings.findChildViewById(rootView, id);
            if (llEdit == null) {
                break missingId;
            }

            id = R.id.ll_shop;
            LinearLayout llShop = ViewBindings.findChildViewById(rootView, id);
            if (llShop == null) {
                break missingId;
            }

            id = R.id.tv_del;
            // For example, if all four LinearLayouts are found but tv_del is absent, id is
            // R.id.tv_del when control breaks out, and tv_edit and tv_shop are never looked up.
            TextView tvDel = ViewBindings.findChildViewById(rootView, id);
            if (tvDel == null) {
                break missingId;
            }

            id = R.id.tv_edit;
            TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
            if (tvEdit == null) {
                break missingId;
            }

            id = R.id.tv_shop;
            TextView tvShop = ViewBindings.findChildViewById(rootView, id);
            if (tvShop == null) {
                break missingId;
            }

            // Casts the root to LinearLayout, so a layout whose top element is another class
            // throws ClassCastException here.
            return new PopGroupChooseBinding((LinearLayout) rootView, llBg, llDel, llEdit, llShop, tvDel,
                    tvEdit, tvShop);
        }
        // The resource name, not the raw integer id, goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
