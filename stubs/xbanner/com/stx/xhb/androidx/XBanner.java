// Stand-in for XBanner (com.stx.xhb.androidx.XBanner): a ViewPager banner over BaseBannerInfo models. Each page is the
// given layout (or an ImageView) handed to the XBannerAdapter to fill; it can auto-play, cycling back to the first page.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final XBannerViewPager mViewPager;
    private final List<BaseBannerInfo> mData = new ArrayList<>();
    private final SparseArray<View> mPages = new SparseArray<>();
    private int mLayoutResId = -1;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private boolean mIsAutoPlay = true;
    private int mAutoPlayTime = 5000;
    private final Runnable mAutoSwitchTask = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            if (count > 1) {
                // With three models, page 2 moves to (2 + 1) % 3 = 0, a smooth scroll back across
                // every page, because the pager holds only as many pages as there are models; the
                // real XBanner can instead loop on past the last page.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, mAutoPlayTime);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new XBannerViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public XBannerViewPager getViewPager() {
        return mViewPager;
    }

    public void setBannerData(int layoutResId, List<? extends BaseBannerInfo> models) {
        mLayoutResId = layoutResId;
        mData.clear();
        if (models != null) mData.addAll(models);
        mPages.clear();
        mViewPager.setAdapter(new BannerPagerAdapter());
        startAutoPlay();
    }

    public void setBannerData(List<? extends BaseBannerInfo> models) {
        setBannerData(-1, models);
    }

    /** Sets how pages are filled; pages already built are filled again. */
    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        if (adapter == null) return;
        for (int i = 0; i < mPages.size(); i++) {
            int position = mPages.keyAt(i);
            adapter.loadBanner(this, mData.get(position), mPages.valueAt(i), position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        mViewPager.setAllowUserScrollable(allowUserScrollable);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.clearOnPageChangeListeners();
        if (listener != null) mViewPager.addOnPageChangeListener(listener);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mIsAutoPlay = autoPlayAble;
        if (autoPlayAble) startAutoPlay();
        else stopAutoPlay();
    }

    public void startAutoPlay() {
        removeCallbacks(mAutoSwitchTask);
        if (mIsAutoPlay && mData.size() > 1 && isAttachedToWindow()) postDelayed(mAutoSwitchTask, mAutoPlayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoSwitchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count is the model count, so a user's swipe stops at the first and last
            // page here, where the real XBanner can loop in both directions.
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final View page;
            if (mLayoutResId != -1) {
                page = LayoutInflater.from(getContext()).inflate(mLayoutResId, container, false);
            } else {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                page = imageView;
            }
            final BaseBannerInfo model = mData.get(position);
            page.setOnClickListener(v -> {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(XBanner.this, model, page, position);
            });
            container.addView(page);
            mPages.put(position, page);
            if (mAdapter != null) mAdapter.loadBanner(XBanner.this, model, page, position);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            mPages.remove(position);
        }
    }
}
