/*
 * Binds a layout whose root view is itself a ClearEditText, so the binding holds only that one
 * view and has no child fields. Both inflate overloads build the view from the layout and pass it
 * to bind, which checks for null and casts; a layout whose root is some other class makes that
 * cast throw ClassCastException.
 */
package com.jaldabex.module.dealer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldabex.module.dealer.R;

import tools.shenle.slbaseandroid.view.ClearEditText;

public final class LayoutFabuEdittextBinding implements ViewBinding {
    @NonNull
    private final ClearEditText rootView;

    private LayoutFabuEdittextBinding(@NonNull ClearEditText rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ClearEditText getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFabuEdittextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFabuEdittextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false still lets parent supply layout params. Attaching is done
        // separately, so passing true requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_fabu_edittext, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFabuEdittextBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new LayoutFabuEdittextBinding((ClearEditText) rootView);
    }
}
