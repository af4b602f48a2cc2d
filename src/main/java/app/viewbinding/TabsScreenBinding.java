/*
 * Collects the views of a tabbed screen: a TabLayout, a ViewPager, a title text, two images, a
 * divider, a LinearLayout and a footer RelativeLayout, all under a RelativeLayout root that
 * getRoot returns. Each view is passed in once and kept in a final field.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public final class TabsScreenBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final LinearLayout firstLinearLayout;

  /**
   * Kept apart from viewPager and not linked to it here, so the tabs follow the pager only if the
   * caller connects them, for example with TabLayout.setupWithViewPager.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View divider;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final RelativeLayout footerLayout;

  /**
   * Two ImageViews and two RelativeLayouts appear in the arguments, so swapping either pair
   * compiles but binds the wrong view; swapping the RelativeLayouts also changes what getRoot
   * returns.
   */
  public TabsScreenBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull LinearLayout firstLinearLayout,
      @NonNull TabLayout tabLayout, @NonNull TextView titleText, @NonNull View divider,
      @NonNull ViewPager viewPager, @NonNull RelativeLayout footerLayout) {
    this.rootLayout = rootLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.firstLinearLayout = firstLinearLayout;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.divider = divider;
    this.viewPager = viewPager;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
