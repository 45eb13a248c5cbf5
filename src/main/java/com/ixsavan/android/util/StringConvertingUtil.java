/*
 * Text helpers for UI strings. convertDate turns a UTC timestamp into a localized relative age,
 * and getEventDate and getTimeAmPm reformat the same timestamp form in the device time zone.
 * addMentions and convertUrlsToTags insert HTML anchors into message text. The create*Url methods
 * build auto-login links into the web app by adding a hash route with token, returnTo and params
 * values to the caller's app url. The three date methods share one parse pattern, and each returns
 * its input unchanged when it does not parse.
 */
package com.ixsavan.android.util;

import android.content.Context;
import android.util.Patterns;

import androidx.annotation.Nullable;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringConvertingUtil {

    private static final Pattern urlPattern = Patterns.WEB_URL;

    private StringConvertingUtil() {}

    public static String convertDate(Context context, String isoDate) {
        // The trailing Z is matched as a literal, so the zone is set to UTC explicitly. A new
        // formatter per call means no SimpleDateFormat instance is shared between callers.
        SimpleDateFormat formatIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatIso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = formatIso.parse(isoDate);
            // A timestamp in the future gives a negative difference, which lands in the first
            // branch with a negative count.
            long diff = System.currentTimeMillis() - date.getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long days = TimeUnit.MILLISECONDS.toDays(diff);

            // Branches run in ascending order of age, and each picks a plural resource, passing
            // the count both as quantity and as its three format arguments. For example, 90
            // seconds gives 90 / 60 = 1 minute, and 3000 minutes gives 3000 / 1440 = 2 days.
            if (seconds < 5) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_seconds, (int) seconds, (int) seconds, (int) seconds, (int) seconds);
            } else if (seconds < 60) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_seconds, (int) seconds, (int) seconds, (int) seconds, (int) seconds);
            } else if (seconds < 120) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_minutes, (int) (seconds / 60), (int) (seconds / 60), (int) (seconds / 60), (int) (seconds / 60));
            } else if (minutes < 60) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_minutes, (int) minutes, (int) minutes, (int) minutes, (int) minutes);
            } else if (minutes < 120) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_hours, (int) (minutes / 60), (int) (minutes / 60), (int) (minutes / 60), (int) (minutes / 60));
            } else if (minutes < 1440) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_hours, (int) (minutes / 60), (int) (minutes / 60), (int) (minutes / 60), (int) (minutes / 60));
            } else if (minutes < 2880) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_days, (int) (days), (int) days, (int) days, (int) days);
            } else if (minutes < 10080) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_days, (int) (minutes / 1440), (int) (minutes / 1440), (int) (minutes / 1440), (int) (minutes / 1440));
            } else if (minutes < 20160) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_weeks, 1, 1, 1, 1);
            } else if (minutes < 44640) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_weeks, (int) (minutes / 10080), (int) (minutes / 10080), (int) (minutes / 10080), (int) (minutes / 10080));
            } else if (minutes < 87840) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_month, 1, 1, 1, 1);
            } else if (minutes < 525600) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_month, (int) (minutes / 43200), (int) (minutes / 43200), (int) (minutes / 43200), (int) (minutes / 43200));
            } else if (minutes < 1052640) {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_years, 1, 1, 1, 1);
            } else {
                return context.getResources()
                        .getQuantityString(R.plurals.number_of_years, (int) (minutes / 525600), (int) (minutes / 525600), (int) (minutes / 525600), (int) (minutes / 525600));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return isoDate;
        }
    }

    /**
     * First every matched full name becomes a "!id!" placeholder, then each placeholder becomes a
     * profile link. Only the first occurrence of each name is linked. mentionsIds, if not null,
     * receives the ids that were linked.
     */
    public static String addMentions(String message, List<User> mentions, @Nullable List<Long> mentionsIds) {
        String result = message;
        for (User user : mentions) {
            if (message.contains(user.getFullName())) {
                // Pattern.quote makes the name match literally even if it contains regex
                // characters.
                result = result.replaceFirst(Pattern.quote(user.getFullName()), "!" + user.getId() + "!");
            }
        }

        for (User user : mentions) {
            if (result.contains("!" + user.getId() + "!")) {
                String link = String.format(Locale.getDefault(),
                        "<a href=\"/#/users/%d/profile\">@%s</a>", user.getId(), user.getFullName());
                // quoteReplacement keeps any $ or backslash in the link from being read as a group
                // reference.
                result = result.replaceFirst("!" + user.getId() + "!", Matcher.quoteReplacement(link));
                if (mentionsIds != null) {
                    mentionsIds.add(user.getId());
                }
            }
        }

        // An @ typed before a name ends up before the anchor, whose text already starts with @.
        // For example, with id 5, "hi @Ann" becomes "hi @!5!", then "hi @<a ...>@Ann</a>", and
        // this step leaves "hi <a ...>@Ann</a>".
        return result.replace("@<a","<a");
    }

    public static String getEventDate(String isoDate) {
        SimpleDateFormat formatIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatIso.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = formatIso.parse(isoDate);
            // Parsing fixes the instant in UTC. The output formatter uses the default zone and
            // locale, so the printed time is local.
            Calendar adjustedDate = Calendar.getInstance();
            adjustedDate.setTime(date);
            // Prints the full month name, day, year and 12-hour time with an AM/PM marker,
            // followed by a trailing space.
            SimpleDateFormat format = new SimpleDateFormat("MMMM dd yyyy, hh:mm aaa ");
            return format.format(adjustedDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isoDate;
    }

    public static String getTimeAmPm(String isoDate) {
        SimpleDateFormat formatIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatIso.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = formatIso.parse(isoDate);
            Calendar adjustedDate = Calendar.getInstance();
            adjustedDate.setTime(date);
            // Same parse as getEventDate; only hour, minute and the AM/PM marker are printed, with
            // a leading space.
            SimpleDateFormat format = new SimpleDateFormat(" hh:mm aaa");
            return format.format(adjustedDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isoDate;
    }

    public static String convertUrlsToTags(String text) {
        // Only the first URL found is linked, but String.replace then wraps every occurrence of
        // that exact text. The linked text starts at the match's group 1, not at the match start.
        Matcher matcher = urlPattern.matcher(text);
        if (matcher.find()) {
            String url = text.substring(matcher.start(1), matcher.end());
            return text.replace(url, String.format("<a href=\"%s\">%s</a>", url, url));
        } else {
            return text;
        }
    }

    public static String createCourseUrl(long id, String token, String appUrl) {
        // The encoded params value goes in as an argument, not into the format string, because a %
        // there would be read as a format conversion.
        return String.format("%s/#/auto-login?token=%s&returnTo=user.course.about&params=%s", appUrl, token, "%7B%22id%22:" +id+"%7D");
    }

    public static String createProfileUrl(long id, String token, String appUrl) {
        return String.format("%s/#/auto-login?token=%s&returnTo=user.profileIndex.profile&params=%s", appUrl, token, "%7B%22id%22:%22"+id+"%22%7D");
    }

    public static String createCommunityUrl(String token, String appUrl) {
        return String.format("%s/#/auto-login?token=%s&returnTo=%s&params=%s", appUrl, token, "user.people.all", "%7B%7D");
    }

    public static String createLearningUrl(String token, String appUrl) {
        return String.format("%s/#/auto-login?token=%s&returnTo=%s&params=%s", appUrl, token, "user.courses.search", "%7B%7D");
    }

    public static String createChannelsUrl(String token, String appUrl) {
        return String.format("%s/#/auto-login?token=%s&returnTo=%s&params=%s", appUrl, token, "user.channelsSearch.all", "%7B%7D");
    }

    public static String createSettingsUrl(String token, String appUrl) {
        return String.format("%s/#/auto-login?token=%s&returnTo=%s&params=%s", appUrl, token, "user.settings", "%7B%7D");
    }

    public static String createQuestionsUrl(String token, String appUrl) {
        return String.format("%s/#/auto-login?token=%s&returnTo=%s&params=%s", appUrl, token, "user.qa.search.all", "%7B%7D");
    }

    public static String createChannelUrl(String token, String appUrl, String id) {
        // Here the braces and quotes sit raw in the format string, which works because only % is
        // special to String.format. The id is inserted unquoted.
        return String.format("%s/#/auto-login?token=%s&returnTo=%s&params={\"id\":%s}", appUrl, token, "user.channels.channel", id);
    }

    public static String createChannelSettingsUrl(String token, String appUrl, String id) {
        return String.format("%s/#/auto-login?token=%s&returnTo=%s&params={\"id\":%s}", appUrl, token, "user.channels.edit", id);
    }

    public static String createReportsUrl(String token, String appUrl) {
        return String.format("%s/#/auto-login?token=%s&returnTo=%s&params={}", appUrl, token, "user.learningReport");
    }

    public static String createQuestionAnswerUrl(String token, String appUrl, long questionId) {
        // questionId goes in through %d, so it appears as a plain number inside the raw params
        // object.
        return String.format("%s/#/auto-login?token=%s&returnTo=user.qa.question&params={\"id\":%d}", appUrl, token, questionId);
    }

    public static String createCalenderUrl(String token, String appUrl) {
        return String.format("%s/#/auto-login?token=%s&returnTo=%s&params=%s", appUrl, token, "user.calendar", "%7B%7D");
    }

    public static String createResourceUrl(String token, String appUrl) {
        return String.format("%s/#/auto-login?token=%s&returnTo=user.resources.search&params=%s", appUrl, token, "%7B%7D");
    }
}
