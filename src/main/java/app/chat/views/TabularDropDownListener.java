/*
 * Turns a drop-down selection in a tabular card into a call to the shared click listener: the
 * position is always stored on the child item, and for positions above 0 the view first gets the
 * picked entry, the card and the child as tags, so the listener can read all three from the view.
 */
package app.chat.views;

import ai.lanromex.openbot.R;
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularDropDownItem;
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoChildItem;
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class TabularDropDownListener implements AdapterView.OnItemSelectedListener {
    public final ITabularInfoChildItem childItem;
    public final ITabularInfoItem parentItem;
    public final View.OnClickListener clickListener;

    public TabularDropDownListener(ITabularInfoChildItem childItem,
                                   ITabularInfoItem parentItem,
                                   View.OnClickListener clickListener) {
        this.childItem = childItem;
        this.parentItem = parentItem;
        this.clickListener = clickListener;
    }

    @Override
    public void onItemSelected(@Nullable AdapterView<?> parent, @Nullable View view,
                               int position, long id) {
        childItem.setSelectedPosition(position);
        // Position 0 only updates the stored selection: no tags are set and no click fires.
        if (position > 0) {
            List<ITabularDropDownItem> childItems = childItem.getItems();
            // With a null item list the default tag becomes null; selecting position 2 tags the
            // view with getItems().get(2).
            ITabularDropDownItem item = childItems == null ? null : childItems.get(position);
            if (view != null) {
                view.setTag(item);
            }
            if (view != null) {
                view.setTag(R.id.tabular_item, parentItem);
            }
            if (view != null) {
                view.setTag(R.id.tabular_item_child, childItem);
            }
            clickListener.onClick(view);
        }
    }

    @Override
    public void onNothingSelected(@Nullable AdapterView<?> parent) {
    }
}
