/*
 * Collects typed references to the views of a drawer-based screen: two toolbars, a search input, a
 * navigation view, a RecyclerView and the app's custom FAQ auto-complete, greeting and
 * network-status views. The constructor copies its arguments into final fields in a single pass,
 * and getRoot returns the DrawerLayout passed first. Callers reach each piece of the screen
 * through these fields rather than by looking it up by id.
 */
package app.viewbinding;

import ai.lanromex.openbot.view.customviews.FaqAutoCompleteView;
import ai.lanromex.openbot.view.customviews.GreetingMessageView;
import ai.lanromex.openbot.view.customviews.NetworkStatusStripView;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;

/**
 * Holds seventeen final view fields; none can be reassigned, so pointing at a different view means
 * building a new binding.
 */
public final class DrawerScreenBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootLayout;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed the same as rootLayout and stored separately; getRoot always returns rootLayout, and
   * this class never compares the two.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleText;

  /**
   * The user's query is read through this EditText's getText.
   */
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final RelativeLayout bottomContainer;

  /**
   * A RecyclerView shows no items until the caller gives it an adapter and a layout manager; this
   * binding sets neither.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subtitleText;

  /**
   * A second Toolbar kept apart from toolbar; the two share a type and are told apart only by
   * their field names.
   */
  @NonNull
  public final Toolbar secondToolbar;

  @NonNull
  public final FaqAutoCompleteView faqAutoCompleteView;

  @NonNull
  public final GreetingMessageView greetingMessageView;

  @NonNull
  public final NetworkStatusStripView networkStatusStripView;

  /**
   * Several parameters share a type (two DrawerLayouts, two Toolbars, two TextViews), so swapping
   * two of them still compiles but silently binds the wrong views.
   */
  public DrawerScreenBinding(@NonNull DrawerLayout rootLayout,
      @NonNull ShapeableImageView avatarImage, @NonNull Toolbar toolbar,
      @NonNull FrameLayout content_activity, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout contentLayout, @NonNull TextView titleText,
      @NonNull EditText searchInput, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout constraintContainer, @NonNull NavigationView navigationView,
      @NonNull RelativeLayout bottomContainer, @NonNull RecyclerView recyclerView,
      @NonNull TextView subtitleText, @NonNull Toolbar secondToolbar,
      @NonNull FaqAutoCompleteView faqAutoCompleteView,
      @NonNull GreetingMessageView greetingMessageView,
      @NonNull NetworkStatusStripView networkStatusStripView) {
    this.rootLayout = rootLayout;
    this.avatarImage = avatarImage;
    this.toolbar = toolbar;
    this.drawerLayout = drawerLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.searchInput = searchInput;
    this.iconImage = iconImage;
    this.constraintContainer = constraintContainer;
    this.navigationView = navigationView;
    this.bottomContainer = bottomContainer;
    this.recyclerView = recyclerView;
    this.subtitleText = subtitleText;
    this.secondToolbar = secondToolbar;
    this.faqAutoCompleteView = faqAutoCompleteView;
    this.greetingMessageView = greetingMessageView;
    this.networkStatusStripView = networkStatusStripView;
  }

  /**
   * Returns the first DrawerLayout argument, which callers use as the screen's top view.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

}
