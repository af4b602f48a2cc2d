// Stand-in for the bot service the chat client talks to: its seven HTTP endpoints under
// /chatbot_backend/ and its Socket.IO events (chat_message, form_response, conversation,
// tab_info_request, agent_connect_request -> chat, user_reply, tab_info, agent_connect_response).
// Jetty 9.4 + io.socket socket.io-server 4.0.1 (Socket.IO protocol of socket.io-client 2.x); the
// replies come from Bot over botdata.json.
package botservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public final class BotServer {

    private final Server jetty;
    private final EngineIoServer engineIo;
    private final Path uploadDir;

    private BotServer(Server jetty, EngineIoServer engineIo, Path uploadDir) {
        this.jetty = jetty;
        this.engineIo = engineIo;
        this.uploadDir = uploadDir;
    }

    /** Starts the service on 127.0.0.1:port (0 picks a free port), with the data of botdata.json. */
    public static BotServer start(int port) throws Exception {
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        if (System.getProperty("org.eclipse.jetty.LEVEL") == null) System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
        Bot bot = Bot.fromClasspath();
        Path uploadDir = Files.createTempDirectory("botservice-uploads");

        EngineIoServer engineIo = new EngineIoServer(EngineIoServerOptions.newFromDefault().setAllowedCorsOrigins(null));
        Map<String, Function<JsonObject, List<Bot.Emit>>> events = Map.of(
                "chat_message", bot::chatMessage,
                "form_response", bot::formResponse,
                "conversation", bot::conversation,
                "tab_info_request", bot::tabInfo,
                "agent_connect_request", bot::agentConnect);
        new SocketIoServer(engineIo).namespace("/").on("connection", connection -> {
            SocketIoSocket socket = (SocketIoSocket) connection[0];
            events.forEach((event, handler) -> socket.on(event, args -> {
                Object ack = args[args.length - 1];
                Object reply;
                List<Bot.Emit> emits = List.of();
                try {
                    emits = handler.apply(JsonParser.parseString(String.valueOf(args[0])).getAsJsonObject());
                    reply = true;
                } catch (RuntimeException e) {
                    reply = "error: " + e;
                }
                if (ack instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback callback) {
                    callback.sendAcknowledgement(reply);
                }
                emits.forEach(emit -> socket.send(emit.event(), emit.payload().toString()));
            }));
        });

        Server jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new WebSocketServlet() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                factory.setCreator((request, response) -> new JettyWebSocketHandler(engineIo));
            }

            @Override
            public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
                if ("websocket".equals(request.getParameter("transport"))) super.service(request, response);
                else engineIo.handleRequest(request, response);
            }
        }), "/socket.io/*");
        ServletHolder api = new ServletHolder(new HttpServlet() {
            @Override
            protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
                serve(bot, uploadDir, request, response);
            }
        });
        api.getRegistration().setMultipartConfig(new MultipartConfigElement(uploadDir.toString()));
        context.addServlet(api, "/chatbot_backend/*");
        jetty.setHandler(context);
        jetty.start();
        return new BotServer(jetty, engineIo, uploadDir);
    }

    private static void serve(Bot bot, Path uploadDir, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        String endpoint = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
        JsonElement out;
        if (endpoint.equals("form_file_upload")) {
            Map<String, String> fields = new LinkedHashMap<>();
            List<String> files = new ArrayList<>();
            for (Part part : request.getParts()) {
                if (part.getSubmittedFileName() == null) {
                    fields.put(part.getName(), new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                } else {
                    String name = Paths.get(part.getSubmittedFileName()).getFileName().toString();
                    Files.copy(part.getInputStream(), uploadDir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
                    files.add(name);
                }
            }
            out = bot.uploaded(fields, files);
        } else {
            JsonElement body = JsonParser.parseReader(request.getReader());
            JsonObject q = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            out = switch (endpoint) {
                case "getbotsettings" -> bot.settings(q);
                case "get_session" -> bot.session(q);
                case "get_history" -> bot.history(q);
                case "autocomplete" -> bot.autocomplete(q);
                case "liveagent_connection_details" -> bot.liveChatForm(q);
                case "update_engagement" -> bot.engagement(q);
                default -> null;
            };
        }
        if (out == null) {
            response.setStatus(404);
            out = JsonParser.parseString("{\"success\":false,\"message\":\"unknown bot, language or endpoint\"}");
        }
        response.setContentType("application/json; charset=utf-8");
        response.getWriter().write(out.toString());
    }

    public int port() {
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    /** The address to give the client: -Dopenbot.backend=<url>. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Where form_file_upload stores the files it gets, under their own names. */
    public Path uploadDir() {
        return uploadDir;
    }

    public void stop() throws Exception {
        jetty.stop();
        engineIo.shutdown();
    }

    /** Runs the service until killed; the port is the first argument (default 8090). */
    public static void main(String[] args) throws Exception {
        BotServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Bot service on " + server.url() + " (start the app with -Dopenbot.backend=" + server.url() + ")");
        server.jetty.join();
    }
}
