/*
 * Renders the chat history in a RecyclerView. getItemViewType maps each item kind to one of eight
 * view types, onCreateViewHolder builds that type's binding or custom view, and onBindViewHolder
 * picks a bind method from the binding's runtime class. Tappable views get a tag (the chat item,
 * an option object, a URL or an image) plus the shared clickListener, which builds a
 * ChatItemClickHandler for the tapped view and runs it. setItems swaps in a whole new list and
 * redraws every row.
 */
package chatui

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.IAdvancedUrlItem
import ai.lanromex.openbot.model.pojos.internal.chat.IBotLoadingItem
import ai.lanromex.openbot.model.pojos.internal.chat.ICarousalImageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.model.pojos.internal.chat.IFileItem
import ai.lanromex.openbot.model.pojos.internal.chat.IImageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMultipleOptionsItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem
import ai.lanromex.openbot.model.pojos.internal.chat.IUrlsItem
import ai.lanromex.openbot.model.pojos.internal.chat.IVideoItem
import ai.lanromex.openbot.model.pojos.internal.chat.IYouTubeVideoItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextItem
import ai.lanromex.openbot.view.activities.BotChatActivity
import ai.lanromex.openbot.view.activities.ChatItemClickHandler
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.chat.views.ChatFormView
import app.chat.views.ChatImageView
import app.chat.views.FormButtonView
import app.chat.views.FormTextView
import app.chat.views.TabularDropDownListener
import app.viewbinding.ActionCardTimeBinding
import app.viewbinding.CardImageBinding
import app.viewbinding.CardMessageItemBinding
import app.viewbinding.FrameItemOptionBinding
import app.viewbinding.LinearTextDividerBinding
import app.viewbinding.SpinnerProgressBinding
import app.viewbinding.TabularInfoBinding
import app.viewbinding.TwoRelativeLayoutBinding
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

/**
 * The chat list. Every tappable view carries the tags ChatItemClickHandler reads, and a tap runs
 * that handler.
 */
class ChatItemAdapter(private val activity: BotChatActivity) : RecyclerView.Adapter<ChatItemAdapter.Holder>() {

    /**
     * binding is typed Any because it holds whichever binding class or custom view
     * onCreateViewHolder built; onBindViewHolder tells them apart with is checks.
     */
    class Holder(view: View, val binding: Any) : RecyclerView.ViewHolder(view)

    /**
     * Only ever replaced as a whole by setItems.
     */
    private var items: List<IChatItem> = emptyList()

