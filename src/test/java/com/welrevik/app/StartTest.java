/*
 * Checks start-up: with nothing signed in, leaving the splash starts OtpActivity; after a shop
 * signs in, MainActivity opens on the home destination with no toast shown.
 */
package com.welrevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.navigation.Navigation;

import com.spareitapp.application.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void newInstallGoesToSignIn() {
        Intent next = startFromSplash();
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserGetsTheHomeScreen() throws Exception {
        signInWithShop("9000000001", "Workshop", "Car");
        MainActivity main = startSignedIn();
        // A null latest toast means start-up raised no message at all, error or otherwise.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.nav_home, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }
}
