// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.SmartRefreshLayout): a FrameLayout whose content
// can be pulled down to refresh (header above it) and, when load-more is on, pulled up to load more (footer below it).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /**
     * Here the default header and footer are the classic text ones. SmartRefreshLayout v1 instead
     * uses BezierRadarHeader and BallPulseFooter when no creator has been set.
     */
    protected static DefaultRefreshHeaderCreator sHeaderCreator = (context, layout) -> new ClassicsHeader(context);
    protected static DefaultRefreshFooterCreator sFooterCreator = (context, layout) -> new ClassicsFooter(context);

    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mFooterNoMoreData = false;
    protected RefreshState mState = RefreshState.None;
    protected int[] mPrimaryColors;
    protected float mSpinner = 0f;
    protected float mTouchY;
    protected float mDownY;
    protected final int mTouchSlop;
    protected ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) mRefreshHeader = (RefreshHeader) child;
            else if (child instanceof RefreshFooter && mRefreshFooter == null) mRefreshFooter = (RefreshFooter) child;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshHeader == null) mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
        if (mRefreshFooter == null) mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
        attach(mRefreshHeader.getView(), android.view.Gravity.TOP);
        attach(mRefreshFooter.getView(), android.view.Gravity.BOTTOM);
        if (mPrimaryColors != null) {
            mRefreshHeader.setPrimaryColors(mPrimaryColors);
            mRefreshFooter.setPrimaryColors(mPrimaryColors);
        }
        mRefreshFooter.setNoMoreData(mFooterNoMoreData);
        moveSpinner(mSpinner);
    }

    private void attach(View view, int gravity) {
        if (view.getParent() == this) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    private boolean isExtra(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveSpinner(mSpinner);
    }

    /** Shifts the content by spinner px; the header sits just above it, the footer just below. */
    protected void moveSpinner(float spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isExtra(child)) child.setTranslationY(spinner);
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.setTranslationY(spinner - header.getHeight());
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.setTranslationY(spinner + footer.getHeight());
        }
    }

    protected int headerHeight() {
        return mRefreshHeader == null ? 0 : mRefreshHeader.getView().getHeight();
    }

    protected int footerHeight() {
        return mRefreshFooter == null ? 0 : mRefreshFooter.getView().getHeight();
    }

    protected void notifyState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mRefreshHeader != null) mRefreshHeader.onStateChanged(this, old, state);
        if (mRefreshFooter != null) mRefreshFooter.onStateChanged(this, old, state);
    }

    protected void animSpinner(float to, final RefreshState endState) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mSpinner, to);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(a -> moveSpinner((Float) a.getAnimatedValue()));
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (endState != null) notifyState(endState);
            }
        });
        mAnimator.start();
    }

    /** Whether some view under (x, y) in the content can still scroll in direction (-1 up, 1 down). */
    protected boolean canChildScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE || isExtra(child)) continue;
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canChildScroll(child, direction, cx, cy)) return true;
            }
        }
        return false;
    }

    private boolean idle() {
        return mState == RefreshState.None || mState == RefreshState.RefreshFinish || mState == RefreshState.LoadFinish;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mTouchY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!idle()) return false;
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && !canChildScroll(this, -1, ev.getX(), ev.getY())) {
                    mTouchY = ev.getY();
                    return true;
                }
                // Load-more starts only when the user pulls up past the slop. The library, by
                // default, also loads more on its own once the content is scrolled to its end.
                if (dy < -mTouchSlop && mEnableLoadMore && !mFooterNoMoreData && !canChildScroll(this, 1, ev.getX(), ev.getY())) {
                    mTouchY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return idle();
            case MotionEvent.ACTION_MOVE: {
                // The drag is halved linearly, with no cap. The library damps the pull more the
                // further it goes past the header height.
                float spinner = (ev.getY() - mTouchY) / 2f;
                if (spinner > 0 && !mEnableRefresh) spinner = 0;
                if (spinner < 0 && (!mEnableLoadMore || mFooterNoMoreData)) spinner = 0;
                // The header and footer hear only onStateChanged. The library also calls their
                // moving, released and finish callbacks, so their drag animations do not run here.
                moveSpinner(spinner);
                if (spinner > 0) notifyState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                else if (spinner < 0) notifyState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == RefreshState.ReleaseToRefresh) {
                    notifyState(RefreshState.Refreshing);
                    animSpinner(headerHeight(), null);
                    if (mRefreshListener != null) mRefreshListener.onRefresh(this);
                } else if (mState == RefreshState.ReleaseToLoad) {
                    notifyState(RefreshState.Loading);
                    animSpinner(-footerHeight(), null);
                    if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
                } else {
                    animSpinner(0, RefreshState.None);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns load-more on, as the library does. */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || listener != null;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            // The spinner starts back at once. The library keeps a finished header shown for the
            // delay its onFinish returns, and for a short minimum after opening, before it closes.
            notifyState(RefreshState.RefreshFinish);
            animSpinner(0, RefreshState.None);
        } else if (mSpinner > 0) {
            animSpinner(0, RefreshState.None);
        }
        return this;
    }

    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            notifyState(RefreshState.LoadFinish);
            animSpinner(0, RefreshState.None);
        } else if (mSpinner < 0) {
            animSpinner(0, RefreshState.None);
        }
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter != null) mRefreshFooter.setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) mRefreshHeader.setPrimaryColors(colors);
        if (mRefreshFooter != null) mRefreshFooter.setPrimaryColors(colors);
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
