// Portal server stand-in used by the tests and the start runner: the HTTP plumbing (loopback
// servers, routing, JSON, multipart and the LoopBack error envelope).
package portalserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {

    static final ObjectMapper MAPPER = new ObjectMapper();
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private Http() {
    }

    /** The app's date format: ISO UTC with milliseconds. */
    static String date(Instant instant) {
        return DATE.format(instant);
    }

    /** An ordered JSON object from key/value pairs. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** LoopBack's error envelope. */
    static Map<String, Object> errorBody(int status, String message) {
        // The name is always Error; LoopBack puts the thrown error's own name here, such as
        // ValidationError.
        return obj("error", obj("statusCode", status, "name", "Error", "message", message));
    }

    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    static final class Request {
        final String method;
        /** Path without leading or trailing slashes, e.g. "api/WineUsers/3/profile". */
        final String path;
        final Map<String, String> query;
        final Map<String, String> headers;
        final byte[] body;
        List<String> params = new ArrayList<>();
        private JsonNode json;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String param(int index) {
            return params.get(index);
        }

        long longParam(int index) {
            return toLong(params.get(index), "path id");
        }

        String query(String name) {
            return query.get(name);
        }

        long queryLong(String name) {
            return toLong(query.get(name), name);
        }

        /** A query parameter holding JSON (the app's PageOptions and params), or an empty object. */
        JsonNode queryJson(String name) {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                return JsonNodeFactory.instance.objectNode();
            }
            try {
                return MAPPER.readTree(value);
            } catch (IOException e) {
                throw new HttpError(400, name + " is not valid JSON");
            }
        }

        JsonNode json() {
            if (json == null) {
                try {
                    json = body.length == 0 ? JsonNodeFactory.instance.objectNode() : MAPPER.readTree(body);
                } catch (IOException e) {
                    throw new HttpError(400, "The request body is not valid JSON");
                }
            }
            return json;
        }

        /** The multipart/form-data part with this name. */
        Part part(String name) {
            String type = header("content-type");
            Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m == null || !type.startsWith("multipart/form-data") || !m.find()) {
                throw new HttpError(400, "Expected multipart/form-data");
            }
            for (Part part : parseMultipart(body, m.group(1))) {
                if (name.equals(part.name)) {
                    return part;
                }
            }
            throw new HttpError(400, "No part named " + name);
        }

        private static long toLong(String value, String what) {
            try {
                return Long.parseLong(value);
            } catch (RuntimeException e) {
                throw new HttpError(400, what + " must be a number");
            }
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, Object value) {
            try {
                return new Response(status, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(value));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        static Response text(int status, String contentType, String text) {
            return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Response redirect(String location) {
            Response response = new Response(302, "text/plain", new byte[0]);
            response.headers.put("Location", location);
            return response;
        }
    }

    interface Handler {
        /** Returns a Response, or any other value to send as JSON with status 200. */
        Object handle(Request request) throws Exception;
    }

    static final class Router {
        private final List<Object[]> routes = new ArrayList<>();

        /** The pattern is a path with {name} placeholders, e.g. "api/Posts/{id}/like". */
        Router on(String method, String pattern, Handler handler) {
            String regex = pattern.replaceAll("\\{[^/]+}", "([^/]+)");
            routes.add(new Object[]{method, Pattern.compile(regex), handler});
            return this;
        }

        Response dispatch(Request request) throws Exception {
            boolean pathKnown = false;
            for (Object[] route : routes) {
                Matcher m = ((Pattern) route[1]).matcher(request.path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (!route[0].equals(request.method)) {
                    continue;
                }
                request.params = new ArrayList<>();
                for (int i = 1; i <= m.groupCount(); i++) {
                    request.params.add(m.group(i));
                }
                Object result = ((Handler) route[2]).handle(request);
                return result instanceof Response ? (Response) result : Response.json(200, result);
            }
            throw pathKnown ? new HttpError(405, "Method not allowed") : new HttpError(404, "There is no method to handle " + request.method + " /" + request.path);
        }
    }

    interface Endpoint {
        Response serve(Request request) throws Exception;
    }

    /** An HttpServer on 127.0.0.1 with an ephemeral port. */
    static HttpServer serve(Endpoint endpoint, ExecutorService executor) throws IOException {
        return serve(endpoint, executor, null);
    }

    /** The same over https with the given server context, or plain http when it is null. */
    static HttpServer serve(Endpoint endpoint, ExecutorService executor, SSLContext tls) throws IOException {
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpServer server = tls == null ? HttpServer.create(new InetSocketAddress(loopback, 0), 64)
                : HttpsServer.create(new InetSocketAddress(loopback, 0), 64);
        if (tls != null) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
        }
        server.createContext("/", exchange -> handle(exchange, endpoint));
        server.setExecutor(executor);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Endpoint endpoint) throws IOException {
        Response response;
        try {
            response = endpoint.serve(toRequest(exchange));
        } catch (HttpError e) {
            response = Response.json(e.status, errorBody(e.status, e.getMessage()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            response = Response.json(503, errorBody(503, "Server stopping"));
        } catch (Exception e) {
            response = Response.json(500, errorBody(500, String.valueOf(e)));
        }
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            out.write(response.body);
        } finally {
            exchange.close();
        }
    }

    private static Request toRequest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        path = path.replaceAll("^/+", "").replaceAll("/+$", "");
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                // A repeated key keeps its last value, and bracketed keys such as
                // filter[where][id] stay flat strings, whereas Express's qs parser under LoopBack
                // builds arrays and nested objects from them.
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> headers = new LinkedHashMap<>();
        // Only the first value of a repeated header is kept; Node joins most repeated headers with
        // a comma.
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        return new Request(exchange.getRequestMethod(), path, query, headers, body);
    }

    static List<Part> parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                break;
            }
            headerStart += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerEnd < 0 ? headerStart : headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
