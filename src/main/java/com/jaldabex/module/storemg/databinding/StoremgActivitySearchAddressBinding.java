/*
 * Binds a layout rooted in a LinearLayout that contains a ClearEditText, an ImageView, a
 * TextureMapView, a RecyclerView and several text and container views. inflate builds the tree and
 * passes its root to bind. bind finds each of the eight children by id in a fixed order and either
 * builds the binding or throws, naming the first id that is absent.
 */
package com.jaldabex.module.storemg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.module.storemg.R;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

import tools.shenle.slbaseandroid.view.ClearEditText;

public final class StoremgActivitySearchAddressBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ClearEditText etSearch;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextureMapView mapview;

    @NonNull
    public final LinearLayout rlShopMessage;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvTitleTop;

    /**
     * Private. Only bind calls it, with every view already checked for null and passed in this
     * parameter order.
     */
    private StoremgActivitySearchAddressBinding(@NonNull LinearLayout rootView,
            @NonNull ClearEditText etSearch, @NonNull ImageView ivBack, @NonNull TextureMapView mapview,
            @NonNull LinearLayout rlShopMessage, @NonNull RelativeLayout rlTop, @NonNull RecyclerView rv,
            @NonNull TextView tvAddress, @NonNull TextView tvTitleTop) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.ivBack = ivBack;
        this.mapview = mapview;
        this.rlShopMessage = rlShopMessage;
        this.rlTop = rlTop;
        this.rv = rv;
        this.tvAddress = tvAddress;
        this.tvTitleTop = tvTitleTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoremgActivitySearchAddressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoremgActivitySearchAddressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false, so the inflater returns this layout's own root; attaching, when
        // asked for, happens on the next lines.
        View root = inflater.inflate(R.layout.storemg_activity_search_address, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoremgActivitySearchAddressBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported by name.
        int id;
        // Breaking out of this block skips the return and reaches the exception below, with id
        // left at the lookup that failed.
        missingId: {
            id = R.id.et_search;
            ClearEditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.mapview;
            // The TextureMapView is one of the required views. If the layout lacks an element with
            // this id, bind fails here and never reaches the list or text views.
            TextureMapView mapview = ViewBindings.findChildViewById(rootView, id);
            if (mapview == null) {
                break missingId;
            }

            id = R.id.rl_shop_message;
            // The generic lookup is cast here to LinearLayout, so an element with this id but of
            // another class throws ClassCastException rather than counting as missing.
            LinearLayout rlShopMessage = ViewBindings.findChildViewById(rootView, id);
            if (rlShopMessage == null) {
                break missingId;
            }

            id = R.id.rl_top;
            RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            // For example, with the first five views found and rv absent, control breaks out with
            // id equal to R.id.rv, and the two TextView lookups after it never run.
            if (rv == null) {
                break missingId;
            }

            id = R.id.tv_address;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tv_title_top;
            TextView tvTitleTop = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleTop == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed. The root cast throws if the top element
            // is not a LinearLayout.
            return new StoremgActivitySearchAddressBinding((LinearLayout) rootView, etSearch, ivBack,
                    mapview, rlShopMessage, rlTop, rv, tvAddress, tvTitleTop);
        }
        // getResourceName gives a readable package:id/entry name for the message instead of the
        // integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
