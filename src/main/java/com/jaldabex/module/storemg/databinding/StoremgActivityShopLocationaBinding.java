/*
 * Binds a layout rooted in a LinearLayout with a plain EditText, an ImageView, a RecyclerView, a
 * TextureMapView, a RelativeLayout and two TextViews. inflate builds the tree and hands its root
 * to bind. bind looks up all seven children by id in a fixed order and builds the binding only if
 * none is missing; otherwise it throws with the first absent id's name.
 */
package com.jaldabex.module.storemg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class StoremgActivityShopLocationaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView mRecyclerView;

    @NonNull
    public final TextureMapView mapview;

    @NonNull
    public final RelativeLayout rlTop;

    @NonNull
    public final TextView tvSure;

    @NonNull
    public final TextView tvTitleTop;

    /**
     * Private. bind is its only caller, and its parameter order must stay matched to that call.
     */
    private StoremgActivityShopLocationaBinding(@NonNull LinearLayout rootView,
            @NonNull EditText etSearch, @NonNull ImageView ivBack,
            @NonNull RecyclerView mRecyclerView, @NonNull TextureMapView mapview,
            @NonNull RelativeLayout rlTop, @NonNull TextView tvSure, @NonNull TextView tvTitleTop) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.ivBack = ivBack;
        this.mRecyclerView = mRecyclerView;
        this.mapview = mapview;
        this.rlTop = rlTop;
        this.tvSure = tvSure;
        this.tvTitleTop = tvTitleTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StoremgActivityShopLocationaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StoremgActivityShopLocationaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns this layout's root; parent, when
        // given, only supplies layout params here.
        View root = inflater.inflate(R.layout.storemg_activity_shop_locationa, parent, false);
        if (attachToParent) {
            // With attachToParent true, a null parent makes this call throw.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StoremgActivityShopLocationaBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported by name.
        int id;
        // A break anywhere inside skips the return and falls to the exception, with id holding the
        // failed lookup.
        missingId: {
            id = R.id.et_search;
            // Typed as EditText here, so whatever element carries this id must be an EditText or a
            // subclass, or the assignment throws ClassCastException.
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.mRecyclerView;
            RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
            // For example, if et_search and iv_back are found but mRecyclerView is absent, id
            // equals R.id.mRecyclerView on breaking out and the four later lookups are skipped.
            if (mRecyclerView == null) {
                break missingId;
            }

            id = R.id.mapview;
            TextureMapView mapview = ViewBindings.findChildViewById(rootView, id);
            if (mapview == null) {
                break missingId;
            }

            id = R.id.rl_top;
            RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
            if (rlTop == null) {
                break missingId;
            }

            id = R.id.tv_sure;
            TextView tvSure = ViewBindings.findChildViewById(rootView, id);
            if (tvSure == null) {
                break missingId;
            }

            id = R.id.tv_title_top;
            TextView tvTitleTop = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleTop == null) {
                break missingId;
            }

            // Only reached when all seven lookups succeed. The root must be a LinearLayout or the
            // cast throws.
            return new StoremgActivityShopLocationaBinding((LinearLayout) rootView, etSearch, ivBack,
                    mRecyclerView, mapview, rlTop, tvSure, tvTitleTop);
        }
        // Converts the id into its resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
