/*
 * Inflates a chat form card into this frame and turns each form entity into a matching field view.
 * The inflated layout must contain the items container and the top strip, or construction fails.
 * createFormItemView picks the view by entity type, sizes it with applyWidthFraction, then fills
 * it. Button, date and file fields get the caller's click listener, with the entity and related
 * objects stored as view tags. containerWidth holds a computed bubble width that
 * updateContainerWidth must set first.
 */
package app.chat.views

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormButtonItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormCheckboxesItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormDateItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormDropDownItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormFileItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormRadioButtonsItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextAreaItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextItem
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.viewbinding.LinearDividerBinding

class ChatFormView(context: Context) : FrameLayout(context) {
    /**
     * Assigned in bindViews during init, which throws if it cannot assign it, so it is non-null
     * once construction succeeds.
     */
    var binding: LinearDividerBinding? = null

    /**
     * Lazy, so the resource is read only on first use in updateContainerWidth.
     */
    private val formCardMargin: Float by lazy {
        resources.getDimension(R.dimen.common_card_margin)
    }

    /**
     * Read through TypedValue because the resource holds a plain float fraction, not a pixel
     * dimension.
     */
    private val formWidthFraction: Float by lazy {
        TypedValue().apply {
            resources.getValue(R.dimen.chat_bubble_width_fraction, this, true)
        }.float
    }

    /**
     * Stays 0 until updateContainerWidth runs.
     */
    var containerWidth: Int = 0

    init {
        bindViews()
    }

    // Bubble width share of the given width, minus the card margin on both sides.
    fun updateContainerWidth(width: Int) {
        // For example, width 1000, fraction 0.8 and margin 16 give 800 - 32 = 768 pixels,
        // truncated toward zero.
        containerWidth = (width * formWidthFraction - 2 * formCardMargin).toInt()
    }

    fun bindViews() {
        // Inflated without attaching, then added explicitly, so the layout root becomes this
        // frame's only child.
        val view = LayoutInflater.from(context).inflate(R.layout.view_item_chat_form, this, false)
        addView(view)
        // id is reassigned before each lookup, so on failure the message names the first view that
        // was not found.
        var id = R.id.llFormItems
        val llFormItems = ViewBindings.findChildViewById<LinearLayout>(view, id)
        if (llFormItems != null) {
            id = R.id.vTopStrip
            val vTopStrip = ViewBindings.findChildViewById<View>(view, id)
            if (vTopStrip != null) {
                binding = LinearDividerBinding(view as LinearLayout, llFormItems, vTopStrip)
                return
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun createFormItemView(
        item: IChatFormItem,
        entity: IFormItem,
        formColor: Int,
        maxItemWidth: Int,
        onClickListener: OnClickListener
    ): View? {
        // The first matching type wins, so order matters for an entity implementing several
        // interfaces. Unknown types return null, and the caller must handle that. item is used
        // only for buttons.
        return when (entity) {
            is IFormTextItem -> {
                FormTextView(context).also {
                    // Layout params are set before the data. A fraction of 1 or more leaves the
                    // default params.
                    applyWidthFraction(entity, it, maxItemWidth)
                    it.setData(entity, false)
                }
            }

            is IFormRadioButtonsItem -> {
                FormRadioButtonsView(context).also {
                    applyWidthFraction(entity, it, maxItemWidth)
                    it.setData(entity, formColor)
                }
            }

            is IFormTextAreaItem -> {
                FormTextAreaView(context).also {
                    applyWidthFraction(entity, it, maxItemWidth)
                    it.setData(entity)
                }
            }

            is IFormCheckboxesItem -> {
                FormCheckboxesView(context).also {
                    applyWidthFraction(entity, it, maxItemWidth)
                    it.setData(entity, formColor)
                }
            }

            is IFormDateItem -> {
                FormDateView(context).also {
                    applyWidthFraction(entity, it, maxItemWidth)
                    it.setData(entity, onClickListener)
                }
            }

            is IFormDropDownItem -> {
                FormDropDownView(context).also {
                    applyWidthFraction(entity, it, maxItemWidth)
                    it.setData(entity)
                }
            }

            is IFormFileItem -> FormFileUploadView(context).also {
                applyWidthFraction(entity, it, maxItemWidth)
                // File fields are filled here rather than in a setData method. Both the name field
                // and the browse control carry the entity as their default tag and the row view
                // under tag_form_view. This lets the shared listener find what was tapped and
                // which row to update.
                it.binding?.tvLabel?.text = entity.labelName
                it.binding?.fileName?.hint = it.resources.getString(R.string.choose_file)
                it.binding?.fileName?.setText(entity.fileOriginalName)
                it.binding?.fileName?.tag = entity
                it.binding?.fileName?.setTag(R.id.tag_form_view, it)
                it.binding?.fileName?.setOnClickListener(onClickListener)
                it.binding?.tvBrowse?.tag = entity
                it.binding?.tvBrowse?.setTag(R.id.tag_form_view, it)
                it.binding?.tvBrowse?.setOnClickListener(onClickListener)
                it.setError(entity)
            }

            is IFormButtonItem -> {
                FormButtonView(context).also {
                    applyWidthFraction(entity, it, maxItemWidth)
                    it.binding?.button?.text = entity.labelName
                    // The button carries the chat item under tag_form_item and the entity as its
                    // default tag, so the listener gets both.
                    it.binding?.button?.setTag(R.id.tag_form_item, item)
                    it.binding?.button?.tag = entity
                    it.binding?.button?.setOnClickListener(onClickListener)
                    it.binding?.button?.setBackgroundColor(formColor)
                    it.setLoading(entity.isLoading)
                }
            }

            else -> null
        }
    }

    // Full width unless a width is given; height wraps the content.
    fun buildLayoutParams(width: Int? = null, height: Int? = null): ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(
            width ?: ViewGroup.LayoutParams.MATCH_PARENT,
            height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )

    fun applyWidthFraction(entity: IFormItem, view: View, maxItemWidth: Int) {
        // For example, a fraction of 0.5 with maxItemWidth 600 gives a fixed width of 300 pixels.
        if (entity.widthFraction < 1f) {
            view.layoutParams = buildLayoutParams(
                (entity.widthFraction * maxItemWidth).toInt(),
                null
            )
        }
    }
}
