/*
 * Shows a video under its cover image, with a play button and a mute toggle, playing through a
 * TXVodPlayer that renders into the bound TXCloudVideoView. setPath must come before startPlay or
 * onPlay, because it creates the player; without it a start reports failure. Three flags track
 * state: mVideoPlay after a successful start, mVideoPause for a pause from the button or onPause,
 * and mAutoPause for a pause caused by hiding or detaching, which only onResume undoes.
 * Transitions report true for playing and false otherwise to callBack, and player events drive the
 * spinner, the cover and looping.
 */
package com.jaldabex.library.base.view

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jaldabex.library.base.R
import com.jaldabex.library.base.databinding.LayoutPicVedioBroswerBinding
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import java.lang.ref.WeakReference

import tools.shenle.slbaseandroid.baseinterface.BaseCallBack
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.viewbinding.ViewBindingDelegate

/**
 * 视频预览，图片预览的，下方视频播放view
 */
class PlayVedioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr), ITXVodPlayListener {
    val binding by ViewBindingDelegate(LayoutPicVedioBroswerBinding::class.java, this)
    /**
     * Also the key that setPath compares against to skip rebinding the same video.
     */
    private var mVideoPath: String? = null
    private var mCoverImagePath: String? = null
    private var mVodPlayer: TXVodPlayer? = null
    private var mVodPlayConfig: TXVodPlayConfig? = null
    /**
     * Applied when the player is created, and flipped by the ivVoice button.
     */
    var isMute = false
    var mVideoPause = false
    /**
     * Set only by onAutoPause and cleared by onResume, onPause and stopPlay, so a manual pause is
     * never auto-resumed.
     */
    var mAutoPause = false
    var mVideoPlay = false
    /**
     * Receives true when playback starts or resumes, and false when it pauses, stops or fails to
     * start.
     */
    var callBack: BaseCallBack? = null

    init {
        setBackgroundColor(UIUtilsSl.getColor(R.color.black))
    }

    fun setPlayListener(callBack: BaseCallBack) {
        this.callBack = callBack
    }

    fun getTXCloudVideoView():TXCloudVideoView{
        return binding.videoView
    }

