/*
 * Shows one chat image bubble with its timestamp. Construction inflates the layout and requires
 * both the image view and the time view. setData loads the image URL through Glide into the image
 * view, with a colour placeholder. It then sets the time.
 */
package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.IImageItem
import ai.lanromex.openbot.view.customviews.ItemMessageTimeView
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.viewbinding.LinearImageTimeBinding
import com.bumptech.glide.Glide

class ChatImageView(context: Context) : FrameLayout(context) {
    /**
     * Set by bindViews in init. Construction throws instead of leaving it null.
     */
    var binding: LinearImageTimeBinding? = null

    init {
        bindViews()
    }

    fun bindViews() {
        // Inflated unattached and added by hand, so the layout root is this frame's single child.
        val view = LayoutInflater.from(context).inflate(R.layout.view_item_chat_image, this, false)
        addView(view)
        var id = R.id.ivDialogue
        val ivDialogue = ViewBindings.findChildViewById<ImageView>(view, id)
        if (ivDialogue != null) {
            id = R.id.tvTime
            val tvTime = ViewBindings.findChildViewById<ItemMessageTimeView>(view, id)
            if (tvTime != null) {
                binding = LinearImageTimeBinding(view as LinearLayout, ivDialogue, tvTime)
                return
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun setData(item: IImageItem?) {
        // A null item or URL skips loading entirely, so the image view keeps whatever it last
        // showed.
        item?.imageUrl?.let { imageUrl ->
            binding?.imageView?.let { imageView ->
                Glide.with(context)
                    .load(imageUrl)
                    .placeholder(ContextCompat.getDrawable(context, R.color.image_loader_bg))
                    .into(imageView)
            }
        }
        // Runs even when item is null, passing a null date to the time view.
        binding?.timeView?.setTime(item?.date, false)
    }
}
