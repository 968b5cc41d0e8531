/*
 * Binds JWPlayerActivity's view fields and two click handlers to the views of its layout. The
 * constructor looks up each view by id, casts it to the field's type and stores it on the
 * activity. It then wires btnReload to reload() and btnChange to change(). unbind reverses this:
 * it clears every field and detaches both listeners, and it may run only once per binding.
 */
package com.et.filmyfy.player;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.et.filmyfy.R;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.wang.avi.AVLoadingIndicatorView;

public class JWPlayerActivity_ViewBinding implements Unbinder {
  private JWPlayerActivity target;

  private View reloadView;
  private View changeView;

  @UiThread
  public JWPlayerActivity_ViewBinding(JWPlayerActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JWPlayerActivity_ViewBinding(final JWPlayerActivity target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is absent from source, and the quoted field name is
    // used in that error. A layout without any of these ids therefore fails at bind time, not
    // later at first use.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.avlView = Utils.findRequiredViewAsType(source, R.id.avloadingIndicatorView, "field 'avlView'", AVLoadingIndicatorView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", RelativeLayout.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.jw_player, "field 'player'", JWPlayerView.class);
    target.errLayout = Utils.findRequiredViewAsType(source, R.id.errLayout, "field 'errLayout'", RelativeLayout.class);
    target.errText = Utils.findRequiredViewAsType(source, R.id.errText, "field 'errText'", TextView.class);
    target.errBtn = Utils.findRequiredViewAsType(source, R.id.errBtn, "field 'errBtn'", LinearLayout.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.adLayout, "field 'adLayout'", RelativeLayout.class);
    target.txtAd = Utils.findRequiredViewAsType(source, R.id.txtAd, "field 'txtAd'", TextView.class);
    target.cntDown = Utils.findRequiredViewAsType(source, R.id.cntDown, "field 'cntDown'", TextView.class);
    target.adWatchBtn = Utils.findRequiredViewAsType(source, R.id.adWatchBtn, "field 'adWatchBtn'", Button.class);
    target.imgLock = Utils.findRequiredViewAsType(source, R.id.imgLock, "field 'imgLock'", ImageView.class);
    target.indVolLayout = Utils.findRequiredViewAsType(source, R.id.indVolLayout, "field 'indVolLayout'", RelativeLayout.class);
    target.indBrnLayout = Utils.findRequiredViewAsType(source, R.id.indBrnLayout, "field 'indBrnLayout'", RelativeLayout.class);
    target.indVol = Utils.findRequiredViewAsType(source, R.id.indVol, "field 'indVol'", TextView.class);
    target.indBrn = Utils.findRequiredViewAsType(source, R.id.indBrn, "field 'indBrn'", TextView.class);
    target.txtFwd = Utils.findRequiredViewAsType(source, R.id.txtFwd, "field 'txtFwd'", TextView.class);
    target.txtBwd = Utils.findRequiredViewAsType(source, R.id.txtBwd, "field 'txtBwd'", TextView.class);
    View view;
    // The view is kept in a field so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'reload'");
    reloadView = view;
    // DebouncingOnClickListener drops further clicks until a reset posted after the first click
    // has run, so a quick double tap calls reload once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChange, "method 'change'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JWPlayerActivity target = this.target;
    // A second unbind call fails here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so any later unbind call stops at the check above.
    this.target = null;

    target.container = null;
    target.avlView = null;
    target.headerLayout = null;
    target.headerTitle = null;
    target.player = null;
    target.errLayout = null;
    target.errText = null;
    target.errBtn = null;
    target.adLayout = null;
    target.txtAd = null;
    target.cntDown = null;
    target.adWatchBtn = null;
    target.imgLock = null;
    target.indVolLayout = null;
    target.indBrnLayout = null;
    target.indVol = null;
    target.indBrn = null;
    target.txtFwd = null;
    target.txtBwd = null;

    // The anonymous listeners hold the activity, and detaching them stops the buttons from keeping
    // it reachable after unbind.
    reloadView.setOnClickListener(null);
    reloadView = null;
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
