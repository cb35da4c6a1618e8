// Stand-in for the courier's back end, which can't be had here: a plain Java HTTP server on
// 127.0.0.1 (a ServerSocket: some of the app's URLs carry raw JSON, which the JDK's HttpServer
// refuses as a bad URI) that answers the functions the app calls, working on its own small state seeded from
// stubs/server/seed.json. Requests are routed by their `function` parameter, else by the last
// segment of the path.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class CourierServer {

    /** One request: its parameters (query and form body together) and its raw body. */
    public static class Call {
        public final Map<String, String> params;
        public final String body;

        Call(Map<String, String> params, String body) {
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private volatile ServerSocket socket;
    private final Map<String, Function<Call, Object>> functions = new LinkedHashMap<>();
    /** The state: named tables of rows, seeded from seed.json; submissions are added to them. */
    public final Map<String, List<Map<String, Object>>> tables;

    /** Back to the seeded state: the tables are read again from the seed file. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            tables.clear();
            tables.putAll(GSON.fromJson(reader, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType()));
        }
        received.clear();
    }
    /** Every call received, in order, as "name" (for checks of what reached the server). */
    public final List<String> received = new ArrayList<>();

    private final Path seed;

    private CourierServer(int port, Path seed) throws IOException {
        this.seed = seed;
        tables = new LinkedHashMap<>();
        reset();
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Functions.register(this);
    }

    /** Starts a server on the port (0: any free one) with the state of stubs/server/seed.json. */
    public static CourierServer start(int port) throws IOException {
        CourierServer server = new CourierServer(port, Path.of("stubs/server/seed.json"));
        Thread accept = new Thread(server::serve, "server stand-in");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Listens again, after stop(), on the same port with the same state: the server is reachable once more. */
    public void restart() throws IOException {
        socket = new ServerSocket(socket.getLocalPort(), 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::serve, "server stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public void on(String name, Function<Call, Object> function) {
        functions.put(name, function);
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of the table whose column equals the value, or null. */
    public synchronized Map<String, Object> find(String table, String column, String value) {
        for (Map<String, Object> row : table(table)) {
            if (value.equalsIgnoreCase(String.valueOf(row.get(column)))) return row;
        }
        return null;
    }

    /** Every row of the table whose column equals the value. */
    public synchronized List<Map<String, Object>> all(String table, String column, String value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (value.equalsIgnoreCase(String.valueOf(row.get(column)))) rows.add(row);
        }
        return rows;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> handle(client));
                worker.setDaemon(true);
                worker.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** One HTTP/1.1 exchange per connection: request line, headers, Content-Length body. */
    private void handle(Socket client) {
        try (Socket c = client; InputStream in = new BufferedInputStream(c.getInputStream());
             OutputStream out = c.getOutputStream()) {
            String[] request = line(in).split(" ");
            int length = 0;
            String type = "";
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
                if (lower.startsWith("content-type:")) type = lower.substring(13).trim();
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String target = request[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = new LinkedHashMap<>();
            parse(q < 0 ? null : target.substring(q + 1), params);
            if (type.startsWith("application/x-www-form-urlencoded")) parse(body, params);
            String name = params.containsKey("function") ? params.get("function")
                    : path.substring(path.lastIndexOf('/') + 1);
            Function<Call, Object> function = functions.get(name);
            String status = "200 OK";
            Object result;
            if (function == null) {
                status = "404 Not Found";
                result = "unknown function " + name;
            } else {
                synchronized (this) {
                    received.add(name);
                    result = function.apply(new Call(params, body));
                }
            }
            byte[] bytes = (result instanceof String ? (String) result : GSON.toJson(result))
                    .getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + status + "\r\nContent-Type: "
                    + (result instanceof String ? "text/plain" : "application/json") + "; charset=utf-8\r\n"
                    + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("server stand-in: " + e);
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') bytes.write(b);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    /** Decodes %xx and +; raw text (JSON put in a URL as it is) comes back unchanged. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException raw) {
            return text;
        }
    }

    /** Runs the stand-in alone: java stub.CourierServer [port]. */
    public static void main(String[] args) throws IOException, InterruptedException {
        CourierServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("server stand-in at " + server.url());
        Thread.currentThread().join();
    }
}
