// Stand-in for Tencent LiteAV (com.tencent.rtmp.ui.TXCloudVideoView): the view a TXVodPlayer draws into, a TextureView
// scaled to the video by the player's render mode.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXLiveConstants;

public class TXCloudVideoView extends FrameLayout {
    private TextureView mVideoView;
    private int mVideoWidth, mVideoHeight;
    private int mRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The surface the player renders to, created on first use. */
    public TextureView getVideoView() {
        if (mVideoView == null) {
            mVideoView = new TextureView(getContext());
            addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return mVideoView;
    }

    public void setVideoSize(int width, int height, int renderMode) {
        mVideoWidth = width;
        mVideoHeight = height;
        mRenderMode = renderMode;
        applyTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTransform();
    }

    private void applyTransform() {
        int w = getWidth(), h = getHeight();
        if (mVideoView == null || w == 0 || h == 0 || mVideoWidth == 0 || mVideoHeight == 0) return;
        float sx = (float) w / mVideoWidth, sy = (float) h / mVideoHeight;
        float s = mRenderMode == TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * s / w, mVideoHeight * s / h, w / 2f, h / 2f);
        mVideoView.setTransform(matrix);
    }

    public void removeVideoView() {
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
        }
    }

    /** Rendering follows the TextureView's own lifecycle. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** LiteAV shows these in a debug overlay only when its log view is turned on, which the app never does. */
    public void setLogText(Bundle status, Bundle event, int eventId) {
    }

    public void onDestroy() {
        mVideoWidth = mVideoHeight = 0;
    }
}
