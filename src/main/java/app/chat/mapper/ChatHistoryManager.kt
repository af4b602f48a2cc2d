/*
 * Maps the bot service's ChatData items into the app's chat items. mapHistory and mapChatResponse
 * both end in toItems, which picks a branch by response_type and reads the loosely typed response
 * as the maps, lists, strings and numbers Gson produces; carousel, tabular and formContainers
 * build the larger items. An item that fails to map yields no items instead of an exception, and a
 * reply whose response cannot be read as a ChatData array yields none. The live-chat helpers build
 * the agent offer and its forms from an ILiveChatForm.
 */
package app.chat.mapper

import ai.lanromex.openbot.model.pojos.external.apiresponses.chat.ChatResponse
import ai.lanromex.openbot.model.pojos.external.apiresponses.history.CarouselData
import ai.lanromex.openbot.model.pojos.external.apiresponses.history.ChatData
import ai.lanromex.openbot.model.pojos.external.apiresponses.history.Children
import ai.lanromex.openbot.model.pojos.internal.botsettings.IGreetingCarousalImage
import ai.lanromex.openbot.model.pojos.internal.botsettings.IOptionsStyle
import ai.lanromex.openbot.model.pojos.internal.chat.IAdvancedUrlItem
import ai.lanromex.openbot.model.pojos.internal.chat.ICarousalImageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatConflictChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItemOption
import ai.lanromex.openbot.model.pojos.internal.chat.IFileItem
import ai.lanromex.openbot.model.pojos.internal.chat.IImageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMultipleOptionsItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularDropDownItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoResponseParams
import ai.lanromex.openbot.model.pojos.internal.chat.IUrlsItem
import ai.lanromex.openbot.model.pojos.internal.chat.IVideoItem
import ai.lanromex.openbot.model.pojos.internal.chat.IYouTubeVideoItem
import ai.lanromex.openbot.model.pojos.internal.history.ICarousalButtonData
import ai.lanromex.openbot.model.pojos.internal.history.IField
import ai.lanromex.openbot.model.pojos.internal.history.IFormButtonItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormCheckboxesItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormDateItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormDropDownItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormFileItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormItemContainer
import ai.lanromex.openbot.model.pojos.internal.history.IFormRadioButtonsItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextAreaItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextItem
import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm
import com.google.gson.Gson
import java.time.Instant
import java.util.Date

/**
 * Turns the bot service's items into chat items. History and "chat" replies use one item shape,
 * ChatData (response_type + response, res_by "bot"/"user", res_time ISO instant); a reply carries
 * them as a JSON array in ChatResponse.response. The response of each type (stubs/server botdata.json):
 *  - text: "string"                      - messages: ["string", ...]
 *  - image: "url" or {url, caption}      - file: {url, name, size}
 *  - url: {message, urls: [{title, url}]}
 *  - advanced_url: {title, description, image_url, url}
 *  - video, youtube: {url, title, description}
 *  - carousel: [CarouselData {image_name, image_data, image_details, button_data: [{button_name, button_type, data}]}]
 *  - options: {message, options: [{text, translated_text}]}; fields: the same under "fields" (or a bare list)
 *  - conflict: {message, children: [{faq_id, journey_id, question}]}
 *  - form: {form_id, form_name, journey_id, node_id, input_id, message_type, message_id, on_submit,
 *    respond_name, respond_type, fields: [Children]}
 *  - tabular_info: {message, response_id, input_id, message_type, msg_id, is_map_enabled, response_params,
 *    headings: [{en_heading, heading}], values: {en_heading: [value, ...]}}
 *  - live_chat: {message, form}; the reply then asks for the live-chat form
 * A "tab_info" reply (response_type "tabular_info") is {en_heading: [value, ...]} with response_id
 * naming the tabular card it fills (TabularInfoLoader, with tabularDropDownItems).
 */