    private fun initVedioPlay() {
        // The player, its config and both click listeners are created once; stopPlay keeps the
        // player, so later setPath calls reuse it.
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(context)
            val instance = SuperPlayerGlobalConfig.getInstance()
            mVodPlayConfig = TXVodPlayConfig()
            binding.ivPlay.setOnClickListener {
                onPlay()
            }
            binding.ivVoice.setOnClickListener {
                isMute = !isMute
                binding.ivVoice.setImageResource(if (isMute) R.drawable.voice_close else R.drawable.voice_open)
                mVodPlayer?.setMute(isMute)
            }
            mVodPlayer!!.setConfig(mVodPlayConfig)
            mVodPlayer!!.setRenderMode(instance.renderMode)
            mVodPlayer!!.setMute(isMute)
            mVodPlayer!!.setAutoPlay(true)
            // startPlay sets the listener again because stopPlay clears it.
            mVodPlayer!!.setVodListener(this)
            mVodPlayer!!.enableHardwareDecode(instance.enableHWAcceleration)
        }
    }

    fun setPath(videoPath: String?, coverImagePath: String?, isLocate: Boolean = false) {
        // Equal paths, including two nulls, return at once, so a first call with a null path never
        // creates the player.
        if (videoPath == mVideoPath) {//相同就不出来
            return
        }
        initVedioPlay()
        mVideoPath = videoPath
        mCoverImagePath = coverImagePath
        val weakReference = WeakReference<ImageView>(binding.iv)
        val iv = weakReference.get()
        if (UIUtilsSl.isEmpty(coverImagePath) || isLocate) {//如果封面为空或是本地视频，直接取第一帧
            //加载第一帧
            val parse = Uri.parse("file://$videoPath")
            if (iv != null) {
                loadImage(parse, iv)
            }
        } else {
            if (iv != null) {
                loadImage(coverImagePath, iv, CenterCrop())
            }
        }
    }

    /**
     * The cover is hidden again by the next progress event, unless playback is paused.
     */
    fun showCoverImage() {
        binding.iv.visibility = View.VISIBLE
    }


    /**
     * Stops playback and clears the last frame, then releases the video view; mVodPlayer itself is
     * kept.
     */
    fun onDestroy() {
        stopPlay(true)
        binding.videoView.onDestroy()
        binding.videoView.removeVideoView()
    }


    /**
     * 播放
     */
    fun onPlay() {
        // Before a successful start this starts playback; after one, it flips between resume and
        // pause. Alpha 0 hides the stop icon while playing, and 100 out of 255 leaves the play
        // icon partly see-through.
        if (mVideoPlay) {
            if (mVideoPause) {
                mVodPlayer?.resume()
                binding.ivPlay.setImageResource(R.drawable.stop)
                binding.ivPlay.imageAlpha = 0
                mVideoPause = false
                callBack?.onCallBack(true)
            } else {
                mVodPlayer?.pause()
                binding.ivPlay.setImageResource(R.drawable.play)
                binding.ivPlay.imageAlpha = 100
                mVideoPause = true
                callBack?.onCallBack(false)
            }
        } else {
            startPlay()
        }
    }

    fun startPlay(): Boolean {
        // Reports true before the result is known; on failure a second callback with false
        // follows.
        callBack?.onCallBack(true)
        binding.ivPlay.setImageResource(R.drawable.stop)
        binding.ivPlay.imageAlpha = 0
        // The view and listener are attached on every start because stopPlay detaches the
        // listener.
        mVodPlayer?.setPlayerView(binding.videoView)
        mVodPlayer?.setVodListener(this)
        binding.pb.visibility = View.VISIBLE
        val result = mVodPlayer?.startPlay(mVideoPath)
        // A null result means no player exists yet; any non-zero code counts as failure.
        if (result == null || result != 0) {//播放失败
            binding.ivPlay.setImageResource(R.drawable.play)
            binding.ivPlay.imageAlpha = 100
            binding.pb.visibility = View.GONE
            callBack?.onCallBack(false)
            return false
        } else {//播放成功
            mVideoPlay = true
        }
        return true
    }

    /**
     * Does nothing before the player exists. Otherwise it resets all three flags, so the next
     * onPlay goes through startPlay again.
     */
    fun stopPlay(clearLastFrame: Boolean) {
        if (mVodPlayer != null) {
            binding.ivPlay.setImageResource(R.drawable.play)
            binding.ivPlay.imageAlpha = 100
            mVodPlayer?.setVodListener(null)
            mVodPlayer?.stopPlay(clearLastFrame)
            mVideoPlay = false
            mVideoPause = false
            mAutoPause = false
            callBack?.onCallBack(false)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Becoming visible resumes only an auto pause, and hiding auto-pauses, so a manual pause
        // survives both.
        if (visibility == View.VISIBLE) {
            onResume()
        } else if (View.GONE == visibility || View.INVISIBLE == visibility) {
            onAutoPause()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onAutoPause()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onResume()
    }

    //    统一提供给外界（如activity）调用的接口方法
    /**暂停**/
    fun onPause() {
        if (binding.videoView.visibility == View.VISIBLE) {
            // Acts only while playing and not already paused. Clearing mAutoPause marks this as a
            // manual pause, which onResume skips.
            if (mVideoPlay && !mVideoPause) {
                mAutoPause = false
                mVideoPause = true
                binding.ivPlay.setImageResource(R.drawable.play)
                binding.ivPlay.imageAlpha = 100
                binding.ivVoice.visibility = View.VISIBLE
                mVodPlayer?.pause()
                binding.videoView.onPause()
                callBack?.onCallBack(false)
            }
        }
    }

    /**自动暂停，才可以自动播放**/
    fun onAutoPause() {
        if (binding.videoView != null && binding.videoView.visibility == View.VISIBLE) {
            // Skips when already paused either way, so a later onResume cannot undo a manual
            // pause.
            if (mVideoPlay && !mAutoPause && !mVideoPause) {
                binding.ivPlay.setImageResource(R.drawable.play)
                binding.ivPlay.imageAlpha = 100
                binding.ivVoice.visibility = View.VISIBLE
                mVodPlayer?.pause()
                binding.videoView.onPause()
                mAutoPause = true
                callBack?.onCallBack(false)
            }
        }
    }

    fun onResume() {
        if (binding.videoView.visibility == View.VISIBLE) {
            // Resumes only a pause that onAutoPause made, and only if no manual pause followed it.
            if (mVideoPlay && mAutoPause && !mVideoPause) {
                mVideoPause = false
                binding.ivPlay.setImageResource(R.drawable.stop)
                binding.ivPlay.imageAlpha = 0
                mVodPlayer?.resume()
                binding.videoView.onResume()
                mAutoPause = false
                callBack?.onCallBack(true)
            }
        }
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        binding.videoView.setLogText(null, param, event)
        // Progress ends loading; the cover is hidden only while neither pause flag is set.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {//播放进度，隐藏加载框和封面
            binding.pb.visibility = View.GONE
            if (!mVideoPause && !mAutoPause) {
                if (binding.iv.isShown) {
                    binding.iv.visibility = View.GONE
                }
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {//视频播放结束，从头循环播放
            // Seeking to 0 and resuming loops the video without startPlay, so the flags and
            // callBack stay untouched.
            mVodPlayer?.seek(0)
            mVodPlayer?.resume()
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {//播放失败
            UIUtilsSl.showErr()
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {//播放失败
            UIUtilsSl.showErr()
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {//需要显示加载框
            if (binding.pb != null) {
                binding.pb.visibility = View.VISIBLE
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) { //视频播放结束
            mVodPlayer?.seek(0)
            mVodPlayer?.resume()
        }
    }

    /**
     * Network status reports are ignored.
     */
    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {}
}
