/*
 * Gives typed access to a layout made of three ImageViews, a ProgressBar and a video view. inflate
 * adds the layout straight into a caller's parent, so that parent becomes the binding's root. bind
 * then finds all five children by id and throws with the first missing id's name if any is absent.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.library.base.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class LayoutPicVedioBroswerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final TXCloudVideoView videoView;

  private LayoutPicVedioBroswerBinding(@NonNull View rootView, @NonNull ImageView iv,
      @NonNull ImageView ivPlay, @NonNull ImageView ivVoice, @NonNull ProgressBar pb,
      @NonNull TXCloudVideoView videoView) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivPlay = ivPlay;
    this.ivVoice = ivVoice;
    this.pb = pb;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPicVedioBroswerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This overload always adds the layout's views into parent, so a null parent is rejected
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, and bind runs on parent rather than on the
    // returned view. Lookups therefore search everything now inside parent, including views it
    // already held.
    inflater.inflate(R.layout.layout_pic_vedio_broswer, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutPicVedioBroswerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order: iv, iv_play, iv_voice, pb, video_view. Only the first absent
      // one is reported, so a layout lacking both pb and video_view names pb.
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.video_view;
      TXCloudVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is typed as plain View because it is whatever view or parent the caller passed
      // in.
      return new LayoutPicVedioBroswerBinding(rootView, iv, ivPlay, ivVoice, pb, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