class ChatHistoryManager {
    /**
     * One Gson instance, used for round trips through a JSON tree that turn untyped maps and lists
     * into typed classes.
     */
    private val gson = Gson()

    /**
     * History items are flagged as history and never as voice.
     */
    fun mapHistory(items: List<ChatData>): List<IChatItem> = items.flatMap { toItems(it, true, false) }

    /**
     * A null isVoice counts as false; every item of the reply gets the same voice flag.
     */
    fun mapChatResponse(response: ChatResponse): List<IChatItem> =
        chatData(response).flatMap { toItems(it, false, response.isVoice == true) }

    /**
     * Only the first mapped item; null when the reply is empty or unreadable.
     */
    fun mapUserReply(response: ChatResponse): IChatItem? = mapChatResponse(response).firstOrNull()

    /**
     * The result depends only on chatResponse and equals mapChatResponse.
     */
    @Suppress("UNUSED_PARAMETER")
    fun toChatItems(
        chatResponse: ChatResponse,
        question: String,
        conversationId: String?,
        tokenInfo: String
    ): List<IChatItem>? = mapChatResponse(chatResponse)

    /**
     * An absent list gives an empty one.
     */
    fun extractJourneyMessages(response: ChatResponse): List<String> = response.nextJourneys.orEmpty()

    /**
     * True when any item has type "live_chat"; false for an unreadable reply.
     */
    fun isLiveChatResponseComplete(response: ChatResponse): Boolean =
        chatData(response).any { it.responseType == "live_chat" }

    /**
     * The offer of a live agent: one option carries the form (LiveChatFormSender builds it on tap),
     * the other the "action_live_chat_button_false" tag that removes the offer.
     */
    @Suppress("UNUSED_PARAMETER")
    fun liveChatToItems(chatResponse: ChatResponse, formLayoutItem: ILiveChatForm): List<IChatItem>? {
        // displayField is the accept label only when it is a non-blank String; otherwise
        // "Connect".
        val accept = (formLayoutItem.displayField as? String)?.takeIf { it.isNotBlank() } ?: "Connect"
        return listOf(
            IMultipleOptionsItem(
                options = listOf(
                    IChatItemOption(accept, false, formLayoutItem),
                    IChatItemOption("Not now", false, "action_live_chat_button_false")
                ),
                style = IOptionsStyle.BUTTON
            )
        )
    }

    /**
     * Null when displayOutput is null or blank.
     */
    fun liveChatFieldMessage(form: ILiveChatForm): IChatItem? =
        form.displayOutput?.takeIf { it.isNotBlank() }?.let { IMessageItem(message = it, isBot = true) }

    /** A one-field form message (id, phone number, email, default form); FormSubmitCoroutine sends it. */
    fun liveChatFormItem(form: ILiveChatForm): IChatItem? {
        // The label is displayField when it is a String, else field when it is a String, else
        // null.
        val label = (form.displayField as? String) ?: (form.field as? String)
        return IMessagesItem(
            messages = listOf(IFormTextItem(label, isRequired = true)),
            messagesStyle = IMessagesItem.IMessagesStyle.FORM,
            extras = form
        )
    }

    fun liveChatFormsBubble(
        formData: List<*>,
        items: ArrayList<IChatItem>,
        submitType: IChatFormItem.SubmitType,
        liveChatForm: ILiveChatForm
    ) {
        // The live-chat form goes in as the button extras, so each button field carries it.
        items.add(IChatFormItem(formContainers(formData, liveChatForm), submitType))
    }

    /** Entry 0 is the empty "choose" entry, then the heading's values; null when the heading has none. */
    fun tabularDropDownItems(heading: String, response: Map<*, *>): List<ITabularDropDownItem>? {
        // A missing heading, or one that is not a list, gives null. Null values are dropped, and
        // each value's toString is both text and value, so {"City": ["Pune", null, 3.0]} gives the
        // empty entry, "Pune" and "3.0".
        val values = response[heading] as? List<*> ?: return null
        return listOf(ITabularDropDownItem(null, null)) +
            values.filterNotNull().map { ITabularDropDownItem(it.toString(), it.toString()) }
    }

