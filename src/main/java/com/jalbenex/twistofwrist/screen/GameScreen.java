/*
 * Runs one play session. render draws the world through GameRenderer, then the HUD or overlay for
 * the current state, and then advances that state using a frame time capped at 0.1 s. While
 * running, a touch can pause the game or spend a stored power-up; otherwise accelerometer tilt on
 * mobile, or arrow keys elsewhere, steers GameWorld. The score is the world's elapsed time rounded
 * to three decimals and kept as text for drawing. On the results screen the time goes to GameStore
 * and, for signed-in players, to achievements and the leaderboard. Power-up speed changes end on a
 * separate thread through ResetSpeedTask.
 */
package com.jalbenex.twistofwrist.screen;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.jalbenex.twistofwrist.Assets;
import com.jalbenex.twistofwrist.GameStore;
import com.jalbenex.twistofwrist.TwistGame;
import com.jalbenex.twistofwrist.ball.GameRenderer;
import com.jalbenex.twistofwrist.ball.GameWorld;
import com.jalbenex.twistofwrist.ball.Marker;
import com.jalbenex.twistofwrist.text.ScoreRenderer;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * States: READY -> RUNNING <-> PAUSED. From RUNNING it goes to GAME_OVER, where a touch restarts
 * on this screen, or to GAME_RESULTS, the results screen. All rectangles and draw positions use
 * the 614x1024 world units below.
 */
public final class GameScreen extends BaseScreen {
    /**
     * Touches arrive in screen pixels, so they are unprojected through the camera before being
     * tested against these world-unit rectangles.
     */
    private static final float WORLD_WIDTH = 614;
    private static final float WORLD_HEIGHT = 1024;

    /**
     * Values held in state; render switches on them twice each frame, first to draw and then to
     * update.
     */
    private static final int GAME_READY = 0;
    private static final int GAME_RUNNING = 1;
    private static final int GAME_PAUSED = 2;
    private static final int GAME_OVER = 3;
    /**
     * GAME_OVER and GAME_RESULTS follow ballWorld.getState() values 1 and 2.
     */
    private static final int GAME_RESULTS = 4;

    private OrthographicCamera camera;
    private SpriteBatch batch;
    private int state;
    /**
     * Reused for every unprojection, so no vector is allocated per touch.
     */
    private Vector3 touchPoint;
    /**
     * Hit area that pauses while running and resumes while paused.
     */
    private final Rectangle playButton;
    /**
     * Hit area of the resume image in the pause overlay; a tap resumes, just like playButton.
     */
    private final Rectangle backButton;

    private TwistGame game;
    private GameWorld ballWorld;
    private GameRenderer ballRenderer;
    private Marker ballListener;
    private double score;
    private String scoreText;

    /**
     * Hit area of the quit image in the pause overlay.
     */
    private final Rectangle menuButton;

    /**
     * Results-screen hit areas, built from the same formulas render uses to draw those images.
     */
    private final Rectangle restartButton;
    private final Rectangle facebookButton;
    private final Rectangle twitterButton;

    /**
     * HUD power-up hit areas at 1/1.5 of the region size, as drawHud draws them. The rocket's y is
     * the stopwatch's scaled height plus 90, which stacks it above the stopwatch.
     */
    private final Rectangle speedBallButton;
    private final Rectangle timeMachineButton;
    private final Rectangle destroyWallsButton;

    private final Rectangle exitButton;

    /**
     * Steering multiplier: 1 is normal, 3 during a rocket and 0.3 during a time machine. It is
     * volatile because ResetSpeedTask writes it from an executor thread while the render thread
     * reads it.
     */
    private volatile float speedScale = 1;
    /**
     * Each power-up works once per GameScreen instance. A flag still true at the results screen
     * means the power-up was unused, which drives the incrementUnused... achievements.
     */
    private boolean speedBallEnabled = true;
    private boolean timeMachineEnabled = true;
    private boolean destroyWallsEnabled = true;

