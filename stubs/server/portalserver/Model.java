// Portal server stand-in used by the tests and the start runner: the records one portal keeps in
// memory. Fields are public so tests can read the stored state directly.
package portalserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Model {

    private Model() {
    }

    public static final class User {
        public long id;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String avatarUrl;
        public String stripeId;
        public boolean verified;
        public boolean admin;
        public List<String> status = new ArrayList<>();
        public long mainChannelId;
        /** Pending e-mail verification token, or null. */
        public String verificationToken;
        /** "network:subject" of the social accounts this user registered with. */
        public final Set<String> socialIds = new LinkedHashSet<>();
        /** Ids of the users who follow this user. */
        public final Set<Long> followers = new LinkedHashSet<>();
        public final List<String> pushTokens = new ArrayList<>();
        /** Version of the user policy accepted, 0 when never accepted. */
        public int policyVersion;
        public String dateOfBirth;
        public boolean marketingEmails;
        public Instant createdAt = Instant.now();

        public String fullName() {
            return firstName + " " + lastName;
        }
    }

    public static final class Token {
        public String id;
        public long userId;
        public Instant created = Instant.now();
    }

    public static final class Channel {
        public long id;
        public long ownerId;
        public String name;
        public String description = "";
        public String avatarUrl;
        public String backgroundUrl;
        public boolean main;
        public boolean privateChannel;
        public boolean anyoneCanPost = true;
        public String price = "0";
        public String tax = "0";
        public String currency = "USD";
        public String postsToBroadcast = "";
        public final Set<Long> admins = new LinkedHashSet<>();
        public final Set<Long> members = new LinkedHashSet<>();
        /** Help sections shown in the channel description drawer. */
        public final List<Object> help = new ArrayList<>();
        public Instant createdAt = Instant.now();
    }

    public static final class Post {
        public long id;
        public long channelId;
        public long ownerId;
        public String contentType;
        public JsonNode content;
        public final List<Long> mentionedUsers = new ArrayList<>();
        public final Set<Long> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        public Instant createdAt = Instant.now();

        public String text() {
            return content == null ? null : content.path("text").asText(null);
        }
    }

    public static final class Comment {
        public long id;
        public long postId;
        /** The comment this one replies to, or null for a comment on the post. */
        public Long parentId;
        public long ownerId;
        public String contentType;
        public JsonNode content;
        public final Set<Long> likes = new LinkedHashSet<>();
        public Instant createdAt = Instant.now();

        public String text() {
            return content == null ? null : content.path("text").asText(null);
        }
    }

    public static final class Course {
        public long id;
        public long ownerId;
        public String name = "";
        public String description = "";
        public String avatarUrl;
        public String backgroundUrl;
        public String joinStatus = "private";
        public boolean searchable;
        public boolean hidden;
        public boolean published;
        public float price;
        public int passGrade;
        public String gradingMethod = "none";
        public boolean sharingSettingFacebook;
        public boolean sharingSettingLinkedin;
        public boolean sharingSettingTwitter;
        public JsonNode advantages;
        public final List<String> skills = new ArrayList<>();
        public final Set<Long> learners = new LinkedHashSet<>();
        /** Users who asked to join and wait for the owner's answer. */
        public final Set<Long> pending = new LinkedHashSet<>();
        public final List<Block> blocks = new ArrayList<>();
        public Instant createdAt = Instant.now();
    }

    public static final class Block {
        public long id;
        public long courseId;
        public String name;
        public int position;
        public final List<Activity> activities = new ArrayList<>();
    }

    public static final class Activity {
        public long id;
        public long blockId;
        public String name;
        public int position;
        public JsonNode content;
    }

    public static final class Dialog {
        public long id;
        public long userA;
        public long userB;
        /** Oldest first. */
        public final List<Message> messages = new ArrayList<>();

        public long other(long userId) {
            return userA == userId ? userB : userA;
        }
    }

    public static final class Message {
        public long id;
        public long dialogId;
        public long fromId;
        public long toId;
        public String text;
        public JsonNode attachment;
        public boolean viewed;
        public Instant createdAt = Instant.now();
    }

    public static final class Notification {
        public long id;
        /** The recipient. */
        public long userId;
        public long fromId;
        public String contentType;
        public Long postId;
        public Long commentId;
        public Long channelId;
        public Long courseId;
        /** Not yet counted as seen (getNewCount). */
        public boolean isNew = true;
        /** Opened by the user (view). */
        public boolean isRead;
        /** Answered (course access requests). */
        public boolean isHandled;
        public Instant createdAt = Instant.now();
        public Instant updatedAt = createdAt;
    }

    /** A push message the portal sent through the push service to one device token. */
    public static final class Push {
        public String token;
        public String body;
        /** The data the app reads: "payload", a JSON {"portal":{...},"notification" or "message":{...}}. */
        public java.util.Map<String, String> data;
    }

    public static final class StoredFile {
        public String container;
        public String name;
        public String originalFilename;
        public String type;
        public byte[] data;
        public Integer width;
        public Integer height;
    }

    /** A Facebook, Google or LinkedIn account as the sign-in stand-ins know it. */
    public static final class SocialIdentity {
        public String network;
        public String subject;
        public String email;
        public String firstName;
        public String lastName;

        public String key() {
            return network + ":" + subject;
        }
    }
}
