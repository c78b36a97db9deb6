/*
 * Stand-in for the app's backend web service, which can't be reached from here. It answers the
 * app's GET requests (<R.string.service><method>?flag=<ANDROID_ID>&name=value...) on the loopback
 * address and port that R.string.service names, with the reply shape that WebService cuts:
 * exactly 84 characters of XML prologue and <string> tag, the XML-escaped payload, then
 * </string>. Every method works on an in-memory Store seeded from the JSON files in ../data.
 * Built with the tests and the start command only, not into the app.
 */
package standin;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One web method: the decoded query parameters in, the reply text out. */
    public interface Method {
        String call(Map<String, String> p) throws Exception;
    }

    static final String PREFIX =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/service/\">";
    static final String SUFFIX = "</string>";

    public final Store store;
    private final Map<String, Method> methods = new HashMap<>();
    private ServerSocket socket;

    public BackendServer(Path dataDir) throws IOException, JSONException {
        store = Store.load(dataDir);
        SignInMethods.register(this);
        QuestionMethods.register(this);
        CourseMethods.register(this);
        VideoCourseMethods.register(this);
        CampusTestMethods.register(this);
        CartMethods.register(this);
        BattleMethods.register(this);
        LiveMethods.register(this);
        MockMethods.register(this);
        NotificationMethods.register(this);
    }

    /** The server seeded from stubs/server/data of the project at the working directory. */
    public BackendServer() throws IOException, JSONException {
        this(Paths.get("stubs", "server", "data"));
    }

    public void on(String name, Method method) {
        methods.put(name, method);
    }

    /**
     * Starts listening at the host, port and path of the given base address. A plain socket, not
     * the JDK's HttpServer: that one refuses request lines holding the raw '"', '{' and '}' that
     * WebService sends in JSON values.
     */
    public BackendServer start(String baseUrl) throws IOException {
        URI base = URI.create(baseUrl);
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(base.getHost(), base.getPort()));
        new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    Thread worker = new Thread(() -> handle(connection, base.getPath()));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "stand-in backend").start();
        return this;
    }

    public void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** Answers one GET request ("GET <path>?<query> HTTP/1.1", headers) and closes the connection. */
    private void handle(Socket connection, String basePath) {
        try (Socket c = connection) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            if (requestLine == null || requestLine.indexOf(' ') < 0) {
                return;
            }
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String name = path.startsWith(basePath) ? path.substring(basePath.length()) : path;
            byte[] body = (PREFIX + escape(reply(name, parseQuery(q < 0 ? null : target.substring(q + 1)))) + SUFFIX)
                    .getBytes(StandardCharsets.UTF_8);
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private String reply(String name, Map<String, String> params) {
        Method method = methods.get(name);
        if (method == null) {
            return "Error: no method " + name;
        }
        try {
            synchronized (store) {
                return method.call(params);
            }
        } catch (Exception e) {
            return "Error: " + e;
        }
    }

    /**
     * Splits the raw query at '&' and '=' and decodes %XX escapes only: WebService sends '{' and
     * '"' raw, and its own replacements (" and " for '&', "equel to" for '=', '' for
     * ') stay as they came.
     */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), percentDecode(pair.substring(eq + 1)));
            } else if (!pair.isEmpty()) {
                params.put(pair, "");
            }
        }
        return params;
    }

    private static final Pattern PERCENT = Pattern.compile("(%[0-9A-Fa-f]{2})+");

    static String percentDecode(String s) {
        Matcher m = PERCENT.matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String run = m.group();
            byte[] bytes = new byte[run.length() / 3];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(run.substring(3 * i + 1, 3 * i + 3), 16);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(new String(bytes, StandardCharsets.UTF_8)));
        }
        m.appendTail(out);
        return out.toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
