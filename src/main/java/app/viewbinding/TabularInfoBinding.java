/*
 * Binds a LinearLayout-rooted chat item that holds an action button view, a container for tabular
 * rows, a map, a message card and a time view. Unlike the plain holders in this package, it can
 * build itself: inflate loads R.layout.view_tabular_info, adds it to the parent when asked, then
 * finds each required child by id and passes them all to the constructor. If a child is absent,
 * inflate stops at the first one missing and throws with that view's resource name.
 */
package app.viewbinding;

import ai.lanromex.openbot.R;
import ai.lanromex.openbot.view.customviews.BotChatBubbleActionButtonView;
import ai.lanromex.openbot.view.customviews.ItemMessageTimeView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.card.MaterialCardView;

public final class TabularInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final BotChatBubbleActionButtonView actionButtonView;

  @NonNull
  public final LinearLayout tabularItemsLayout;

  /**
   * A MapView draws only after the caller forwards lifecycle calls such as onCreate and onResume
   * to it; this binding forwards none.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final MaterialCardView messageContainer;

  @NonNull
  public final ItemMessageTimeView timeView;

  public TabularInfoBinding(@NonNull LinearLayout rootLayout,
      @NonNull BotChatBubbleActionButtonView actionButtonView,
      @NonNull LinearLayout tabularItemsLayout, @NonNull MapView mapView,
      @NonNull MaterialCardView messageContainer, @NonNull ItemMessageTimeView timeView) {
    this.rootLayout = rootLayout;
    this.actionButtonView = actionButtonView;
    this.tabularItemsLayout = tabularItemsLayout;
    this.mapView = mapView;
    this.messageContainer = messageContainer;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  /**
   * The result is either a full binding with every child present or an exception; no partly filled
   * binding is ever returned.
   */
  @NonNull
  public static TabularInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets the parent supply layout parameters for the root, while adding
    // the root to the parent is left to the explicit step below.
    View root = inflater.inflate(R.layout.view_tabular_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required child is looked up in turn; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of the labeled block with id still holding the view it was
    // looking for, so the code after the block knows which one is missing; a full pass returns
    // from inside the block and never reaches the throw.
    missingId: {
      id = R.id.actionButton;
      BotChatBubbleActionButtonView actionButtonView = ViewBindings.findChildViewById(root, id);
      if (actionButtonView == null) {
        break missingId;
      }

      id = R.id.llTabularItems;
      LinearLayout tabularItemsLayout = ViewBindings.findChildViewById(root, id);
      if (tabularItemsLayout == null) {
        break missingId;
      }

      id = R.id.mapViewLight;
      MapView mapView = ViewBindings.findChildViewById(root, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rlMessageContainer;
      MaterialCardView messageContainer = ViewBindings.findChildViewById(root, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.tvTime;
      ItemMessageTimeView timeView = ViewBindings.findChildViewById(root, id);
      if (timeView == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new TabularInfoBinding((LinearLayout) root, actionButtonView, tabularItemsLayout,
          mapView, messageContainer, timeView);
    }
    // If actionButton and llTabularItems are found but mapViewLight is not, id still holds
    // R.id.mapViewLight, and getResourceName turns it into its full package:type/entry name for
    // the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
