// Portal server stand-in used by the tests and the start runner, in place of the real portal
// servers. It runs in-process on 127.0.0.1 only: the portal directory (whose URL goes into the
// system property the app's AppDataHelper reads), LinkedIn's OAuth endpoints for the sign-in
// stand-in, and one server per portal on its own port (see PortalApi).
package portalserver;

import com.sun.net.httpserver.HttpServer;
import portalserver.Http.Request;
import portalserver.Http.Response;
import portalserver.Model.SocialIdentity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static portalserver.Http.obj;

public final class PortalServer {

    /** Read by the app's AppDataHelper: it GETs this base + "portals/dev/" and + "portals/prod/". */
    public static final String DIRECTORY_PROPERTY = "ixsavan.directory.url";
    /** Read by the app's LinkedinAuthActivity: the base of LinkedIn's OAuth pages and token endpoint. */
    public static final String LINKEDIN_PROPERTY = "ixsavan.linkedin.url";
    /** Read by the VimeoExtractor stand-in: a Vimeo video's player config URL, "{id}" replaced by the video's id. */
    public static final String VIMEO_PROPERTY = "stub.vimeo.config.url";
    /**
     * The app recognises the hub portal by this host; the test JVM's hosts file maps it to 127.0.0.1.
     * The hub is served over https (see Tls), as e-mail verification links rebuild "https://"+host.
     */
    public static final String HUB_HOST = "hub.portal-maker.example";

    public static final String PUBLIC = "public";
    public static final String PRIVATE = "private";
    public static final String HUB = "hub";
    public static final String DEV = "dev";

    /** Tokens the Facebook and Google sign-in stand-ins hand the app. */
    public static final String FACEBOOK_TOKEN = "facebook-token";
    public static final String GOOGLE_TOKEN = "google-token";

    private final ExecutorService executor;
    private final Map<String, PortalApi> portals = new LinkedHashMap<>();
    private final Map<String, SocialIdentity> socialTokens = new ConcurrentHashMap<>();
    /** LinkedIn authorization codes not yet exchanged, with the redirect URI they were issued for. */
    private final Map<String, String> linkedinCodes = new ConcurrentHashMap<>();
    private final SocialIdentity linkedinUser;
    /** Vimeo's videos by id (their MP4 bytes), served by the Vimeo player endpoints. */
    private final Map<String, byte[]> vimeoVideos = new ConcurrentHashMap<>();
    private HttpServer directory;
    /** Values of the system properties start() set, as they were before. */
    private final Map<String, String> previousProperties = new LinkedHashMap<>();

