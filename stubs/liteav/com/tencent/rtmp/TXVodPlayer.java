// Stand-in for Tencent LiteAV (com.tencent.rtmp.TXVodPlayer), whose served build is Arm-only native code: a video
// player on android.media.MediaPlayer drawing into a TXCloudVideoView and reporting LiteAV's play events.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private TXCloudVideoView mPlayerView;
    private ITXVodPlayListener mListener;
    private Surface mSurface;
    private int mRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private boolean mMute;
    private boolean mAutoPlay = true;
    private boolean mPrepared;
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
                Bundle bundle = new Bundle();
                int position = mPlayer.getCurrentPosition(), duration = mPlayer.getDuration();
                bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position / 1000);
                bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration / 1000);
                bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, position);
                bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, duration);
                event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public TXVodPlayer(Context context) {
    }

    /**
     * The config is dropped, so its cache, timeout and header settings have no effect here. LiteAV
     * applies them to the next play.
     */
    public void setConfig(TXVodPlayConfig config) {
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setMute(boolean mute) {
        mMute = mute;
        if (mPlayer != null) mPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    /** MediaPlayer picks its decoder itself. */
    public boolean enableHardwareDecode(boolean enable) {
        // This always returns true, whatever is asked. LiteAV reports whether hardware decoding
        // could be turned on.
        return true;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    private void event(int code, Bundle bundle) {
        if (mListener != null) mListener.onPlayEvent(this, code, bundle);
    }

    /** @return 0 when playback starts, -1 without a url or a view */
    public int startPlay(String url) {
        stopPlay(true);
        if (TextUtils.isEmpty(url) || mPlayerView == null) return -1;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mPrepared = false;
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            mPlayerView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight(), mRenderMode);
            // With auto-play off, nothing is reported once the player is prepared, and playback
            // waits for resume(). LiteAV sends PLAY_EVT_VOD_PLAY_PREPARED at this point.
            if (mAutoPlay) {
                mp.start();
                event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> mPlayerView.setVideoSize(w, h, mRenderMode));
        player.setOnCompletionListener(mp -> event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle()));
        player.setOnErrorListener((mp, what, extra) -> {
            // Every MediaPlayer error is reported as a network disconnect, whatever its what and
            // extra codes. LiteAV sends distinct error codes, such as file-not-found.
            event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) event(TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
            return false;
        });
        try {
            player.setDataSource(url);
            setMute(mMute);
            attachSurface(mPlayerView.getVideoView());
            event(TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
            player.prepareAsync();
        } catch (Exception e) {
            stopPlay(true);
            return -1;
        }
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
        return 0;
    }

    private void attachSurface(TextureView view) {
        if (view.isAvailable()) {
            setSurface(view.getSurfaceTexture());
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mPlayer != null) mPlayer.setSurface(null);
                releaseSurface();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    private void setSurface(SurfaceTexture texture) {
        releaseSurface();
        mSurface = new Surface(texture);
        if (mPlayer != null) mPlayer.setSurface(mSurface);
    }

    private void releaseSurface() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        if (clearLastFrame && mPlayerView != null) mPlayerView.removeVideoView();
        releaseSurface();
        return 0;
    }

    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) mPlayer.pause();
    }

    public void resume() {
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) mPlayer.start();
    }

    /** @param time seconds */
    public void seek(int time) {
        if (mPlayer != null && mPrepared) mPlayer.seekTo(time * 1000);
    }
}
