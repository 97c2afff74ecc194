/*
 * Drives the support screen end to end under Robolectric. A signed-in app opens the form from the
 * drawer, submits a message, and checks both the toast and what the test backend kept. It then
 * stops the backend to force a failed send. Finally it restarts the backend and destroys the
 * activity while a send is in flight. openSupport, shown and host all look through the nav host's
 * child fragment manager, so they only work while the activity is alive.
 */
package com.welrevik.app.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.spareitapp.application.R;
import com.welrevik.app.AppTestBase;
import com.welrevik.app.MainActivity;
import com.welrevik.app.ui.home.JobCardLandingFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The support form from the drawer: the message is mailed, and a failed send keeps it for another try. */
public class SupportTest extends AppTestBase {

    @Test
    public void messageIsMailedAndAFailedSendKeepsTheForm() throws Exception {
        signInWithShop("9600000001", "Workshop", "Car");
        ActivityController<MainActivity> app = startSignedInApp();
        MainActivity main = app.get();

        SupportFragment support = openSupport(main);
        ((EditText) support.getView().findViewById(R.id.message_txt)).setText("The printer does not print");
        support.getView().findViewById(R.id.submitButton).performClick();
        // A successful send navigates away, so the landing fragment appearing under its tag marks
        // the end of the request.
        waitFor(() -> host(main).findFragmentByTag("JobCardLandingFragment") instanceof JobCardLandingFragment);
        assertEquals(main.getString(R.string.query), ShadowToast.getTextOfLatestToast());
        // The first kept SUPPORT_MAIL record carries the typed text in its MESSAGE field.
        assertEquals("The printer does not print", backend.kept("SUPPORT_MAIL").get(0).get("MESSAGE").getAsString());

        // With the backend out of reach, the failure is shown and the form stays.
        SupportFragment again = openSupport(main);
        ((EditText) again.getView().findViewById(R.id.message_txt)).setText("Second message");
        backend.stop();
        backend = null;
        // Resetting the toast record lets the count below see only the failure toast.
        ShadowToast.reset();
        again.getView().findViewById(R.id.submitButton).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(shown(main) instanceof SupportFragment);
        // The enabled button shows the form can be submitted again.
        assertTrue(again.getView().findViewById(R.id.submitButton).isEnabled());

        // A reply that comes after the user has left the app changes nothing.
        startBackend();
        again.getView().findViewById(R.id.submitButton).performClick();
        // The activity is torn down right after the click, so the reply arrives with no live
        // screen. The wait below only needs the message to reach the restarted backend once.
        app.pause().stop().destroy();
        waitFor(() -> backend.kept("SUPPORT_MAIL").size() == 1);
        settle();
    }

    private static SupportFragment openSupport(MainActivity main) {
        main.getNavigationView().getMenu().performIdentifierAction(R.id.nav_support, 0);
        // Idling the main looper lets the drawer's navigation commit before the shown fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (SupportFragment) shown(main);
    }

    private static Fragment shown(MainActivity main) {
        // The nav host's primary navigation fragment is the destination currently on screen.
        return host(main).getPrimaryNavigationFragment();
    }

    private static FragmentManager host(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
    }
}
