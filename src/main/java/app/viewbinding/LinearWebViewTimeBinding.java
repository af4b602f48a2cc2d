/*
 * Like LinearWebViewBinding but with one divider: a LinearLayout root returned by getRoot, plus a
 * RelativeLayout, a time view, a divider and a WebView, each stored once as a final field.
 */
package app.viewbinding;

import ai.lanromex.openbot.view.customviews.ItemMessageTimeView;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Having only one divider field means code written for LinearWebViewBinding's firstDivider and
 * secondDivider must change before it can use this class.
 */
public final class LinearWebViewTimeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout secondLayout;

  @NonNull
  public final ItemMessageTimeView timeView;

  @NonNull
  public final View divider;

  @NonNull
  public final WebView webView;

  public LinearWebViewTimeBinding(@NonNull LinearLayout rootLayout,
      @NonNull RelativeLayout secondLayout, @NonNull ItemMessageTimeView timeView,
      @NonNull View divider, @NonNull WebView webView) {
    this.rootLayout = rootLayout;
    this.secondLayout = secondLayout;
    this.timeView = timeView;
    this.divider = divider;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
