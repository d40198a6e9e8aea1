// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout): the refresh layout as seen by creators and listeners.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    /** colours as resource ids: [0] header/footer background, [1] their text and icons */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    ViewGroup getLayout();
}
