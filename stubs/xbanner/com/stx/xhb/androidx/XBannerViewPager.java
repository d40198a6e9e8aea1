// Stand-in for XBanner (com.stx.xhb.androidx.XBannerViewPager): the banner's ViewPager, whose swiping can be switched off.
package com.stx.xhb.androidx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class XBannerViewPager extends ViewPager {
    private boolean mAllowUserScrollable = true;

    public XBannerViewPager(Context context) {
        super(context);
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        mAllowUserScrollable = allowUserScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mAllowUserScrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mAllowUserScrollable && super.onTouchEvent(ev);
    }
}