    /**
     * render repeats the GAME_RESULTS branch every frame; this keeps the highscore save to one run.
     */
    private boolean scoreSubmitted = false;

    /**
     * Builds the camera, batch, world and renderer, then computes every hit rectangle from Assets
     * region sizes, so those regions must already be loaded. It also reports a game start.
     */
    public GameScreen(TwistGame game) {
        this.game = game;
        this.state = GAME_READY;

        this.camera = new OrthographicCamera(WORLD_WIDTH, WORLD_HEIGHT);
        // Centering the camera at half the world size puts world (0,0) at the bottom-left corner
        // of the view.
        this.camera.position.set(WORLD_WIDTH / 2, WORLD_HEIGHT / 2, 0);

        touchPoint = new Vector3();

        batch = new SpriteBatch();

        ballListener = new Marker() {
        };


        ballWorld = new GameWorld();
        // The renderer draws with the same batch that the HUD drawing below uses.
        ballRenderer = new GameRenderer(batch, ballWorld);

        // 1. We initialize the playbutton bounding Rectangle
        playButton = new Rectangle(550, 960, 64, 64);

        // Centered horizontally, with integer division on the region width. Example: a 200-wide
        // image gives x = 307 - 100 = 207.
        float backButtonX = WORLD_WIDTH / 2 - (Assets.resume.getRegionWidth() / 2);
        float backButtonY = WORLD_HEIGHT * 0.6f;
        float backButtonWidth = Assets.resume.getRegionWidth();
        float backButtonHeight = Assets.resume.getRegionHeight();
        this.backButton = new Rectangle(backButtonX, backButtonY, backButtonWidth, backButtonHeight);

        float menuButtonX = WORLD_WIDTH / 2 - (Assets.quit.getRegionWidth() / 2);
        float menuButtonY = WORLD_HEIGHT * 0.35f;
        float menuButtonWidth = Assets.quit.getRegionWidth();
        float menuButtonHeight = Assets.quit.getRegionHeight();
        this.menuButton = new Rectangle(menuButtonX, menuButtonY, menuButtonWidth, menuButtonHeight);

        // Same x, y and scale that drawHud uses for the rocket, so the tap area sits on the icon.
        float speedButtonX = 520;
        float speedButtonY = 90 + Assets.gameStopwatch.getRegionHeight() / 1.5f;
        float speedButtonWidth = Assets.gameRocket.getRegionWidth() / 1.5f;
        float speedButtonHeight = Assets.gameRocket.getRegionHeight() / 1.5f;
        this.speedBallButton = new Rectangle(speedButtonX, speedButtonY, speedButtonWidth, speedButtonHeight);

        float timeMachineX = 520;
        float timeMachineY = 25;
        float timeMachineWidth = Assets.gameStopwatch.getRegionWidth() / 1.5f;
        float timeMachineHeight = Assets.gameStopwatch.getRegionHeight() / 1.5f;
        this.timeMachineButton = new Rectangle(timeMachineX, timeMachineY, timeMachineWidth, timeMachineHeight);

        float destroyWallsX = 350;
        float destroyWallsY = 15;
        float destroyWallsWidth = Assets.gameExplosion.getRegionWidth() / 1.5f;
        float destroyWallsHeight = Assets.gameExplosion.getRegionHeight() / 1.5f;
        this.destroyWallsButton = new Rectangle(destroyWallsX, destroyWallsY, destroyWallsWidth, destroyWallsHeight);

        // 2.5 image heights below the vertical center, where render draws playAgain.
        float restartButtonX = WORLD_WIDTH / 2 - (Assets.playAgain.getRegionWidth() / 2);
        float restartButtonY = WORLD_HEIGHT / 2 - Assets.playAgain.getRegionHeight() * 2.5f;
        float restartButtonWidth = Assets.playAgain.getRegionWidth();
        float restartButtonHeight = Assets.playAgain.getRegionHeight();
        this.restartButton = new Rectangle(restartButtonX, restartButtonY, restartButtonWidth, restartButtonHeight);

        // Matches the Twitter icon drawn in render; a tap captures the screen and shares it.
        float twitterButtonX = WORLD_WIDTH / 2 + Assets.sharePlus.getRegionWidth() + Assets.shareTwitter.getRegionWidth() + 50;
        float twitterButtonY = WORLD_HEIGHT / 2 + Assets.sharePlus.getRegionHeight() - 140;
        float twitterButtonWidth = Assets.shareTwitter.getRegionWidth();
        float twitterButtonHeight = Assets.shareTwitter.getRegionHeight();
        this.twitterButton = new Rectangle(twitterButtonX, twitterButtonY, twitterButtonWidth, twitterButtonHeight);

        // Matches the Facebook icon drawn in render; a tap shares the time through shareScore.
        float facebookButtonX = WORLD_WIDTH / 2 + Assets.sharePlus.getRegionWidth() + Assets.shareTwitter.getRegionWidth() + 50;
        float facebookButtonY = WORLD_HEIGHT / 2 + Assets.sharePlus.getRegionHeight() * 3 - 60;
        float facebookButtonWidth = Assets.shareFacebook.getRegionWidth();
        float facebookButtonHeight = Assets.shareFacebook.getRegionHeight();
        this.facebookButton = new Rectangle(facebookButtonX, facebookButtonY, facebookButtonWidth, facebookButtonHeight);

        float exitButtonX = WORLD_WIDTH / 2 - Assets.gameOverQuit.getRegionWidth() / 2;
        float exitButtonY = WORLD_HEIGHT * 0.05f;
        float exitButtonWidth = Assets.gameOverQuit.getRegionWidth();
        float exitButtonHeight = Assets.gameOverQuit.getRegionHeight();
        this.exitButton = new Rectangle(exitButtonX, exitButtonY, exitButtonWidth, exitButtonHeight);

        // "0.0" has the same form Double.toString produces later, so the results drawing can
        // always split on the dot.
        score = 0;
        scoreText = "0.0";

        reportGameStarted();
    }

