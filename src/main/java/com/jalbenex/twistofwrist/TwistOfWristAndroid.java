/*
 * Hosts the libGDX game view in a fullscreen Android activity and lays a layer of sign-in,
 * sign-out and social home buttons over it. It also links the game to platform services: Google
 * Play Games sign-in, leaderboards and achievements, two Analytics trackers, Vungle videos with an
 * AdMob interstitial as fallback, Facebook feed dialogs, Twitter sharing and screenshots. onCreate
 * builds the views, reads stored flags, updates the daily login streak and wires the ad listeners.
 * The game then calls back through the GameListener and ActionResolver methods, and view work is
 * posted with runOnUiThread. Rewards go into the shared GameStore and are announced by
 * ShowBonusTask toasts.
 */
package com.jalbenex.twistofwrist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.graphics.GL20;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.jalbenex.twistofwrist.SocialNetworks.SocialNetworksTypes;
import com.jalbenex.twistofwrist.core.NetworkChecker;
import com.jalbenex.twistofwrist.core.Preferences;
import com.jalbenex.twistofwrist.listener.GameListener;
import com.jalbenex.twistofwrist.google.ActionResolver;
import com.jalbenex.twistofwrist.google.PlayChecker;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * getGameHelper, isSignedIn, getApiClient, beginUserInitiatedSignIn and signOut are inherited
 * helpers; this class only decides when to call them and reacts through onSignInSucceeded and
 * onSignInFailed.
 */
public class TwistOfWristAndroid extends GoogleApplication implements GameListener, ActionResolver {

    private long rank = 0;
    private boolean signInPending = false;
    /**
     * One VunglePub instance follows the activity's onPause and onResume, and is initialised again
     * on every showAd or watchVideo call before an ad plays.
     */
    private final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Shown when Vungle reports no video; its listener reloads it after each close or failed load,
     * so one is normally ready for the next request.
     */
    InterstitialAd fallbackInterstitial;
    /**
     * Shown by onLeaveGame and reloaded in onGameStarted; it has no listener, so closing it grants
     * no bonus.
     */
    InterstitialAd shopInterstitial;
    /**
     * appTracker records menu, shop and custom UI events, while gameTracker records only game
     * start and game end.
     */
    private Tracker appTracker, gameTracker;
    /**
     * Key of the current screen, set by onReport and onGameStarted and restored from the saved
     * state; while it is null, every overlay button is hidden.
     */
    String screenAction;
    Boolean connectOnStart;
    /**
     * Set only in showAd's onAdUnavailable and cleared by the fallback interstitial's onAdClosed,
     * so it is true only between those two events.
     */
    Boolean destroyBonusPending = false;
    /**
     * False only for SERVICE_MISSING; any other result code from the availability check leaves it
     * true, so sign-in and score calls are still tried then.
     */
    private boolean playServicesAvailable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, so this line has
        // to stay ahead of that call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clearing FORCE_NOT_FULLSCREEN ensures that the FULLSCREEN flag set just above takes
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The game view is added to this RelativeLayout first and the button layer later, so the
        // buttons are drawn on top of the game.
        RelativeLayout layout = new RelativeLayout(this);
        // The activity is passed to the game so that the game can call back into the listener and
        // resolver methods below.
        View gameView = initializeForView(new TwistGame(this));
        layout.addView(gameView);
        setContentView(layout);
        // Google Play Games helper setup
        getGameHelper().setup(this);

