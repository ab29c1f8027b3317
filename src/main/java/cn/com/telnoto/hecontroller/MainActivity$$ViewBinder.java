/*
 * Binds MainActivity's view fields to views in the layout and attaches click listeners. Each view
 * is looked up by id through the Finder, cast into its field and, for buttons, given a debouncing
 * listener. Eight buttons call onClick, the permission button calls getRemoteControlPermission,
 * and imageSignal, phoneVal and iotNbr get no listener. unbind clears all twelve fields.
 */
package cn.com.telnoto.hecontroller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T may be MainActivity or a subclass; the binder writes the target's package-private fields
 * directly, so it must stay in the same package as MainActivity.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener is attached to the view found just
    // before it.
    View view;
    // The description string names the field and method and is used in the error raised when the
    // id is absent from the layout.
    view = finder.findRequiredView(source, R.id.btn1, "field 'bt1' and method 'onClick'");
    target.bt1 = finder.castView(view, R.id.btn1, "field 'bt1'");
    // A debouncing listener drops further clicks until it is re-enabled on the next main-looper
    // pass, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight command buttons share onClick, which tells them apart by v.getId().
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn2, "field 'bt2' and method 'onClick'");
    target.bt2 = finder.castView(view, R.id.btn2, "field 'bt2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn3, "field 'bt3' and method 'onClick'");
    target.bt3 = finder.castView(view, R.id.btn3, "field 'bt3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close_screen, "field 'cScreen' and method 'onClick'");
    target.cScreen = finder.castView(view, R.id.close_screen, "field 'cScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.open_screen, "field 'oScreen' and method 'onClick'");
    target.oScreen = finder.castView(view, R.id.open_screen, "field 'oScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // imageSignal, phoneVal and iotNbr are bound for display and input only, so no listener is set
    // on them.
    view = finder.findRequiredView(source, R.id.activity_remote_imageSignal, "field 'imageSignal'");
    target.imageSignal = finder.castView(view, R.id.activity_remote_imageSignal, "field 'imageSignal'");
    view = finder.findRequiredView(source, R.id.phone_val, "field 'phoneVal'");
    target.phoneVal = finder.castView(view, R.id.phone_val, "field 'phoneVal'");
    view = finder.findRequiredView(source, R.id.get_remote_control_permission, "field 'getRemotePower' and method 'getRemoteControlPermission'");
    target.getRemotePower = finder.castView(view, R.id.get_remote_control_permission, "field 'getRemotePower'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this button is routed to a handler other than onClick.
        target.getRemoteControlPermission(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.box_iot_nbr, "field 'iotNbr'");
    target.iotNbr = finder.castView(view, R.id.box_iot_nbr, "field 'iotNbr'");
    view = finder.findRequiredView(source, R.id.accept_call, "field 'accept' and method 'onClick'");
    target.accept = finder.castView(view, R.id.accept_call, "field 'accept'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.decline_call, "field 'decline' and method 'onClick'");
    target.decline = finder.castView(view, R.id.decline_call, "field 'decline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_box_config, "field 'refreshBox' and method 'onClick'");
    target.refreshBox = finder.castView(view, R.id.refresh_box_config, "field 'refreshBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views and still hold the target.
   */
  @Override
  public void unbind(T target) {
    target.bt1 = null;
    target.bt2 = null;
    target.bt3 = null;
    target.cScreen = null;
    target.oScreen = null;
    target.imageSignal = null;
    target.phoneVal = null;
    target.getRemotePower = null;
    target.iotNbr = null;
    target.accept = null;
    target.decline = null;
    target.refreshBox = null;
  }
}