    /**
     * Runs once per screen instance, from the constructor.
     */
    private void reportGameStarted() {
        GameStore.listener.onGameStarted();
    }

    /**
     * Draws into the open batch. It shows the pause or play icon according to state, each
     * still-enabled power-up as a grey icon when its stored count is 0 or a colored icon with its
     * count, and the time at the top left. A power-up already used this game is not drawn at all.
     */
    private void drawHud() {
        if (state == GAME_RUNNING) {
            batch.draw(Assets.pauseIcon, 534, 944, 64, 64);
        } else if (state == GAME_PAUSED) {
            batch.draw(Assets.playGame, 534, 944, 64, 64);
        }

        if (speedBallEnabled) {
            if (GameStore.getStore().getSpeedBallCount() == 0) {
                batch.draw(Assets.greyRocket, 520, 90 + Assets.gameStopwatch.getRegionHeight() / 1.5f, Assets.greyRocket.getRegionWidth() / 1.5f, Assets.greyRocket.getRegionHeight() / 1.5f);
            } else {
                batch.draw(Assets.gameRocket, 520, 90 + Assets.gameStopwatch.getRegionHeight() / 1.5f, Assets.gameRocket.getRegionWidth() / 1.5f, Assets.gameRocket.getRegionHeight() / 1.5f);
                // The count's start shifts left by 7.5 per digit: a count of 12 starts at 543 - 15
                // = 528.
                int digits = Integer.toString(GameStore.getStore().getSpeedBallCount()).length();
                ScoreRenderer.drawInteger(batch, Assets.scoreDigits,
                        Integer.toString(GameStore.getStore().getSpeedBallCount()), 543 - digits * 7.5f, 187);
            }
        }

        if (timeMachineEnabled) {
            if (GameStore.getStore().getTimeMachineCount() == 0) {
                batch.draw(Assets.greyStopwatch, 520, 25, Assets.greyStopwatch.getRegionWidth() / 1.5f, Assets.greyStopwatch.getRegionHeight() / 1.5f);
            } else {
                batch.draw(Assets.gameStopwatch, 520, 25, Assets.gameStopwatch.getRegionWidth() / 1.5f, Assets.gameStopwatch.getRegionHeight() / 1.5f);
                int digits = Integer.toString(GameStore.getStore().getTimeMachineCount()).length();
                ScoreRenderer.drawInteger(batch, Assets.scoreDigits,
                        Integer.toString(GameStore.getStore().getTimeMachineCount()), 543 - digits * 7.5f, 33);
            }
        }

        if (destroyWallsEnabled) {
            if (GameStore.getStore().getDestroyAllWallsCount() == 0) {
                batch.draw(Assets.greyExplosion, 350, 15, Assets.greyExplosion.getRegionWidth() / 1.5f, Assets.greyExplosion.getRegionHeight() / 1.5f);
            } else {
                batch.draw(Assets.gameExplosion, 350, 15, Assets.gameExplosion.getRegionWidth() / 1.5f, Assets.gameExplosion.getRegionHeight() / 1.5f);
                int digits = Integer.toString(GameStore.getStore().getDestroyAllWallsCount()).length();
                ScoreRenderer.drawInteger(batch, Assets.scoreDigits,
                        Integer.toString(GameStore.getStore().getDestroyAllWallsCount()), 374 - digits * 7.5f, 22);
            }
        }

        ScoreRenderer.drawDecimal(batch, Assets.greenDigitsArray, scoreText, -30, 979);
    }