    /**
     * A null array becomes empty and any parse failure gives an empty list, so a bad reply maps to
     * no items.
     */
    private fun chatData(response: ChatResponse): List<ChatData> = try {
        gson.fromJson(gson.toJsonTree(response.response), Array<ChatData>::class.java).orEmpty().filterNotNull()
    } catch (e: Exception) {
        emptyList()
    }

    private fun toItems(data: ChatData, history: Boolean, voice: Boolean): List<IChatItem> = try {
        // Any res_by other than "user", including a missing one, counts as the bot.
        val bot = data.resBy != "user"
        // A missing or unparseable res_time gets the current time.
        val date = data.resTime?.let { runCatching { Date.from(Instant.parse(it)) }.getOrNull() } ?: Date()
        val response = data.response
        val map = response as? Map<*, *>
        // Null or blank text yields no message item.
        fun message(text: String?) = text?.takeIf { it.isNotBlank() }
            ?.let { listOf(IMessageItem(it, isVoiceMessage = voice, isHistoryItem = history, date = date, isBot = bot)) }
            .orEmpty()
        fun options(header: String?, options: List<IChatItemOption>) = listOf(
            IMultipleOptionsItem(options, IOptionsStyle.BUTTON, header, date, isBotItem = bot, isFromHistory = history)
        )
        // Numbers in text go through text(), so 5.0 shows as "5". In messages, null entries are
        // dropped. An image takes the map's url or the bare response. A file with no size gets 0,
        // and one with no name takes the part of the url after its last slash, so ".../docs/a.pdf"
        // gives "a.pdf". An unknown type maps only a plain string response.
        when (data.responseType) {
            "text" -> message(response?.let { text(it) })
            "messages" -> listOf(
                IMessagesItem(
                    (response as? List<*>).orEmpty().filterNotNull().map { text(it) }, isVoiceMessage = voice,
                    date = date, isBotItem = bot, isHistoryItem = history
                )
            )
            "image" -> listOf(IImageItem(map?.str("url") ?: response?.let { text(it) }, date, false, bot, history))
            "file" -> listOf(
                IFileItem(
                    map?.str("url") ?: "", (map?.get("size") as? Number)?.toLong() ?: 0L,
                    map?.str("name") ?: map?.str("url")?.substringAfterLast('/') ?: "", date, bot, history
                )
            )
            "url" -> {
                // The map's "urls" list, else the response itself when it is a list, else a
                // one-element list of the map's url or the response.
                val urls = (map?.get("urls") ?: response) as? List<*> ?: listOfNotNull(map?.str("url") ?: response)
                // The message item, if any, comes before the URL item; entries that are neither a
                // map with a url nor a string are dropped.
                message(map?.str("message")) + IUrlsItem(
                    urls.mapNotNull { (it as? Map<*, *>)?.str("url") ?: it as? String }, date, false, bot, history
                )
            }
            "advanced_url" -> listOf(IAdvancedUrlItem(map?.str("url") ?: "", date, false, bot, history))
            "video" -> listOf(
                IVideoItem(map?.str("url"), map?.str("title"), map?.str("description"), date, false, bot, history)
            )
            "youtube" -> listOf(
                IYouTubeVideoItem(map?.str("url") ?: "", map?.str("title"), map?.str("description"), date, false, bot, history)
            )
            "carousel" -> carousel(response, date, bot, history)
            "options", "fields" -> {
                // The list under the key named like the type, "options" or "fields", else the
                // response as a bare list. Anything else gives an options item with no options.
                val list = (map?.get(data.responseType) ?: response) as? List<*>
                // A map option gives an IField with text and translated_text; any other value
                // becomes the text alone.
                options(map?.str("message"), list.orEmpty().filterNotNull().map { option ->
                    val field = (option as? Map<*, *>)?.let { IField(it.str("text"), it.str("translated_text")) }
                        ?: IField(text(option), null)
                    // The label is the translated text, else the text, else "": {text: "Yes",
                    // translated_text: "Sí"} shows "Sí" and carries both.
                    IChatItemOption(field.translatedText ?: field.text ?: "", false, field)
                })
            }
            "conflict" -> options(map?.str("message"), (map?.get("children") as? List<*>).orEmpty().mapNotNull {
                // Children that are not maps are skipped.
                val child = it as? Map<*, *> ?: return@mapNotNull null
                val item = IChatConflictChildItem(child.str("faq_id"), child.str("journey_id"), child.str("question"))
                // The option shows the question, or "" without one, and carries the child for the
                // tap.
                IChatItemOption(item.question ?: "", false, item)
            })
            "form" -> listOf(
                IChatFormItem(
                    formContainers((map?.get("fields") as? List<*>).orEmpty(), null), IChatFormItem.SubmitType.API,
                    map?.str("input_id"), map?.str("journey_id"), data.languageCode, map?.str("message_type"),
                    map?.str("message_id"), map?.str("node_id")?.toDoubleOrNull()?.toInt(), map?.str("on_submit"),
                    map?.str("respond_name"), map?.str("respond_type"), data.sessionId, data.userInput,
                    date, false, bot, history
                )
            )
            "tabular_info" -> message(map?.str("message")) + tabular(map ?: emptyMap<Any, Any>(), date, bot, history)
            "live_chat" -> message(map?.str("message") ?: response?.let { text(it) })
            else -> message(response as? String)
        }
    } catch (e: Exception) {
        // Any exception while mapping one item drops only that item; flatMap still maps the rest.
        emptyList()
    }

