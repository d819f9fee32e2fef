/*
 * Signs in through the login form against a freshly started stub server and checks the outcomes of
 * its Account handler. These are success with the credit balance, a security question, a wrong
 * password's message, a token the server no longer knows, and a remembered member skipping the
 * form on relaunch. Each test starts from the splash screen and waits for the login screen.
 */
package com.dorvifen.media;

import android.widget.EditText;
import android.widget.TextView;

import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.UserInterface.ActivityLogin;
import com.dorvifen.media.UserInterface.ActivityMediaAudio;
import com.dorvifen.media.UserInterface.ActivitySplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Sign in from the login form against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppRun run;

    @Before
    public void start() throws Exception {
        AppRun.startServer();
        run = new AppRun(RuntimeEnvironment.getApplication());
        run.launch(ActivitySplash.class);
        run.waitFor("the login screen", () -> run.activity instanceof ActivityLogin && run.texts().contains("Sign In"));
    }

    @After
    public void end() {
        run.close();
    }

    private void signIn(String ibo, String password) {
        ((EditText) run.view(R.id.login_ibo)).setText(ibo);
        ((EditText) run.view(R.id.login_password)).setText(password);
        run.click(R.id.login_sign_in);
    }

    @Test
    public void signInReachesCatalogWithCredits() {
        signIn("1001", "river");
        run.waitFor("the main screen", () -> run.activity instanceof ActivityMediaAudio
                && "10".equals(((TextView) run.view(R.id.header_credit)).getText().toString()));
        assertEquals("Catalog", ((TextView) run.view(R.id.title_container)).getText().toString());
    }

    @Test
    public void securityQuestionIsAskedThenAnswered() {
        signIn("1002", "meadow");
        // Member 1002 has a Question and this device is not confirmed yet, so account() answers
        // Success false with the question in Data.
        run.waitFor("the question", () -> run.texts().contains("What was the name of your first school?"));
        ((EditText) run.view(R.id.login_answer)).setText("Hillside");
        // The answer is compared trimmed and ignoring case. A right one records the device as
        // confirmed and returns a token.
        run.click(R.id.login_sign_in);
        run.waitFor("the main screen", () -> run.activity instanceof ActivityMediaAudio);
    }

    @Test
    public void refusedTokenSignsOut() throws Exception {
        signIn("1001", "river");
        run.waitFor("the main screen", () -> run.activity instanceof ActivityMediaAudio);
        // A restarted server starts with an empty in-memory token map, so the refresh request gets
        // 401 "Not signed in.".
        AppRun.startServer();
        run.pullToRefresh();
        run.waitFor("the login screen", () -> run.activity instanceof ActivityLogin && run.texts().contains("Sign In"));
        assertEquals("", new PrefsHelper(run.activity).getString("AUTH_TOKEN"));
    }

    @Test
    public void rememberedMemberStaysSignedIn() {
        run.click(R.id.login_remember);
        signIn("1001", "river");
        run.waitFor("the main screen", () -> run.activity instanceof ActivityMediaAudio);
        android.app.Activity first = run.activity;
        run.launch(ActivitySplash.class);
        // A new activity instance must reach the main screen by itself, with no form filled in.
        run.waitFor("the main screen without signing in", () -> run.activity instanceof ActivityMediaAudio && run.activity != first);
        assertEquals("1001", new PrefsHelper(run.activity).getString("USER_NAME"));
        assertNull(new PrefsHelper(run.activity).getString("USER_PASSWORD"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        signIn("1001", "wrong");
        // account() sends this text when the IBO is unknown or the salted hash does not match.
        run.waitFor("the failure text", () -> run.texts().contains("The IBO number or password is not correct."));
    }
}
