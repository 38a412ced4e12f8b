/*
 * Robolectric tests of the rules beneath the screens. They cover highscore insertion in
 * LocalStore, the skin cycle index in GameStore, ItemCache's size cap and Player edge clamping.
 * They also cover how GameWorld spawns and recycles obstacle rows and changes state, SaveFile
 * round-trips and rollover, and which digit regions ScoreRenderer draws. The world tests depend on
 * a world installed in WorldHolder, and the save and renderer tests on GameHost.start() having set
 * up the app first.
 */
package com.jalbenex.twistofwrist;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.jalbenex.twistofwrist.ball.GameWorld;
import com.jalbenex.twistofwrist.entity.Obstacle;
import com.jalbenex.twistofwrist.entity.Player;
import com.jalbenex.twistofwrist.host.GameHost;
import com.jalbenex.twistofwrist.pool.Factory;
import com.jalbenex.twistofwrist.pool.ItemCache;
import com.jalbenex.twistofwrist.storage.SaveFile;
import com.jalbenex.twistofwrist.store.LocalStore;
import com.jalbenex.twistofwrist.text.ScoreRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    @Test
    public void highscoreInsertsIntoTopFiveAndTiesGoBelow() {
        LocalStore store = new LocalStore();
        // Inserting 6 between 7 and 5 shifts 5 and 3 down and drops 1; 10 then goes first and
        // pushes 3 out.
        store.setHighscores(new double[]{9, 7, 5, 3, 1});
        store.setHighscore(6);
        assertArrayEquals(new double[]{9, 7, 6, 5, 3}, store.getHighscores(), 0);
        store.setHighscore(10);
        assertArrayEquals(new double[]{10, 9, 7, 6, 5}, store.getHighscores(), 0);
        // a tie with the last entry takes no slot, nor does a lower time
        store.setHighscore(5);
        store.setHighscore(2);
        assertArrayEquals(new double[]{10, 9, 7, 6, 5}, store.getHighscores(), 0);
        store.setHighscores(new double[]{0, 0, 0, 0, 0});
        // With all slots at 0, 4.5 beats them all and lands first.
        store.setHighscore(4.5);
        assertArrayEquals(new double[]{4.5, 0, 0, 0, 0}, store.getHighscores(), 0);
    }

    @Test
    public void cycleIndexWrapsAfterNine() {
        GameStore.cycleIndex = 0;
        for (int i = 1; i <= 9; i++) {
            GameStore.advanceCycleIndex();
            assertEquals(i, GameStore.cycleIndex);
        }
        // The tenth advance from 0 wraps 9 back to 0.
        GameStore.advanceCycleIndex();
        assertEquals(0, GameStore.cycleIndex);
    }

    @Test
    public void itemCacheKeepsAtMostFifty() {
        final int[] created = {0};
        ItemCache<Object> cache = new ItemCache<Object>(new Factory<Object>() {
            @Override
            public Object create(float x, float y, int kind) {
                created[0]++;
                return new Object();
            }
        });
        // Only 50 of the 60 released objects are kept, so 52 obtains take 50 from the cache and
        // call the factory twice.
        for (int i = 0; i < 60; i++) {
            cache.release(new Object());
        }
        for (int i = 0; i < 52; i++) {
            cache.obtain(0, 0, 0);
        }
        assertEquals(2, created[0]);
    }

    @Test
    public void playerStopsAtTheEdgesOnlyWhenHeadingOut() {
        // Installs a fresh zero-gravity world in WorldHolder before any Player is built.
        WorldHolder.getInstance().setWorld(new World(new Vector2(0, 0), true));
        Player left = new Player(0.6f, 5);
        // The first argument maps to velocity.x at -4 times its value, so -2 gives 8. At x 0.6,
        // input 1 would head out to the left and x stays 0, while -1 heads inward and gives 4.
        left.update(1, 0, 0.016f);
        assertEquals(0, left.velocity.x, 0);
        left.update(-1, 0, 0.016f);
        assertEquals(4, left.velocity.x, 0);
        Player right = new Player(9.4f, 5);
        // At x 9.4 the sides swap: -1 would give 4 outward and is clamped to 0, while 1 gives -4.
        right.update(-1, 0, 0.016f);
        assertEquals(0, right.velocity.x, 0);
        right.update(1, 0, 0.016f);
        assertEquals(-4, right.velocity.x, 0);
        Player middle = new Player(5, 5);
        middle.update(-2, 3, 0.016f);
        assertEquals(8, middle.velocity.x, 0);
        assertEquals(13, middle.velocity.y, 0);
        // Once grounded, the same vertical input leaves velocity.y at 0.
        middle.setGrounded(1);
        middle.update(0, 3, 0.016f);
        assertEquals(0, middle.velocity.y, 0);
    }

    /**
     * Obstacles in play are active static bodies, so this count must equal the size of the
     * obstacle list.
     */
    private static int activeStatic(World world) {
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);
        int n = 0;
        for (Body b : bodies) {
            if (b.getType() == com.badlogic.gdx.physics.box2d.BodyDef.BodyType.StaticBody && b.isActive()) {
                n++;
            }
        }
        return n;
    }

    private static TreeSet<Float> rows(GameWorld world) {
        TreeSet<Float> rows = new TreeSet<Float>();
        for (Obstacle o : world.getObstacles()) {
            // Rows start at 0.25 and repeat every 3 units, with each obstacle on a row's base or
            // 1.5 above it. For example, y 1.75 gives offset 1.5 and row 0.25.
            float offset = (o.position.y - 0.25f) % 3;
            assertTrue(Math.abs(offset) < 1e-3 || Math.abs(offset - 1.5f) < 1e-3);
            rows.add(o.position.y - offset);
        }
        return rows;
    }

    @Test
    public void gameWorldSpawnsRowsAheadRecyclesBehindAndEndsBelowTheView() {
        GameWorld world = new GameWorld();
        TreeSet<Float> rows = rows(world);
        // A new world holds rows 0.25 through 18.25, seven rows 3 apart.
        assertEquals(7, rows.size());
        assertEquals(0.25f, rows.first(), 1e-3);
        assertEquals(18.25f, rows.last(), 1e-3);

        world.getPlayer().getBody().setTransform(5, 40, 0);
        world.setTargetY(40);
        // Ten updates with the player at y 40 spawn rows up to 57.25 and recycle every obstacle
        // below 25.
        for (int i = 0; i < 10; i++) {
            world.update(0, 0, 0);
        }
        rows = rows(world);
        assertTrue(rows.contains(27.25f));
        assertEquals(57.25f, rows.last(), 1e-3);
        for (Obstacle o : world.getObstacles()) {
            assertTrue(o.position.y >= 25);
        }
        assertEquals(world.getObstacles().size(), activeStatic(world.world));
        assertEquals(0, world.getState());

        // clearObstacles deactivates every static body. With the player still at 40, the state
        // stays 0 for a target of 47.5 and becomes 2 at 47.6.
        world.clearObstacles();
        assertEquals(0, activeStatic(world.world));
        world.setTargetY(47.5f);
        world.update(0, 0, 0);
        assertEquals(0, world.getState());
        world.setTargetY(47.6f);
        world.update(0, 0, 0);
        assertEquals(2, world.getState());
    }

    @Test
    public void saveFileRoundTripsAndRestartsPastFiftyEntries() {
        GameHost.start();
        LocalStore store = new LocalStore();
        store.setTimeMachineCount(2);
        store.setHighscore(8.25);
        store.getAchievements().incrementUnusedDestroyer();
        store.setFbRate(true);
        store.setTimeADRate(99L);
        store.setLastScreenshotPath("shot.png");
        SaveFile.save(store);
        LocalStore[] saved = SaveFile.load();
        LocalStore back = saved[saved.length - 1];
        assertEquals(2, back.getTimeMachineCount());
        assertEquals(8.25, back.getHighscores()[0], 0);
        assertEquals(1, back.getAchievements().getUnusedDestroyerInGames());
        assertTrue(back.isFbRate());
        assertEquals(99L, back.getTimeADRate());
        assertEquals("shot.png", back.getLastScreenshotPath());

        // Plain saves continue until the file holds 51 entries. The next save leaves two entries:
        // an earlier one with no time machines, and the new store with 7.
        while (SaveFile.load().length <= 50) {
            SaveFile.save(new LocalStore());
        }
        assertEquals(51, SaveFile.load().length);
        store.setTimeMachineCount(7);
        SaveFile.save(store);
        saved = SaveFile.load();
        assertEquals(2, saved.length);
        assertEquals(0, saved[0].getTimeMachineCount());
        assertEquals(7, saved[1].getTimeMachineCount());
    }

    @Test
    public void scoreRendererDrawsDigitsThroughTheirRegionIndexes() {
        GameHost.start();
        final List<TextureRegion> drawn = new ArrayList<TextureRegion>();
        final List<Float> xs = new ArrayList<Float>();
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(TextureRegion region, float x, float y, float width, float height) {
                drawn.add(region);
                xs.add(x);
            }
        };
        AtlasRegion[] r = Assets.scoreDigits;
        // Digit d draws region r[d], the point draws r[10], and r[11] follows the last digit. At x
        // 100 the first digit lands at 140, and each later one lies further right.
        ScoreRenderer.drawDecimal(batch, r, "12.345", 100, 0);
        assertArrayEquals(new Object[]{r[1], r[2], r[10], r[3], r[4], r[5], r[11]}, drawn.toArray());
        assertEquals(140, xs.get(0), 0);
        for (int i = 1; i < xs.size(); i++) {
            assertTrue(xs.get(i) > xs.get(i - 1));
        }
        drawn.clear();
        xs.clear();
        ScoreRenderer.drawInteger(batch, r, "907", 0, 0);
        assertArrayEquals(new Object[]{r[9], r[0], r[7]}, drawn.toArray());
        drawn.clear();
        xs.clear();
        // drawWidthScaled places the second digit at 40 plus the width of the first region.
        ScoreRenderer.drawWidthScaled(batch, Assets.timeDigits, "47", 0, 0);
        assertSame(Assets.timeDigits[4], drawn.get(0));
        assertSame(Assets.timeDigits[7], drawn.get(1));
        assertEquals(40 + Assets.timeDigits[4].getRegionWidth(), xs.get(1), 0);
    }
}
