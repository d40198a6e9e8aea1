/*
 * Wraps the cwtj_activity_main layout in typed view references. inflate builds the view tree from
 * that layout and then calls bind. bind looks up each required child by id and passes the root and
 * every view it found to the private constructor, which stores them in final fields. Callers may
 * also call bind directly on a tree already inflated from the same layout. A binding object exists
 * only when every lookup succeeded; otherwise bind throws a NullPointerException that names the
 * missing id.
 */
package com.jaldabex.module.cwtj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.freddy.silhouette.widget.layout.SleLinearLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.jaldabex.library.base.view.DealerTimeSxView;
import com.jaldabex.library.base.view.DealerTitleBar;
import com.jaldabex.module.cwtj.R;

import tools.shenle.slbaseandroid.view.LoadingLayout;

public final class CwtjActivityMainBinding implements ViewBinding {
  /**
   * The top of the inflated tree, exposed through getRoot. The cast in bind requires it to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final DealerTimeSxView dstSearch;

  @NonNull
  public final DealerTitleBar dstTop;

  @NonNull
  public final FragmentContainerView fragmentMain;

  @NonNull
  public final ImageView ivTsKtx;

  @NonNull
  public final ImageView ivTsYg;

  @NonNull
  public final ImageView ivTsZcj;

  @NonNull
  public final SleLinearLayout llHomeGoods;

  @NonNull
  public final SleLinearLayout llSx;

  @NonNull
  public final LoadingLayout multipleStatusView;

  @NonNull
  public final CoordinatorLayout rlMain;

  @NonNull
  public final TextView tvFkbs;

  @NonNull
  public final TextView tvKtx;

  @NonNull
  public final TextView tvKtxStr;

  @NonNull
  public final MaterialButton tvQtx;

  @NonNull
  public final TextView tvSfje;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvYg;

  @NonNull
  public final TextView tvYgStr;

  @NonNull
  public final TextView tvYgsy;

  @NonNull
  public final TextView tvZcj;

  @NonNull
  public final TextView tvZcjStr;

  private CwtjActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull DealerTimeSxView dstSearch,
      @NonNull DealerTitleBar dstTop, @NonNull FragmentContainerView fragmentMain,
      @NonNull ImageView ivTsKtx, @NonNull ImageView ivTsYg, @NonNull ImageView ivTsZcj,
      @NonNull SleLinearLayout llHomeGoods, @NonNull SleLinearLayout llSx,
      @NonNull LoadingLayout multipleStatusView, @NonNull CoordinatorLayout rlMain,
      @NonNull TextView tvFkbs, @NonNull TextView tvKtx, @NonNull TextView tvKtxStr,
      @NonNull MaterialButton tvQtx, @NonNull TextView tvSfje, @NonNull TextView tvTime,
      @NonNull TextView tvYg, @NonNull TextView tvYgStr, @NonNull TextView tvYgsy,
      @NonNull TextView tvZcj, @NonNull TextView tvZcjStr) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.dstSearch = dstSearch;
    this.dstTop = dstTop;
    this.fragmentMain = fragmentMain;
    this.ivTsKtx = ivTsKtx;
    this.ivTsYg = ivTsYg;
    this.ivTsZcj = ivTsZcj;
    this.llHomeGoods = llHomeGoods;
    this.llSx = llSx;
    this.multipleStatusView = multipleStatusView;
    this.rlMain = rlMain;
    this.tvFkbs = tvFkbs;
    this.tvKtx = tvKtx;
    this.tvKtxStr = tvKtxStr;
    this.tvQtx = tvQtx;
    this.tvSfje = tvSfje;
    this.tvTime = tvTime;
    this.tvYg = tvYg;
    this.tvYgStr = tvYgStr;
    this.tvYgsy = tvYgsy;
    this.tvZcj = tvZcj;
    this.tvZcjStr = tvZcjStr;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers such as setContentView get
   * the concrete root type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CwtjActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container. Use the three-argument
    // form when the view will go into a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CwtjActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachToRoot is false, so the parent only supplies layout params.
    // Attaching happens explicitly below, so the root is added at most once.
    View root = inflater.inflate(R.layout.cwtj_activity_main, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CwtjActivityMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. Execution then
    // falls through to the error lines with id still holding the id that failed.
    missingId: {
      id = R.id.appBarLayout;
      // Searches beneath rootView for the id and returns the view typed as the local's declared
      // class.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Before each lookup, id is reassigned so it always names the current lookup. For example,
      // if dst_top is absent, the loop breaks right after id was set to R.id.dst_top.
      id = R.id.dst_search;
      DealerTimeSxView dstSearch = ViewBindings.findChildViewById(rootView, id);
      if (dstSearch == null) {
        break missingId;
      }

      id = R.id.dst_top;
      DealerTitleBar dstTop = ViewBindings.findChildViewById(rootView, id);
      if (dstTop == null) {
        break missingId;
      }

      id = R.id.fragment_main;
      FragmentContainerView fragmentMain = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMain == null) {
        break missingId;
      }

      id = R.id.iv_ts_ktx;
      ImageView ivTsKtx = ViewBindings.findChildViewById(rootView, id);
      if (ivTsKtx == null) {
        break missingId;
      }

      id = R.id.iv_ts_yg;
      ImageView ivTsYg = ViewBindings.findChildViewById(rootView, id);
      if (ivTsYg == null) {
        break missingId;
      }

      id = R.id.iv_ts_zcj;
      ImageView ivTsZcj = ViewBindings.findChildViewById(rootView, id);
      if (ivTsZcj == null) {
        break missingId;
      }

      id = R.id.ll_home_goods;
      SleLinearLayout llHomeGoods = ViewBindings.findChildViewById(rootView, id);
      if (llHomeGoods == null) {
        break missingId;
      }

      id = R.id.ll_sx;
      SleLinearLayout llSx = ViewBindings.findChildViewById(rootView, id);
      if (llSx == null) {
        break missingId;
      }

      id = R.id.multiple_status_view;
      LoadingLayout multipleStatusView = ViewBindings.findChildViewById(rootView, id);
      if (multipleStatusView == null) {
        break missingId;
      }

      id = R.id.rl_main;
      CoordinatorLayout rlMain = ViewBindings.findChildViewById(rootView, id);
      if (rlMain == null) {
        break missingId;
      }

      id = R.id.tv_fkbs;
      TextView tvFkbs = ViewBindings.findChildViewById(rootView, id);
      if (tvFkbs == null) {
        break missingId;
      }

      id = R.id.tv_ktx;
      TextView tvKtx = ViewBindings.findChildViewById(rootView, id);
      if (tvKtx == null) {
        break missingId;
      }

      id = R.id.tv_ktx_str;
      TextView tvKtxStr = ViewBindings.findChildViewById(rootView, id);
      if (tvKtxStr == null) {
        break missingId;
      }

      id = R.id.tv_qtx;
      MaterialButton tvQtx = ViewBindings.findChildViewById(rootView, id);
      if (tvQtx == null) {
        break missingId;
      }

      id = R.id.tv_sfje;
      TextView tvSfje = ViewBindings.findChildViewById(rootView, id);
      if (tvSfje == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_yg;
      TextView tvYg = ViewBindings.findChildViewById(rootView, id);
      if (tvYg == null) {
        break missingId;
      }

      id = R.id.tv_yg_str;
      TextView tvYgStr = ViewBindings.findChildViewById(rootView, id);
      if (tvYgStr == null) {
        break missingId;
      }

      id = R.id.tv_ygsy;
      TextView tvYgsy = ViewBindings.findChildViewById(rootView, id);
      if (tvYgsy == null) {
        break missingId;
      }

      id = R.id.tv_zcj;
      TextView tvZcj = ViewBindings.findChildViewById(rootView, id);
      if (tvZcj == null) {
        break missingId;
      }

      id = R.id.tv_zcj_str;
      TextView tvZcjStr = ViewBindings.findChildViewById(rootView, id);
      if (tvZcjStr == null) {
        break missingId;
      }

      // Reached only when all lookups returned a view. The cast throws ClassCastException if the
      // root passed to bind is not a ConstraintLayout.
      return new CwtjActivityMainBinding((ConstraintLayout) rootView, appBarLayout, dstSearch,
          dstTop, fragmentMain, ivTsKtx, ivTsYg, ivTsZcj, llHomeGoods, llSx, multipleStatusView,
          rlMain, tvFkbs, tvKtx, tvKtxStr, tvQtx, tvSfje, tvTime, tvYg, tvYgStr, tvYgsy, tvZcj,
          tvZcjStr);
    }
    // getResourceName returns the full package:type/entry form. The message therefore reads like
    // "Missing required view with ID: <package>:id/dst_top", taken from whichever id caused the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
