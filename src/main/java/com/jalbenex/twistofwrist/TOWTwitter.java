/*
 * Activity for posting a tweet after an OAuth login through the browser. loginToTwitter fetches a
 * request token into static fields and opens the authentication page. onCreate recognizes the
 * return trip by a data URI that starts with callbackUrl and passes it to TwitterOAuthTask. It
 * then sets the login flag and prepares the composer according to the post kind. Post kind 2 is a
 * random fixed text, and post kind 4 shows a screenshot preview. Every creation ends by running
 * TwitterLoginTask. onDestroy removes the stored token, secret and login flag, so each new
 * instance starts logged out.
 */
package com.jalbenex.twistofwrist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbenex.twistofwrist.core.Preferences;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Random;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TOWTwitter extends Activity {
    /**
     * Static, together with requestToken, so the client and token created before the browser round
     * trip are still there for the activity instance that handles the callback.
     */
    static Twitter twitterClient;
    EditText statusEditor;
    TextView userNameLabel;
    ProgressDialog progressDialog;
    static RequestToken requestToken;
    static Preferences preferences;
    private ImageView twitImage;
    private TextView fileSizeLabel;
    LinearLayout imageLayout;
    private TextView updateLabel;
    /**
     * Static, so the post kind set before the browser login survives into the callback instance.
     * onCreate handles 2, 3 and 4; any other value shows the composer without prefilled content.
     */
    static int postType;


    String consumerKey;
    String consumerSecret;
    String tokenPrefKey;
    String secretPrefKey;
    private String loginPrefKey;

    private boolean loginPending = false;
    private Button returnButton;
    String callbackUrl;
    String verifierParam;
    private Button updateButton;
    private Button logoutButton;

    // Requests an OAuth token and opens the Twitter authentication page in the browser
    static void loginToTwitter(final TOWTwitter twitter) {
        // Does nothing when the login flag is already set; a TwitterException is printed and toasted.
        if (!twitter.isLoggedIn()) {
            // Builds a fresh client on each call, replacing the static one.
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(twitter.consumerKey);
            builder.setOAuthConsumerSecret(twitter.consumerSecret);
            Configuration configuration = builder.build();
            twitterClient = new TwitterFactory(configuration).getInstance();
            try {
                // Network call; the callback URL is sent with the request so the authentication
                // page redirects back to it.
                requestToken = twitterClient.getOAuthRequestToken(twitter.callbackUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));
                // With NO_HISTORY the browser page is not kept in the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                twitter.startActivity(intent);
            } catch (TwitterException e) {
                e.printStackTrace();
                // The toast goes through runOnUiThread, so this also works when the method is
                // called from a background thread.
                twitter.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(twitter.getApplicationContext(), twitter.getString(R.string.internetConnectError), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Sets and returns 3, the post kind that shows the composer without prefilled text or image.
     */
    static int resetPostType() {
        postType = 3;
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_towtwitter);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        consumerKey = getString(R.string.twitter_consumer_key);
        consumerSecret = getString(R.string.twitter_consumer_secret);
        tokenPrefKey = getString(R.string.pref_key_oauth_token);
        secretPrefKey = getString(R.string.pref_key_oauth_secret);
        loginPrefKey = getString(R.string.pref_key_twitter_login);
        callbackUrl = getString(R.string.twitter_callback_url);
        verifierParam = getString(R.string.url_twitter_oauth_verifier);

        // Saved state takes precedence. Otherwise a positive intent extra replaces postType, and
        // with neither the static value from an earlier instance stays.
        if (savedInstanceState != null) {
            postType = savedInstanceState.getInt(getString(R.string.twitType));

        } else if (getIntent().getExtras() != null) {
            if (getIntent().getIntExtra(getString(R.string.twitType), 0) > 0) {
                postType = getIntent().getIntExtra(getString(R.string.twitType), 0);
            }
        }

        returnButton = (Button) findViewById(R.id.btnReturnTwitter);
        updateButton = (Button) findViewById(R.id.btnUpdateStatus);
        logoutButton = (Button) findViewById(R.id.btnLogoutTwitter);

        statusEditor = (EditText) findViewById(R.id.txtUpdateStatus);
        twitImage = (ImageView) findViewById(R.id.twitImage);
        fileSizeLabel = (TextView) findViewById(R.id.file_size);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        updateLabel = (TextView) findViewById(R.id.lblUpdate);
        userNameLabel = (TextView) findViewById(R.id.lblUserName);
        preferences = new Preferences(this);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Text that is empty after trimming only shows a toast; anything else is posted by
        // TweetTask with the untrimmed text.
        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String str = statusEditor.getText().toString();
                if (str.trim().length() > 0) {
                    // update status
                    (new TweetTask(TOWTwitter.this)).execute(str);
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.toastTwitterStatus), Toast.LENGTH_SHORT).show();
            }
        });
        // Only finishes the activity; the stored credentials are cleared in onDestroy.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Runs only on the return from the authentication page: not yet flagged as logged in and
        // opened with the callback URI.
        if (!isLoggedIn()) {
            Uri uri = getIntent().getData();
            if (uri != null && uri.toString().startsWith(callbackUrl)) {
                try {
                    (new TwitterOAuthTask(TOWTwitter.this)).execute(uri);
                    // The flag is written right after the task is started, not when it completes.
                    preferences.putBoolean(loginPrefKey, true);
                    returnButton.setVisibility(View.GONE);
                    updateLabel.setVisibility(View.VISIBLE);
                    statusEditor.setVisibility(View.VISIBLE);
                    switch (postType) {
                        case 2:
                            Random r1 = new Random();
                            // nextInt(5) yields 0 to 4, each picking one of five fixed texts; the
                            // default branch is never reached.
                            switch (r1.nextInt(5)) {
                                case 0:
                                    statusEditor.setText(getString(R.string.twit1));
                                    break;
                                case 1:
                                    statusEditor.setText(getString(R.string.twit2));
                                    break;
                                case 2:
                                    statusEditor.setText(getString(R.string.twit3));
                                    break;
                                case 3:
                                    statusEditor.setText(getString(R.string.twit4));
                                    break;
                                case 4:
                                    statusEditor.setText(getString(R.string.twit5));
                                    break;
                                default:
                                    statusEditor.setText(getString(R.string.twit1));
                                    break;
                            }
                            // The fixed text cannot be edited but stays visible.
                            setStatusEditable(false);
                            break;
                        case 3:
                            break;
                        case 4:
                            // The image comes from the last screenshot path held by GameStore; if
                            // the file is missing, the image area stays hidden.
                            File file = new File(GameStore.getStore().getLastScreenshotPath());
                            if (file.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                twitImage.setImageBitmap(bitmap);
                                imageLayout.setVisibility(View.VISIBLE);
                                // file.length() / 1024 is long division done before widening to
                                // double, so fractional kilobytes are dropped. For example,
                                // 1,572,864 bytes gives 1536.0, which is at least 1024, so it
                                // shows "1.5 Mb". 500,000 bytes gives 488.0 and shows "488.0 Kb".
                                double fileSize = file.length() / 1024;
                                String fileSizeStr;
                                if (fileSize >= 1024) {
                                    DecimalFormat df = new DecimalFormat("#.##");
                                    fileSizeStr = df.format(fileSize / 1024);
                                    fileSizeStr += " Mb";
                                } else {
                                    fileSizeStr = fileSize + " Kb";
                                }
                                fileSizeLabel.setText(fileSizeStr);
                            }
                            break;
                    }
                    updateButton.setVisibility(View.VISIBLE);
                    logoutButton.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Log.e("Twitter", "Error", e);
                }
            }
        }
        // Runs on every creation, whether or not the callback branch above ran.
        new TwitterLoginTask(TOWTwitter.this).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key used for the intent extra, and read back first in onCreate.
        outState.putInt(getString(R.string.twitType), postType);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Sets all four input flags together; false makes the text read-only without hiding it.
     */
    public final void setStatusEditable(boolean e) {
        statusEditor.setFocusable(e);
        statusEditor.setClickable(e);
        statusEditor.setFocusableInTouchMode(e);
        statusEditor.setLongClickable(e);
    }

    /**
     * Reflects only the stored flag, not whether a token is actually present.
     */
    final boolean isLoggedIn() {
        return preferences.getBoolean(loginPrefKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the token, secret and login flag means the next instance starts logged out and
        // goes through OAuth again.
        preferences.remove(tokenPrefKey);
        preferences.remove(secretPrefKey);
        preferences.remove(loginPrefKey);
        super.onDestroy();
    }
}
