// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener.OnDismissListener): the picker was closed.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
