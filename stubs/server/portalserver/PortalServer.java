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
    /** The app recognises the hub portal by this host; the test JVM's hosts file maps it to 127.0.0.1. */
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
    private HttpServer directory;
    private String previousDirectory;

    private PortalServer() {
        AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "portal-server-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        addSocialIdentity("facebook", FACEBOOK_TOKEN, "frank.facebook@example.com", "Frank", "Facebook");
        addSocialIdentity("google", GOOGLE_TOKEN, "grace.google@example.com", "Grace", "Google");
        linkedinUser = identity("linkedin", "li-3001", "liam.linkedin@example.com", "Liam", "Linkedin");
        portals.put(PUBLIC, new PortalApi(this, PUBLIC, "public-demo", "Demo Public Portal", "127.0.0.1", "#1E88E5", null));
        portals.put(PRIVATE, new PortalApi(this, PRIVATE, "private-club", "Private Wine Club", "127.0.0.1", "#8E24AA", "ACCESS-1234"));
        portals.put(HUB, new PortalApi(this, HUB, "hub", "Portal Maker Hub", HUB_HOST, "#00897B", null));
        portals.put(DEV, new PortalApi(this, DEV, "dev-open", "Open Dev Portal", "127.0.0.1", "#F4511E", null));
    }

    /** Starts the directory and every portal, and points the app's directory property at it. */
    public static PortalServer start() throws IOException {
        PortalServer server = new PortalServer();
        try {
            for (PortalApi portal : server.portals.values()) {
                portal.start(server.executor);
            }
            server.directory = Http.serve(server::serveDirectory, server.executor);
        } catch (IOException | RuntimeException e) {
            server.stop();
            throw e;
        }
        server.previousDirectory = System.getProperty(DIRECTORY_PROPERTY);
        System.setProperty(DIRECTORY_PROPERTY, server.directoryUrl());
        return server;
    }

    /** Stops every server, wakes pending long polls, and restores the directory property. */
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
        if (previousDirectory == null) {
            System.clearProperty(DIRECTORY_PROPERTY);
        } else {
            System.setProperty(DIRECTORY_PROPERTY, previousDirectory);
        }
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
        if (r.method.equals("GET") && r.path.equals("oauth/v2/authorization")) {
            return linkedinAuthorize(r);
        }
        if (r.method.equals("POST") && (r.path.equals("uas/oauth2/accessToken") || r.path.equals("oauth/v2/accessToken"))) {
            return linkedinAccessToken(r);
        }
        return Response.json(404, Http.errorBody(404, "Not found: /" + r.path));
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
        String token = "li-token-" + UUID.randomUUID();
        socialTokens.put("linkedin " + token, linkedinUser);
        return Response.json(200, obj("access_token", token, "expires_in", 5184000));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
