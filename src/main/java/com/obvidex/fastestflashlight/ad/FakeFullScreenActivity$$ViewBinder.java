/*
 * Butter Knife binder for FakeFullScreenActivity. bind looks up each view by id in source and
 * stores it in the matching package-private field of the target, and unbind sets all ten fields
 * back to null.
 */
package com.obvidex.fastestflashlight.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvidex.fastestflashlight.R;

// Generated code from Butter Knife. Do not modify!
public class FakeFullScreenActivity$$ViewBinder<T extends FakeFullScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fake_fullscreen_root_layout, "field 'mRootView'");
    // mRootView is declared as a plain View, so it is assigned without a cast.
    target.mRootView = view;
    view = finder.findRequiredView(source, R.id.img_background, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.img_background, "field 'mBackground'");
    view = finder.findRequiredView(source, R.id.img_cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.img_cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.img_title, "field 'mTitleImageView'");
    target.mTitleImageView = finder.castView(view, R.id.img_title, "field 'mTitleImageView'");
    view = finder.findRequiredView(source, R.id.img_banner, "field 'mBannerImageView'");
    target.mBannerImageView = finder.castView(view, R.id.img_banner, "field 'mBannerImageView'");
    view = finder.findRequiredView(source, R.id.img_icon, "field 'mIconImageView'");
    target.mIconImageView = finder.castView(view, R.id.img_icon, "field 'mIconImageView'");
    view = finder.findRequiredView(source, R.id.img_star, "field 'mStarView'");
    target.mStarView = finder.castView(view, R.id.img_star, "field 'mStarView'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.text_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.text_detail, "field 'mDetailTextView'");
    target.mDetailTextView = finder.castView(view, R.id.text_detail, "field 'mDetailTextView'");
    view = finder.findRequiredView(source, R.id.text_button, "field 'mButtonTextView'");
    target.mButtonTextView = finder.castView(view, R.id.text_button, "field 'mButtonTextView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views after unbinding.
    target.mRootView = null;
    target.mBackground = null;
    target.mCancel = null;
    target.mTitleImageView = null;
    target.mBannerImageView = null;
    target.mIconImageView = null;
    target.mStarView = null;
    target.mTitleTextView = null;
    target.mDetailTextView = null;
    target.mButtonTextView = null;
  }
}
