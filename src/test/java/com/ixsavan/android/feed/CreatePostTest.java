/*
 * Opens a feed and drives its create-post row, row 1, as a user would: typing a mention and
 * picking a suggestion, attaching files through the system picker, and posting. Each test then
 * reads the new post twice. In the feed it lands at row 2. On the server each mention is stored as
 * a profile link, with the member's id in mentionedUsers.
 */
package com.ixsavan.android.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.PermissionPrompt;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.custom.PostAutoCompete;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import portalserver.Model;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F6: creating a post with a mention, an image and a file. */
public class CreatePostTest extends FeedScreen {

    @Test
    public void postWithAMentionAnImageAndAFileAppearsAtTheTopOfTheFeed() throws Exception {
        // Grants the storage permissions only as far as the app's target SDK lets the host offer
        // them.
        PermissionPrompt.allow(RuntimeEnvironment.getApplication(),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Model.User alice = api.user("alice@example.com");
        Model.User bob = api.user("bob@example.com");
        OTPortalMainActivity main = openFeed("alice@example.com");
        RecyclerView feed = feed(main);

        PostAutoCompete input = row(feed, 1).itemView.findViewById(R.id.create_post_et_post);
        input.append("Cheers @Bo");
        // Typing "@Bo" makes the input look up members; the suggestions must narrow to exactly
        // one, Bob.
        assertTrue(Host.waitFor(() -> input.getAdapter().getCount() == 1
                && ((User) input.getAdapter().getItem(0)).getId() == bob.id, 10_000));
        input.showDropDown();
        // Idling the main looper lets the dropdown actually appear before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(input.isPopupShowing());
        // Commits the suggestion as a keyboard would: Bob's id, position 0, and his full name,
        // which replaces the typed "Bo" and is followed by a space.
        input.onCommitCompletion(new CompletionInfo(bob.id, 0, "Bob Baker"));
        assertEquals("Cheers @Bob Baker ", input.getText().toString());

        // The first file in the server's channels storage supplies real image bytes for the PNG;
        // the PDF is a short text with a PDF header.
        pick(main, feed, "harvest.png", api.files("channels").get(0).data);
        pick(main, feed, "notes.pdf", "%PDF-1.4 notes".getBytes(StandardCharsets.ISO_8859_1));
        // Both attachments are listed on the create-post row in the order they were picked.
        assertTrue(text(row(feed, 1).itemView).contains("harvest.png\nnotes.pdf\n"));

        row(feed, 1).itemView.findViewById(R.id.create_post_btn_post).performClick();
        // The new post appears at row 2, just below the create-post row, and the newest server
        // post is read as index 0.
        assertTrue(Host.waitFor(() -> text(row(feed, 2).itemView).contains("Cheers @Bob Baker"), 20_000));
        Model.Post post = api.posts(alice.mainChannelId).get(0);
        assertEquals(List.of(bob.id), post.mentionedUsers);
        // The server keeps the mention as a link to Bob's profile, and the text around it,
        // trailing space included, stays as typed.
        assertEquals("Cheers <a href=\"/#/users/" + bob.id + "/profile\">@Bob Baker</a> ", post.text());
        assertEquals("image/png", post.content.path("images").path(0).path("type").asText());
        assertTrue(post.content.path("images").path(0).path("name").asText().endsWith("harvest.png"));
        assertTrue(post.content.path("docs").path(0).path("name").asText().endsWith("notes.pdf"));
        View row = row(feed, 2).itemView;
        assertTrue(text(row).contains("notes.pdf"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.images_vp).getVisibility());
        assertEquals(23, feed.getAdapter().getItemCount());
    }

    @Test
    public void everyMentionIsLinkedToItsOwnMemberWhateverTheNameOrId() throws Exception {
        Model.User ada = api.users().stream().filter(u -> u.admin).findFirst().get();
        // Twenty extra members move the next free id along, toward one whose digits begin with
        // Ada's.
        for (int n = 1; n <= 20; n++) {
            api.addUser("member" + n + "@example.com", "member-pass", "Member", "No " + n, true);
        }
        Model.User dan = api.addUser("dan@example.com", "dan-pass", "Dan", "Day (Sales)", true);
        // Guards the test's premise: Dan's id as text starts with Ada's, as 12 does with 1, and
        // his name holds parentheses, yet each mention must still find its own member.
        assertTrue(String.valueOf(dan.id).startsWith(String.valueOf(ada.id)));
        OTPortalMainActivity main = openFeed("alice@example.com");
        RecyclerView feed = feed(main);
        PostAutoCompete input = row(feed, 1).itemView.findViewById(R.id.create_post_et_post);

        input.append("and @Ad");
        mention(input, ada);
        // Inserting at the start puts Dan's mention before Ada's and shifts her already committed
        // mention to the right.
        input.setSelection(0);
        input.getText().insert(0, "Thanks @Dan");
        mention(input, dan);
        assertEquals("Thanks @Dan Day (Sales) and @Ada Admin ", input.getText().toString());
        row(feed, 1).itemView.findViewById(R.id.create_post_btn_post).performClick();

        assertTrue(Host.waitFor(() -> text(row(feed, 2).itemView).contains("Thanks @Dan Day (Sales)"), 20_000));
        Model.Post post = api.posts(api.user("alice@example.com").mainChannelId).get(0);
        assertEquals("Thanks <a href=\"/#/users/" + dan.id + "/profile\">@Dan Day (Sales)</a> and <a href=\"/#/users/"
                + ada.id + "/profile\">@Ada Admin</a> ", post.text());
        // Ada comes first in the list, though her mention is second in the text.
        assertEquals(List.of(ada.id, dan.id), post.mentionedUsers);
    }

    /** Picks the member from the suggestions for the name typed after "@". */
    private static void mention(PostAutoCompete input, Model.User member) {
        // Waits until the suggestions narrow to exactly this member before committing.
        assertTrue(Host.waitFor(() -> input.getAdapter().getCount() == 1
                && ((User) input.getAdapter().getItem(0)).getId() == member.id, 10_000));
        input.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The completion text is the member's full name, which lands after the "@" as the expected
        // strings show.
        input.onCommitCompletion(new CompletionInfo(member.id, 0, member.firstName + " " + member.lastName));
    }

    /** Taps the gallery button and answers the system's file picker with a file of the device. */
    private static void pick(OTPortalMainActivity main, RecyclerView feed, String name, byte[] data) throws Exception {
        // The file is written into the app's own files directory, so the picked URI points at data
        // the app can read.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), data);
        row(feed, 1).itemView.findViewById(R.id.create_post_iv_gallery).performClick();
        // The gallery button must ask for content through ACTION_GET_CONTENT; the shadow holds
        // that request instead of starting a picker.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Answers the request with RESULT_OK and the file's URI, as the system picker would.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