    // The tabular drop-down listener may hand over a null view; there is nothing to handle then.
    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // Each tap builds a fresh handler from the tapped view and the activity and invokes
            // it; the handler works from the tags the bind methods set on that view.
            view?.let { ChatItemClickHandler(it, activity)() }
        }
    }

    /**
     * A getter, so the inflater is looked up on each use and always inflates with the activity's
     * context.
     */
    private val inflater get() = LayoutInflater.from(activity)

    fun setItems(items: List<IChatItem>) {
        this.items = items
        // A full refresh on every update; no per-item change is reported, so RecyclerView rebinds
        // all visible rows.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Several item kinds share a view type. A messages item in FORM style renders as a list (text
     * fields plus a submit button), while other messages items render as a single bubble; any kind
     * not matched gets the empty view.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is IMessageItem -> MESSAGE
        is IMessagesItem -> if (item.messagesStyle == IMessagesItem.IMessagesStyle.FORM) LIST else MESSAGE
        is IMultipleOptionsItem, is IUrlsItem, is ICarousalImageItem -> LIST
        is IFileItem, is IVideoItem, is IYouTubeVideoItem, is IAdvancedUrlItem -> CARD
        is IImageItem -> IMAGE
        is IChatFormItem -> FORM
        is ITabularInfoItem -> TABULAR
        is IBotLoadingItem -> LOADING
        else -> EMPTY
    }

    /**
     * Each view type builds its holder once, and the binding records the child views so binding
     * needs no further lookups. IMAGE and FORM are custom views not inflated against the parent,
     * so fullWidth gives them list layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = when (viewType) {
        MESSAGE -> (inflater.inflate(R.layout.view_item_message, parent, false) as LinearLayout).let { root ->
            Holder(
                root, ActionCardTimeBinding(
                    root, root.findViewById(R.id.actionButton), root.findViewById(R.id.cardView),
                    root.findViewById(R.id.textView), root.findViewById(R.id.timeView)
                )
            )
        }
        LIST -> (inflater.inflate(R.layout.view_item_text_list, parent, false) as LinearLayout).let { root ->
            Holder(
                root, LinearTextDividerBinding(
                    root, root.findViewById(R.id.secondLayout), root.findViewById(R.id.textView),
                    root.findViewById(R.id.divider)
                )
            )
        }
        CARD -> (inflater.inflate(R.layout.view_item_card, parent, false) as LinearLayout).let { root ->
            Holder(
                root, CardMessageItemBinding(
                    root, root.findViewById(R.id.cardView), root.findViewById(R.id.imageView),
                    root.findViewById(R.id.titleText), root.findViewById(R.id.subtitleText),
                    root.findViewById(R.id.timeView)
                )
            )
        }
        IMAGE -> ChatImageView(activity).let { Holder(it.fullWidth(), it) }
        FORM -> ChatFormView(activity).let { Holder(it.fullWidth(), it) }
        TABULAR -> TabularInfoBinding.inflate(inflater, parent, false).let { Holder(it.root, it) }
        LOADING -> (inflater.inflate(R.layout.view_item_loading, parent, false) as RelativeLayout).let { root ->
            Holder(root, TwoRelativeLayoutBinding(root, root.findViewById(R.id.progressBar), root.findViewById(R.id.secondLayout)))
        }
        else -> Holder(View(activity), Unit)
    }

    /**
     * The when has no branch for the loading binding or Unit, so loading and empty rows stay as
     * inflated. The casts rely on getItemViewType having chosen IMAGE, FORM or TABULAR only for
     * those item kinds.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        when (val binding = holder.binding) {
            is ActionCardTimeBinding -> bindMessage(binding, item)
            is LinearTextDividerBinding -> bindList(binding, item)
            is CardMessageItemBinding -> bindCard(binding, item)
            is ChatImageView -> binding.setData(item as IImageItem)
            is ChatFormView -> bindForm(binding, item as IChatFormItem)
            is TabularInfoBinding -> bindTabular(binding, item as ITabularInfoItem)
        }
    }

    /**
     * Views created in code have no layout params; MATCH_PARENT width with WRAP_CONTENT height
     * makes them span the list.
     */
    private fun View.fullWidth(): View = apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun alignBubble(root: LinearLayout, item: IChatItem) {
        // Bot items sit at the start and user items at the end.
        root.gravity = if (item.isBotItem) Gravity.START else Gravity.END
    }

    /**
     * Reads text and voice flags from either a messages item, whose lines are joined with
     * newlines, or a single message item.
     */
    private fun bindMessage(binding: ActionCardTimeBinding, item: IChatItem) {
        val text: String
        val isHtml: Boolean
        val isVoice: Boolean
        val isPlaying: Boolean
        if (item is IMessagesItem) {
            text = item.messages.joinToString("\n")
            isHtml = item.isHtml
            isVoice = item.isVoiceMessage
            isPlaying = item.isVoicePlaying
        } else {
            // The cast holds because MESSAGE is chosen only for message items and non-form
            // messages items.
            item as IMessageItem
            text = item.message
            isHtml = item.isHtml
            isVoice = item.isVoiceMessage
            isPlaying = item.isVoicePlaying
        }
        alignBubble(binding.rootLayout, item)
        // HTML text is parsed into styled text; plain text is shown as it is.
        binding.textView.text = if (isHtml) text.parseAsHtml() else text
        binding.cardView.setCardBackgroundColor(
            ContextCompat.getColor(activity, if (item.isBotItem) R.color.bot_bubble else R.color.user_bubble)
        )
        binding.timeView.setTime(item.date, !item.isBotItem)
        // A bubble whose send failed keeps its pending data; a tap on it resends.
        binding.cardView.tag = item
        // Rows are recycled, so the else branch must clear a listener and clickability left over
        // from an earlier item.
        if (item.pendingData != null) {
            binding.cardView.setOnClickListener(clickListener)
        } else {
            binding.cardView.setOnClickListener(null)
            binding.cardView.isClickable = false
        }
        // Speaking a playing item again stops it.
        binding.actionButton.visibility = if (isVoice) View.VISIBLE else View.GONE
        // Icon and description both follow isPlaying: stop while playing, play otherwise.
        binding.actionButton.setImageResource(if (isPlaying) R.drawable.placeholder_stop else R.drawable.placeholder_play)
        binding.actionButton.contentDescription = activity.getString(if (isPlaying) R.string.stop else R.string.play)
        binding.actionButton.setOnClickListener {
            // The launch uses the view model's scope, so the speech is not tied to this row's
            // lifetime.
            activity.chatViewModel.run { viewModelScope.launch { speakItem(item, true) } }
        }
    }

    /**
     * Rebuilds the row's inner list from scratch on each bind. Orientation is reset to vertical
     * because a carousel bound earlier may have left it horizontal. The when yields the header
     * text to show, or null to hide it.
     */
    private fun bindList(binding: LinearTextDividerBinding, item: IChatItem) {
        val list = binding.secondLayout
        list.removeAllViews()
        list.orientation = LinearLayout.VERTICAL
        val header: String? = when (item) {
            is IMultipleOptionsItem -> {
                // The option object is the tag; the item's uuid lets a live-chat answer remove it.
                item.options.forEach { option ->
                    addOption(list, option.name, option.optionObject).setTag(R.id.tag_item_uuid, item.uuid)
                }
                // The header becomes the row's caption above the options.
                item.header
            }
            is IUrlsItem -> {
                // Each URL row carries the item as its main tag and the URL under tag_item_url, so
                // the handler knows which link was tapped.
                item.urls.forEach { url -> addOption(list, url, item).setTag(R.id.tag_item_url, url) }
                null
            }
            is ICarousalImageItem -> {
                // Carousel cards are laid out side by side instead of stacked.
                list.orientation = LinearLayout.HORIZONTAL
                item.images.forEach { image ->
                    val card = inflater.inflate(R.layout.view_item_carousal_image, list, false) as CardView
                    val imageBinding = CardImageBinding(card, card.findViewById(R.id.imageView))
                    // Glide loads the image from its URL and shows the loader background colour
                    // until it arrives.
                    Glide.with(activity).load(image.imageUrl)
                        .placeholder(ContextCompat.getDrawable(activity, R.color.image_loader_bg))
                        .into(imageBinding.imageView)
                    // The image object is the tag, so a tap reports the single image rather than
                    // the whole carousel item.
                    card.tag = image
                    card.setOnClickListener(clickListener)
                    list.addView(card)
                }
                (listOfNotNull(item.header) + item.messages).joinToString("\n")
            }
            is IMessagesItem -> {
                // A live-chat form: its text fields, then a submit button tagged with the item.
                item.messages.filterIsInstance<IFormTextItem>().forEach { field ->
                    list.addView(FormTextView(activity).apply { setData(field, false) }, fieldParams())
                }
                // The submit button carries the whole messages item as its tag so the click
                // handler can reach the fields filled in above it.
                list.addView(FormButtonView(activity).apply {
                    this.binding?.button?.tag = item
                    this.binding?.button?.setBackgroundColor(ContextCompat.getColor(activity, R.color.form_color))
                    this.binding?.button?.setOnClickListener(clickListener)
                }, fieldParams())
                null
            }
            else -> null
        }
        // For URL lists and live-chat forms the header is null, so the caption is hidden.
        binding.textView.text = header
        binding.textView.visibility = if (header.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The divider is shown and hidden together with the caption.
        binding.divider.visibility = binding.textView.visibility
    }

    /**
     * Fields take three quarters of the screen width; on a 1080 px wide screen that is 810 px.
     */
    private fun fieldParams() = LinearLayout.LayoutParams(
        activity.resources.displayMetrics.widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Inflates one option row, sets its text and tag, wires the shared click listener and returns
     * the text view so callers can add further tags to it.
     */
    private fun addOption(list: LinearLayout, text: String, tag: Any?): View {
        val root = inflater.inflate(R.layout.view_item_option, list, false) as FrameLayout
        val optionBinding = FrameItemOptionBinding(root, root.findViewById(R.id.itemOptionView))
        optionBinding.itemOptionView.text = text
        optionBinding.itemOptionView.tag = tag
        optionBinding.itemOptionView.setOnClickListener(clickListener)
        list.addView(root)
        return optionBinding.itemOptionView
    }

    /**
     * Title and subtitle depend on the card's item kind: a file shows its name and a short size
     * such as "1.2 MB", a video without a title falls back to its URL, and an advanced URL shows
     * only its link.
     */
    private fun bindCard(binding: CardMessageItemBinding, item: IChatItem) {
        alignBubble(binding.rootLayout, item)
        binding.timeView.setTime(item.date, !item.isBotItem)
        val (title, subtitle) = when (item) {
            is IFileItem -> item.fileName to Formatter.formatShortFileSize(activity, item.fileSize)
            is IVideoItem -> (item.title ?: item.url) to item.description
            is IYouTubeVideoItem -> (item.title ?: item.url) to item.description
            is IAdvancedUrlItem -> item.urlLink to null
            else -> null to null
        }
        // Files get the file icon; every other card gets the play icon.
        binding.imageView.setImageResource(if (item is IFileItem) R.drawable.placeholder_file else R.drawable.placeholder_play)
        binding.titleText.text = title
        binding.subtitleText.text = subtitle
        // An empty or missing subtitle is hidden so the title stands alone.
        binding.subtitleText.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The whole card is the tap target and carries the item as its tag.
        binding.rootLayout.tag = item
        binding.rootLayout.setOnClickListener(clickListener)
    }

    /**
     * Returns early if the form view has no binding. Each container becomes one horizontal
     * LinearLayout row; an entity for which createFormItemView returns null is skipped.
     */
    private fun bindForm(view: ChatFormView, item: IChatFormItem) {
        val binding = view.binding ?: return
        val formColor = ContextCompat.getColor(activity, R.color.form_color)
        binding.divider.setBackgroundColor(formColor)
        binding.secondLayout.removeAllViews()
        // containerWidth is refreshed from the screen width before any row is built, since each
        // field is sized from it.
        view.updateContainerWidth(activity.resources.displayMetrics.widthPixels)
        item.formItemContainers.forEach { container ->
            val row = LinearLayout(activity)
            container.formsItems.forEach { entity ->
                view.createFormItemView(item, entity, formColor, view.containerWidth, clickListener)?.let {
                    // A field keeps its own layout params when it has them; otherwise it fills the
                    // row's width.
                    row.addView(it, it.layoutParams ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
            }
            binding.secondLayout.addView(row)
        }
    }

    /**
     * Rebuilds one drop-down row per child item, showing the map view only when isMapEnabled is
     * true; a null value counts as off.
     */
    private fun bindTabular(binding: TabularInfoBinding, item: ITabularInfoItem) {
        binding.mapView.visibility = if (item.isMapEnabled == true) View.VISIBLE else View.GONE
        binding.timeView.setTime(item.date, false)
        binding.tabularItemsLayout.removeAllViews()
        item.childItems?.forEach { child ->
            val root = inflater.inflate(R.layout.view_tabular_dropdown, binding.tabularItemsLayout, false) as RelativeLayout
            val row = SpinnerProgressBinding(
                root, root.findViewById(R.id.progressBar), root.findViewById(R.id.spinner), root.findViewById(R.id.textView)
            )
            // Each entry prefers the translated value, then the English one, then an empty string,
            // so the adapter never receives null.
            val entries = child.items.orEmpty().map { it.transVal ?: it.enVal ?: "" }
            // Falls back to the English heading when there is no translated one.
            row.textView.text = child.heading ?: child.enHeading
            row.progressBar.visibility = if (child.isLoading) View.VISIBLE else View.GONE
            // While a child is loading, its spinner is disabled and the progress bar is shown.
            row.spinner.isEnabled = !child.isLoading
            row.spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, entries)
            // Positions outside the entries, such as -1 or one past the end, are skipped; false
            // stops setSelection from animating.
            if (child.selectedPosition in entries.indices) row.spinner.setSelection(child.selectedPosition, false)
            // The spinner reports its current selection when laid out; only a new choice goes on.
            val listener = TabularDropDownListener(child, item, clickListener)
            row.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The listener is built once per row and reached only through this check.
                    if (position != child.selectedPosition) listener.onItemSelected(parent, view, position, id)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            binding.tabularItemsLayout.addView(root)
        }
    }

    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder; they are only
     * compared within this adapter.
     */
    companion object {
        private const val MESSAGE = 0
        private const val LIST = 1
        private const val CARD = 2
        private const val IMAGE = 3
        private const val FORM = 4
        private const val TABULAR = 5
        private const val LOADING = 6
        private const val EMPTY = 7
    }
}