    private PortalServer() {
        AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "portal-server-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        addSocialIdentity("facebook", FACEBOOK_TOKEN, "frank.facebook@example.com", "Frank", "Facebook");
        addSocialIdentity("google", GOOGLE_TOKEN, "grace.google@example.com", "Grace", "Google");
        // The feed's welcome card and Bob's seeded Vimeo post play this video.
        vimeoVideos.put("223931931", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        linkedinUser = identity("linkedin", "li-3001", "liam.linkedin@example.com", "Liam", "Linkedin");
        portals.put(PUBLIC, new PortalApi(this, PUBLIC, "public-demo", "Demo Public Portal", "127.0.0.1", "#1E88E5", null));
        portals.put(PRIVATE, new PortalApi(this, PRIVATE, "private-club", "Private Wine Club", "127.0.0.1", "#8E24AA", "ACCESS-1234"));
        portals.put(HUB, new PortalApi(this, HUB, "hub", "Portal Maker Hub", HUB_HOST, "#00897B", null));
        portals.put(DEV, new PortalApi(this, DEV, "dev-open", "Open Dev Portal", "127.0.0.1", "#F4511E", null));
    }

    /**
     * Starts the directory and every portal, points the app's directory and LinkedIn properties at it,
     * and has the JVM trust the hub's certificate (javax.net.ssl.trustStore).
     */
    public static PortalServer start() throws IOException {
        PortalServer server = new PortalServer();
        try {
            for (PortalApi portal : server.portals.values()) {
                portal.start(server.executor, portal.key.equals(HUB) ? Tls.serverContext() : null);
            }
            server.directory = Http.serve(server::serveDirectory, server.executor);
            server.setProperty("javax.net.ssl.trustStore", Tls.trustStore());
        } catch (IOException | RuntimeException e) {
            server.stop();
            throw e;
        }
        server.setProperty("javax.net.ssl.trustStoreType", Tls.TYPE);
        server.setProperty("javax.net.ssl.trustStorePassword", Tls.PASSWORD);
        server.setProperty(DIRECTORY_PROPERTY, server.directoryUrl());
        server.setProperty(LINKEDIN_PROPERTY, server.directoryUrl());
        server.setProperty(VIMEO_PROPERTY, server.directoryUrl() + "vimeo/video/{id}/config");
        return server;
    }

    private void setProperty(String name, String value) {
        previousProperties.putIfAbsent(name, System.getProperty(name));
        System.setProperty(name, value);
    }

    /** Stops every server, wakes pending long polls, and restores the system properties. */
    public void stop() {
        for (PortalApi portal : portals.values()) {
            portal.stop();
        }
        if (directory == null) {
            executor.shutdownNow();
            return;
        }
        directory.stop(0);
        executor.shutdownNow();
        previousProperties.forEach((name, value) -> {
            if (value == null) {
                System.clearProperty(name);
            } else {
                System.setProperty(name, value);
            }
        });
    }

    /** "http://127.0.0.1:port/": the directory, and the base of LinkedIn's OAuth endpoints. */
    public String directoryUrl() {
        return "http://127.0.0.1:" + directory.getAddress().getPort() + "/";
    }

    /** A portal by key: PUBLIC, PRIVATE (access code, subscription required, amount 0), HUB or DEV. */
    public PortalApi portal(String key) {
        PortalApi portal = portals.get(key);
        if (portal == null) {
            throw new IllegalArgumentException("Unknown portal " + key);
        }
        return portal;
    }

    /** The portal's directory JSON read as the given type, e.g. the app's Portal entity. */
    public <T> T portal(String key, Class<T> type) {
        return Http.MAPPER.convertValue(portal(key).portalJson(), type);
    }

    public List<PortalApi> portals() {
        return new ArrayList<>(portals.values());
    }

    /** Makes an access token of a sign-in stand-in known, for the given social account. */
    public void addSocialIdentity(String network, String accessToken, String email, String firstName, String lastName) {
        socialTokens.put(network + " " + accessToken, identity(network, network + "-" + email, email, firstName, lastName));
    }

    /** A LinkedIn authorization code, as LinkedIn's sign-in page would hand it to the redirect URI. */
    public String issueLinkedinCode() {
        String code = "li-code-" + UUID.randomUUID();
        linkedinCodes.put(code, "");
        return code;
    }

    /** An access token for the LinkedIn user, as the token endpoint hands one out for a code. */
    public String issueLinkedinToken() {
        String token = "li-token-" + UUID.randomUUID();
        socialTokens.put("linkedin " + token, linkedinUser);
        return token;
    }

    SocialIdentity identity(String network, String accessToken) {
        return accessToken == null ? null : socialTokens.get(network + " " + accessToken);
    }

    private static SocialIdentity identity(String network, String subject, String email, String firstName, String lastName) {
        SocialIdentity identity = new SocialIdentity();
        identity.network = network;
        identity.subject = subject;
        identity.email = email;
        identity.firstName = firstName;
        identity.lastName = lastName;
        return identity;
    }

    private Response serveDirectory(Request r) throws Exception {
        if (r.method.equals("GET") && (r.path.equals("portals/dev") || r.path.equals("portals/prod"))) {
            List<Object> list = new ArrayList<>();
            for (PortalApi portal : portals.values()) {
                if (portal.key.equals(DEV) == r.path.equals("portals/dev")) {
                    list.add(portal.portalJson());
                }
            }
            return Response.json(200, list);
        }
        if (r.method.equals("GET") && r.path.startsWith("vimeo/video/")) {
            return vimeo(r.path.substring("vimeo/video/".length()).split("/"));
        }
        if (r.method.equals("GET") && r.path.equals("oauth/v2/authorization")) {
            return linkedinAuthorize(r);
        }
        if (r.method.equals("POST") && (r.path.equals("uas/oauth2/accessToken") || r.path.equals("oauth/v2/accessToken"))) {
            return linkedinAccessToken(r);
        }
        return Response.json(404, Http.errorBody(404, "Not found: /" + r.path));
    }

    /** Adds a Vimeo video (its MP4 bytes) under the id that the player endpoints serve. */
    public void addVimeoVideo(String id, byte[] mp4) {
        vimeoVideos.put(id, mp4);
    }

    /**
     * Vimeo's player: {id}/config (the video's progressive streams and thumbnails, as the player config JSON
     * has them), {id}/{quality}.mp4 (a stream) and {id}/{size}.png (a thumbnail).
     */
    private Response vimeo(String[] path) throws IOException {
        byte[] video = path.length == 2 ? vimeoVideos.get(path[0]) : null;
        if (video == null) {
            return Response.json(404, Http.errorBody(404, "Video not found"));
        }
        String base = directoryUrl() + "vimeo/video/" + path[0] + "/";
        List<String> qualities = List.of("1080p", "720p", "360p");
        List<String> sizes = List.of("640", "960", "1280");
        if (path[1].equals("config")) {
            Map<String, Object> thumbs = new LinkedHashMap<>();
            sizes.forEach(size -> thumbs.put(size, base + size + ".png"));
            List<Object> streams = new ArrayList<>();
            qualities.forEach(q -> streams.add(obj("quality", q, "url", base + q + ".mp4", "mime", "video/mp4")));
            return Response.json(200, obj("video", obj("id", Long.parseLong(path[0]), "thumbs", thumbs),
                    "request", obj("files", obj("progressive", streams))));
        }
        String name = path[1].replaceAll("\\.(mp4|png)$", "");
        if (path[1].endsWith(".mp4") && qualities.contains(name)) {
            return new Response(200, "video/mp4", video);
        }
        if (path[1].endsWith(".png") && sizes.contains(name)) {
            int width = Integer.parseInt(name);
            return new Response(200, "image/png", PortalApi.png(width, width * 9 / 16, 0x1AB7EA));
        }
        return Response.json(404, Http.errorBody(404, "Not found: " + path[1]));
    }

    /** LinkedIn's sign-in page, already signed in: redirects with a code and the caller's state. */
    private Response linkedinAuthorize(Request r) {
        String redirect = r.query("redirect_uri");
        if (!"code".equals(r.query("response_type")) || isEmpty(r.query("client_id")) || isEmpty(redirect)) {
            return Response.json(400, obj("error", "invalid_request", "error_description", "response_type=code, client_id and redirect_uri are required"));
        }
        String code = "li-code-" + UUID.randomUUID();
        linkedinCodes.put(code, redirect);
        String state = r.query("state") == null ? "" : "&state=" + r.query("state");
        return Response.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + state);
    }

    /** Exchanges a code once for an access token that the portals accept for the LinkedIn user. */
    private Response linkedinAccessToken(Request r) {
        if (!"authorization_code".equals(r.query("grant_type"))) {
            return Response.json(400, obj("error", "unsupported_grant_type", "error_description", "grant_type must be authorization_code"));
        }
        if (isEmpty(r.query("client_id")) || isEmpty(r.query("client_secret")) || isEmpty(r.query("redirect_uri"))) {
            return Response.json(400, obj("error", "invalid_request", "error_description", "client_id, client_secret and redirect_uri are required"));
        }
        String code = r.query("code");
        String redirect = code == null ? null : linkedinCodes.get(code);
        if (redirect == null || (!redirect.isEmpty() && !redirect.equals(r.query("redirect_uri")))) {
            return Response.json(400, obj("error", "invalid_grant", "error_description", "The authorization code is not valid"));
        }
        linkedinCodes.remove(code);
        return Response.json(200, obj("access_token", issueLinkedinToken(), "expires_in", 5184000));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