    /** The cards' images in one carousel, then each card's title, details and buttons. */
    private fun carousel(response: Any?, date: Date, bot: Boolean, history: Boolean): List<IChatItem> {
        // A response that is not an array of cards throws here, and toItems then yields no items.
        val cards = gson.fromJson(gson.toJsonTree(response), Array<CarouselData>::class.java).filterNotNull()
        // One image per card, linked to its first button's data; it is clickable only when that
        // data is not blank, and the button type is lowercased.
        val images = cards.map { card ->
            val button = card.buttonData?.firstOrNull()
            IGreetingCarousalImage(
                card.imageData, button?.data, !button?.data.isNullOrBlank(), button?.buttonType?.lowercase()
            )
        }
        // One carousel item with all images, then one button item per card whose header joins the
        // name and details that are present with a newline.
        return listOf<IChatItem>(ICarousalImageItem(null, emptyList(), images, null, date, false, bot, history)) +
            cards.map { card ->
                IMultipleOptionsItem(
                    card.buttonData.orEmpty().map {
                        // The button label is its name, else its data, else "".
                        IChatItemOption(it.buttonName ?: it.data ?: "", false, ICarousalButtonData(it.buttonType, it.data))
                    },
                    IOptionsStyle.BUTTON,
                    listOfNotNull(card.imageName, card.imageDetails).joinToString("\n"),
                    date, isBotItem = bot, isFromHistory = history
                )
            }
    }

