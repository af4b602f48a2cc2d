// Stand-in for the bot service's logic behind the chat client's HTTP endpoints and socket events:
// bot settings, sessions, history, FAQ matching, journeys, tabular cascades and live-agent hand-over,
// all driven by botdata.json. BotServer puts it on HTTP and Socket.IO.
package botservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

final class Bot {

    /** A socket event to send back: name and JSON payload. */
    record Emit(String event, JsonObject payload) {}

    static final class Session {
        final String id;
        final String userId;
        String language;
        String liveForm = "default";
        final Map<String, String> answers = new LinkedHashMap<>();
        int engagements;

        Session(String id, String userId, String language) {
            this.id = id;
            this.userId = userId;
            this.language = language;
        }
    }

    private static final Set<String> STOP_WORDS = Set.of("what", "where", "which", "when", "does", "have",
            "with", "your", "this", "that", "there", "from", "about", "need");

    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private int replies;

    Bot(JsonObject data) {
        this.data = data;
    }

    static Bot fromClasspath() {
        try (var in = Bot.class.getResourceAsStream("botdata.json")) {
            return new Bot(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("botdata.json not on the classpath", e);
        }
    }

    // ---------------------------------------------------------------- HTTP endpoints

    /** getbotsettings: the settings of one language, or null for an unknown bot or language. */
    synchronized JsonObject settings(JsonObject q) {
        String lang = str(q, "language_code");
        if (lang == null) lang = data.get("default_language").getAsString();
        if (!data.get("bot_id").getAsString().equals(str(q, "bot_id")) || !data.getAsJsonObject("settings").has(lang)) {
            return null;
        }
        JsonObject out = data.getAsJsonObject("settings").getAsJsonObject(lang).deepCopy();
        for (String key : List.of("bot_id", "int_id", "int_name", "default_language", "languages")) {
            out.add(key, data.get(key));
        }
        out.addProperty("language_code", lang);
        return out;
    }

    /** get_session: the user's session (a new user and session when the user is unknown). */
    synchronized JsonObject session(JsonObject q) {
        String userId = str(q, "user_id");
        Session s = sessions.values().stream().filter(x -> x.userId.equals(userId)).findFirst()
                .orElseGet(() -> newSession(null, userId));
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("user_id", s.userId);
        out.addProperty("session_id", s.id);
        out.add("session_obj", sessionObj(s));
        return out;
    }

    /** get_history: every item the user and the bot said, oldest first. */
    synchronized JsonObject history(JsonObject q) {
        String userId = str(q, "user_id");
        if (userId == null && sessions.containsKey(str(q, "session_id"))) userId = sessions.get(str(q, "session_id")).userId;
        JsonArray items = new JsonArray();
        history.getOrDefault(userId, List.of()).forEach(items::add);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", items);
        return out;
    }

    /** autocomplete: FAQs whose question holds every word of the typed fragment. */
    synchronized JsonObject autocomplete(JsonObject q) {
        String query = str(q, "query") == null ? "" : str(q, "query").toLowerCase(Locale.ROOT).trim();
        JsonArray found = new JsonArray();
        if (!query.isEmpty()) {
            for (JsonElement e : data.getAsJsonArray("faqs")) {
                JsonObject faq = e.getAsJsonObject();
                String question = faq.get("question").getAsString().toLowerCase(Locale.ROOT);
                if (Arrays.stream(query.split("\\s+")).allMatch(question::contains) && found.size() < 5) {
                    found.add(faqRef(faq));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", found);
        return out;
    }

    /** liveagent_connection_details: the live-chat form the session's last live_chat item named. */
    synchronized JsonObject liveChatForm(JsonObject q) {
        Session s = sessions.get(str(q, "token"));
        String form = s == null ? "default" : s.liveForm;
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("response", data.getAsJsonObject("live_chat_forms").get(form));
        return out;
    }

    /** update_engagement: counts the visit and returns the welcome items of the session's language. */
    synchronized JsonArray engagement(JsonObject q) {
        Session s = sessions.get(str(q, "session_id"));
        String lang = data.get("default_language").getAsString();
        if (s != null) {
            s.engagements++;
            lang = s.language;
        }
        return data.getAsJsonObject("welcome").getAsJsonArray(lang);
    }

    /** form_file_upload: what was stored, counted. */
    JsonObject uploaded(Map<String, String> fields, List<String> files) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", "Received " + fields.size() + " field(s) and " + files.size() + " file(s)"
                + (files.isEmpty() ? "" : ": " + String.join(", ", files)));
        return out;
    }

    // ---------------------------------------------------------------- socket events

    /** chat_message: a journey's items when the text names one, else an answer from the FAQs. */
    synchronized List<Emit> chatMessage(JsonObject q) {
        Session s = session(q, "sessionObject", "userId");
        String message = str(q, "message") == null ? "" : str(q, "message");
        String payload = str(q, "payload");
        remember(s, userItem(s, payload == null || payload.isBlank() ? message : payload, message));
        String journey = journeyNamed(message, s.language);
        List<JsonObject> items = journey != null ? journeyItems(s, journey, message) : answer(s, message);
        return List.of(new Emit("chat", reply(s, items, journey, message, "voice".equals(str(q, "type")))));
    }

    /** form_response: stores the answer (and a language change) and confirms it. */
    synchronized List<Emit> formResponse(JsonObject q) {
        Session s = session(q, "sessionObject", "userId");
        String lang = str(q, "languageCode");
        if (lang != null && data.getAsJsonObject("settings").has(lang)) s.language = lang;
        String field = first(str(q, "displayMessage"), str(q, "fieldId"), str(q, "formName"), "answer");
        String value = first(str(q, "fieldValue"), str(q, "message"), "");
        s.answers.put(first(str(q, "fieldId"), field), value);
        remember(s, userItem(s, value, str(q, "message")));
        String text = String.format(text(s, "form_received"), field, value);
        List<JsonObject> items = List.of(botItem(s, str(q, "message"), "text", new JsonPrimitive(text)));
        return List.of(new Emit("chat", reply(s, items, str(q, "journeyId"), value, false)));
    }

    /** conversation: echoes the user's question, then answers the FAQ (id in botMessage) or journey. */
    synchronized List<Emit> conversation(JsonObject q) {
        Session s = session(q, "sessionObject", "userId");
        String question = first(str(q, "userMessage"), "");
        JsonObject userItem = userItem(s, question, question);
        remember(s, userItem);
        JsonObject echo = reply(s, List.of(), null, question, false);
        echo.addProperty("response_type", "user_reply");
        echo.getAsJsonArray("response").add(userItem);

        JsonObject faq = null;
        for (JsonElement e : data.getAsJsonArray("faqs")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("faq_id").getAsString().equals(str(q, "botMessage"))
                    || f.get("question").getAsString().equalsIgnoreCase(question.trim())) faq = f;
        }
        String journey = journeyNamed(str(q, "journeyId"), s.language);
        List<JsonObject> items = faq != null ? faqAnswer(s, faq, question)
                : journey != null ? journeyItems(s, journey, question) : answer(s, question);
        return List.of(new Emit("user_reply", echo), new Emit("chat", reply(s, items, journey, question, false)));
    }

    /** tab_info_request: the values of the next heading among the rows that match the values chosen so far. */
    synchronized List<Emit> tabInfo(JsonObject q) {
        Session s = session(q, "sessionId", null);
        String responseId = str(q, "responseId");
        JsonObject tables = data.getAsJsonObject("tables");
        JsonObject table = tables.has(responseId) ? tables.getAsJsonObject(responseId)
                : tables.getAsJsonObject(tables.keySet().iterator().next());
        String next = str(q, "enVal");
        JsonObject chosen = q.has("enMap") && q.get("enMap").isJsonObject() ? q.getAsJsonObject("enMap") : new JsonObject();
        Set<String> values = new LinkedHashSet<>();
        for (JsonElement e : table.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            boolean matches = chosen.keySet().stream().filter(h -> !h.equals(next) && row.has(h))
                    .allMatch(h -> row.get(h).getAsString().equals(chosen.get(h).getAsString()));
            if (matches && row.has(next)) values.add(row.get(next).getAsString());
        }
        JsonObject response = new JsonObject();
        JsonArray list = new JsonArray();
        values.forEach(list::add);
        response.add(next, list);
        JsonObject out = reply(s, List.of(), null, next, false);
        out.addProperty("response_type", "tabular_info");
        out.add("response", response);
        out.addProperty("response_id", responseId);
        return List.of(new Emit("tab_info", out));
    }

    /** agent_connect_request: greets the user by the name in the form and offers the teams. */
    synchronized List<Emit> agentConnect(JsonObject q) {
        Session s = session(q, "session_id", "user_id");
        JsonElement form = q.get("form_data");
        String name = str(q, "user_name");
        if ((name == null || name.isBlank()) && form != null && form.isJsonObject()) {
            JsonObject f = form.getAsJsonObject();
            name = f.keySet().stream().sorted((a, b) -> Boolean.compare(!a.toLowerCase(Locale.ROOT).contains("name"),
                    !b.toLowerCase(Locale.ROOT).contains("name"))).map(k -> str(f, k))
                    .filter(v -> v != null && !v.isBlank()).findFirst().orElse(null);
        }
        String text = String.format(text(s, "agent_intro"), name == null ? "" : name);
        remember(s, botItem(s, null, "text", new JsonPrimitive(text)));
        JsonObject d = new JsonObject();
        d.add("team_list", data.getAsJsonObject("teams").get(s.language));
        d.addProperty("current_session_id", s.id);
        d.add("display_output", q.get("display_output"));
        d.addProperty("fetch_api", false);
        d.add("form_data", form);
        d.add("setting_id", q.get("setting_id"));
        JsonObject out = new JsonObject();
        out.add("data", d);
        out.addProperty("input_type", "team");
        out.addProperty("response", text);
        out.addProperty("response_type", "agent_connect");
        out.addProperty("was_queued", false);
        return List.of(new Emit("agent_connect_response", out));
    }

    // ---------------------------------------------------------------- replies

    private List<JsonObject> answer(Session s, String text) {
        List<String> words = words(text);
        int best = 0;
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("faqs")) {
            JsonObject faq = e.getAsJsonObject();
            String question = faq.get("question").getAsString();
            int score = question.equalsIgnoreCase(text.trim()) ? 100
                    : (int) words(question).stream().filter(words::contains).count();
            if (score > 0 && score == best) matches.add(faq);
            if (score > best) {
                best = score;
                matches = new ArrayList<>(List.of(faq));
            }
        }
        if (matches.size() == 1) return faqAnswer(s, matches.get(0), text);
        if (matches.size() > 1) {
            JsonObject conflict = new JsonObject();
            conflict.addProperty("message", text(s, "faq_pick"));
            JsonArray children = new JsonArray();
            matches.forEach(f -> children.add(faqRef(f)));
            conflict.add("children", children);
            return List.of(botItem(s, text, "conflict", conflict));
        }
        JsonObject options = new JsonObject();
        JsonArray topics = new JsonArray();
        data.getAsJsonObject("settings").getAsJsonObject(s.language).getAsJsonArray("top_journeys")
                .forEach(t -> topics.add(t.getAsJsonObject().get("topic")));
        options.addProperty("message", String.format(text(s, "no_answer"), text.trim()));
        options.add("options", topics);
        return List.of(botItem(s, text, "options", render(s, "options", options)));
    }

