// Portal server stand-in used by the tests and the start runner: one portal, served on its own
// loopback port (its appUrl is that bare origin): the LoopBack-style REST API the app calls and
// socket.io, computed from in-memory state.
package portalserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;
import portalserver.Http.HttpError;
import portalserver.Http.Request;
import portalserver.Http.Response;
import portalserver.Model.Activity;
import portalserver.Model.Block;
import portalserver.Model.Channel;
import portalserver.Model.Comment;
import portalserver.Model.Course;
import portalserver.Model.Dialog;
import portalserver.Model.Message;
import portalserver.Model.Notification;
import portalserver.Model.Post;
import portalserver.Model.SocialIdentity;
import portalserver.Model.StoredFile;
import portalserver.Model.Token;
import portalserver.Model.User;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import static portalserver.Http.date;
import static portalserver.Http.obj;

public final class PortalApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long PING_INTERVAL = 5000;
    private static final long PING_TIMEOUT = 10000;

    public final String key;
    public final String env;
    public final String name;
    /** The access (offer) code of a private portal, or null. */
    public final String accessCode;
    private final String host;
    private final String color;
    private final PortalServer server;
    private final EngineIo engine = new EngineIo(PING_INTERVAL, PING_TIMEOUT);
    private final Http.Router router = new Http.Router();
    private HttpServer http;
    private String appUrl;

    private long nextId = 1;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    private final Map<Long, Channel> channels = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Course> courses = new LinkedHashMap<>();
    private final Map<Long, Dialog> dialogs = new LinkedHashMap<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final List<Model.Push> pushes = new ArrayList<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, Object> settings;
    private boolean emailVerificationRequired;
    private int policyVersion = 1;

    PortalApi(PortalServer server, String key, String env, String name, String host, String color, String accessCode) {
        this.server = server;
        this.key = key;
        this.env = env;
        this.name = name;
        this.host = host;
        this.color = color;
        this.accessCode = accessCode;
        List<String> everyone = List.of("General", "Expert", "Admin");
        List<String> experts = List.of("Expert", "Admin");
        settings = obj("socialMediaRegistration", true, "selfRegistration", true, "postSharing", true,
                "showDashboardButtons", true, "paymentsHidden", false,
                "canCreateNewChannels", experts, "canCreateNewLearning", experts, "canCreateDialog", everyone,
                "canCreateNewsfeedPosts", everyone, "canReactToNewsfeedPosts", everyone);
        routes();
    }

    // ---------------------------------------------------------------- lifecycle and portal entry

    /** Serves the portal over https with the given server context, or over http when it is null. */
    synchronized void start(ExecutorService executor, SSLContext tls) throws IOException {
        http = Http.serve(this::serve, executor, tls);
        appUrl = (tls == null ? "http://" : "https://") + host + ":" + http.getAddress().getPort();
        // The portal's pages, as absolute links on its own origin (the app reads their hosts).
        settings.putAll(obj("privacyAgreementLink", appUrl + "/#/privacy-policy",
                "userAgreementLink", appUrl + "/#/user-agreement",
                "privatePortalAgreementLink", appUrl + "/#/private-portal-agreement",
                "publicPageContent", obj("home", "<h2>" + name + "</h2><p>Welcome to " + name
                        + ". Read the <a href=\"" + appUrl + "/#/about\">about page</a>.</p>")));
        seed();
    }

    void stop() {
        engine.stop();
        if (http != null) {
            http.stop(0);
        }
    }

    /** The portal as the directory lists it (the app's Portal JSON). */
    public Map<String, Object> portalJson() {
        return obj("env", env, "appUrl", appUrl, "portalName", name,
                "logos", obj("logo", obj("url", appUrl + "/images/logo.png"),
                        "mobileIcon", obj("url", appUrl + "/images/icon.png")),
                "colors", obj("portalColor", color, "inversePortalColor", "#FFFFFF", "floatColor", color),
                "subscriptionRequired", accessCode != null, "subscriptionAmount", 0,
                "subscriptionCurrency", "USD", "androidGoogleAnalyticsId", null, "googleAnalyticsId", null);
    }

    public String appUrl() {
        return appUrl;
    }

    private Response serve(Request r) throws Exception {
        if (r.path.equals("socket.io")) {
            return engine.handle(r);
        }
        synchronized (this) {
            String token = r.header("Authorization");
            if (token != null && !tokens.containsKey(token)) {
                throw new HttpError(401, "Invalid Access Token");
            }
            return router.dispatch(r);
        }
    }

    private void routes() {
        router.on("GET", "", r -> Response.text(200, "text/html; charset=utf-8",
                        "<html><body><h1>" + name + "</h1></body></html>"))
                .on("GET", "images/{name}", r -> image(r.param(0)))
                .on("GET", "api/PortalSettings", r -> settings)
                .on("POST", "api/WineUsers/checkEmail", this::checkEmail)
                .on("POST", "auth/login", this::login)
                .on("POST", "auth/{network}/token", this::socialToken)
                .on("POST", "api/WineUsers/createAccount", this::createAccount)
                .on("POST", "api/WineUsers/verifyEmail", this::verifyEmail)
                .on("GET", "api/WineUsers/getAdmin", this::getAdmin)
                .on("GET", "api/WineUsers/search_people", this::searchPeople)
                .on("GET", "api/WineUsers/{id}/main-channel", this::mainChannel)
                .on("GET", "api/WineUsers/{id}/profile", this::profile)
                .on("POST", "api/WineUsers/{id}/follow", r -> follow(r, true))
                .on("POST", "api/WineUsers/{id}/unfollow", r -> follow(r, false))
                .on("GET", "api/UserPolicyAcceptances/check", this::policyCheck)
                .on("POST", "api/UserPolicyAcceptances/accept", this::policyAccept)
                .on("GET", "api/Channels/find_posts", this::findPosts)
                .on("POST", "api/Channels/create_post", this::createPost)
                .on("GET", "api/Channels/findComments", this::findComments)
                .on("GET", "api/Channels/find_channels", this::findChannels)
                .on("POST", "api/Channels/create_channel", this::createChannel)
                .on("GET", "api/Posts/find_post", this::findPost)
                .on("POST", "api/Posts/{id}/like", this::likePost)
                .on("POST", "api/Comments/createComment", this::createComment)
                .on("POST", "api/Comments/{id}/like", this::likeComment)
                .on("GET", "api/Courses/findCourses", this::findCourses)
                .on("GET", "api/Courses/findCourse", this::findCourse)
                .on("POST", "api/Courses/createCourse", this::createCourse)
                .on("POST", "api/Courses/update-about-advantages", this::updateAdvantages)
                .on("POST", "api/Courses/update-about-skills", this::updateSkills)
                .on("POST", "api/Courses/updateAttributes", this::updateAttributes)
                .on("POST", "api/Courses/publish", this::publish)
                .on("POST", "api/Courses/{id}/blocks", this::createBlock)
                .on("POST", "api/Courses/{id}/accept", r -> answerAccessRequest(r, true))
                .on("POST", "api/Courses/{id}/deny", r -> answerAccessRequest(r, false))
                .on("POST", "api/Blocks/createActivity", this::createActivity)
                .on("GET", "api/HelpContent/findHelpContents", this::helpContents)
                .on("POST", "api/Storages/{container}/upload", this::upload)
                .on("GET", "api/Storages/{container}/download/{name}", this::download)
                .on("GET", "api/Dialogs/loadDialogs", this::loadDialogs)
                .on("GET", "api/Dialogs/{id}/messages", this::dialogMessages)
                .on("POST", "api/Messages/send", this::sendMessage)
                .on("POST", "api/Messages/viewMessages", this::viewMessages)
                .on("GET", "api/Notifications/getNewCount", this::newCount)
                .on("GET", "api/Notifications/list", this::listNotifications)
                .on("POST", "api/Notifications/markAllAsOld", this::markAllAsOld)
                .on("GET", "api/Notifications/view", this::viewNotification)
                .on("GET", "api/Notifications/findNotification", this::findNotification)
                .on("POST", "api/PushTokens/gcm", this::pushToken);
    }

    // ---------------------------------------------------------------- accounts and sign-in

    private Object checkEmail(Request r) {
        String email = required(r.json(), "email");
        User user = userByEmail(email);
        return obj("isAvailable", user == null, "isVerified", user != null && user.verified,
                "isInvitationAccepted", user != null);
    }

    private Object login(Request r) {
        JsonNode body = r.json();
        String email = body.hasNonNull("email") ? body.get("email").asText() : body.path("username").asText();
        User user = userByEmail(email);
        if (user == null || user.password == null || !user.password.equals(body.path("password").asText())) {
            throw new HttpError(401, "login failed");
        }
        if (!user.verified) {
            throw new HttpError(401, "login failed as the email has not been verified");
        }
        return authResponse(user);
    }

    /** auth/{network}/token?action=login|register with the access token a sign-in stand-in handed over. */
    private Object socialToken(Request r) {
        String network = r.param(0);
        if (!List.of("facebook", "google", "linkedin").contains(network)) {
            throw new HttpError(404, "Unknown provider " + network);
        }
        SocialIdentity identity = server.identity(network, r.json().path("access_token").asText(null));
        if (identity == null) {
            throw new HttpError(401, "The " + network + " access token is not valid");
        }
        User user = users.values().stream().filter(u -> u.socialIds.contains(identity.key())).findFirst().orElse(null);
        if ("login".equals(r.query("action"))) {
            if (user == null) {
                throw new HttpError(401, "No account is registered with this " + network + " account");
            }
            return authResponse(user);
        }
        if (!"register".equals(r.query("action"))) {
            throw new HttpError(400, "action must be login or register");
        }
        if (user != null || userByEmail(identity.email) != null) {
            throw new HttpError(422, "The email " + identity.email + " is already registered");
        }
        List<Object> errors = new ArrayList<>();
        if (!r.json().path("is18Plus").asBoolean(false)) {
            errors.add(obj("msg", "You must be 18 or older to register"));
        }
        checkAccessCode(r.json().path("offerCode").asText(null), errors);
        if (!errors.isEmpty()) {
            return obj("errors", errors);
        }
        user = addUser(identity.email, null, identity.firstName, identity.lastName, true);
        user.socialIds.add(identity.key());
        return authResponse(user);
    }

    private Object createAccount(Request r) {
        JsonNode data = r.json().path("data");
        JsonNode form = data.path("user");
        List<Object> errors = new ArrayList<>();
        for (String field : List.of("firstName", "lastName", "email", "password")) {
            if (form.path(field).asText("").trim().isEmpty()) {
                errors.add(obj("msg", field + " is required"));
            }
        }
        String email = form.path("email").asText("");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add(obj("msg", "email is not valid"));
        }
        checkAccessCode(data.path("offerCode").asText(null), errors);
        if (!errors.isEmpty()) {
            return obj("errors", errors);
        }
        if (userByEmail(email) != null) {
            throw new HttpError(422, "The email " + email + " is already registered");
        }
        User user = addUser(email, form.path("password").asText(), form.path("firstName").asText(),
                form.path("lastName").asText(), !emailVerificationRequired);
        return user.verified ? authResponse(user) : obj("user", userJson(user, user));
    }

    private Object verifyEmail(Request r) {
        String token = r.query("verificationToken");
        User user = users.values().stream()
                .filter(u -> u.verificationToken != null && u.verificationToken.equals(token)).findFirst().orElse(null);
        if (user == null) {
            throw new HttpError(404, "The verification token is not valid");
        }
        user.verified = true;
        user.verificationToken = null;
        return authResponse(user);
    }

    private void checkAccessCode(String offerCode, List<Object> errors) {
        if (accessCode != null && !accessCode.equals(offerCode)) {
            errors.add(obj("msg", "The access code is not valid"));
        }
    }

    private Map<String, Object> authResponse(User user) {
        Token token = issue(user);
        return obj("user", userJson(user, user), "token", tokenJson(token));
    }

    private Object getAdmin(Request r) {
        User me = me(r);
        User admin = users.values().stream().filter(u -> u.admin).findFirst()
                .orElseThrow(() -> new HttpError(404, "The portal has no admin"));
        return userJson(admin, me);
    }

    private Object mainChannel(Request r) {
        User me = me(r);
        return channelJson(channels.get(user(r.longParam(0)).mainChannelId), me);
    }

    private Object profile(Request r) {
        User me = me(r);
        return obj("user", userJson(user(r.longParam(0)), me));
    }

    private Object follow(Request r, boolean follow) {
        User me = me(r);
        User target = user(r.longParam(0));
        if (target.id == me.id) {
            throw new HttpError(422, "You cannot follow yourself");
        }
        if (follow && target.followers.add(me.id)) {
            notify(target.id, me.id, "follower", null, null, null, null);
        } else if (!follow) {
            target.followers.remove(me.id);
        }
        return obj("userId", target.id, "followed", target.followers.contains(me.id),
                "followersCount", target.followers.size());
    }

    private Object searchPeople(Request r) {
        User me = me(r);
        JsonNode params = r.queryJson("params");
        String filter = params.path("name").asText("").toLowerCase();
        List<User> found = users.values().stream().filter(u -> u.verified)
                .filter(u -> u.fullName().toLowerCase().contains(filter))
                .sorted(Comparator.comparing(User::fullName)).collect(Collectors.toList());
        return obj("users", page(found, params).stream().map(u -> userJson(u, me)).collect(Collectors.toList()),
                "total", found.size());
    }

    private Object policyCheck(Request r) {
        User me = me(r);
        boolean accepted = me.policyVersion > 0;
        return obj("result", obj("accepted", accepted, "reaccept", accepted && me.policyVersion < policyVersion));
    }

    private Object policyAccept(Request r) {
        User me = me(r);
        JsonNode params = r.json().path("params");
        String dateOfBirth = params.path("dateOfBirth").asText("");
        LocalDate born;
        try {
            born = LocalDate.parse(dateOfBirth.length() >= 10 ? dateOfBirth.substring(0, 10) : dateOfBirth);
        } catch (RuntimeException e) {
            throw new HttpError(422, "dateOfBirth is not a valid date");
        }
        int age = Period.between(born, LocalDate.now()).getYears();
        if (born.isAfter(LocalDate.now()) || age > 130) {
            throw new HttpError(422, "dateOfBirth is not a valid date of birth");
        }
        if (age < 18) {
            throw new HttpError(422, "You must be 18 or older");
        }
        me.dateOfBirth = dateOfBirth;
        me.marketingEmails = params.path("marketingEmails").asBoolean(false);
        me.policyVersion = policyVersion;
        return obj("result", obj("accepted", true, "reaccept", false));
    }

    // ---------------------------------------------------------------- feed, posts, comments

    private Object findPosts(Request r) {
        User me = me(r);
        Channel channel = readableChannel(r.queryLong("id"), me);
        boolean newsFeed = channel.main && channel.ownerId == me.id;
        List<Post> found = posts.values().stream().filter(p -> {
            Channel c = channels.get(p.channelId);
            return newsFeed ? c.main || c.ownerId == me.id || c.members.contains(me.id) : c.id == channel.id;
        }).sorted(Comparator.comparing((Post p) -> p.createdAt).reversed()).collect(Collectors.toList());
        return obj("posts", page(found, r.queryJson("pageOptions")).stream().map(p -> postJson(p, me))
                .collect(Collectors.toList()), "total", found.size());
    }

    private Object createPost(Request r) {
        User me = me(r);
        JsonNode body = r.json();
        Channel channel = channel(body.path("id").asLong());
        boolean member = channel.ownerId == me.id || channel.admins.contains(me.id) || me.admin
                || (!channel.main && channel.anyoneCanPost && channel.members.contains(me.id));
        if (!member || !allowed(me, "canCreateNewsfeedPosts")) {
            throw new HttpError(403, "You cannot post in this channel");
        }
        JsonNode post = body.path("post");
        requireContent(post.path("content"));
        List<Long> mentioned = new ArrayList<>();
        post.path("mentionedUsers").forEach(id -> mentioned.add(id.asLong()));
        return postJson(addPost(me, channel, post.path("contentType").asText("text"), post.path("content"), mentioned), me);
    }

    private Object findPost(Request r) {
        User me = me(r);
        Post post = post(r.queryLong("id"));
        readableChannel(post.channelId, me);
        return postJson(post, me);
    }

    private Object likePost(Request r) {
        User me = me(r);
        Post post = post(r.longParam(0));
        readableChannel(post.channelId, me);
        if (!allowed(me, "canReactToNewsfeedPosts")) {
            throw new HttpError(403, "You cannot react to posts");
        }
        if (post.likes.add(me.id)) {
            notify(post.ownerId, me.id, "post-liked", post.id, null, post.channelId, null);
        } else {
            post.likes.remove(me.id);
        }
        return post.likes.stream().map(id -> userJson(users.get(id), me)).collect(Collectors.toList());
    }

    private Object findComments(Request r) {
        User me = me(r);
        Post post = post(r.queryJson("params").path("postId").asLong());
        readableChannel(post.channelId, me);
        return post.comments.stream().filter(c -> c.parentId == null).map(c -> commentJson(post, c, me))
                .collect(Collectors.toList());
    }

    private Object createComment(Request r) {
        User me = me(r);
        JsonNode body = r.json().path("comment");
        Post post = post(body.path("postId").asLong());
        readableChannel(post.channelId, me);
        requireContent(body.path("content"));
        Comment parent = null;
        if (body.hasNonNull("commentId")) {
            parent = comment(post, body.get("commentId").asLong());
        }
        Comment comment = addComment(me, post, parent, body.path("contentType").asText("text"), body.path("content"));
        body.path("mentionedUsers").forEach(id -> notify(id.asLong(), me.id, "channel-comments-mentioned",
                post.id, comment.id, post.channelId, null));
        return commentJson(post, comment, me);
    }

    private Object likeComment(Request r) {
        User me = me(r);
        long id = r.longParam(0);
        for (Post post : posts.values()) {
            for (Comment comment : post.comments) {
                if (comment.id == id) {
                    readableChannel(post.channelId, me);
                    if (!comment.likes.add(me.id)) {
                        comment.likes.remove(me.id);
                    }
                    return commentJson(post, comment, me);
                }
            }
        }
        throw new HttpError(404, "Unknown comment " + id);
    }

    // ---------------------------------------------------------------- channels

    private Object findChannels(Request r) {
        User me = me(r);
        JsonNode options = r.queryJson("pageOptions");
        boolean my = options.path("my").asBoolean(false);
        List<Channel> found = channels.values().stream().filter(c -> !c.main)
                .filter(c -> my ? c.ownerId == me.id || c.members.contains(me.id) : !c.privateChannel || isMember(c, me))
                .sorted(Comparator.comparing((Channel c) -> c.createdAt).reversed()).collect(Collectors.toList());
        return obj("channels", page(found, options).stream().map(c -> channelAsCourse(c, me))
                .collect(Collectors.toList()), "total", found.size());
    }

    private Object createChannel(Request r) {
        User me = me(r);
        JsonNode body = r.json().path("channel");
        if (!String.valueOf(me.id).equals(body.path("userId").asText())) {
            throw new HttpError(403, "userId must be the signed-in user");
        }
        if (!allowed(me, "canCreateNewChannels")) {
            throw new HttpError(403, "You cannot create channels");
        }
        String channelName = body.path("name").asText("").trim();
        if (channelName.isEmpty()) {
            throw new HttpError(422, "name is required");
        }
        Channel channel = addChannel(me, channelName, body.path("description").asText(""), false);
        channel.anyoneCanPost = body.path("anyoneCanPost").asBoolean(false) || "true".equals(body.path("anyoneCanPost").asText());
        channel.price = body.path("price").asText("0");
        channel.tax = body.path("tax").asText("0");
        channel.currency = body.path("currency").asText("USD");
        channel.postsToBroadcast = body.path("postsToBroadcast").asText("");
        channel.avatarUrl = body.path("avatarUrl").asText(null);
        channel.backgroundUrl = body.path("backgroundUrl").asText(null);
        return channelJson(channel, me);
    }

    private Object helpContents(Request r) {
        if (!"Channel".equals(r.query("resourcebleType"))) {
            throw new HttpError(400, "resourcebleType must be Channel");
        }
        return obj("content", channel(r.queryLong("resourcebleId")).help);
    }

    // ---------------------------------------------------------------- courses (stories)

    private Object findCourses(Request r) {
        User me = me(r);
        JsonNode options = r.queryJson("pageOptions");
        boolean my = options.path("my").asBoolean(false);
        List<Course> found = courses.values().stream()
                .filter(my ? c -> c.ownerId == me.id || c.learners.contains(me.id) : c -> c.published && c.searchable && !c.hidden)
                .sorted(Comparator.comparing((Course c) -> c.createdAt).reversed()).collect(Collectors.toList());
        return obj("courses", page(found, options).stream().map(c -> courseJson(c, me)).collect(Collectors.toList()),
                "total", found.size());
    }

    private Object findCourse(Request r) {
        User me = me(r);
        Course course = course(r.queryLong("id"));
        boolean insider = course.ownerId == me.id || course.learners.contains(me.id) || me.admin;
        if (!course.published && !insider) {
            throw new HttpError(404, "Unknown course " + course.id);
        }
        Map<String, Object> json = courseJson(course, me);
        Activity resume = insider || "public".equals(course.joinStatus) ? resumeActivity(course) : null;
        json.put("resumeActivity", resume == null ? null : activityJson(resume));
        return json;
    }

    private Object createCourse(Request r) {
        User me = me(r);
        if (r.json().path("course").path("userId").asLong() != me.id) {
            throw new HttpError(403, "userId must be the signed-in user");
        }
        if (!allowed(me, "canCreateNewLearning")) {
            throw new HttpError(403, "You cannot create learning");
        }
        Course course = new Course();
        course.id = nextId++;
        course.ownerId = me.id;
        course.joinStatus = "public";
        course.searchable = true;
        courses.put(course.id, course);
        return courseJson(course, me);
    }

    private Object updateAdvantages(Request r) {
        ownCourse(r.queryLong("id"), me(r)).advantages = r.json().path("advantages");
        return obj();
    }

    private Object updateSkills(Request r) {
        Course course = ownCourse(r.queryLong("id"), me(r));
        course.skills.clear();
        r.json().path("skills").forEach(s -> course.skills.add(s.asText().trim()));
        return obj();
    }

    private Object updateAttributes(Request r) {
        User me = me(r);
        JsonNode a = r.json().path("attributes");
        Course c = ownCourse(a.path("id").asLong(), me);
        c.name = a.path("name").asText(c.name);
        c.description = a.path("description").asText(c.description);
        if (a.has("joinStatus")) {
            c.joinStatus = a.get("joinStatus").asBoolean() ? "public" : "private";
        }
        c.avatarUrl = a.path("avatarUrl").asText(c.avatarUrl);
        c.backgroundUrl = a.path("backgroundUrl").asText(c.backgroundUrl);
        c.price = (float) a.path("price").asDouble(c.price);
        c.passGrade = a.path("passGrade").asInt(c.passGrade);
        c.searchable = a.path("searchable").asBoolean(c.searchable);
        c.hidden = a.path("hidden").asBoolean(c.hidden);
        c.gradingMethod = a.path("gradingMethod").asText(c.gradingMethod);
        c.sharingSettingFacebook = a.path("sharingSettingFacebook").asBoolean(c.sharingSettingFacebook);
        c.sharingSettingLinkedin = a.path("sharingSettingLinkedin").asBoolean(c.sharingSettingLinkedin);
        c.sharingSettingTwitter = a.path("sharingSettingTwitter").asBoolean(c.sharingSettingTwitter);
        return courseJson(c, me);
    }

    private Object createBlock(Request r) {
        Course course = ownCourse(r.longParam(0), me(r));
        Block block = new Block();
        block.id = nextId++;
        block.courseId = course.id;
        block.name = r.json().path("name").asText("Block");
        block.position = r.json().path("position").asInt(course.blocks.size());
        course.blocks.add(block);
        return obj("id", block.id, "courseId", course.id, "name", block.name, "position", block.position);
    }

    private Object createActivity(Request r) {
        User me = me(r);
        long blockId = r.queryLong("id");
        Block block = courses.values().stream().flatMap(c -> c.blocks.stream()).filter(b -> b.id == blockId)
                .findFirst().orElseThrow(() -> new HttpError(404, "Unknown block " + blockId));
        ownCourse(block.courseId, me);
        JsonNode data = r.json().path("data");
        JsonNode video = data.path("content").path("video");
        String videoId = video.path("id").asText("");
        if (video.isObject() && !videoId.matches("vimeo".equals(video.path("type").asText()) ? "\\d+" : "[\\w-]{11}")) {
            throw new HttpError(422, "Not a valid " + video.path("type").asText() + " video id: " + videoId);
        }
        Activity activity = new Activity();
        activity.id = nextId++;
        activity.blockId = block.id;
        activity.name = data.path("name").asText("");
        activity.position = data.path("position").asInt(block.activities.size());
        activity.content = data.path("content");
        block.activities.add(activity);
        return activityJson(activity);
    }

    private Object publish(Request r) {
        User me = me(r);
        Course course = ownCourse(r.queryLong("id"), me);
        course.published = true;
        course.joinStatus = r.json().path("joinStatus").asText(course.joinStatus);
        course.searchable = r.json().path("searchable").asBoolean(course.searchable);
        return courseJson(course, me);
    }

    private Object answerAccessRequest(Request r, boolean accept) {
        User me = me(r);
        Course course = course(r.longParam(0));
        if (course.ownerId != me.id && !me.admin) {
            throw new HttpError(403, "Only the course owner can answer access requests");
        }
        long userId = r.json().path("userId").asLong();
        if (!course.pending.remove(userId)) {
            throw new HttpError(422, "There is no pending request from user " + userId);
        }
        if (accept) {
            course.learners.add(userId);
        }
        notify(userId, me.id, accept ? "course-access-approved" : "course-access-denied", null, null, null, course.id);
        Notification request = null;
        for (Notification n : notifications) {
            if ("course-access-requested-owner".equals(n.contentType) && course.id == n.courseId && n.fromId == userId) {
                n.isHandled = true;
                n.isNew = false;
                n.updatedAt = Instant.now();
                request = n;
            }
        }
        return request == null ? obj() : notificationJson(request);
    }

    // ---------------------------------------------------------------- files

    private Object upload(Request r) throws IOException {
        me(r);
        String container = r.param(0);
        Http.Part part = r.part("file");
        String type = part.contentType == null ? "application/octet-stream" : part.contentType;
        StoredFile file = store(container, part.filename == null ? "file" : part.filename, type, part.data);
        return obj("result", obj("files", obj("file", List.of(fileJson(file))), "fields", obj()));
    }

    private Object download(Request r) {
        StoredFile file = files.get(r.param(0) + "/" + r.param(1));
        if (file == null) {
            throw new HttpError(404, "File not found");
        }
        Response response = new Response(200, file.type, file.data);
        response.headers.put("Content-Disposition", "inline; filename=\"" + file.originalFilename + "\"");
        return response;
    }

    private Object image(String imageName) throws IOException {
        if (!imageName.endsWith(".png")) {
            throw new HttpError(404, "Unknown image");
        }
        return new Response(200, "image/png", png(imageName.equals("logo.png") ? 240 : 96, 96, rgb()));
    }

    // ---------------------------------------------------------------- dialogs and messages

    private Object loadDialogs(Request r) {
        User me = me(r);
        List<Object> list = dialogs.values().stream()
                .filter(d -> (d.userA == me.id || d.userB == me.id) && !d.messages.isEmpty())
                .sorted(Comparator.comparing((Dialog d) -> last(d).createdAt).reversed())
                .map(d -> {
                    List<Object> newestFirst = new ArrayList<>();
                    for (int i = d.messages.size() - 1; i >= 0; i--) {
                        newestFirst.add(messageJson(d.messages.get(i)));
                    }
                    long unread = d.messages.stream().filter(m -> m.toId == me.id && !m.viewed).count();
                    return obj("id", d.id, "sel", userJson(users.get(d.other(me.id)), me), "messages", newestFirst,
                            "lastMessage", messageJson(last(d)), "unViewedMessagesCount", unread, "viewed", unread == 0);
                }).collect(Collectors.toList());
        return obj("dialogs", list);
    }

    private Object dialogMessages(Request r) {
        User me = me(r);
        Dialog dialog = dialogs.get(r.longParam(0));
        if (dialog == null || (dialog.userA != me.id && dialog.userB != me.id)) {
            throw new HttpError(404, "Unknown dialog " + r.param(0));
        }
        return dialog.messages.stream().map(this::messageJson).collect(Collectors.toList());
    }

    private Object sendMessage(Request r) {
        User me = me(r);
        JsonNode body = r.json().path("message");
        User to = user(body.path("toId").asLong());
        if (to.id == me.id) {
            throw new HttpError(422, "You cannot message yourself");
        }
        JsonNode attachment = body.path("attachment");
        boolean hasFiles = attachment.path("images").size() + attachment.path("docs").size() > 0;
        String text = body.path("text").asText("");
        if (text.trim().isEmpty() && !hasFiles) {
            throw new HttpError(422, "A message needs text or files");
        }
        if (dialog(me.id, to.id) == null && !to.admin && !allowed(me, "canCreateDialog")) {
            throw new HttpError(403, "You cannot start conversations");
        }
        return messageJson(addMessage(me, to, text, attachment.isObject() ? attachment : null));
    }

    private Object viewMessages(Request r) {
        User me = me(r);
        long other;
        try {
            other = Long.parseLong(required(r.json(), "sel"));
        } catch (NumberFormatException e) {
            throw new HttpError(422, "sel must be a user id");
        }
        return obj("viewedMessages", viewMessages(me.id, other));
    }

    // ---------------------------------------------------------------- notifications and push

    private Object newCount(Request r) {
        User me = me(r);
        long count = notifications.stream().filter(n -> n.userId == me.id && n.isNew).count();
        if ("1".equals(r.query("withMessages")) || "true".equals(r.query("withMessages"))) {
            count += dialogs.values().stream().flatMap(d -> d.messages.stream())
                    .filter(m -> m.toId == me.id && !m.viewed).count();
        }
        return obj("count", count);
    }

    private Object listNotifications(Request r) {
        User me = me(r);
        List<Notification> mine = notificationsFor(me.id);
        return obj("notifications", page(mine, r.queryJson("pageOptions")).stream().map(this::notificationJson)
                .collect(Collectors.toList()), "total", mine.size());
    }

    private Object markAllAsOld(Request r) {
        User me = me(r);
        notifications.stream().filter(n -> n.userId == me.id).forEach(n -> n.isNew = false);
        return obj("count", 0);
    }

    private Object viewNotification(Request r) {
        Notification n = notification(r.queryLong("id"), me(r));
        n.isRead = true;
        n.isNew = false;
        n.updatedAt = Instant.now();
        return notificationJson(n);
    }

    private Object findNotification(Request r) {
        return notificationJson(notification(r.queryLong("id"), me(r)));
    }

    private Object pushToken(Request r) {
        User me = me(r);
        String token = required(r.json(), "token");
        if (!me.pushTokens.contains(token)) {
            me.pushTokens.add(token);
        }
        return obj("token", token, "userId", me.id);
    }

    // ---------------------------------------------------------------- state changes (also used by tests)

    /** Adds an account (status General) with its main channel. A null password means social sign-in only. */
    public synchronized User addUser(String email, String password, String firstName, String lastName, boolean verified) {
        if (userByEmail(email) != null) {
            throw new IllegalArgumentException("E-mail already used: " + email);
        }
        User user = new User();
        user.id = nextId++;
        user.email = email;
        user.password = password;
        user.firstName = firstName;
        user.lastName = lastName;
        user.verified = verified;
        user.status.add("General");
        if (!verified) {
            user.verificationToken = randomToken(24);
        }
        users.put(user.id, user);
        user.mainChannelId = addChannel(user, user.fullName(), "", true).id;
        return user;
    }

    /** Registers an account for a social identity the sign-in stand-ins know (network and token). */
    public synchronized User addSocialUser(String network, String accessToken) {
        SocialIdentity identity = server.identity(network, accessToken);
        if (identity == null) {
            throw new IllegalArgumentException("Unknown " + network + " token " + accessToken);
        }
        User user = addUser(identity.email, null, identity.firstName, identity.lastName, true);
        user.socialIds.add(identity.key());
        return user;
    }

    /** Issues an access token for the user, as a sign-in does. */
    public synchronized String issueToken(long userId) {
        return issue(user(userId)).id;
    }

    /** Revokes every token of the user; the app's next call then gets 401. */
    public synchronized void revokeTokens(long userId) {
        tokens.values().removeIf(t -> t.userId == userId);
    }

    /** Changes a PortalSettings value, e.g. "socialMediaRegistration" or "canCreateDialog". */
    public synchronized void setSetting(String name, Object value) {
        settings.put(name, value);
    }

    public synchronized void setEmailVerificationRequired(boolean required) {
        emailVerificationRequired = required;
    }

    /** Publishes a new policy version, so users who accepted an older one must accept again. */
    public synchronized void requirePolicyReaccept() {
        policyVersion++;
    }

    public synchronized void acceptPolicy(long userId) {
        user(userId).policyVersion = policyVersion;
    }

    public synchronized void setStatus(long userId, String... status) {
        user(userId).status = new ArrayList<>(List.of(status));
    }

    public synchronized Post createPost(long userId, long channelId, String text) {
        return addPost(user(userId), channel(channelId), "text", Http.MAPPER.valueToTree(obj("text", text)), List.of());
    }

    /** A post of any content type (e.g. "embeded" with HTML text), content given as JSON-able maps. */
    public synchronized Post createPost(long userId, long channelId, String contentType, Map<String, Object> content) {
        return addPost(user(userId), channel(channelId), contentType, Http.MAPPER.valueToTree(content), List.of());
    }

    /** A published, public course of the user, created now. */
    public synchronized Course addCourse(long userId, String courseName) {
        return addCourse(user(userId), courseName, "public", Instant.now());
    }

    /** A public channel owned (and administered) by the user. */
    public synchronized Channel addChannel(long userId, String channelName) {
        return addChannel(user(userId), channelName, "", false);
    }

    public synchronized Message sendMessage(long fromId, long toId, String text) {
        return addMessage(user(fromId), user(toId), text, null);
    }

    /** A message with one uploaded file (an image or a doc, by its type), as the app sends it. */
    public synchronized Message sendFile(long fromId, long toId, String text, String fileName, String type, byte[] data) {
        Map<String, Object> file = fileJson(store("dialog-messages", fileName, type, data));
        return addMessage(user(fromId), user(toId), text,
                Http.MAPPER.valueToTree(obj(type.startsWith("image/") ? "images" : "docs", List.of(file))));
    }

    /** The reader views the other user's messages: they are marked viewed and the sender gets message:view. */
    public synchronized List<Object> viewMessages(long readerId, long otherId) {
        Dialog dialog = dialog(readerId, otherId);
        List<Object> viewed = new ArrayList<>();
        if (dialog != null) {
            for (Message m : dialog.messages) {
                if (m.toId == readerId && !m.viewed) {
                    m.viewed = true;
                    viewed.add(obj("id", m.id));
                }
            }
        }
        if (!viewed.isEmpty()) {
            engine.emit(String.valueOf(otherId), "message:view", readerId, viewed);
        }
        return viewed;
    }

    /** The user comments on a post as the app does; the post's owner gets a post-commented notification. */
    public synchronized Comment comment(long userId, long postId, String text) {
        return addComment(user(userId), post(postId), null, "text", Http.MAPPER.valueToTree(obj("text", text)));
    }

    public synchronized void follow(long followerId, long userId) {
        if (user(userId).followers.add(followerId)) {
            notify(userId, followerId, "follower", null, null, null, null);
        }
    }

    /** The user likes a post, as the like button does. */
    public synchronized void like(long userId, long postId) {
        Post post = post(postId);
        if (post.likes.add(user(userId).id)) {
            notify(post.ownerId, userId, "post-liked", post.id, null, post.channelId, null);
        }
    }

    /** The user asks to join a private course; its owner gets a course-access-requested-owner notification. */
    public synchronized Notification requestCourseAccess(long userId, long courseId) {
        Course course = course(courseId);
        course.pending.add(user(userId).id);
        return notify(course.ownerId, userId, "course-access-requested-owner", null, null, null, course.id);
    }

    /** The user enrols in a course; its owner gets a course-user-enrolled-admin notification. */
    public synchronized Notification enrol(long userId, long courseId) {
        Course course = course(courseId);
        course.learners.add(user(userId).id);
        return notify(course.ownerId, userId, "course-user-enrolled-admin", null, null, null, course.id);
    }

    /** The user asks to join a channel; its owner gets a channel-access-requested-admin notification. */
    public synchronized Notification requestChannelAccess(long userId, long channelId) {
        Channel channel = channel(channelId);
        return notify(channel.ownerId, user(userId).id, "channel-access-requested-admin", null, null, channel.id, null);
    }

    // ---------------------------------------------------------------- inspection for tests

    public synchronized User user(String email) {
        return userByEmail(email);
    }

    public synchronized User userOf(String token) {
        Token t = tokens.get(token);
        return t == null ? null : users.get(t.userId);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<Channel> channels() {
        return new ArrayList<>(channels.values());
    }

    /** Posts of a channel, newest first. */
    public synchronized List<Post> posts(long channelId) {
        return posts.values().stream().filter(p -> p.channelId == channelId)
                .sorted(Comparator.comparing((Post p) -> p.createdAt).reversed()).collect(Collectors.toList());
    }

    public synchronized Post post(long id) {
        Post post = posts.get(id);
        if (post == null) {
            throw new HttpError(404, "Unknown post " + id);
        }
        return post;
    }

    public synchronized List<Course> courses() {
        return new ArrayList<>(courses.values());
    }

    /** The messages between two users, oldest first. */
    public synchronized List<Message> messages(long userA, long userB) {
        Dialog dialog = dialog(userA, userB);
        return dialog == null ? List.of() : new ArrayList<>(dialog.messages);
    }

    /** The user's notifications, newest first. */
    public synchronized List<Notification> notificationsFor(long userId) {
        return notifications.stream().filter(n -> n.userId == userId)
                .sorted(Comparator.comparing((Notification n) -> n.createdAt).reversed()).collect(Collectors.toList());
    }

    /** The pushes the portal sent to a device token, oldest first. */
    public synchronized List<Model.Push> pushes(String token) {
        return pushes.stream().filter(p -> p.token.equals(token)).collect(Collectors.toList());
    }

    public synchronized StoredFile file(String container, String fileName) {
        return files.get(container + "/" + fileName);
    }

    public synchronized List<StoredFile> files(String container) {
        return files.values().stream().filter(f -> f.container.equals(container)).collect(Collectors.toList());
    }

    /** Whether a socket.io session of this portal joined the user's room. */
    public boolean socketJoined(long userId) {
        return engine.roomSize(String.valueOf(userId)) > 0;
    }

    // ---------------------------------------------------------------- internals

    private User me(Request r) {
        String header = r.header("Authorization");
        Token token = header == null ? null : tokens.get(header);
        if (token == null) {
            throw new HttpError(401, "Authorization Required");
        }
        return users.get(token.userId);
    }

    private User user(long id) {
        User user = users.get(id);
        if (user == null) {
            throw new HttpError(404, "Unknown user " + id);
        }
        return user;
    }

    private User userByEmail(String email) {
        return users.values().stream().filter(u -> u.email != null && u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private Channel channel(long id) {
        Channel channel = channels.get(id);
        if (channel == null) {
            throw new HttpError(404, "Unknown channel " + id);
        }
        return channel;
    }

    private Channel readableChannel(long id, User me) {
        Channel channel = channel(id);
        if (channel.privateChannel && !isMember(channel, me)) {
            throw new HttpError(403, "You have no access to this channel");
        }
        return channel;
    }

    private static boolean isMember(Channel c, User me) {
        return c.ownerId == me.id || c.members.contains(me.id) || c.admins.contains(me.id) || me.admin;
    }

    private Comment comment(Post post, long id) {
        return post.comments.stream().filter(c -> c.id == id).findFirst()
                .orElseThrow(() -> new HttpError(404, "Unknown comment " + id));
    }

    private Course course(long id) {
        Course course = courses.get(id);
        if (course == null) {
            throw new HttpError(404, "Unknown course " + id);
        }
        return course;
    }

    private Course ownCourse(long id, User me) {
        Course course = course(id);
        if (course.ownerId != me.id) {
            throw new HttpError(403, "Only the owner can change this course");
        }
        return course;
    }

    private Notification notification(long id, User me) {
        return notifications.stream().filter(n -> n.id == id && n.userId == me.id).findFirst()
                .orElseThrow(() -> new HttpError(404, "Unknown notification " + id));
    }

    private Dialog dialog(long a, long b) {
        return dialogs.values().stream().filter(d -> (d.userA == a && d.userB == b) || (d.userA == b && d.userB == a))
                .findFirst().orElse(null);
    }

    private static Message last(Dialog d) {
        return d.messages.get(d.messages.size() - 1);
    }

    /** The app's checkPermission: an empty status counts as General. */
    @SuppressWarnings("unchecked")
    private boolean allowed(User user, String setting) {
        List<String> statuses = user.status.isEmpty() ? List.of("General") : user.status;
        List<String> allowed = (List<String>) settings.get(setting);
        return allowed != null && statuses.stream().anyMatch(allowed::contains);
    }

    private static String required(JsonNode body, String field) {
        String value = body.path(field).asText("");
        if (value.isEmpty()) {
            throw new HttpError(422, field + " is required");
        }
        return value;
    }

    private static void requireContent(JsonNode content) {
        if (content.path("text").asText("").trim().isEmpty() && content.path("images").size() == 0
                && content.path("docs").size() == 0) {
            throw new HttpError(422, "The content needs text or files");
        }
    }

    private static <T> List<T> page(List<T> all, JsonNode options) {
        int start = Math.max(0, options.path("start").asInt(0));
        int length = Math.max(0, options.path("length").asInt(20));
        return all.subList(Math.min(start, all.size()), Math.min(all.size(), start + length));
    }

    private Token issue(User user) {
        Token token = new Token();
        token.id = randomToken(48);
        token.userId = user.id;
        tokens.put(token.id, token);
        return token;
    }

    private static String randomToken(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private Channel addChannel(User owner, String channelName, String description, boolean main) {
        Channel channel = new Channel();
        channel.id = nextId++;
        channel.ownerId = owner.id;
        channel.name = channelName;
        channel.description = description;
        channel.main = main;
        channel.admins.add(owner.id);
        channels.put(channel.id, channel);
        return channel;
    }

    private Post addPost(User owner, Channel channel, String contentType, JsonNode content, List<Long> mentioned) {
        Post post = new Post();
        post.id = nextId++;
        post.channelId = channel.id;
        post.ownerId = owner.id;
        post.contentType = contentType;
        post.content = content;
        post.mentionedUsers.addAll(mentioned);
        posts.put(post.id, post);
        for (long userId : mentioned) {
            notify(userId, owner.id, "channel-posts-mentioned", post.id, null, channel.id, null);
        }
        return post;
    }

    private Comment addComment(User owner, Post post, Comment parent, String contentType, JsonNode content) {
        Comment comment = new Comment();
        comment.id = nextId++;
        comment.postId = post.id;
        comment.parentId = parent == null ? null : parent.id;
        comment.ownerId = owner.id;
        comment.contentType = contentType;
        comment.content = content;
        post.comments.add(comment);
        notify(post.ownerId, owner.id, "post-commented", post.id, comment.id, post.channelId, null);
        if (parent != null && parent.ownerId != post.ownerId) {
            notify(parent.ownerId, owner.id, "comment-replied", post.id, comment.id, post.channelId, null);
        }
        return comment;
    }

    private Message addMessage(User from, User to, String text, JsonNode attachment) {
        Dialog dialog = dialog(from.id, to.id);
        if (dialog == null) {
            dialog = new Dialog();
            dialog.id = nextId++;
            dialog.userA = from.id;
            dialog.userB = to.id;
            dialogs.put(dialog.id, dialog);
        }
        Message message = new Message();
        message.id = nextId++;
        message.dialogId = dialog.id;
        message.fromId = from.id;
        message.toId = to.id;
        message.text = text;
        message.attachment = attachment;
        dialog.messages.add(message);
        Map<String, Object> json = messageJson(message);
        engine.emit(String.valueOf(to.id), "message:new", json);
        engine.emit(String.valueOf(from.id), "message:new", json);
        push(to, from.fullName() + ": " + message.text, "message", json);
        return message;
    }

    private Notification notify(long to, long from, String type, Long postId, Long commentId, Long channelId, Long courseId) {
        if (to == from) {
            return null;
        }
        Notification n = new Notification();
        n.id = nextId++;
        n.userId = to;
        n.fromId = from;
        n.contentType = type;
        n.postId = postId;
        n.commentId = commentId;
        n.channelId = channelId;
        n.courseId = courseId;
        notifications.add(n);
        push(users.get(to), users.get(from).fullName() + ": " + type, "notification", notificationJson(n));
        return n;
    }

    /** Sends a push to each device the user registered: its payload names the portal and the item. */
    private void push(User to, String body, String key, Object item) {
        for (String token : to.pushTokens) {
            Model.Push push = new Model.Push();
            push.token = token;
            push.body = body;
            push.data = Map.of("payload", Http.MAPPER.valueToTree(obj("portal", portalJson(), key, item)).toString());
            pushes.add(push);
        }
    }

    private StoredFile store(String container, String originalName, String type, byte[] data) {
        StoredFile file = new StoredFile();
        file.container = container;
        file.name = "f" + (nextId++) + "-" + originalName.replaceAll("[^A-Za-z0-9._-]", "_");
        file.originalFilename = originalName;
        file.type = type;
        file.data = data;
        if (type.startsWith("image/")) {
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
                if (image != null) {
                    file.width = image.getWidth();
                    file.height = image.getHeight();
                }
            } catch (IOException | RuntimeException ignored) {
                // Not a readable image: width and height stay unknown.
            }
        }
        files.put(container + "/" + file.name, file);
        return file;
    }

    private Activity resumeActivity(Course course) {
        List<Activity> all = course.blocks.stream().sorted(Comparator.comparingInt((Block b) -> b.position))
                .flatMap(b -> b.activities.stream().sorted(Comparator.comparingInt((Activity a) -> a.position)))
                .collect(Collectors.toList());
        return all.stream().filter(a -> a.content.path("videos").size() > 0).findFirst()
                .orElse(all.isEmpty() ? null : all.get(0));
    }

    // ---------------------------------------------------------------- JSON views

    private Map<String, Object> userJson(User u, User viewer) {
        boolean followed = viewer != null && u.followers.contains(viewer.id);
        return obj("id", u.id, "email", u.email, "firstName", u.firstName, "lastName", u.lastName,
                "fullName", u.fullName(), "avatarUrl", u.avatarUrl, "status", u.status, "stripeId", u.stripeId,
                "admin", u.admin, "emailVerified", u.verified, "followed", followed,
                "followersCount", u.followers.size(), "mainChannelId", u.mainChannelId);
    }

    private static Map<String, Object> tokenJson(Token t) {
        return obj("id", t.id, "ttl", 1209600, "created", date(t.created), "userId", t.userId);
    }

    private Map<String, Object> ownerJson(User u) {
        return obj("id", u.id, "firstName", u.firstName, "lastName", u.lastName, "fullName", u.fullName(),
                "avatarUrl", u.avatarUrl, "email", u.email);
    }

    private Map<String, Object> channelJson(Channel c, User viewer) {
        boolean owner = c.ownerId == viewer.id;
        boolean admin = c.admins.contains(viewer.id) || viewer.admin;
        return obj("id", c.id, "name", c.name, "description", c.description, "avatarUrl", c.avatarUrl,
                "backgroundUrl", c.backgroundUrl, "userId", c.ownerId, "isMain", c.main, "isOwner", owner,
                "isAdmin", admin, "admin", admin, "isPrivate", c.privateChannel, "anyoneCanPost", c.anyoneCanPost,
                "price", c.price, "currency", c.currency, "followersCount", c.members.size(),
                "createdAt", date(c.createdAt));
    }

    /** A channel shaped as a course tile (My channels). */
    private Map<String, Object> channelAsCourse(Channel c, User viewer) {
        Map<String, Object> json = channelJson(c, viewer);
        json.put("joinStatus", c.privateChannel ? "private" : "public");
        json.put("chargeable", !"0".equals(c.price) && !c.price.isEmpty());
        json.put("owner", ownerJson(users.get(c.ownerId)));
        return json;
    }

    private Map<String, Object> postJson(Post p, User viewer) {
        List<Object> liked = p.likes.stream().map(id -> userJson(users.get(id), viewer)).collect(Collectors.toList());
        return obj("id", p.id, "channelId", p.channelId, "userId", p.ownerId, "contentType", p.contentType,
                "content", p.content, "mentionedUsers", p.mentionedUsers, "owner", ownerJson(users.get(p.ownerId)),
                "channel", channelJson(channels.get(p.channelId), viewer), "createdAt", date(p.createdAt),
                "updatedAt", date(p.createdAt), "commentCount", p.comments.size(), "likedUsers", liked,
                "likesCount", liked.size(), "liked", p.likes.contains(viewer.id));
    }

    private Map<String, Object> commentJson(Post post, Comment c, User viewer) {
        List<Object> replies = post.comments.stream().filter(x -> x.parentId != null && x.parentId == c.id)
                .map(x -> commentJson(post, x, viewer)).collect(Collectors.toList());
        List<Object> liked = c.likes.stream().map(id -> userJson(users.get(id), viewer)).collect(Collectors.toList());
        return obj("id", c.id, "postId", c.postId, "commentId", c.parentId, "contentType", c.contentType,
                "content", c.content, "owner", ownerJson(users.get(c.ownerId)), "createdAt", date(c.createdAt),
                "likedUsers", liked, "liked", c.likes.contains(viewer.id), "replies", replies);
    }

    private Map<String, Object> courseJson(Course c, User viewer) {
        boolean owner = c.ownerId == viewer.id;
        return obj("id", c.id, "name", c.name, "description", c.description, "avatarUrl", c.avatarUrl,
                "backgroundUrl", c.backgroundUrl, "userId", c.ownerId, "owner", ownerJson(users.get(c.ownerId)),
                "joinStatus", c.joinStatus, "visibleStatus", c.published ? "published" : "draft",
                "searchable", c.searchable, "hidden", c.hidden, "deleted", false, "price", c.price,
                "chargeable", c.price > 0, "isPrivate", "private".equals(c.joinStatus), "isOwner", owner,
                "isAdmin", owner || viewer.admin, "isMember", c.learners.contains(viewer.id),
                "learnersCount", c.learners.size(), "studentCount", c.learners.size(), "passGrade", c.passGrade,
                "gradingMethod", c.gradingMethod, "sharingSettingFacebook", c.sharingSettingFacebook,
                "sharingSettingLinkedin", c.sharingSettingLinkedin, "sharingSettingTwitter", c.sharingSettingTwitter,
                "about", obj("advantages", c.advantages, "skills", c.skills), "createdAt", date(c.createdAt));
    }

    private static Map<String, Object> activityJson(Activity a) {
        return obj("id", a.id, "blockId", a.blockId, "name", a.name, "position", a.position, "content", a.content);
    }

    private Map<String, Object> messageJson(Message m) {
        JsonNode attachment = m.attachment != null ? m.attachment
                : Http.MAPPER.valueToTree(obj("images", List.of(), "docs", List.of()));
        return obj("id", m.id, "dialogId", m.dialogId, "text", m.text == null ? "" : m.text, "fromId", m.fromId,
                "toId", m.toId, "createdAt", date(m.createdAt), "viewed", m.viewed, "attachment", attachment);
    }

    private Map<String, Object> fileJson(StoredFile f) {
        return obj("name", f.name, "container", f.container, "type", f.type, "size", f.data.length,
                "originalFilename", f.originalFilename, "width", f.width, "height", f.height,
                "url", appUrl + "/api/Storages/" + f.container + "/download/" + f.name);
    }

    private Map<String, Object> notificationJson(Notification n) {
        User recipient = users.get(n.userId);
        User from = users.get(n.fromId);
        Map<String, Object> content = obj();
        if (n.channelId != null) {
            content.put("channel", channelJson(channels.get(n.channelId), recipient));
        }
        if (n.postId != null) {
            content.put("post", postRef(posts.get(n.postId)));
        }
        if (n.commentId != null) {
            Post post = posts.get(n.postId);
            Comment comment = comment(post, n.commentId);
            content.put("comment", obj("id", comment.id, "content", comment.content, "post", postRef(post)));
        }
        if (n.courseId != null) {
            Course course = courses.get(n.courseId);
            content.put("course", obj("id", course.id, "name", course.name, "avatarUrl", course.avatarUrl));
        }
        return obj("id", n.id, "userId", n.userId, "contentType", n.contentType, "createdAt", date(n.createdAt),
                "updatedAt", date(n.updatedAt), "isNew", n.isNew, "isRead", n.isRead, "isHandled", n.isHandled,
                "from", obj("id", from.id, "firstName", from.firstName, "lastName", from.lastName,
                        "fullName", from.fullName(), "avatarUrl", from.avatarUrl),
                "content", content);
    }

    private Map<String, Object> postRef(Post p) {
        User owner = users.get(p.ownerId);
        Channel channel = channels.get(p.channelId);
        return obj("id", p.id, "contentType", p.contentType, "content", p.content,
                "owner", obj("id", owner.id, "firstName", owner.firstName, "lastName", owner.lastName),
                "channel", obj("id", channel.id, "name", channel.name));
    }

    // ---------------------------------------------------------------- seed data

    /** A flat-coloured PNG with a white square in the middle (no graphics environment needed). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean centre = Math.abs(x - width / 2) < height / 4 && Math.abs(y - height / 2) < height / 4;
                image.setRGB(x, y, centre ? 0xFFFFFF : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private int rgb() {
        return Integer.parseInt(color.substring(1), 16);
    }

    private ObjectNode json(Object value) {
        return Http.MAPPER.valueToTree(value);
    }

    /** Deterministic starting content: an admin, three members, channels, a paged feed, courses, a chat. */
    private void seed() throws IOException {
        String domain = key + ".example";
        User admin = addUser("admin@" + domain, "admin-pass", "Ada", "Admin", true);
        admin.admin = true;
        admin.status = new ArrayList<>(List.of("Admin"));
        User alice = addUser("alice@example.com", "alice-pass", "Alice", "Archer", true);
        User bob = addUser("bob@example.com", "bob-pass", "Bob", "Baker", true);
        bob.status = new ArrayList<>(List.of("Expert"));
        bob.stripeId = "acct_bob";
        addUser("carol@example.com", "carol-pass", "Carol", "Cooper", false);
        for (User u : List.of(admin, alice, bob)) {
            u.policyVersion = policyVersion;
            u.dateOfBirth = "1980-01-01";
        }

        StoredFile photo = store("channels", "vineyard.png", "image/png", png(640, 360, 0x6A1B9A));
        StoredFile cellar = store("channels", "cellar.png", "image/png", png(480, 320, 0x2E7D32));
        StoredFile guide = store("channels", "tasting-guide.pdf", "application/pdf",
                "%PDF-1.4\n% Tasting guide\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
        StoredFile video = store("videos", "intro.mp4", "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        StoredFile avatar = store("avatars", "ada.png", "image/png", png(128, 128, rgb()));
        admin.avatarUrl = fileJson(avatar).get("url").toString();

        Channel welcome = addChannel(admin, "Welcome Channel", "News and help for new members", false);
        welcome.anyoneCanPost = false;
        welcome.avatarUrl = fileJson(cellar).get("url").toString();
        welcome.backgroundUrl = fileJson(photo).get("url").toString();
        welcome.members.addAll(List.of(alice.id, bob.id));
        welcome.help.add(obj("title", "About this channel", "text", "<p>Ask questions and meet other members.</p>",
                "isPrivate", false, "videoUrl", null, "images", List.of(fileJson(photo)),
                "docs", List.of(obj("url", fileJson(guide).get("url"), "originalFilename", guide.originalFilename,
                        "type", guide.type))));
        Channel board = addChannel(admin, "Board Room", "Private to the board", false);
        board.privateChannel = true;

        // 24 news-feed posts (more than one page of 20), oldest first, one hour apart.
        Instant now = Instant.now();
        List<Post> feed = new ArrayList<>();
        feed.add(addPost(admin, channels.get(admin.mainChannelId), "support", json(obj("text",
                "<p>Welcome to " + name + "!</p>")), List.of()));
        for (int i = 1; i <= 17; i++) {
            User owner = i % 3 == 0 ? alice : i % 2 == 0 ? bob : admin;
            feed.add(addPost(owner, channels.get(owner.mainChannelId), "text", json(obj("text",
                    "News item " + i + " from " + owner.firstName + ". More at https://example.com/news/" + i)), List.of()));
        }
        feed.add(addPost(bob, channels.get(bob.mainChannelId), "image", json(obj("text", "Harvest photos",
                "images", List.of(fileJson(photo), fileJson(cellar)))), List.of()));
        feed.add(addPost(admin, channels.get(admin.mainChannelId), "image", json(obj("text", "The tasting guide",
                "docs", List.of(fileJson(guide)))), List.of()));
        feed.add(addPost(admin, channels.get(admin.mainChannelId), "text", json(obj("text", "Watch our film",
                "id", "aqz-KE-bpKQ", "type", "youtube")), List.of()));
        feed.add(addPost(bob, channels.get(bob.mainChannelId), "text", json(obj("text", "A Vimeo clip",
                "id", "223931931", "type", "vimeo")), List.of()));
        feed.add(addPost(admin, channels.get(admin.mainChannelId), "channel-event", json(obj("text", "Join us",
                "event", obj("title", "Autumn tasting", "from", date(now.plus(Duration.ofDays(7))),
                        "to", date(now.plus(Duration.ofDays(7)).plus(Duration.ofHours(3))), "location", "Main cellar"))), List.of()));
        feed.add(addPost(alice, channels.get(alice.mainChannelId), "text", json(obj("text",
                "Hello everyone, I am new here")), List.of()));
        for (int i = 0; i < feed.size(); i++) {
            feed.get(i).createdAt = now.minus(Duration.ofHours(feed.size() - i + 1));
        }
        for (int i = 1; i <= 3; i++) {
            Post p = addPost(admin, welcome, "text", json(obj("text", "Welcome channel note " + i)), List.of());
            p.createdAt = now.minus(Duration.ofHours(30 + i));
        }
        addPost(admin, board, "text", json(obj("text", "Board minutes"))).createdAt = now.minus(Duration.ofDays(3));

        Post hello = feed.get(feed.size() - 1);
        hello.likes.add(bob.id);
        notify(alice.id, bob.id, "post-liked", hello.id, null, hello.channelId, null);
        Comment first = addComment(bob, hello, null, "text", json(obj("text", "Welcome, Alice!")));
        addComment(admin, hello, first, "text", json(obj("text", "Glad to have you both")));
        follow(bob.id, alice.id);

        Course basics = addCourse(admin, "Wine Basics", "public", now.minus(Duration.ofDays(10)));
        Block overview = new Block();
        overview.id = nextId++;
        overview.courseId = basics.id;
        overview.name = "Overview";
        basics.blocks.add(overview);
        Activity intro = new Activity();
        intro.id = nextId++;
        intro.blockId = overview.id;
        intro.name = "Introduction";
        intro.content = json(obj("videos", List.of(fileJson(video)), "images", List.of(), "docs", List.of()));
        overview.activities.add(intro);
        basics.learners.add(alice.id);
        addCourse(admin, "Tasting 101", "public", now.minus(Duration.ofDays(8)));
        addCourse(bob, "Food Pairing", "public", now.minus(Duration.ofDays(6)));
        addCourse(admin, "Sommelier Masterclass", "private", now.minus(Duration.ofDays(4)));

        Message m1 = addMessage(alice, bob, "Hi Bob, are you coming to the tasting?", null);
        Message m2 = addMessage(bob, alice, "Yes! See you there.", null);
        Message m3 = addMessage(bob, alice, "I will bring the guide.", null);
        m1.viewed = true;
        m1.createdAt = now.minus(Duration.ofMinutes(50));
        m2.createdAt = now.minus(Duration.ofMinutes(40));
        m3.createdAt = now.minus(Duration.ofMinutes(30));
    }

    private Post addPost(User owner, Channel channel, String contentType, JsonNode content) {
        return addPost(owner, channel, contentType, content, List.of());
    }

    private Course addCourse(User owner, String courseName, String joinStatus, Instant createdAt) {
        Course course = new Course();
        course.id = nextId++;
        course.ownerId = owner.id;
        course.name = courseName;
        course.description = courseName + " for everyone";
        course.joinStatus = joinStatus;
        course.searchable = true;
        course.published = true;
        course.createdAt = createdAt;
        courses.put(course.id, course);
        return course;
    }
}