    private fun tabular(map: Map<*, *>, date: Date, bot: Boolean, history: Boolean): ITabularInfoItem {
        // Without a values map, each dropdown gets only the empty entry.
        val values = map["values"] as? Map<*, *> ?: emptyMap<Any, Any>()
        // Headings that are not maps are skipped; the shown heading falls back to en_heading.
        val children = (map["headings"] as? List<*>).orEmpty().mapNotNull {
            val heading = it as? Map<*, *> ?: return@mapNotNull null
            val enHeading = heading.str("en_heading")
            // With no en_heading, or no value list for it, the dropdown holds only the empty
            // entry.
            ITabularInfoChildItem(
                enHeading, heading.str("heading") ?: enHeading,
                enHeading?.let { h -> tabularDropDownItems(h, values) } ?: listOf(ITabularDropDownItem(null, null))
            )
        }
        // is_map_enabled is kept only when it is a JSON boolean; response_params is wrapped when
        // present.
        return ITabularInfoItem(
            map.str("response_id"), children, map.str("input_id"), map["is_map_enabled"] as? Boolean, null,
            map.str("message_type"), map.str("msg_id"), map["response_params"]?.let { ITabularInfoResponseParams(it) },
            null, date, false, bot, history
        )
    }

    /** Form fields (Children) in rows: consecutive fields share a row while their widths add up to at most 1. */
    private fun formContainers(fields: List<*>, buttonExtras: Any?): List<IFormItemContainer> {
        // Rows are packed greedily, in the order the fields arrive.
        val rows = ArrayList<IFormItemContainer>()
        var row = ArrayList<IFormItem>()
        var rowWidth = 0f
        for (raw in fields) {
            // Null fields are skipped; each of the others is read as Children through a JSON tree.
            val child = gson.fromJson(gson.toJsonTree(raw ?: continue), Children::class.java)
            val item = formItem(child, buttonExtras)
            // A new row starts when the current one is not empty and the field would push the sum
            // past 1; the 0.001 slack keeps float rounding from splitting a full row. Widths 50,
            // 50, 40 give rows [0.5, 0.5] and [0.4].
            if (row.isNotEmpty() && rowWidth + item.widthFraction > 1.001f) {
                rows.add(IFormItemContainer(row))
                row = ArrayList()
                rowWidth = 0f
            }
            row.add(item)
            rowWidth += item.widthFraction
        }
        // The last row is kept; an empty field list gives no rows.
        if (row.isNotEmpty()) rows.add(IFormItemContainer(row))
        return rows
    }

    private fun formItem(child: Children, buttonExtras: Any?): IFormItem {
        // The label is labelname, else name.
        val label = child.labelname ?: child.name
        // The width is a percentage string turned into a fraction between 0.1 and 1: "25" gives
        // 0.25, "5" gives 0.1, "150" gives 1, and a missing or non-numeric width gives 1.
        val width = child.width?.toFloatOrNull()?.let { (it / 100f).coerceIn(0.1f, 1f) } ?: 1f
        // Required when isRequired is true or its text is "true", so both a boolean and a string
        // count.
        val required = child.isRequired == true || child.isRequired.toString() == "true"
        // Each option shows its label, else its value; options with neither are dropped.
        val options = child.options.orEmpty().mapNotNull { it.label ?: it.value }
        // An unknown or missing tagtype gives a plain text field.
        return when (child.tagtype) {
            "textarea" -> IFormTextAreaItem(label, null, width, required)
            "radio" -> IFormRadioButtonsItem(label, options, null, width, required)
            "checkbox" -> IFormCheckboxesItem(label, options, emptyList(), width, required)
            "select" -> IFormDropDownItem(label, options, null, width, required)
            "date" -> IFormDateItem(label, null, width, required)
            "file" -> IFormFileItem(label, widthFraction = width, isRequired = required)
            "button" -> IFormButtonItem(label, buttonExtras, false, width)
            else -> IFormTextItem(label, null, width, required)
        }
    }

    /**
     * Gson reads JSON numbers in untyped maps as Double, so whole numbers lose the ".0": 42.0
     * gives "42" and 4.5 stays "4.5".
     */
    private fun text(value: Any): String =
        if (value is Double && value % 1.0 == 0.0) value.toLong().toString() else value.toString()

    /**
     * A missing or null key gives null; non-string values go through text().
     */
    private fun Map<*, *>.str(key: String): String? = this[key]?.let { text(it) }
}
