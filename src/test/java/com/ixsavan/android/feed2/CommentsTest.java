/*
 * Works on the details screen of Alice's first post, opened from its feed row. In its list, item 1
 * is the comment input: a text field, a gallery button for attachments and a post button. The
 * post, editor and posted helpers fill it, send it and wait for it to clear. Created comments are
 * then found on the server by their text to check the attached file, a reply's parent and likes.
 * Writing to external storage is granted first for the file steps.
 */
package com.ixsavan.android.feed2;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.PermissionPrompt;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F10: on a post's details, comment with an attached file, reply to a comment and like a comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends ServerTest {

    @Test
    public void commentsWithFileRepliesAndLikesComment() throws Exception {
        PermissionPrompt.allow(RuntimeEnvironment.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Model.User alice = api.user("alice@example.com");
        Model.Post hello = api.posts(alice.mainChannelId).get(0);
        OTPortalMainActivity main = Screens.main(server, alice.email);
        Activity details = details(main);
        RecyclerView list = details.findViewById(R.id.feed_post_details_rv);

        // The gallery button opens a picker that Screens.pick answers with a small PDF. The input
        // then lists the file by name before anything is sent.
        Screens.item(list, 1).findViewById(R.id.create_post_iv_gallery).performClick();
        Screens.pick(details, "notes.pdf", "%PDF-1.4 notes".getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(text(Screens.item(list, 1)).contains("notes.pdf"));
        post(list, "Here are my notes");
        posted(list);
        Model.Comment notes = comment(hello, "Here are my notes");
        // The server keeps the attachment in the comment's content under docs, its stored name
        // ending in the picked name.
        assertTrue(notes.content.path("docs").get(0).path("name").asText().endsWith("notes.pdf"));

        View welcome = Screens.row(list, "Welcome, Alice!");
        ((TextView) welcome.findViewById(R.id.post_btn_comment)).performClick();
        Host.waitFor(() -> true, 0);
        // Tapping comment on another comment starts a reply: the input is filled with a mention of
        // that comment's author.
        assertEquals("@Bob Baker", editor(list).getText().toString());
        // The reply keeps the mention and adds text, so the server holds "@Bob Baker thank you"
        // with the Welcome comment as its parent.
        post(list, editor(list).getText() + " thank you");
        posted(list);
        Model.Comment first = comment(hello, "Welcome, Alice!");
        assertEquals(Long.valueOf(first.id), comment(hello, "@Bob Baker thank you").parentId);

        Screens.row(list, "Welcome, Alice!").findViewById(R.id.post_btn_like).performClick();
        // The like is done when the server lists Alice among the comment's likes and the row shows
        // the liked text, both within 10 seconds.
        assertTrue(Host.waitFor(() -> first.likes.contains(alice.id)
                && text(Screens.row(list, "Welcome, Alice!")).contains(details.getString(R.string.feed_post_liked)), 10_000));
    }

    @Test
    public void fileOfAReplyDownloadsOnceTheCommentsAreLoadedAgain() throws Exception {
        PermissionPrompt.allow(RuntimeEnvironment.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OTPortalMainActivity main = Screens.main(server, "alice@example.com");
        Activity details = details(main);
        RecyclerView list = details.findViewById(R.id.feed_post_details_rv);
        ((TextView) Screens.row(list, "Welcome, Alice!").findViewById(R.id.post_btn_comment)).performClick();
        Host.waitFor(() -> true, 0);
        Screens.item(list, 1).findViewById(R.id.create_post_iv_gallery).performClick();
        Screens.pick(details, "menu.pdf", "%PDF-1.4 menu".getBytes(StandardCharsets.ISO_8859_1));
        post(list, editor(list).getText() + " here is the menu");
        posted(list);

        // Opened again, the details load the comments anew; the reply's file is then downloaded.
        RecyclerView again = details(main).findViewById(R.id.feed_post_details_rv);
        file(Screens.row(again, "here is the menu")).performClick();
        // Robolectric's drawable shadow gives the resource the icon's background was made from;
        // downloaded_file_ic marks a finished download.
        assertTrue(Host.waitFor(() -> shadowOf(file(Screens.row(again, "here is the menu")).findViewById(R.id.attachment_iv)
                .getBackground()).getCreatedFromResId() == R.drawable.downloaded_file_ic, 10_000));
    }

    /** Opens the details of Alice's first post from the feed, once its comments and the comment input show. */
    private static Activity details(OTPortalMainActivity main) throws Exception {
        Screens.feedRow(main, "Hello everyone, I am new here").findViewById(R.id.post_btn_comment).performClick();
        Activity details = Screens.next(main);
        RecyclerView list = details.findViewById(R.id.feed_post_details_rv);
        Screens.row(list, "Glad to have you both");
        assertTrue(Host.waitFor(() -> Screens.item(list, 1).findViewById(R.id.create_post_whole_view).isShown(), 10_000));
        return details;
    }

    private static View file(View row) {
        // The first child of files_rv is the row's first attachment.
        return ((ViewGroup) row.findViewById(R.id.files_rv)).getChildAt(0);
    }

    private static EditText editor(RecyclerView list) {
        return Screens.item(list, 1).findViewById(R.id.create_post_et_post);
    }

    private static void post(RecyclerView list, String text) {
        editor(list).setText(text);
        Screens.item(list, 1).findViewById(R.id.create_post_btn_post).performClick();
    }

    /** Waits until the comment input is cleared, as it is once the comment is created. */
    private static void posted(RecyclerView list) {
        assertTrue(Host.waitFor(() -> editor(list).getText().length() == 0, 10_000));
    }

    private static Model.Comment comment(Model.Post post, String text) {
        // Compares the comment's text, as Screens.textOf gives it, exactly with the wanted text
        // and takes the first match. With no match the test fails, naming the text.
        return post.comments.stream().filter(c -> Screens.textOf(c.text()).equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("No comment " + text));
    }
}
