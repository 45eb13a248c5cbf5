// Portal server stand-in used by the tests and the start runner: socket.io 1.x over engine.io v3
// long-polling only (the handshake offers no upgrades), with rooms joined by "join-room".
package portalserver;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class EngineIo {

    private static final String NOOP = "6";

    /** Escapes non-ASCII so that the text payload length counts bytes as the client expects. */
    private static final ObjectMapper ASCII =
            new ObjectMapper(JsonFactory.builder().enable(JsonWriteFeature.ESCAPE_NON_ASCII).build());

    private final long pingInterval;
    private final long pingTimeout;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        final String sid = UUID.randomUUID().toString().replace("-", "");
        final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>();
        final Set<String> rooms = ConcurrentHashMap.newKeySet();
        volatile long lastSeen = System.currentTimeMillis();
    }

    EngineIo(long pingInterval, long pingTimeout) {
        this.pingInterval = pingInterval;
        this.pingTimeout = pingTimeout;
    }

    /** Serves GET (handshake or long poll) and POST (client packets) under /socket.io/. */
    Http.Response handle(Http.Request request) throws InterruptedException {
        // Only long-polling is served; engine.io also accepts the websocket transport, which here
        // gets the Transport unknown error.
        if (!"polling".equals(request.query("transport"))) {
            return Http.Response.json(400, Http.obj("code", 0, "message", "Transport unknown"));
        }
        String sid = request.query("sid");
        if (sid == null && "GET".equals(request.method)) {
            return handshake();
        }
        Session session = sid == null ? null : sessions.get(sid);
        if (session == null) {
            return Http.Response.json(400, Http.obj("code", 1, "message", "Session ID unknown"));
        }
        session.lastSeen = System.currentTimeMillis();
        if ("GET".equals(request.method)) {
            List<String> packets = new ArrayList<>();
            // A poll with nothing queued returns a noop after pingInterval, whereas engine.io
            // holds the poll open until a packet is ready or the session closes.
            String first = session.out.poll(pingInterval, TimeUnit.MILLISECONDS);
            packets.add(first == null ? NOOP : first);
            session.out.drainTo(packets);
            session.lastSeen = System.currentTimeMillis();
            return payload(packets);
        }
        if ("POST".equals(request.method)) {
            String type = request.header("content-type");
            List<String> packets = type != null && type.startsWith("application/octet-stream")
                    ? decodeBinary(request.body) : decodeText(new String(request.body, StandardCharsets.UTF_8));
            for (String packet : packets) {
                onPacket(session, packet);
            }
            return Http.Response.text(200, "text/html", "ok");
        }
        return Http.Response.json(400, Http.obj("code", 2, "message", "Bad handshake method"));
    }

    /** Sends a socket.io event to every session in the room. */
    void emit(String room, String event, Object... args) {
        sweep();
        List<Object> frame = new ArrayList<>();
        frame.add(event);
        frame.addAll(Arrays.asList(args));
        String packet;
        try {
            packet = "42" + ASCII.writeValueAsString(frame);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Session session : sessions.values()) {
            if (session.rooms.contains(room)) {
                session.out.add(packet);
            }
        }
    }

    /** How many connected sessions joined the room. */
    int roomSize(String room) {
        sweep();
        int count = 0;
        for (Session session : sessions.values()) {
            if (session.rooms.contains(room)) {
                count++;
            }
        }
        return count;
    }

    void stop() {
        for (Session session : sessions.values()) {
            session.out.add(NOOP);
        }
        sessions.clear();
    }

    private Http.Response handshake() {
        sweep();
        Session session = new Session();
        sessions.put(session.sid, session);
        // socket.io connects the default namespace without being asked.
        session.out.add("40");
        // The upgrades list is always empty, where engine.io offers websocket, so the client never
        // leaves polling.
        Map<String, Object> open = Http.obj("sid", session.sid, "upgrades", List.of(),
                "pingInterval", pingInterval, "pingTimeout", pingTimeout);
        try {
            return payload(List.of("0" + ASCII.writeValueAsString(open)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void onPacket(Session session, String packet) {
        if (packet.isEmpty()) {
            return;
        }
        switch (packet.charAt(0)) {
            case '1': // close
                sessions.remove(session.sid);
                break;
            case '2': // ping
                session.out.add("3" + packet.substring(1));
                break;
            case '4': // message: a socket.io packet
                onSocketIoPacket(session, packet.substring(1));
                break;
            default:
                break;
        }
    }

    private void onSocketIoPacket(Session session, String packet) {
        if (packet.isEmpty()) {
            return;
        }
        char type = packet.charAt(0);
        if (type == '0') {
            // Any connect packet gets the default-namespace reply 40, while socket.io answers with
            // the namespace asked for, such as 40/chat,.
            session.out.add("40");
        } else if (type == '1') {
            session.rooms.clear();
        } else if (type == '2') {
            int i = 1;
            // The namespace is skipped, so events sent to any namespace act as if sent to the
            // default one.
            if (i < packet.length() && packet.charAt(i) == '/') {
                i = packet.indexOf(',', i) + 1;
            }
            int ackStart = i;
            while (i < packet.length() && Character.isDigit(packet.charAt(i))) {
                i++;
            }
            String ack = packet.substring(ackStart, i);
            try {
                JsonNode frame = ASCII.readTree(packet.substring(i));
                onEvent(session, frame.path(0).asText(), frame.path(1));
            } catch (IOException e) {
                return;
            }
            // An event with an ack id is acked at once with no arguments; socket.io acks only when
            // the server handler calls back, with the handler's arguments.
            if (!ack.isEmpty()) {
                session.out.add("43" + ack + "[]");
            }
        }
    }

    private void onEvent(Session session, String event, JsonNode arg) {
        String room = arg.path("room").asText();
        if ("join-room".equals(event) && !room.isEmpty()) {
            session.rooms.add(room);
        } else if ("leave-room".equals(event)) {
            session.rooms.remove(room);
        }
    }

    /** Drops sessions that stopped polling and pinging. */
    private void sweep() {
        // Expired sessions are dropped only when emit, roomSize or handshake calls this, not by a
        // timer as engine.io's ping timeout does.
        long deadline = System.currentTimeMillis() - pingInterval - pingTimeout;
        sessions.values().removeIf(session -> session.lastSeen < deadline);
    }

    /** Text framing "<length>:<packet>"; the packets are ASCII, so length counts bytes too. */
    private static Http.Response payload(List<String> packets) {
        StringBuilder text = new StringBuilder();
        for (String packet : packets) {
            text.append(packet.length()).append(':').append(packet);
        }
        return Http.Response.text(200, "text/plain; charset=UTF-8", text.toString());
    }

    /** The client's binary framing: 0 (string), length digits as bytes, 255, then UTF-8 bytes. */
    static List<String> decodeBinary(byte[] data) {
        List<String> packets = new ArrayList<>();
        int i = 0;
        while (i < data.length) {
            boolean string = data[i++] == 0;
            int length = 0;
            while (i < data.length && data[i] != (byte) 0xFF) {
                length = length * 10 + data[i++];
            }
            i++;
            // Packets whose type byte is not 0 are binary and are dropped, where engine.io passes
            // them on as buffers.
            if (string && i + length <= data.length) {
                packets.add(new String(data, i, length, StandardCharsets.UTF_8));
            }
            i += length;
        }
        return packets;
    }

    static List<String> decodeText(String data) {
        List<String> packets = new ArrayList<>();
        int i = 0;
        while (i < data.length()) {
            int colon = data.indexOf(':', i);
            if (colon < 0) {
                break;
            }
            int length = Integer.parseInt(data.substring(i, colon));
            packets.add(data.substring(colon + 1, Math.min(data.length(), colon + 1 + length)));
            i = colon + 1 + length;
        }
        return packets;
    }
}
