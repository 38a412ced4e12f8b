/*
 * Drives the Twitter share flow end to end. The game starts TOWTwitter, which opens a browser
 * intent at the local TwitterServer, and the test follows that server's redirect back into
 * TOWTwitter through its intent filter. The tests then post a preset, free text or a saved
 * screenshot, and check what the server received along with the app's toasts, views, preferences
 * and GameStore bonuses. Background work is awaited in two ways: by pumping the main looper until
 * a view reaches an expected state, and by draining AsyncTask's serial executor. Each test gets a
 * fresh server and game host, and the type passed to share picks the screen's mode, as the tests
 * show.
 */
package com.jalbenex.twistofwrist;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.graphics.GL20;
import com.jalbenex.twistofwrist.core.Preferences;
import com.jalbenex.twistofwrist.host.GameHost;
import com.jalbenex.twistofwrist.host.TwitterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    /**
     * Fake Twitter endpoint; its accessTokens, statuses and mediaSizes lists record what the app
     * sent, so each test can compare them with exact expected lists.
     */
    private TwitterServer server;
    private GameHost host;

    @Before
    public void start() throws Exception {
        server = TwitterServer.start();
        host = GameHost.start();
    }

    @Test
    public void logInThroughBrowserThenLogOut() throws Exception {
        // Type 3 gives the free-text screen; the controller is kept so the activity's lifecycle
        // can be driven to its end below.
        ActivityController<TOWTwitter> controller = login(3);
        TOWTwitter twitter = controller.get();
        Preferences preferences = new Preferences(twitter);
        String tokenKey = twitter.getString(R.string.pref_key_oauth_token);
        assertEquals("Welcome, " + TwitterServer.USER_NAME, text(twitter, R.id.lblUserName));
        // Exactly one token exchange happened, and its token is the one the app stored.
        assertEquals(server.accessTokens, Collections.singletonList(preferences.getString(tokenKey)));
        assertFalse(preferences.getString(twitter.getString(R.string.pref_key_oauth_secret)).isEmpty());
        assertTrue(shown(twitter, R.id.txtUpdateStatus) && shown(twitter, R.id.btnUpdateStatus) && shown(twitter, R.id.btnLogoutTwitter));
        assertFalse(shown(twitter, R.id.btnReturnTwitter));

        twitter.findViewById(R.id.btnLogoutTwitter).performClick();
        assertTrue(twitter.isFinishing());
        // The preferences are read only after the activity has been paused, stopped and destroyed.
        controller.pause().stop().destroy();
        assertEquals("", preferences.getString(tokenKey));
        assertFalse(preferences.getBoolean(twitter.getString(R.string.pref_key_twitter_login)));
    }

    @Test
    public void presetTweetEarnsSpeedBall() throws Exception {
        // Read before login, so the bonus is measured as a difference of one.
        int speedBalls = GameStore.getStore().getSpeedBallCount();
        TOWTwitter twitter = login(2).get();
        EditText editor = twitter.findViewById(R.id.txtUpdateStatus);
        String preset = editor.getText().toString();
        assertTrue(Arrays.asList(twitter.getString(R.string.twit1), twitter.getString(R.string.twit2), twitter.getString(R.string.twit3),
                twitter.getString(R.string.twit4), twitter.getString(R.string.twit5)).contains(preset));
        // Type 2 locks the editor on one of the five preset tweets.
        assertFalse(editor.isFocusable());
        // Lower bound for the tweet time the store records after the post.
        long before = System.currentTimeMillis();

        tweet(twitter);
        assertEquals(Collections.singletonList(posted(twitter, preset)), server.statuses);
        assertTrue(ShadowToast.showedToast(twitter.getString(R.string.twitUpdateSuccess)));
        assertEquals("", editor.getText().toString());
        assertTrue(editor.isFocusable());
        assertTrue(GameStore.getStore().getTimeTweetRate() >= before);
        assertEquals(speedBalls + 1, GameStore.getStore().getSpeedBallCount());
        // The latest toast is the bonus one, which carries the custom layout with the speed bonus
        // row shown.
        View bonus = ShadowToast.getLatestToast().getView();
        assertEquals(twitter.getString(R.string.bonuses_toast), ((TextView) bonus.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, bonus.findViewById(R.id.SpeedBonusLayout).getVisibility());
        assertEquals(3, TOWTwitter.postType);
    }

    @Test
    public void freeTextTweetsButWhitespaceAsksForText() throws Exception {
        TOWTwitter twitter = login(3).get();
        EditText editor = twitter.findViewById(R.id.txtUpdateStatus);
        // Whitespace only: the app asks for text with a toast and posts nothing, which the single
        // status checked below confirms.
        editor.setText(" \n ");
        twitter.findViewById(R.id.btnUpdateStatus).performClick();
        assertTrue(ShadowToast.showedToast(twitter.getString(R.string.toastTwitterStatus)));

        // Non-ASCII letters and punctuation must reach the server unchanged.
        editor.setText("Beat 42.5 s, café!");
        tweet(twitter);
        assertEquals(Collections.singletonList(posted(twitter, "Beat 42.5 s, café!")), server.statuses);
    }

    @Test
    public void screenshotTweetsWithImage() throws Exception {
        // Every call on this GL is answered as glReadPixels, whose seventh argument is the pixel
        // buffer; byte i gets i/4/480, so bytes 0 to 1919 hold 0, bytes 1920 to 3839 hold 1, and
        // so on.
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            ByteBuffer pixels = (ByteBuffer) args[6];
            for (int i = 0; i < pixels.capacity(); i++) {
                pixels.put(i, (byte) (i / 4 / 480));
            }
            return null;
        });
        // Writes the screenshot under external storage and records its path in GameStore, which
        // the type 4 screen then loads.
        host.activity.captureScreen(GameHost.WIDTH, GameHost.HEIGHT, gl);
        File shot = new File(GameStore.getStore().getLastScreenshotPath());
        assertTrue(shot.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // Checks the saved file's second byte, so an empty or unwritten file fails here.
        assertEquals((byte) 0xD8, Files.readAllBytes(shot.toPath())[1]);

        TOWTwitter twitter = login(4).get();
        assertTrue(shown(twitter, R.id.imageLayout));
        assertNotNull(((ImageView) twitter.findViewById(R.id.twitImage)).getDrawable());
        // Integer division truncates before the fixed .0 suffix, so a 10,740-byte file reads 10.0
        // Kb.
        assertEquals(shot.length() / 1024 + ".0 Kb", text(twitter, R.id.file_size));
        ((EditText) twitter.findViewById(R.id.txtUpdateStatus)).setText("My run");
        tweet(twitter);
        assertEquals(Collections.singletonList(posted(twitter, "My run")), server.statuses);
        // The uploaded media is exactly as long as the saved file.
        assertEquals(Collections.singletonList((int) shot.length()), server.mediaSizes);
        assertFalse(shown(twitter, R.id.imageLayout));
        assertEquals(3, TOWTwitter.postType);
    }

    @Test
    public void deniedLoginGreetsNobodyAndItsPostFails() throws Exception {
        Intent browser = share(3);
        // The request token the server issued, taken from the browser URL's query.
        String token = Uri.parse(browser.getDataString()).getQueryParameter("oauth_token");
        // Acts as the browser returning after the user refused: the callback carries denied=
        // instead of a verifier, and the authentication page is never loaded.
        TOWTwitter twitter = open(new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://twistofwrist?denied=" + token))).get();
        ((EditText) twitter.findViewById(R.id.txtUpdateStatus)).setText("Hello");
        tweet(twitter);
        // No greeting and no token exchange, so the post fails and the typed text stays in the
        // editor.
        assertEquals("", text(twitter, R.id.lblUserName));
        assertTrue(server.accessTokens.isEmpty());
        assertTrue(server.statuses.isEmpty());
        assertTrue(ShadowToast.showedToast(twitter.getString(R.string.error_posting)));
        assertFalse(ShadowToast.showedToast(twitter.getString(R.string.twitUpdateSuccess)));
        assertEquals("Hello", text(twitter, R.id.txtUpdateStatus));
    }

    @Test
    public void fileSizeShowsInKbThenMb() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "shot.jpg");
        // 10,740 bytes is 10.49 Kb and shows 10.0, so Kb values truncate; 1,048,575 bytes is just
        // under 1 Mb and stays in Kb as 1023.0; 2,621,440 bytes is exactly 2.5 Mb.
        int[] sizes = {10 * 1024 + 500, 1024 * 1024 - 1, 2621440};
        String[] shown = {"10.0 Kb", "1023.0 Kb", "2.5 Mb"};
        for (int i = 0; i < sizes.length; i++) {
            Files.write(file.toPath(), new byte[sizes[i]]);
            GameStore.getStore().setLastScreenshotPath(file.getPath());
            // A callback with no token or verifier, plus type 4, makes TOWTwitter show the
            // screenshot preview without going through login.
            Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://twistofwrist")).putExtra(host.activity.getString(R.string.twitType), 4);
            ActivityController<TOWTwitter> controller = Robolectric.buildActivity(TOWTwitter.class, callback).setup();
            assertEquals(shown[i], text(controller.get(), R.id.file_size));
            // Lets the background tasks this instance started finish before it is destroyed and
            // the next size is written to the same file.
            drain();
            controller.pause().stop().destroy();
        }
    }

    /** Shares from the game, as its buttons do; returns the browser's intent TOWTwitter starts. */
    private Intent share(int type) throws Exception {
        host.activity.shareOnTwitter(type);
        // The game's share only starts TOWTwitter; building that activity from the intent makes it
        // request a token and then start the browser.
        Intent share = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(TOWTwitter.class.getName(), share.getComponent().getClassName());
        Robolectric.buildActivity(TOWTwitter.class, share).setup();
        // The browser intent appears only once TOWTwitter's request has returned, so the main
        // looper is pumped until then.
        await(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser;
    }

    /** The login: the browser opens the authentication URL and follows its redirect back to the app. */
    private ActivityController<TOWTwitter> login(int type) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(share(type).getDataString()).openConnection();
        // The Location header holds the app's callback URI; not following it keeps the 302
        // visible, so the test can hand that URI to open as a browser would.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        ActivityController<TOWTwitter> controller = open(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        // The greeting appears only after the background token exchange completes.
        await(() -> text(controller.get(), R.id.lblUserName).length() > 0);
        drain();
        return controller;
    }

    /** Opens the browser's return to the app, which Android resolves through TOWTwitter's intent filter. */
    private ActivityController<TOWTwitter> open(Intent callback) {
        // Intents from a browser carry this category, and the manifest filter must accept it for
        // the resolve check below to find TOWTwitter.
        callback.addCategory(Intent.CATEGORY_BROWSABLE);
        // Fails if the manifest no longer routes this callback URI to TOWTwitter.
        assertEquals(TOWTwitter.class.getName(), host.activity.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        return Robolectric.buildActivity(TOWTwitter.class, callback).setup();
    }

    private static void tweet(TOWTwitter twitter) throws Exception {
        twitter.findViewById(R.id.btnUpdateStatus).performClick();
        // Relies on the click showing the progress dialog before it returns; if it did not, this
        // wait would end at once.
        await(() -> !twitter.progressDialog.isShowing());
    }

    private static String posted(TOWTwitter twitter, String text) {
        // The expected status is the typed text, then the link and hashtag strings, each on its
        // own line.
        return text + "\n" + twitter.getString(R.string.link_to_google) + "\n" + twitter.getString(R.string.hashtag);
    }

    private static String text(TOWTwitter twitter, int id) {
        return ((TextView) twitter.findViewById(id)).getText().toString();
    }

    private static boolean shown(TOWTwitter twitter, int id) {
        return twitter.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the tasks TOWTwitter has started in the background. */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so the latch opens only
        // after everything queued earlier has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
    }

    /** Runs the UI thread until the background work has brought about the condition. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms real sleep plus 10 ms of looper time, about ten seconds;
        // after that, the final assert fails the test instead of letting it hang.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }
}
