/*
 * Starts the splash activity on the stub server, steps the app until the login form appears, saves
 * both screens as PNGs and checks that the form offers "Remember me".
 */
package com.dorvifen.media;

import org.robolectric.RuntimeEnvironment;

import com.dorvifen.media.UserInterface.ActivityLogin;
import com.dorvifen.media.UserInterface.ActivitySplash;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** The app's start: the splash screen, then the login form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * The stub server starts once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void startShowsSplashThenLogin() throws Exception {
        AppRun run = new AppRun(RuntimeEnvironment.getApplication());
        run.launch(ActivitySplash.class);
        run.show("1-splash");
        // waitFor keeps stepping the looper and the started activities for up to 20 seconds, so
        // the switch from splash to login happens inside this call.
        run.waitFor("the login screen", () -> run.activity instanceof ActivityLogin && run.texts().contains("Sign In"));
        run.show("2-login");
        assertTrue(run.texts().contains("Remember me"));
    }
}