    /**
     * Draws before updating, so a state change made in this frame first appears in the next frame.
     */
    @Override
    public final void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        ballRenderer.render();

        camera.update();
        // Setting the projection each frame before begin keeps the HUD coordinates in world units.
        batch.setProjectionMatrix(camera.combined);

        batch.enableBlending();
        batch.begin();

        switch (state) {
            // Only the ready image is drawn until the first touch.
            case GAME_READY:
                batch.draw(Assets.ready, 211, 496, Assets.ready.getRegionWidth(), Assets.ready.getRegionHeight());
                break;
            case GAME_RUNNING:
                drawHud();
                break;
            // Draws the HUD under a full-screen shadow, then the resume and quit images at the
            // spots backButton and menuButton cover.
            case GAME_PAUSED:
                drawHud();

                batch.draw(Assets.gameOverShadow, 0, 0, WORLD_WIDTH, WORLD_HEIGHT);
                batch.draw(Assets.resume, WORLD_WIDTH / 2 - (Assets.resume.getRegionWidth() / 2), WORLD_HEIGHT * 0.6f, Assets.resume.getRegionWidth(), Assets.resume.getRegionHeight());
                batch.draw(Assets.quit, WORLD_WIDTH / 2 - (Assets.quit.getRegionWidth() / 2), WORLD_HEIGHT * 0.35f, Assets.quit.getRegionWidth(), Assets.quit.getRegionHeight());
                break;
            // Covers the world with the background, then draws the final time in large digits
            // between the title and the play-again image.
            case GAME_RESULTS:
                batch.draw(Assets.backgroundRegion, 0, 0, WORLD_WIDTH, WORLD_HEIGHT);
                batch.draw(Assets.gameOver, WORLD_WIDTH / 2 - Assets.gameOver.getRegionWidth() / 2, WORLD_HEIGHT * 0.85f, Assets.gameOver.getRegionWidth(), Assets.gameOver.getRegionHeight());
                batch.draw(Assets.tvLabel, WORLD_WIDTH / 2 - Assets.tvLabel.getRegionWidth() / 2, WORLD_HEIGHT / 2 - Assets.tvLabel.getRegionHeight() / 2f + 100, Assets.tvLabel.getRegionWidth(), Assets.tvLabel.getRegionHeight());
                batch.draw(Assets.playAgain, WORLD_WIDTH / 2 - (Assets.playAgain.getRegionWidth() / 2), WORLD_HEIGHT / 2 - Assets.playAgain.getRegionHeight() * 2.5f, Assets.playAgain.getRegionWidth(), Assets.playAgain.getRegionHeight());

                int digits = scoreText.length();
                // The start moves left by half a digit width for each character plus two. Example:
                // if scoreDigits[0] is 30 wide, "12.346" (6 characters) gives 247 - 8 * 30 / 2 =
                // 127.
                float offset = 247 - (digits + 2) * Assets.scoreDigits[0].getRegionWidth() / 2;

                AtlasRegion[] font = Assets.altDigitsArray;
                String s = scoreText;
                float yOffset = WORLD_HEIGHT / 2 + Assets.sharePlus.getRegionHeight() - 20;
                float width = 0;

                // Splits on the dot that Double.toString always writes: "12.346" gives "12" and
                // "346". Each character then indexes font 0 to 9.
                String digit = s.split("\\.")[0];
                String fraction = s.split("\\.")[1];

                // Running x past offset. Each glyph is drawn at 0.9 scale but advances by 0.6 of
                // its height, not its width.
                float pixels = 10 + 30;
                AtlasRegion keyframe;

                for (int i = 0; i < digit.length(); i++) {
                    keyframe = font[Integer.valueOf(digit.substring(i, i + 1))];

                    batch.draw(keyframe, offset + pixels, yOffset, keyframe.getRegionWidth() * 0.9f, keyframe.getRegionHeight() * 0.9f);
                    width = keyframe.getRegionHeight() * 0.59999996f;
                    pixels += width;
                }

                // Decimal point
                keyframe = font[10];
                // Steps back by 0.9 of the point glyph's height, then forward 40. Example: a
                // height of 60 moves the pen by -54 + 40 = -14.
                width = keyframe.getRegionHeight() * 0.9f;
                pixels = pixels - width + 40;
                batch.draw(keyframe, offset + pixels, yOffset, keyframe.getRegionWidth() * 0.9f, keyframe.getRegionHeight() * 0.9f);
                pixels += keyframe.getRegionHeight() * 0.59999996f;

                for (int i = 0; i < fraction.length(); i++) {
                    keyframe = font[Integer.valueOf(fraction.substring(i, i + 1))];

                    batch.draw(keyframe, offset + pixels, yOffset, keyframe.getRegionWidth() * 0.9f, keyframe.getRegionHeight() * 0.9f);
                    width = keyframe.getRegionHeight() * 0.59999996f;
                    pixels += width;
                }

                // Index 11 is drawn right after the last fraction digit, at the running pen
                // position.
                keyframe = font[11];
                batch.draw(keyframe, offset + pixels, yOffset, keyframe.getRegionWidth() * 0.9f, keyframe.getRegionHeight() * 0.9f);

                batch.draw(Assets.shareTwitter, WORLD_WIDTH / 2 + Assets.sharePlus.getRegionWidth() + Assets.shareTwitter.getRegionWidth() + 50, WORLD_HEIGHT / 2 + Assets.sharePlus.getRegionHeight() - 140, Assets.shareTwitter.getRegionWidth(), Assets.shareTwitter.getRegionHeight());
                batch.draw(Assets.shareFacebook, WORLD_WIDTH / 2 + Assets.sharePlus.getRegionWidth() + Assets.shareTwitter.getRegionWidth() + 50, WORLD_HEIGHT / 2 + Assets.sharePlus.getRegionHeight() * 3 - 60, Assets.shareFacebook.getRegionWidth(), Assets.shareFacebook.getRegionHeight());

                batch.draw(Assets.gameOverQuit, WORLD_WIDTH / 2 - Assets.gameOverQuit.getRegionWidth() / 2, WORLD_HEIGHT * 0.05f, Assets.gameOverQuit.getRegionWidth(), Assets.gameOverQuit.getRegionHeight());

                // Must stay above the block that sets scoreSubmitted; otherwise it would never
                // run. Both blocks run in the same frame.
                if (!scoreSubmitted && game.getActionResolver() != null && game.getActionResolver().getSignedInGPGS()) {
                    GameStore.getStore().getAchievements().setTime(score);
                    GameStore.getStore().getAchievements().incrementGamesCount();
                    if (speedBallEnabled) {
                        GameStore.getStore().getAchievements().incrementUnusedRocket();
                    }
                    if (timeMachineEnabled) {
                        GameStore.getStore().getAchievements().incrementUnusedTimeMachine();
                    }
                    if (destroyWallsEnabled) {
                        GameStore.getStore().getAchievements().incrementUnusedDestroyer();
                    }
                    game.getActionResolver().updateAchievements();
                    game.getActionResolver().updateLeaderboard();
                }
                // With a null action resolver, neither block runs, so no highscore is saved.
                if (!scoreSubmitted && game.getActionResolver() != null) {
                    GameStore.setHighscore(score);
                    scoreSubmitted = true;
                    GameStore.listener.onGameFinished();
                    GameStore.saveStore();
                }
                break;
        }