        // Logs a base64 SHA-1 digest of each signing certificate under the tag "KeyHash:" as debug
        // output. A missing package or algorithm is caught and startup simply continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.jalbenex.twistofwrist",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // The layer is inflated without a parent and is attached to the root layout only once all
        // four click handlers are wired.
        View buttonsView = View.inflate(this, R.layout.social_network_buttons, null);
        ((Button) buttonsView.findViewById(R.id.sign_in_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start the asynchronous sign in flow
                beginUserInitiatedSignIn();
            }
        });
        // Load the connect-on-start flag from preferences

        Preferences pref = new Preferences(this);
        connectOnStart = pref.getBoolean(getString(R.string.connect_on_start));
        // The stored flag decides whether the helper connects on start. Sign-out and onSignInSucceeded
        // rewrite it.
        getGameHelper().setConnectOnStart(connectOnStart);


        ((Button) buttonsView.findViewById(R.id.sign_out_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out, then stores false so the helper will not connect on the next launch,
                // and redraws the buttons so sign-in reappears on the main menu.
                signOut();
                connectOnStart = false;
                Preferences pref = new Preferences(TwistOfWristAndroid.this);
                pref.putBoolean(getString(R.string.connect_on_start), connectOnStart);
                updateSignInVisibility(screenAction);
            }
        });

        ((Button) buttonsView.findViewById(R.id.fb_home_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSocialPage(SocialNetworksTypes.FACEBOOK);
            }
        });

        ((Button) buttonsView.findViewById(R.id.twitter_home_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSocialPage(SocialNetworksTypes.TWITTER);

            }
        });

        layout.addView(buttonsView);


        // GameStore must be loaded before the streak logic below reads its achievements; saveStore
        // then persists whatever that logic changed.
        AppRater.showRateDialogIfDue(this);
        GameStore.loadStore();
        Preferences pref2 = new Preferences(this);
        // The stored value is parsed with Long.valueOf as epoch milliseconds, and a non-numeric
        // string would throw NumberFormatException.
        String lastLoginStr = pref2.getString(getString(R.string.last_login));
        if (lastLoginStr != null && !lastLoginStr.isEmpty()) {
            long lastLogin = Long.valueOf(lastLoginStr);
            long currentTime = new Date().getTime();
            // One day is 86,400,000 ms and two days are 172,800,000 ms, which fits in an int. A
            // gap of 30 h (108,000,000 ms) extends the streak, 50 h resets it, and 10 h or exactly
            // 24 h changes nothing. A gap of exactly 48 h resets.
            if (currentTime - lastLogin > 24 * 60 * 60 * 1000) {
                if (currentTime - lastLogin < 2 * 24 * 60 * 60 * 1000) {
                    GameStore.getStore().getAchievements().incrementDaysSequence();
                    // When the player is not yet signed in, achievements are checked later by
                    // onSignInSucceeded, which runs the same check.
                    if (isSignedIn()) {
                        PlayChecker.checkAchievements(this, this);
                    }
                } else {
                    GameStore.getStore().getAchievements().resetDaysSequence();
                }
            }

        }
        GameStore.saveStore();
        FreeBonusDialog.show(this);
        // The task is started only after the streak check has read the stored last-login value and
        // the store has been saved.
        LastLoginTask task = new LastLoginTask(this);
        task.execute();
        // The store is given this activity as its listener, so store events reach the GameListener
        // methods here.
        GameStore.listener = this;
        TOWApplication application = (TOWApplication) getApplication();
        appTracker = application.getTracker(TOWApplication.TrackerName.APP_TRACKER);
        gameTracker = application.getTracker(TOWApplication.TrackerName.GAME_TRACKER);
        appTracker.setScreenName(getString(R.string.towa));
        // setNewSession starts a new analytics session for each onCreate, including one after a
        // restart.
        appTracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
        // Both interstitials use the same ad unit but are separate objects, so showing one does
        // not use up the ad loaded in the other.
        fallbackInterstitial = new InterstitialAd(this);
        fallbackInterstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        fallbackInterstitial.loadAd(new AdRequest.Builder().build());
        shopInterstitial = new InterstitialAd(this);
        shopInterstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        shopInterstitial.loadAd(new AdRequest.Builder().build());
        fallbackInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load is retried at once, so the fallback keeps trying until an ad is
                // cached.
                fallbackInterstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown interstitial cannot be shown again, so a fresh ad is requested as soon
                // as this one closes.
                fallbackInterstitial.loadAd(new AdRequest.Builder().build());
                // Only showAd sets destroyBonusPending, and only when its video is
                // unavailable. Closing the fallback then gives the same DESTROY_ALL_WALL bonus and
                // rate time as a finished video. The flag is then cleared, so the next close gives
                // a random bonus.
                if (destroyBonusPending) {
                    GameStore.getStore().setTimeADRate(System.currentTimeMillis());
                    GameStore.incrementDestroyAllWallsCount();
                    runOnUiThread(new ShowBonusTask(BonusType.DESTROY_ALL_WALL));
                    destroyBonusPending = false;
                } else {
                    // nextInt(3) returns 0, 1 or 2 with roughly equal chance, so each bonus comes
                    // up about one close in three; the default branch is never reached.
                    Random rand = new Random();
                    int randVal = rand.nextInt(3);
                    switch (randVal) {
                        case 0:
                            GameStore.incrementTimeMachineCount();
                            runOnUiThread(new ShowBonusTask(BonusType.TIME_MACHINE));
                            break;
                        case 1:
                            GameStore.incrementSpeedBallCount();
                            runOnUiThread(new ShowBonusTask(BonusType.SPEED_BALL));
                            break;
                        case 2:
                            GameStore.incrementDestroyAllWallsCount();
                            runOnUiThread(new ShowBonusTask(BonusType.DESTROY_ALL_WALL));
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }


        });
        Crashlytics.start(this);
        int isGoogleAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // For example, a result of SERVICE_VERSION_UPDATE_REQUIRED still counts as available; only
        // SERVICE_MISSING hides the sign-in button here.
        playServicesAvailable = isGoogleAvailable != ConnectionResult.SERVICE_MISSING;
        if (!playServicesAvailable) {
            // findViewById searches the activity's views, so this must stay after buttonsView is
            // added to the content layout.
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        }
        // On a restart, the restored key is applied by onResume, which runs after onCreate and
        // sets the button visibility for that screen.
        if (savedInstanceState != null) {
            screenAction = savedInstanceState.getString(getString(R.string.screen_action_key));
        }
    }

    @Override
    public void onSignInSucceeded() {
        // A successful sign-in is stored as true, so later launches connect on start and the main
        // menu shows sign-out in place of sign-in.
        connectOnStart = true;
        Preferences pref = new Preferences(this);
        pref.putBoolean(getString(R.string.connect_on_start), connectOnStart);
        updateSignInVisibility(screenAction);
        PlayChecker.checkAchievements(this, this);
    }

    @Override
    public void onSignInFailed() {
        // A failed sign-in leaves connectOnStart and the stored flag as they were and only redraws
        // the buttons.
        updateSignInVisibility(screenAction);
    }

    @Override
    public boolean getSignedInGPGS() {
        // Reports the helper's state directly, without checking playServicesAvailable.
        return getGameHelper().isSignedIn();
    }

    @Override
    public void signIn() {
        try {
            // Does nothing when Play services are missing; otherwise the sign-in flow is posted to
            // the UI thread, and any exception thrown while posting is logged.
            if (playServicesAvailable) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        beginUserInitiatedSignIn();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TwistOfWristAndroid.class.getSimpleName(), "Err", e);
        }
    }

    @Override
    public void rateOnGooglePlay() {
        // The store URL is the market prefix string followed by the package name string. The
        // gplusrate flag is set and saved as soon as the page is opened, whether or not the user
        // rates.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.marget_url) + getString(R.string.play_app_pname))));
        GameStore.getStore().setGplusrate(true);
        GameStore.saveStore();
    }

    @Override
    public void submitTime(double value) {
        if (playServicesAvailable && isSignedIn()) {
            // Scaled by 1000 and truncated toward zero, so 12.3456 becomes 12345.6 and is
            // submitted as 12345.
            double res = value * 1000;
            Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_longest), (long) res);
        }
    }

    @Override
    public void submitGamesCount(int value) {
        if (playServicesAvailable && isSignedIn()) {
            // Each leaderboard and achievement call below requires both available Play services
            // and a signed-in player; otherwise it returns silently.
            Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_number_of_games), value);
        }
    }

    @Override
    public void unlockAchievement(String id) {
        if (playServicesAvailable && isSignedIn()) {
            Games.Achievements.unlock(getApiClient(), id);
        }
    }

    @Override
    public void getLeaderboardGPGS() {
        if (playServicesAvailable && isSignedIn()) {
            // Request codes 100 and 101 have no handling of their own; onActivityResult passes
            // every result on to the Facebook session.
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
                    100);
        }
    }

    @Override
    public void getAchievementsGPGS() {
        if (playServicesAvailable && isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
                    101);
        }
    }

    @Override
    public void getLeaderboardScore() {
    }

    @Override
    public long getRank() {
        return rank;
    }

    @Override
    public void updateAchievements() {
        PlayChecker.checkAchievements(this, this);


    }

    @Override
    public void updateLeaderboard() {
        // Score submission is delegated to PlayChecker, which receives this activity.
        PlayChecker.submitScores(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause persists the store even if the process is killed while in the
        // background.
        GameStore.saveStore();
        vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();
        // Redraws the overlay for the current screen, which covers the state restored in onCreate
        // as well as any change made while paused.
        updateSignInVisibility(screenAction);
        updateHomeButtonVisibility(screenAction);
    }

    @Override
    public void onLeaveGame() {
        // The ad event is recorded under the shop screen name. The name is cleared afterwards so
        // later hits are not tied to that screen.
        appTracker.setScreenName(getString(R.string.shopscreen));
        appTracker.send(new HitBuilders.AppViewBuilder().build());
        appTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ui_action))
                        .setAction(getString(R.string.show_ad_txt))
                        .setLabel(getString(R.string.show_ad_txt))
                        .build()
        );
        appTracker.setScreenName(null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The show call is posted to the UI thread, since this callback comes from the
                // game.
                shopInterstitial.show();
            }
        });
    }

    @Override
    public void onGameFinished() {
        gameTracker.setScreenName(getString(R.string.gamescreen));
        gameTracker.send(new HitBuilders.AppViewBuilder().build());
        gameTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.game_action))
                        .setAction(getString(R.string.end_game_txt))
                        .setLabel(getString(R.string.end_game_txt))
                        .build()
        );
        gameTracker.setScreenName(null);
    }

    @Override
    public void onGameStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key is changed and all four overlay buttons are hidden in one UI-thread
                // step, so the buttons are hidden for play whatever the update methods would
                // decide.
                screenAction = getString(R.string.game_key);
                findViewById(R.id.sign_in_button).setVisibility(View.GONE);
                findViewById(R.id.sign_out_layout).setVisibility(View.GONE);
                findViewById(R.id.fb_home_button).setVisibility(View.GONE);
                findViewById(R.id.twitter_home_button).setVisibility(View.GONE);
            }
        });
        // Tracker calls run on the calling thread; only view and ad work is posted to the UI
        // thread.
        gameTracker.setScreenName(getString(R.string.gamescreen));
        gameTracker.send(new HitBuilders.AppViewBuilder().build());
        gameTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.game_action))
                        .setAction(getString(R.string.start_game_txt))
                        .setLabel(getString(R.string.start_game_txt))
                        .build()
        );
        gameTracker.setScreenName(null);
        runOnUiThread(new Runnable() {
            public void run() {
                // The shop interstitial is reloaded after each game, since a loaded ad shows only
                // once, so onLeaveGame has a fresh one.
                shopInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void showAd() {
        // With no connection, only the dialog appears and nothing is tracked or played.
        if (!NetworkChecker.isOnline()) {
            showNoInternetDialog();
        } else {
            appTracker.setScreenName(getString(R.string.shopscreen));
            appTracker.send(new HitBuilders.AppViewBuilder().build());
            appTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ui_action))
                            .setAction(getString(R.string.show_ad_txt))
                            .setLabel(getString(R.string.show_ad_txt))
                            .build()
            );
            appTracker.setScreenName(null);
            // Vungle is initialised again and the global config is set before every play: sound
            // on, no early back button, no close button, and orientation following the video.
            vunglePub.init(this, getString(R.string.vungle_id));
            final AdConfig config = vunglePub.getGlobalAdConfig();
            config.setSoundEnabled(true);
            config.setBackButtonImmediatelyEnabled(false);
            config.setShowClose(false);
            config.setOrientation(Orientation.matchVideo);

            vunglePub.playAd();
            vunglePub.setEventListener(new EventListener() {
                @Override
                public void onAdEnd() {
                    // A finished video stamps the ad-rate time and grants one destroy-all-walls
                    // bonus, which is the same reward the fallback's close gives when
                    // destroyBonusPending is set.
                    GameStore.getStore().setTimeADRate(System.currentTimeMillis());
                    GameStore.incrementDestroyAllWallsCount();
                    runOnUiThread(new ShowBonusTask(BonusType.DESTROY_ALL_WALL));
                }

                @Override
                public void onAdStart() {

                }

                @Override
                public void onAdUnavailable(String reason) {
                    // The flag must be set before the fallback is shown, because its onAdClosed
                    // reads the flag to choose the fixed reward in place of a random one.
                    destroyBonusPending = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fallbackInterstitial.show();
                        }
                    });
                }

                @Override
                public void onCachedAdAvailable() {
                }

                @Override
                public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled, and its OK button has an empty handler, so pressing OK only
     * dismisses it.
     */
    private void showNoInternetDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(TwistOfWristAndroid.this);
                builder.setTitle(getString(R.string.internetConnectError));
                builder.setMessage(getString(R.string.plsConnectToInternet))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.OkBut),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                }
                        );
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    public void watchVideo() {
        if (!NetworkChecker.isOnline()) {
            showNoInternetDialog();
        } else {
            vunglePub.init(this, getString(R.string.vungle_id));
            final AdConfig config = vunglePub.getGlobalAdConfig();
            config.setSoundEnabled(true);
            config.setBackButtonImmediatelyEnabled(false);
            config.setShowClose(false);
            config.setOrientation(Orientation.matchVideo);
            vunglePub.playAd();
            vunglePub.setEventListener(new EventListener() {
                @Override
                public void onAdEnd() {
                    Random rand = new Random();
                    int randVal = rand.nextInt(3);
                    switch (randVal) {
                        case 0:
                            GameStore.incrementTimeMachineCount();
                            runOnUiThread(new ShowBonusTask(BonusType.TIME_MACHINE));
                            break;
                        case 1:
                            GameStore.incrementSpeedBallCount();
                            runOnUiThread(new ShowBonusTask(BonusType.SPEED_BALL));
                            break;
                        case 2:
                            GameStore.incrementDestroyAllWallsCount();
                            runOnUiThread(new ShowBonusTask(BonusType.DESTROY_ALL_WALL));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onAdStart() {
                }

                @Override
                public void onAdUnavailable(String reason) {
                    // destroyBonusPending is not set here, so closing the fallback usually gives a
                    // random bonus. If an earlier showAd left the flag true, the fixed bonus is
                    // given instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fallbackInterstitial.show();
                        }
                    });
                }

                @Override
                public void onCachedAdAvailable() {
                }

                @Override
                public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                }
            });
        }
    }

    @Override
    public void shareOnTwitter(int twitType) {
        if (!NetworkChecker.isOnline()) {
            showNoInternetDialog();
        } else {
            Intent intent = new Intent(this, TOWTwitter.class);
            // Every twitType is passed to the Twitter activity as an extra; type 4 alone also
            // shows a toast with the saveScreenshot text.
            if (twitType == 4) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TwistOfWristAndroid.this, getString(R.string.saveScreenshot), Toast.LENGTH_LONG).show();
                    }
                });
            }
            intent.putExtra(getString(R.string.twitType), twitType);
            startActivity(intent);
        }
    }

    /**
     * task that shows bonus toast
     */
    class ShowBonusTask implements Runnable {
        /**
         * Built with the bonus to announce. Every caller posts it with runOnUiThread, because it
         * inflates views and shows a toast.
         */
        BonusType mType;

        ShowBonusTask(BonusType type) {
            mType = type;
        }

        public void run() {
            LayoutInflater inflater = getLayoutInflater();
            // When no toast_layout_root view is in the activity, the lookup returns null and the
            // inflated layout itself is returned.
            View layout = inflater.inflate(R.layout.bonuses_toast,
                    (ViewGroup) TwistOfWristAndroid.this.findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(getString(R.string.bonuses_toast));
            // Each case hides the other two bonus rows so only the earned one shows; the default
            // case matches SPEED_BALL.
            switch (mType) {
                case TIME_MACHINE:
                    layout.findViewById(R.id.SpeedBonusLayout).setVisibility(View.GONE);
                    layout.findViewById(R.id.ExplosionBonusLayout).setVisibility(View.GONE);
                    break;
                case SPEED_BALL:
                    layout.findViewById(R.id.TimeBonusLayout).setVisibility(View.GONE);
                    layout.findViewById(R.id.ExplosionBonusLayout).setVisibility(View.GONE);
                    break;
                case DESTROY_ALL_WALL:
                    layout.findViewById(R.id.SpeedBonusLayout).setVisibility(View.GONE);
                    layout.findViewById(R.id.TimeBonusLayout).setVisibility(View.GONE);
                    break;
                default:
                    layout.findViewById(R.id.TimeBonusLayout).setVisibility(View.GONE);
                    layout.findViewById(R.id.ExplosionBonusLayout).setVisibility(View.GONE);
                    break;

            }
            Toast toast = new Toast(getApplicationContext());
            // The toast is centred vertically and shifted 100 pixels down from the centre.
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // The result is passed to the active Facebook session so its login flow can finish;
        // without a session it is ignored.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(TwistOfWristAndroid.this, requestCode, responseCode, intent);
        }
    }

    @Override
    public void shareScore(final String time) {
        if (!NetworkChecker.isOnline()) {
            showNoInternetDialog();
        } else {
            // Opening with login UI allowed may show the Facebook login. The callback can fire for
            // several state changes, but only an opened session builds the feed dialog.
            Session.openActiveSession(this, true, new Session.StatusCallback() {

                // callback when session changes state
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    if (session.isOpened()) {

                        // time is inserted as-is between the two template strings.
                        String description = getString(R.string.fb_my_time_is) + time + getString(R.string.fb_think_you_best);

                        Bundle params = new Bundle();
                        params.putString(getString(R.string.name_key), getString(R.string.app_name));
                        params.putString(getString(R.string.caption_key), getString(R.string.caption_value));
                        params.putString(getString(R.string.description_key), description);
                        params.putString(getString(R.string.link_key), getString(R.string.link_to_google));
                        params.putString(getString(R.string.picture_key),getString(R.string.image_link));
                        WebDialog feedDialog = (
                                new WebDialog.FeedDialogBuilder(TwistOfWristAndroid.this,
                                        Session.getActiveSession(),
                                        params))
                                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                                    @Override
                                    public void onComplete(Bundle values,
                                                           FacebookException error) {
                                        // A null error with a post id means the story was posted;
                                        // a null error without an id means the user pressed
                                        // Cancel.
                                        if (error == null) {
                                            // When the story is posted, echo the success
                                            // and the post Id.
                                            final String postId = values.getString(getString(R.string.post_id));
                                            if (postId != null) {
                                                Toast.makeText(TwistOfWristAndroid.this,
                                                        getString(R.string.posted_txt) + postId,
                                                        Toast.LENGTH_SHORT).show();
                                                // The time-machine reward is given only while the
                                                // fbRate flag is true. The flag is then cleared, the
                                                // time is stamped and the store is saved at once, so
                                                // one reward is given per flag.
                                                if (GameStore.getStore().isFbRate()) {
                                                    GameStore.getStore().setTimeFbRate(System.currentTimeMillis());
                                                    GameStore.incrementTimeMachineCount();
                                                    GameStore.getStore().setFbRate(false);
                                                    runOnUiThread(new ShowBonusTask(BonusType.TIME_MACHINE));
                                                    GameStore.saveStore();
                                                }
                                            } else {
                                                // User clicked the Cancel button
                                                Toast.makeText(TwistOfWristAndroid.this,
                                                        getString(R.string.publish_cancelled),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (error instanceof FacebookOperationCanceledException) {
                                            // User clicked the "x" button
                                            Toast.makeText(TwistOfWristAndroid.this,
                                                    getString(R.string.publish_cancelled),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Generic, ex: network error
                                            Toast.makeText(TwistOfWristAndroid.this,
                                                    getString(R.string.error_posting),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                })
                                .build();
                        feedDialog.show();

                    }
                }
            });
        }
    }

    @Override
    public void facebookShare() {
        if (!NetworkChecker.isOnline()) {
            showNoInternetDialog();
        } else {
            Session.openActiveSession(this, true, new Session.StatusCallback() {

                // callback when session changes state
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                    if (session.isOpened()) {

                        Bundle params = new Bundle();
                        params.putString(getString(R.string.name_key), getString(R.string.app_name));
                        params.putString(getString(R.string.caption_key), getString(R.string.caption_value));
                        params.putString(getString(R.string.description_key), getString(R.string.fb_message_about_professionals));
                        params.putString(getString(R.string.link_key), getString(R.string.link_to_google));
                        params.putString(getString(R.string.picture_key),getString(R.string.image_link));
                        WebDialog feedDialog = (
                                new WebDialog.FeedDialogBuilder(TwistOfWristAndroid.this,
                                        Session.getActiveSession(),
                                        params))
                                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                                    @Override
                                    public void onComplete(Bundle values,
                                                           FacebookException error) {
                                        if (error == null) {
                                            // When the story is posted, echo the success
                                            // and the post Id.
                                            final String postId = values.getString(getString(R.string.post_id));
                                            if (postId != null) {
                                                Toast.makeText(TwistOfWristAndroid.this,
                                                        getString(R.string.posted_txt) + postId,
                                                        Toast.LENGTH_SHORT).show();
                                                if (GameStore.getStore().isFbRate()) {
                                                    GameStore.getStore().setTimeFbRate(System.currentTimeMillis());
                                                    GameStore.incrementTimeMachineCount();
                                                    GameStore.getStore().setFbRate(false);
                                                    runOnUiThread(new ShowBonusTask(BonusType.TIME_MACHINE));
                                                    GameStore.saveStore();

                                                }
                                            } else {
                                                // User clicked the Cancel button
                                                Toast.makeText(TwistOfWristAndroid.this,
                                                        getString(R.string.publish_cancelled),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (error instanceof FacebookOperationCanceledException) {
                                            // User clicked the "x" button
                                            Toast.makeText(TwistOfWristAndroid.this,
                                                    getString(R.string.publish_cancelled),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Generic, ex: network error
                                            Toast.makeText(TwistOfWristAndroid.this,
                                                    getString(R.string.error_posting),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                })
                                .build();
                        feedDialog.show();

                    }
                }
            });
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString(getString(R.string.screen_action_key), screenAction);
        // The key is written before the superclass saves its own state, into the same bundle that
        // onCreate reads back.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void captureScreen(int mWidth, int mHeight, GL20 gl) {
        // The path is the external storage root, plus the screen_path string, plus the current
        // date in the screen_format pattern (default locale), plus the postfix. The image is saved
        // as JPEG at quality 90.
        OutputStream fos = null;
        String path = Environment.getExternalStorageDirectory().toString() +
                getString(R.string.screen_path) +
                new SimpleDateFormat(getString(R.string.screen_format)).format(new Date()) + getString(R.string.screen_postfix);
        Bitmap b = readScreenPixels(mWidth, mHeight, gl);
        File file = new File(path);
        try {
            fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            // The path is recorded only when the file could be opened. A missing directory throws
            // FileNotFoundException, which is caught, so no path is stored. The store itself is
            // saved later, for example in onPause.
            GameStore.getStore().setLastScreenshotPath(path);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * opens corresponding social page
     *
     * @param type type of social page
     */
    public void openSocialPage(SocialNetworksTypes type) {
        // With no connection, only the dialog appears. Otherwise the page opens in an external
        // viewer, and any type not listed falls back to the Google homepage.
        if (!NetworkChecker.isOnline()) {
            showNoInternetDialog();
        } else {
            Uri uri;
            switch (type) {
                case FACEBOOK:
                    uri = Uri.parse(getString(R.string.facebook_homepage));
                    break;
                case TWITTER:
                    uri = Uri.parse(getString(R.string.twitter_homepage));
                    break;
                case GOOGLE:
                    uri = Uri.parse(getString(R.string.google_homepage));
                    break;
                default:
                    uri = Uri.parse(getString(R.string.google_homepage));
                    break;
            }
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the opened page out of the back stack, so it is finished once the
            // user leaves it.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivity(i);
        }
    }

    /**
     * convinient function to read screen's content
     *
     * @param w  width of screen
     * @param h  height of screen
     * @param gl current OpenGL context
     * @return screen's content as bitmap
     */
    private static Bitmap readScreenPixels(int w, int h, GL20 gl) {
        // RGBA needs 4 bytes per pixel; a 480x800 read takes 1,536,000 bytes and 384,000 ints.
        // Native order packs each pixel into one int, so on a little-endian device R lands where
        // Android expects B, and R and B end up swapped.
        ByteBuffer bb = ByteBuffer.allocateDirect(w * h * 4);
        bb.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, bb);
        int[] iArray = new int[w * h];
        // Convert ByteBuffer to int array
        bb.asIntBuffer().get(iArray);

        // negative stride flips the rows, OpenGL reads them bottom-up
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        // The offset w*(h-1) starts at the last row read, which is the bottom row of the screen.
        // For w=480, h=800 that is index 383,520, and each step of -w moves back one row.
        bitmap.setPixels(iArray, w * (h - 1), -w, 0, 0, w, h);

        // RGB_565 stores 2 bytes per pixel, so one short per pixel holds the whole bitmap.
        short sBuffer[] = new short[w * h];
        ShortBuffer sb = ShortBuffer.wrap(sBuffer);
        bitmap.copyPixelsToBuffer(sb);

        //Making created bitmap (from OpenGL points) compatible with Android bitmap
        for (int i = 0; i < w * h; ++i) {
            short v = sBuffer[i];
            // Swaps the top and bottom 5-bit fields and keeps the 6-bit green field, undoing the
            // R/B swap. For example, 0xF800 becomes 0x001F and 0x001F becomes 0xF800. The masks
            // drop the sign bits that short-to-int promotion adds.
            sBuffer[i] = (short) (((v & 0xf800) >> 11) | ((v & 0x001f) << 11) | (v & 0x07e0));
        }
        // copyPixelsToBuffer moved the position to the end, and copyPixelsFromBuffer reads from
        // the current position, so the buffer must be rewound first.
        sb.rewind();
        bitmap.copyPixelsFromBuffer(sb);
        return bitmap;
    }

    /**
     * updates visibility of social network buttons
     */

    void updateSignInVisibility(String action) {
        // Both sign controls are hidden off the main menu, when the key is null or when Play
        // services are missing. On the main menu, connectOnStart picks sign-out when true and
        // sign-in when false. It is auto-unboxed here, so it must be set first, which onCreate
        // does.
        if (action == null || !playServicesAvailable || !action.equals(getString(R.string.main_menu_screen_action))) {
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.sign_out_layout).setVisibility(View.GONE);
        } else if (connectOnStart) {
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.sign_out_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_layout).setVisibility(View.GONE);
        }
    }

    void updateHomeButtonVisibility(String action) {
        // The home buttons depend only on the screen key, not on Play services or sign-in state.
        if (action == null || !action.equals(getString(R.string.main_menu_screen_action))) {
            findViewById(R.id.fb_home_button).setVisibility(View.GONE);
            findViewById(R.id.twitter_home_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fb_home_button).setVisibility(View.VISIBLE);
            findViewById(R.id.twitter_home_button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * this fuction tracks custom events
     *
     * @param screenName     current screen
     * @param secondaryLabel name that will be tracked
     */

    @Override
    public void onReport(String screenName, final String secondaryLabel) {
        // The label becomes the new screen key and the overlay is redrawn on the UI thread. The
        // analytics hits below go out from the calling thread, using the same label as the event
        // action and label.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screenAction = secondaryLabel;
                updateSignInVisibility(screenAction);
                updateHomeButtonVisibility(screenAction);
            }

        });
        appTracker.setScreenName(screenName);
        appTracker.send(new HitBuilders.AppViewBuilder().build());
        appTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ui_action))
                        .setAction(secondaryLabel)
                        .setLabel(secondaryLabel)
                        .build()
        );
        appTracker.setScreenName(null);
    }
}