    private List<JsonObject> faqAnswer(Session s, JsonObject faq, String userInput) {
        List<JsonObject> items = new ArrayList<>();
        items.add(botItem(s, userInput, "text", faq.get("answer")));
        String journey = journeyNamed(str(faq, "journey_id"), s.language);
        if (journey != null) items.addAll(journeyItems(s, journey, userInput));
        return items;
    }

    private List<JsonObject> journeyItems(Session s, String journey, String userInput) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("journeys").getAsJsonObject(journey).getAsJsonArray("items")) {
            String type = e.getAsJsonObject().get("response_type").getAsString();
            items.add(botItem(s, userInput, type, render(s, type, e.getAsJsonObject().get("response").deepCopy())));
        }
        return items;
    }

    /** Fills in what the data leaves to the service: option labels, tabular headings and first values. */
    private JsonElement render(Session s, String type, JsonElement response) {
        if (type.equals("options")) {
            JsonArray options = new JsonArray();
            for (JsonElement o : response.getAsJsonObject().getAsJsonArray("options")) {
                JsonObject option = new JsonObject();
                option.add("text", o);
                option.addProperty("translated_text", label(s, o.getAsString()));
                options.add(option);
            }
            response.getAsJsonObject().add("options", options);
        } else if (type.equals("tabular_info")) {
            JsonObject r = response.getAsJsonObject();
            String tableName = r.remove("table").getAsString();
            JsonObject table = data.getAsJsonObject("tables").getAsJsonObject(tableName);
            JsonArray headings = new JsonArray();
            for (JsonElement h : table.getAsJsonArray("headings")) {
                JsonObject heading = new JsonObject();
                heading.add("en_heading", h);
                heading.addProperty("heading", label(s, h.getAsString()));
                headings.add(heading);
            }
            String first = table.getAsJsonArray("headings").get(0).getAsString();
            JsonArray values = new JsonArray();
            table.getAsJsonArray("rows").asList().stream().map(row -> row.getAsJsonObject().get(first).getAsString())
                    .distinct().forEach(values::add);
            JsonObject firstValues = new JsonObject();
            firstValues.add(first, values);
            r.addProperty("response_id", tableName);
            r.add("headings", headings);
            r.add("values", firstValues);
        } else if (type.equals("live_chat")) {
            s.liveForm = str(response.getAsJsonObject(), "form");
        }
        return response;
    }

    private JsonObject reply(Session s, List<JsonObject> items, String journey, String userInput, boolean voice) {
        JsonObject next = journey == null ? null : data.getAsJsonObject("journeys").getAsJsonObject(journey);
        JsonObject out = new JsonObject();
        out.addProperty("response_type", "chat");
        JsonArray array = new JsonArray();
        items.forEach(item -> {
            array.add(item);
            remember(s, item);
        });
        out.add("response", array);
        out.addProperty("response_id", "r-" + (++replies));
        out.add("session_obj", sessionObj(s));
        out.addProperty("journey_id", journey);
        out.addProperty("user_input", userInput);
        out.addProperty("language_code", s.language);
        out.addProperty("is_voice", voice);
        out.add("next_journeys", next != null && next.has("next") ? next.get("next") : new JsonArray());
        return out;
    }

    private JsonObject botItem(Session s, String userInput, String type, JsonElement response) {
        JsonObject item = new JsonObject();
        item.addProperty("language_code", s.language);
        item.addProperty("res_by", "bot");
        item.addProperty("res_time", Instant.now().toString());
        item.add("response", response);
        item.addProperty("response_type", type);
        item.addProperty("session_id", s.id);
        item.addProperty("user_input", userInput);
        return item;
    }

    private JsonObject userItem(Session s, String shown, String userInput) {
        JsonObject item = botItem(s, userInput, "text", new JsonPrimitive(shown == null ? "" : shown));
        item.addProperty("res_by", "user");
        return item;
    }

    private void remember(Session s, JsonObject item) {
        history.computeIfAbsent(s.userId, k -> new ArrayList<>()).add(item);
    }

    // ---------------------------------------------------------------- lookups

    /** The journey whose name or label (in the session's language) is the text, ignoring case. */
    private String journeyNamed(String text, String lang) {
        if (text == null || text.isBlank()) return null;
        JsonObject labels = data.getAsJsonObject("labels").getAsJsonObject(lang);
        for (String name : data.getAsJsonObject("journeys").keySet()) {
            String label = labels != null && labels.has(name) ? labels.get(name).getAsString() : name;
            if (name.equalsIgnoreCase(text.trim()) || label.equalsIgnoreCase(text.trim())) return name;
        }
        return null;
    }

    /**
     * The session a socket request names (its session object, a JSON string of it, or a bare id); one
     * the service does not know, such as after a restart, is made again under the same ids.
     */
    private Session session(JsonObject q, String sessionKey, String userKey) {
        JsonElement so = q.get(sessionKey);
        String id = null;
        if (so != null && so.isJsonObject()) {
            id = str(so.getAsJsonObject(), "session_id");
        } else if (so != null && so.isJsonPrimitive()) {
            id = so.getAsString();
            try {
                id = str(JsonParser.parseString(id).getAsJsonObject(), "session_id");
            } catch (RuntimeException notJson) {
                // a bare session id
            }
        }
        Session s = sessions.get(id);
        if (s == null) s = newSession(id, userKey == null ? null : str(q, userKey));
        String lang = str(q, "languageCode");
        if (lang != null && data.getAsJsonObject("settings").has(lang)) s.language = lang;
        return s;
    }

    private Session newSession(String id, String userId) {
        Session s = new Session(id != null ? id : "s-" + UUID.randomUUID(), userId != null ? userId : "u-" + UUID.randomUUID(),
                data.get("default_language").getAsString());
        sessions.put(s.id, s);
        return s;
    }

    private JsonObject sessionObj(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("session_id", s.id);
        o.addProperty("user_id", s.userId);
        o.add("bot_id", data.get("bot_id"));
        o.addProperty("language_code", s.language);
        return o;
    }

    private static JsonObject faqRef(JsonObject faq) {
        JsonObject ref = new JsonObject();
        for (String key : List.of("faq_id", "journey_id", "question")) ref.add(key, faq.get(key));
        return ref;
    }

    private String text(Session s, String key) {
        return data.getAsJsonObject("texts").getAsJsonObject(s.language).get(key).getAsString();
    }

    private String label(Session s, String key) {
        JsonObject labels = data.getAsJsonObject("labels").getAsJsonObject(s.language);
        return labels != null && labels.has(key) ? labels.get(key).getAsString() : key;
    }

    private static List<String> words(String text) {
        return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
                .filter(w -> w.length() >= 4 && !STOP_WORDS.contains(w)).collect(Collectors.toList());
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isBlank()) return v;
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