        batch.end();

        // Caps the step so one long frame cannot move the world far: a 0.5 s gap is updated as 0.1
        // s.
        if (delta > .1f)
            delta = .1f;

        switch (state) {
            case GAME_READY:
                updateReady();
                break;
            case GAME_RUNNING:
                updateRunning(delta);
                break;
            case GAME_PAUSED:
                updatePaused();
                break;
            case GAME_OVER:
                updateGameOver();
                break;
            case GAME_RESULTS:
                updateResults();
                break;
        }
    }

    /**
     * A touch anywhere starts the run; the ready image has no hit area.
     */
    private void updateReady() {
        if (Gdx.input.justTouched()) {
            state = GAME_RUNNING;
        }
    }

    /**
     * A touch on the pause button, or on an available power-up, is consumed and returns before the
     * world steps; any other touch falls through. Steering then moves GameWorld, and the score and
     * world state are read back.
     */
    private void updateRunning(float delta) {
        // 0. Variable that will store the current touch input coordinates.
        // This way the same Input method call doesn't have to be repeated
        float x = 0, y = 0;
        // 1. Input section
        if (Gdx.input.justTouched()) {
            // If the user touched/clicked the screen, we transform the touch input into world coordinates.
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            x = touchPoint.x;
            y = touchPoint.y;

            // 2. If the touch was inside the play button rectangle we change state.
            if (playButton.contains(x, y)) {
                state = GAME_PAUSED;
                return;
            } else if (speedBallButton.contains(x, y) && GameStore.getStore().getSpeedBallCount() > 0 && speedBallEnabled) {
                setSpeedScale(3);
                GameStore.decrementSpeedBallCount();
                ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1);
                // A one-thread executor runs ResetSpeedTask once after 3 seconds. shutdown still
                // lets that already scheduled task run, and the thread ends after it.
                exec.schedule(new ResetSpeedTask(this), 3, TimeUnit.SECONDS);
                exec.shutdown();
                speedBallEnabled = false;
                GameStore.getStore().getAchievements().incrementUsedRocket();
                GameStore.getStore().getAchievements().resetUnusedRocket();
                return;
            } else if (timeMachineButton.contains(x, y) && GameStore.getStore().getTimeMachineCount() > 0 && timeMachineEnabled) {
                // Scheduled the same way as the rocket. Steering ignores scales under 1, so this
                // slow-down reaches only the renderer through setSpeedFactor.
                setSpeedScale(.3f);
                GameStore.decrementTimeMachineCount();
                timeMachineEnabled = false;
                ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1);
                exec.schedule(new ResetSpeedTask(this), 3, TimeUnit.SECONDS);
                exec.shutdown();
                GameStore.getStore().getAchievements().incrementUsedTimeMachine();
                GameStore.getStore().getAchievements().resetUnusedTimeMachine();
                return;
            } else if (destroyWallsButton.contains(x, y) && GameStore.getStore().getDestroyAllWallsCount() > 0 && destroyWallsEnabled) {
                // No timer: the obstacles are cleared at once.
                GameStore.decrementDestroyAllWallsCount();
                ballWorld.clearObstacles();
                destroyWallsEnabled = false;
                GameStore.getStore().getAchievements().incrementUsedDestroyer();
                GameStore.getStore().getAchievements().resetUnusedDestroyer();
                return;
            }

        }

        // Set on every running frame; the paused, game over and results updates set it back to
        // false.
        ballRenderer.setAccelerating(true);

        // 3. Steering input: accelerometer on mobile, arrow keys elsewhere.
        ApplicationType appType = Gdx.app.getType();

        // Only on Android and iOS ...
        if (appType == ApplicationType.Android || appType == ApplicationType.iOS) {
            // ... do we get accelerometer readings
            float heading = 0.0f;
            float velocity = 0.0f;

            // Tilt within ±2.5 passes unchanged. Beyond that it becomes ±(2.5 + cappedElapsedTime /
            // 36); for example, a cappedElapsedTime of 36 gives ±3.5.
            if ((heading = Gdx.input.getAccelerometerX()) > 2.5f) {
                heading = 2.5f + (ballWorld.getCappedElapsedTime()) / 36f;
            } else if (heading < -2.5f) {
                heading = (-2.5f) - (ballWorld.getCappedElapsedTime()) / 36f;
            }

            // For example, a cappedElapsedTime of 36 gives velocity 10.
            velocity = ballWorld.getCappedElapsedTime() / 3.6f;

            // A rocket multiplies heading and velocity by 3; scales below 1 leave both as they
            // are.
            ballWorld.update(delta, heading * (speedScale >= 1 ? speedScale : 1), velocity * (speedScale >= 1 ? speedScale : 1));
        } else {
            float heading = 0;
            float velocity = 0;

            // Left gives heading 10 and right gives -10; left wins if both are held, and no key
            // gives 0. speedScale is not applied on this path.
            if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                heading = 10;
            } else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                heading = -10;
            }


            if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
                // Up speeds up with the world score: a score of 200 gives 5 + 2 = 7. Down is a
                // fixed -5, and neither key gives 0.
                velocity = 5 + ballWorld.getScore() / 100f;
            } else if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
                velocity = -5;
            }

            ballWorld.update(delta, heading, velocity);
        }

        // 4. Check miscellaneous events like death
        if (ballWorld.getScore() != score) {
            // Rounded to three decimals: an elapsed time of 12.34567 gives 12.346.
            score = Math.round(ballWorld.getElapsedTime() * 1000) / 1000d;
            // Double.toString form, so 12.346 becomes "12.346" and 12.0 becomes "12.0", always
            // with the dot the results drawing splits on.
            scoreText = "" + score;
        }
        if (ballWorld.getState() == 1) {
            state = GAME_OVER;
        }
        if (ballWorld.getState() == 2) {
            state = GAME_RESULTS;
            if (this.score >= GameStore.getStore().getHighscores()[0]) {
                scoreText = this.score + "";
            } else {
                scoreText = this.score + "";
            }
        }
    }

    /**
     * playButton and backButton both resume. The quit button leads to SkillMetricScreen on the
     * first game and clears that flag; otherwise it reports leaving to the action resolver and
     * opens the main menu.
     */
    private void updatePaused() {
        if (Gdx.input.justTouched()) {
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            if (playButton.contains(touchPoint.x, touchPoint.y)) {
                state = GAME_RUNNING;
                return;
            }

            if (backButton.contains(touchPoint.x, touchPoint.y)) {
                state = GAME_RUNNING;
                return;
            }

            if (menuButton.contains(touchPoint.x, touchPoint.y)) {
                if (GameStore.getStore().isFirstGame()) {
                    GameStore.getStore().setFirstGame(false);
                    game.setScreen(new SkillMetricScreen(game));
                    return;
                }
                game.getActionResolver().onLeaveGame();
                game.setScreen(new MainMenuScreen(game));
                return;
            }
        }

        // Runs on every paused frame, touched or not, so the renderer stops accelerating while
        // paused.
        ballRenderer.setAccelerating(false);

    }

    /**
     * A touch anywhere replaces the world and renderer with fresh ones and returns to ready.
     * score, scoreText and the power-up flags keep their values from the failed run.
     */
    private void updateGameOver() {
        if (Gdx.input.justTouched()) {
            ballWorld = new GameWorld();
            ballRenderer = new GameRenderer(batch, ballWorld);
            ballRenderer.setAccelerating(false);
            state = GAME_READY;
        }
    }

    /**
     * Buttons are tested in the order restart, Facebook, Twitter, exit, and the first hit acts.
     */
    private void updateResults() {
        ballRenderer.setAccelerating(false);

        if (Gdx.input.justTouched()) {
            // If the user touched/clicked the screen, we transform the touch input into world coordinates.
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            if (restartButton.contains(touchPoint.x, touchPoint.y)) {
                // Leaving is reported only for times of 10 or more, parsed back from scoreText:
                // 9.999 skips it, while 10.0 reports it.
                if (Double.valueOf(scoreText) >= 10) {
                    game.getActionResolver().onLeaveGame();
                }
                // A new GameScreen starts with fresh power-up flags and a fresh scoreSubmitted.
                game.setScreen(new GameScreen(game));
                return;
            }

            if (facebookButton.contains(touchPoint.x, touchPoint.y)) {
                game.getActionResolver().shareScore(scoreText);
                return;
            }

            if (twitterButton.contains(touchPoint.x, touchPoint.y)) {
                // Uses the real screen size in pixels, not world units.
                game.getActionResolver().captureScreen(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Gdx.gl);
                game.getActionResolver().shareOnTwitter(4);
                return;
            }

            if (exitButton.contains(touchPoint.x, touchPoint.y)) {
                // On the first game, exit goes to SkillMetricScreen without calling onLeaveGame.
                // Later exits report leaving for times of 10 or more.
                if (GameStore.getStore().isFirstGame()) {
                    GameStore.getStore().setFirstGame(false);
                    game.setScreen(new SkillMetricScreen(game));
                    return;
                } else if (Double.valueOf(scoreText) >= 10) {
                    game.getActionResolver().onLeaveGame();
                }
                game.setScreen(new MainMenuScreen(game));
            }
        }
    }

    /**
     * Only a running game switches to paused; ready and results stay as they are.
     */
    @Override
    public final void pause() {
        if (state == GAME_RUNNING)
            state = GAME_PAUSED;
    }

    @Override
    public final void onBackPressed() {
        // Back or Escape pauses from any state, including ready and results, and also saves the
        // store.
        state = GAME_PAUSED;
        GameStore.saveStore();
    }

    @Override
    public final void dispose() {
        // Frees the batch, which the renderer also draws with, and the current GameWorld's world.
        batch.dispose();
        ballWorld.world.dispose();
    }

    /**
     * Package-private so ResetSpeedTask can call it. It is called from the render thread by
     * power-ups and from the executor thread by the reset, and it passes the value to both
     * speedScale and the renderer.
     */
    void setSpeedScale(float scale) {
        speedScale = scale;
        ballRenderer.setSpeedFactor(speedScale);
    }
}
