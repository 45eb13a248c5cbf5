/*
 * Has two users request access to a course, signs in as the portal admin, and answers both
 * requests from the notifications tab, accepting one and declining the other. After each tap it
 * polls both the server-side course model and the list until that row loses its answer buttons.
 * The answerable helper tells whether a request's row still shows those buttons.
 */
package com.ixsavan.android.notifications;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** M15: the owner of a course accepts or declines access requests from their notifications. */
@RunWith(RobolectricTestRunner.class)
public class CourseAccessTest extends ServerTest {

    @Test
    public void acceptsOneRequestAndDeclinesAnother() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        long bob = api.user("bob@example.com").id;
        // The course is found by name among the server's courses, and its learners and pending
        // fields are read later as the server changes them.
        Model.Course course = api.courses().stream().filter(c -> c.name.equals("Sommelier Masterclass")).findFirst().get();
        api.requestCourseAccess(alice, course.id);
        api.requestCourseAccess(bob, course.id);
        OTPortalMainActivity main = Tab.main(server, "admin@public.example");
        // Two notifications are expected, one per request.
        RecyclerView list = Tab.notifications(main, 2);

        Tab.row(list, "Alice Archer asked to join").findViewById(R.id.accept_button).performClick();
        // Polls up to 10 seconds for both the server's change and the row hiding its buttons,
        // while the other request must stay answerable.
        assertTrue(Host.waitFor(() -> course.learners.contains(alice) && !answerable(list, "Alice Archer"), 10_000));
        assertTrue(answerable(list, "Bob Baker"));

        Tab.row(list, "Bob Baker asked to join").findViewById(R.id.decline_button).performClick();
        // Declining empties the pending requests without adding the user as a learner.
        assertTrue(Host.waitFor(() -> course.pending.isEmpty() && !answerable(list, "Bob Baker"), 10_000));
        assertFalse(course.learners.contains(bob));
        // The declined user's notification at index 0 must be of type course-access-denied.
        assertEquals("course-access-denied", api.notificationsFor(bob).get(0).contentType);
    }

    /** Whether the row of the user's request shows its accept and decline buttons. */
    private static boolean answerable(RecyclerView list, String user) {
        // isShown is false if the view or any of its ancestors is not visible, so a hidden row
        // section also counts as answered.
        return Tab.row(list, user + " asked to join").findViewById(R.id.notification_response_ll).isShown();
    }
}
