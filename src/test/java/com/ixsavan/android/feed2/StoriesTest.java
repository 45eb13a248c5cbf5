/*
 * Three tests drive the story form reached from the feed's "New story" tile. publish fills in the
 * texts, taps the Publish action, waits for the form to finish and returns the course the server
 * added. Later checks poll that same course object, so they see only changes the server makes to
 * it in place. The first test picks a cover, a banner and a document, destroys the form between
 * steps, and expects everything saved and published. The second expects an error dialog whose
 * button reopens the filled-in form, and the third expects a refusal shown on the form, which
 * stays open.
 */
package com.ixsavan.android.feed2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTCreateStoryActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F15: a story made on OTCreateStoryActivity is created, its files uploaded, its details, block and activity
 * saved and it is published, although its screen closes after the first step; a failed step is reported on
 * the main screen, which reopens the story with what was entered.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest extends ServerTest {

    private PortalApi api;

    @Before
    public void setUp() throws Exception {
        api = server.portal(PortalServer.PUBLIC);
    }

    @Test
    public void storyIsPublishedAfterItsScreenCloses() throws Exception {
        OTPortalMainActivity main = Screens.main(server, "bob@example.com");
        ActivityController<Activity> form = newStory(main);
        Activity story = form.get();
        // Real image bytes: the first file the server holds under "channels", used for both cover
        // and banner.
        byte[] png = api.file("channels", api.files("channels").get(0).name).data;
        // Each click must be followed by its pick, since Screens.pick takes the next activity
        // started for a result and asserts that it asks for content.
        story.findViewById(R.id.default_avatar_et).performClick();
        Screens.pick(story, "cover.png", png);
        story.findViewById(R.id.default_banner_et).performClick();
        Screens.pick(story, "banner.png", png);
        story.findViewById(R.id.gallery_iv).performClick();
        Screens.pick(story, "menu.pdf", "%PDF-1.4 menu".getBytes(StandardCharsets.ISO_8859_1));
        Model.Course course = publish(form, "https://www.youtube.com/watch?v=aqz-KE-bpKQ");

        // The system destroys the closed screen while the later steps are still on their way.
        assertTrue(Host.waitFor(() -> !course.blocks.isEmpty(), 10_000));
        form.pause().stop().destroy();
        assertTrue(Host.waitFor(() -> course.published, 10_000));
        assertEquals("Cheese and Wine", course.name);
        assertTrue(course.avatarUrl.endsWith("cover.png") && course.backgroundUrl.endsWith("banner.png"));
        assertEquals("Better tastings", course.advantages.path("title").asText());
        // The comma-separated "pairing, cheese" is saved as two skills, in the order entered.
        assertEquals(List.of("pairing", "cheese"), course.skills);
        Model.Activity activity = course.blocks.get(0).activities.get(0);
        assertTrue(activity.content.path("docs").get(0).path("name").asText().endsWith("menu.pdf"));
        // The id comes from the watch URL's v parameter: ...watch?v=aqz-KE-bpKQ gives aqz-KE-bpKQ.
        assertEquals("aqz-KE-bpKQ", activity.content.path("video").path("id").asText());
    }

    @Test
    public void failedStepOffersToReopenStoryWithWhatWasEntered() throws Exception {
        OTPortalMainActivity main = Screens.main(server, "bob@example.com");
        ActivityController<Activity> form = newStory(main);
        Model.Course course = publish(form, "https://vimeo.com/cheese-pairing");
        form.pause().stop().destroy();

        AlertDialog[] error = new AlertDialog[1];
        // Polls the shown dialogs and keeps the match in a one-element array, since the lambda
        // cannot assign a local.
        assertTrue(Host.waitFor(() -> (error[0] = shownError(main.getString(R.string.learning_story_error))) != null, 10_000));
        assertFalse(course.published);
        AlertDialog dialog = error[0];
        // The positive button is the one that reopens the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity reopened = Screens.next(main);
        assertEquals(OTCreateStoryActivity.class, reopened.getClass());
        assertEquals("Cheese and Wine", text(reopened, R.id.title_et));
        assertEquals("https://vimeo.com/cheese-pairing", text(reopened, R.id.youtube_vimeo_link_et));
        // The skills come back as the text that was entered, not as a list.
        assertEquals("pairing, cheese", text(reopened, R.id.add_skills_et));
    }

    @Test
    public void refusedStoryHidesItsProgressAndStaysOpen() throws Exception {
        ActivityController<OTPortalMainActivity> main = Screens.mainScreen(server, "bob@example.com");
        Activity story = newStory(main.get()).get();
        // Meanwhile the portal lets only admins create learning.
        api.setSetting("canCreateNewLearning", List.of("Admin"));
        fillAndPublish(story, "https://vimeo.com/cheese-pairing");

        // The refusal is reported as a snackbar on the form itself.
        assertTrue(Host.waitFor(() -> story.findViewById(R.id.snackbar_text) != null, 10_000));
        // Any ProgressDialog opened for publishing must be dismissed again.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertFalse(story.isFinishing());
        // Closed, so that it reports no story of a later test.
        main.pause().stop().destroy();
    }

    /** Taps the carousel's "New story" tile, as an Expert may. */
    private static ActivityController<Activity> newStory(OTPortalMainActivity main) throws Exception {
        String newStory = main.getString(R.string.new_story);
        // The same label finds the carousel row in the feed, then the tile inside that row's own
        // courses_rv list.
        Screens.row(Screens.feedRow(main, newStory).findViewById(R.id.courses_rv), newStory).performClick();
        return Screens.nextController(main);
    }

    /** Fills in the story's texts and taps Publish; returns the course of the first step once the screen closes. */
    private Model.Course publish(ActivityController<Activity> form, String videoLink) {
        Activity story = form.get();
        long bob = api.user("bob@example.com").id;
        // The course list is taken to grow by appending: with 3 courses before, the new one is at
        // index 3.
        int before = api.courses().size();
        fillAndPublish(story, videoLink);
        // The form finishes once the first step is done; this waits up to 10 s for that.
        assertTrue(Host.waitFor(story::isFinishing, 10_000));
        Model.Course course = api.courses().get(before);
        assertEquals(bob, course.ownerId);
        return course;
    }

    private static void fillAndPublish(Activity story, String videoLink) {
        ((EditText) story.findViewById(R.id.title_et)).setText("Cheese and Wine");
        ((EditText) story.findViewById(R.id.description_et)).setText("Pairing basics for every table");
        ((EditText) story.findViewById(R.id.youtube_vimeo_link_et)).setText(videoLink);
        ((EditText) story.findViewById(R.id.advantages_et)).setText("Better tastings");
        ((EditText) story.findViewById(R.id.advantages_description_et)).setText("Learn what goes with what");
        ((EditText) story.findViewById(R.id.add_skills_et)).setText("pairing, cheese");
        // Triggers the toolbar's Publish action as a tap would.
        shadowOf(story).clickMenuItem(R.id.create_story_action);
    }

    private static AlertDialog shownError(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing message into the text "null", so it never matches and
            // no exception is thrown.
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        // Returns null when no such dialog is showing yet, which keeps the caller polling.
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
