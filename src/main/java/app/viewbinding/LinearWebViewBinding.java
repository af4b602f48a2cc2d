/*
 * Gives typed access to a WebView, a message time view, two divider views and a RelativeLayout
 * under a LinearLayout root, which getRoot returns. The constructor stores each of these once in a
 * final field.
 */
package app.viewbinding;

import ai.lanromex.openbot.view.customviews.ItemMessageTimeView;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class LinearWebViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout secondLayout;

  @NonNull
  public final ItemMessageTimeView timeView;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  /**
   * Exposed as a WebView, so callers load content into it and adjust its WebSettings through this
   * field.
   */
  @NonNull
  public final WebView webView;

  /**
   * firstDivider and secondDivider share a type, so swapping them compiles and swaps which view
   * each field names.
   */
  public LinearWebViewBinding(@NonNull LinearLayout rootLayout, @NonNull CardView cardView,
      @NonNull RelativeLayout secondLayout, @NonNull ItemMessageTimeView timeView,
      @NonNull View firstDivider, @NonNull View secondDivider, @NonNull WebView webView) {
    this.rootLayout = rootLayout;
    this.secondLayout = secondLayout;
    this.timeView = timeView;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.webView = webView;
  }

  /**
   * Returns the LinearLayout, not the RelativeLayout or the WebView.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
