/*
 * Looks up the main pager and the nat container in the source view hierarchy, casts each to its
 * field type and assigns it to the MainActivity fields; unbind sets both fields back to null.
 */
package com.obvidex.fastestflashlight.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.obvidex.fastestflashlight.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_pager, "field 'mMainPager'");
    target.mMainPager = finder.castView(view, R.id.main_pager, "field 'mMainPager'");
    view = finder.findRequiredView(source, R.id.nat, "field 'nat'");
    target.nat = finder.castView(view, R.id.nat, "field 'nat'");
  }

  @Override public void unbind(T target) {
    target.mMainPager = null;
    target.nat = null;
  }
}
