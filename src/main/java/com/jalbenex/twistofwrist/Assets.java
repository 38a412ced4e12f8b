/*
 * Holds every texture, atlas region and the music as static fields filled by load(). Those fields
 * stay null until load() has run, so it must be called before any screen reads them. Three full
 * backgrounds come from separate PNGs, and most UI images come from one packed atlas. The ball
 * frames come from a second atlas. Three digit arrays follow a shared layout: indexes 0 to 9 hold
 * digit images, 10 holds a point label and 11 holds a seconds label. This lets one drawing routine
 * render numbers in several styles.
 */
package com.jalbenex.twistofwrist;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class Assets {
    public static TextureRegion backgroundRegion;
    public static Texture   backgroundTexture;
    public static TextureRegion leaderboardBackgroundRegion;
    public static Texture leaderboardBackgroundTexture;
    public static TextureRegion skillMetricRegion;
    public static Texture skillMetricTexture;
    public static AtlasRegion gameTitle;
    public static AtlasRegion playButton;
    public static AtlasRegion playPressed;
    public static AtlasRegion ball;
    public static AtlasRegion ballFrames[];
    public static AtlasRegion fluffy;
    public static AtlasRegion global;
    public static AtlasRegion google;
    public static AtlasRegion twitterIcon;
    public static AtlasRegion facebookIcon;
    public static AtlasRegion trophy;
    public static AtlasRegion cart;
    public static AtlasRegion bestTime;
    /**
     * Indexes 0 to 9 hold the digit regions named "0" to "9"; index 10 holds pointLabel and index
     * 11 holds secondUnit.
     */
    public static AtlasRegion scoreDigits[] = new AtlasRegion[12];
    /**
     * Holds only ten digit regions, with no point or unit slots.
     */
    public static AtlasRegion timeDigits[] = new AtlasRegion[10];
    /**
     * Uses the same 12-slot layout as scoreDigits, filled with the green regions.
     */
    public static AtlasRegion greenDigitsArray[] = new AtlasRegion[12];
    /**
     * Uses the same 12-slot layout as scoreDigits, filled with the "s"-prefixed regions.
     */
    public static AtlasRegion altDigitsArray[] = new AtlasRegion[12];
    public static AtlasRegion gameStopwatch;
    public static AtlasRegion gameRocket;
    public static AtlasRegion gameExplosion;
    public static TextureRegion greyStopwatch;
    public static TextureRegion greyExplosion;
    public static TextureRegion greyRocket;
    public static AtlasRegion bonusShopTitle;
    //bonus
    public static AtlasRegion superSpeedLabel;
    public static AtlasRegion timeMachineLabel;
    public static AtlasRegion destroyerLabel;
    public static AtlasRegion explosion;
    public static AtlasRegion rocket;
    public static AtlasRegion stopwatch;

    public static AtlasRegion facebookBuy;
    public static AtlasRegion googlePlusBuy;
    public static AtlasRegion twitterBuy;

    public static AtlasRegion achievements;
    public static TextureRegion ready;

    public static AtlasRegion leaderboard;
    public static AtlasRegion noPlace;
    public static AtlasRegion firstPlace;
    public static AtlasRegion secondPlace;
    public static AtlasRegion thirdPlace;
    public static AtlasRegion separator;
    public static AtlasRegion youLabel;
    public static AtlasRegion secondUnit;
    public static AtlasRegion pointLabel;
    public static AtlasRegion highScores;
    public static AtlasRegion resume;
    public static AtlasRegion quit;

    /**
     * After load() this holds three regions in a fixed order (orange, yellow, purple); getPlatform
     * relies on that length.
     */
    public static TextureRegion platforms[];

    public static TextureRegion gameOver;
    public static TextureRegion pauseIcon;
    public static Texture gameOverShadow;

    public static AtlasRegion gameOverQuit;
    public static AtlasRegion playAgain;
    public static AtlasRegion watchVideo;
    public static AtlasRegion playAd;
    public static AtlasRegion shareFacebook;
    public static AtlasRegion sharePlus;
    public static AtlasRegion shareTwitter;
    public static AtlasRegion leaderboardTable;
    public static AtlasRegion tabloid;
    public static AtlasRegion skillMetricIcon;

    public static AtlasRegion tvLabel;
    public static AtlasRegion altPoint;
    public static AtlasRegion altSecond;

    public static AtlasRegion playGame;
    public static AtlasRegion greenSecond;
    public static AtlasRegion greenPoint;

    public static Music backgroundMusic;

    public static Sound clickSound;

    /**
     * Reads from the app's internal assets, so the path is relative to the packaged asset folder.
     */
    private static Texture loadTexture(String file)
    {
        return new Texture(Gdx.files.internal(file));
    }

    /**
     * Populates every field in one pass. The digit arrays are filled after pointLabel, greenPoint,
     * altPoint and their seconds labels are assigned, because their slots 10 and 11 reuse those
     * regions.
     */
    public static void load()
    {
        backgroundTexture = loadTexture("data/bg.png");
        // Uses the top-left 614x1024 area of the texture.
        backgroundRegion = new TextureRegion(backgroundTexture, 0, 0, 614, 1024);
        leaderboardBackgroundTexture = loadTexture("data/leaderboardbg.png");
        leaderboardBackgroundRegion = new TextureRegion(leaderboardBackgroundTexture, 0, 0, 614, 1024);
        skillMetricTexture = loadTexture("data/skillmetric.png");
        // Taller than the other backgrounds: 614x1092.
        skillMetricRegion = new TextureRegion(skillMetricTexture, 0, 0, 614, 1092);


        // libGDX's findRegion returns null for a name not in the atlas, so a misspelled name shows
        // up later as a null field, not here.
        TextureAtlas atlas = new TextureAtlas("data/packed/tow");
        gameTitle = atlas.findRegion("game");
        trophy = atlas.findRegion("trophy");
        cart = atlas.findRegion("cart");
        twitterIcon = atlas.findRegion("twitt");
        playButton = atlas.findRegion("play");
        ball = atlas.findRegion("balle");
        bestTime = atlas.findRegion("besttime");
        facebookIcon = atlas.findRegion("fb");
        fluffy = atlas.findRegion("fluffy");
        global = atlas.findRegion("global");
        google = atlas.findRegion("google");
        playPressed = atlas.findRegion("playpressed");
        gameStopwatch = atlas.findRegion("gamestopwatch");
        // These fields are declared as TextureRegion, but AtlasRegion is a subclass, so they take
        // atlas regions directly.
        greyExplosion = atlas.findRegion("greyexplosion");
        greyStopwatch = atlas.findRegion("greystopwatch");
        greyRocket = atlas.findRegion("greyrocket");
        gameRocket = atlas.findRegion("gamerocket");
        gameExplosion = atlas.findRegion("gameexplosion");
        gameOver = atlas.findRegion("gameover");
        // The shadow is loaded as a separate texture rather than from the atlas.
        gameOverShadow = loadTexture("data/gameovershadow.png");

        resume = atlas.findRegion("resume");
        quit = atlas.findRegion("quit");
        ready = atlas.findRegion("ready");

        playAgain = atlas.findRegion("playagain");
        shareFacebook = atlas.findRegion("sfb");
        sharePlus = atlas.findRegion("sgplus");
        shareTwitter = atlas.findRegion("stweet");
        tvLabel = atlas.findRegion("tv");
        altPoint = atlas.findRegion("spoint");
        altSecond = atlas.findRegion("ssec");
        gameOverQuit = atlas.findRegion("gameoverquit");
        bonusShopTitle = atlas.findRegion("bonusshoptitle");
        destroyerLabel = atlas.findRegion("destroyerlable");
        superSpeedLabel = atlas.findRegion("superspeedlable");
        timeMachineLabel = atlas.findRegion("timemachinelable");
        explosion = atlas.findRegion("explosion");
        rocket = atlas.findRegion("rocket");
        stopwatch= atlas.findRegion("stopwatch");

        facebookBuy = atlas.findRegion("fbbuy");
        googlePlusBuy = atlas.findRegion("gplusbuy");
        twitterBuy = atlas.findRegion("twitterbuy");

        watchVideo = atlas.findRegion("watchvideo");
        playAd = atlas.findRegion("playad");

        tabloid = atlas.findRegion("tabloid");
        achievements = atlas.findRegion("achievments");
        highScores = atlas.findRegion("highscores");
        leaderboard = atlas.findRegion("leaderboard");
        leaderboardTable = atlas.findRegion("leaderboardtable");

        noPlace = atlas.findRegion("noplace");
        firstPlace = atlas.findRegion("place1");
        secondPlace = atlas.findRegion("place2");
        thirdPlace = atlas.findRegion("place3");
        separator = atlas.findRegion("separator");
        youLabel = atlas.findRegion("you");

        pointLabel = atlas.findRegion("point");

        playGame = atlas.findRegion("playgame");
        pauseIcon = atlas.findRegion("pause");

        greenSecond = atlas.findRegion("gsec");
        greenPoint = atlas.findRegion("gpoint");

        skillMetricIcon = atlas.findRegion("skillmetricicon");

        // Region "s" is the seconds unit; the prefixed names "s0" to "s9" used below are a
        // different set.
        secondUnit = atlas.findRegion("s");

        // Each digit i is looked up by its own text, so region "7" lands in scoreDigits[7].
        for (int i = 0; i < 10; i++)
            scoreDigits[i] = atlas.findRegion(String.valueOf(i));
        // Slots 10 and 11 point to the same region objects as pointLabel and secondUnit, not to
        // copies.
        scoreDigits[10] = pointLabel;
        scoreDigits[11] = secondUnit;

        // The green digits are named "g0" to "g9".
        for (int i = 0; i < 10; i++)
            greenDigitsArray[i] = atlas.findRegion("g" + i);
        greenDigitsArray[10] = greenPoint;
        greenDigitsArray[11] = greenSecond;

        // The alternate digits are named "s0" to "s9".
        for (int i = 0; i < 10; i++)
            altDigitsArray[i] = atlas.findRegion("s" + i);
        altDigitsArray[10] = altPoint;
        altDigitsArray[11] = altSecond;

        // The time digits are named "t0" to "t9" and have no extra slots.
        for (int i = 0; i < 10; i++)
            timeDigits[i] = atlas.findRegion("t" + i);

        //balls
        TextureAtlas balls = new TextureAtlas("data/packed/balls.pack");

        // Index 0 is the plain ball, and indexes 1 to 9 are the fluffy frames in numeric order.
        ballFrames = new AtlasRegion[]{
                balls.findRegion("balle"),
                balls.findRegion("fluffy1"),
                balls.findRegion("fluffy2"),
                balls.findRegion("fluffy3"),
                balls.findRegion("fluffy4"),
                balls.findRegion("fluffy5"),
                balls.findRegion("fluffy6"),
                balls.findRegion("fluffy7"),
                balls.findRegion("fluffy8"),
                balls.findRegion("fluffy9")
        };

        // platforms
        platforms = new TextureRegion[]{
                atlas.findRegion("orangeplatform"),
                atlas.findRegion("yellowplatform"),
                atlas.findRegion("purpleplatform")};


        // Loops at half volume.
        backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("data/music.mp3"));
        backgroundMusic.setLooping(true);
        backgroundMusic.setVolume(0.5f);

        // Plays only when GameStore.musicEnabled is set; otherwise the music is loaded but silent
        // until started elsewhere.
        if (GameStore.musicEnabled)
            backgroundMusic.play();
    }

    /**
     * Indexes 0 to 2 return the loaded platforms. Any index of 3 or more returns a new empty
     * TextureRegion instead of throwing.
     */
    public static TextureRegion getPlatform(int index) {
        if (index < platforms.length)
            return platforms[index];
        return new TextureRegion();
    }
}
