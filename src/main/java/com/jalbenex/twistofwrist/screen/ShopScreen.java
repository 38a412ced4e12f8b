/*
 * Draws the bonus shop and turns taps on its reward buttons into platform actions (sharing,
 * rating, ads, video) through the game's action resolver. Each frame, render first checks for a
 * fresh touch, maps it into a fixed 614×1024 world and tests it against four rectangles built once
 * in the constructor, then redraws the whole screen. Three of the rewards follow a 48-hour
 * cooldown read from GameStore timestamps: while it runs, the button is replaced by a panel
 * showing the hours and minutes left. The screen only reads those timestamps, and it saves the
 * store when paused or left with back.
 */
package com.jalbenex.twistofwrist.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.jalbenex.twistofwrist.Assets;
import com.jalbenex.twistofwrist.GameStore;
import com.jalbenex.twistofwrist.TwistGame;
import com.jalbenex.twistofwrist.text.ScoreRenderer;

public final class ShopScreen extends BaseScreen {
    private TwistGame game;
    private OrthographicCamera camera;
    private Vector3 touchPoint;
    private SpriteBatch batch;
    /**
     * Tap areas in world units; each rectangle repeats the position and size used to draw its
     * button in render, so moving a sprite there means updating the matching rectangle here or
     * taps will miss it.
     */
    private final Rectangle fbBounds, tweetBounds, adBounds, videoBounds;

    @SuppressWarnings("deprecation")
	public ShopScreen(final TwistGame game) {
        this.game = game;
        
        // A 614×1024 viewport centred at (307, 512) makes world coordinates run from 0 to 614
        // across and 0 to 1024 up, the same space every draw call and rectangle uses, whatever the
        // device resolution.
        camera = new OrthographicCamera(614, 1024);
        camera.position.set(307, 512, 0);
        touchPoint = new Vector3();
        batch = new SpriteBatch();
        
        fbBounds = new Rectangle(614 - Assets.facebookBuy.getRegionWidth() - 30, 512 + Assets.stopwatch.getRegionHeight() + 60,
        		Assets.facebookBuy.getRegionWidth(), Assets.facebookBuy.getRegionHeight());
        
        tweetBounds = new Rectangle(614 - Assets.twitterBuy.getRegionWidth() - 30, 512 - Assets.rocket.getRegionHeight() / 2.0f + 70,
        		Assets.twitterBuy.getRegionWidth(), Assets.twitterBuy.getRegionHeight());
        
        // The ad slot's rectangle uses the Google Play button's size even when the ad button is
        // drawn there instead, since both are drawn at this same position.
        adBounds = new Rectangle(614 - Assets.googlePlusBuy.getRegionWidth() - 30, 512 - 1.8f * Assets.explosion.getRegionHeight() + 80,
        		Assets.googlePlusBuy.getRegionWidth(), Assets.googlePlusBuy.getRegionHeight());
        
        // The video button sits right of the watch-video label: its x is that label's width plus
        // 25 plus half the play button's width, matching the draw at the end of render.
        videoBounds = new Rectangle(Assets.watchVideo.getRegionWidth()+ 25+ Assets.playAd.getRegionWidth() / 2, 512 - 2.8f * Assets.explosion.getRegionHeight() + 40,
        		Assets.playAd.getRegionWidth(), Assets.playAd.getRegionHeight());
        
        // Reports the opening once per construction, not once per frame.
        GameStore.listener.onReport(ShopScreen.class.getCanonicalName(), "open_ShopScreen");
    }

    @Override
    public void render(float delta) {
        if (Gdx.input.justTouched()) {
            // unproject turns the touch from screen pixels (origin top-left, y down) into world
            // coordinates (origin bottom-left, y up) so it can be compared with the rectangles;
            // the one touchPoint vector is reused every frame.
            camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            // each reward can be claimed again once 48 hours have passed
            if (fbBounds.contains(touchPoint.x, touchPoint.y) && System.currentTimeMillis() - GameStore.getStore().getTimeFbRate() > 172800000) {
                // 172800000 ms is 48 × 3,600,000 ms. Of the three cooldown buttons only this one
                // changes a store flag on tap.
                GameStore.getStore().setFbRate(true);
                game.getActionResolver().facebookShare();
                GameStore.listener.onReport(ShopScreen.class.getCanonicalName(), "fb");
            }
            
            // Same cooldown test as Facebook, but nothing in the store is changed on tap.
            if (tweetBounds.contains(touchPoint.x, touchPoint.y) && System.currentTimeMillis() - GameStore.getStore().getTimeTweetRate() > 172800000) {
                game.getActionResolver().shareOnTwitter(2);
                GameStore.listener.onReport(ShopScreen.class.getCanonicalName(), "tweet");
            }
            
            // One rectangle serves two actions: while isGplusRate is false a tap asks for a Google
            // Play rating, afterwards it shows an ad; both are gated by the ADRate cooldown.
            if (adBounds.contains(touchPoint.x, touchPoint.y) && System.currentTimeMillis() - GameStore.getStore().getTimeADRate() > 172800000) {
            	if(!GameStore.getStore().isGplusRate()){
            		game.getActionResolver().rateOnGooglePlay();
                    GameStore.listener.onReport(ShopScreen.class.getCanonicalName(), "google");
            	}else{
            		game.getActionResolver().showAd();
            	}
            }
            
            // The video button has no cooldown and no report, so every tap on it calls watchVideo.
            if(videoBounds.contains(touchPoint.x, touchPoint.y)){
            	game.getActionResolver().watchVideo();
            }
        }

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // The background is opaque, so it is drawn with blending off in its own begin/end pass;
        // blending is switched back on before the overlays, which need transparency.
        batch.disableBlending();
        batch.begin();
        batch.draw(Assets.backgroundRegion, 0, 0, 614, 1024);
        batch.end();
        
        batch.enableBlending();
        batch.begin();
        
        // Centred horizontally (307 is half of 614), with the title's top edge 60 units below the
        // top of the world at 1024.
        batch.draw(Assets.bonusShopTitle, 307 - Assets.bonusShopTitle.getRegionWidth() / 2.0f, 964 - Assets.bonusShopTitle.getRegionHeight(),
        		Assets.bonusShopTitle.getRegionWidth(), Assets.bonusShopTitle.getRegionHeight());
        
        batch.draw(Assets.stopwatch, 30, 512 + Assets.stopwatch.getRegionHeight() + 20,
        		Assets.stopwatch.getRegionWidth(), Assets.stopwatch.getRegionHeight());
        batch.draw(Assets.timeMachineLabel, 180, 512 + Assets.stopwatch.getRegionHeight() + 60,
        		Assets.timeMachineLabel.getRegionWidth(), Assets.timeMachineLabel.getRegionHeight());
        
        batch.draw(Assets.rocket, 20, 512 - Assets.rocket.getRegionHeight() / 2.0f + 50,
        		Assets.rocket.getRegionWidth(), Assets.rocket.getRegionHeight());
        batch.draw(Assets.superSpeedLabel, 180, 512 - Assets.rocket.getRegionHeight() / 2.0f + 70,
        		Assets.superSpeedLabel.getRegionWidth(), Assets.superSpeedLabel.getRegionHeight());
        
        batch.draw(Assets.explosion, 10, 512 - 1.8f * Assets.explosion.getRegionHeight() + 40,
        		Assets.explosion.getRegionWidth(), Assets.explosion.getRegionHeight());
        batch.draw(Assets.destroyerLabel, 180, 512 - 1.8f * Assets.explosion.getRegionHeight() + 80,
        		Assets.destroyerLabel.getRegionWidth(), Assets.destroyerLabel.getRegionHeight());
        
        batch.draw(Assets.watchVideo, 40, 512 - 2.8f * Assets.explosion.getRegionHeight() + 40,
        		Assets.watchVideo.getRegionWidth(), Assets.watchVideo.getRegionHeight());
        
        // Once the cooldown has passed the Facebook button is drawn; otherwise a countdown panel
        // takes its place.
        if (System.currentTimeMillis() - GameStore.getStore().getTimeFbRate() > 172800000)
            batch.draw(Assets.facebookBuy, 614 - Assets.facebookBuy.getRegionWidth() - 30, 512 + Assets.stopwatch.getRegionHeight() + 60,
            		Assets.facebookBuy.getRegionWidth(), Assets.facebookBuy.getRegionHeight());
        else{
            // time left until the reward is available again
            long remaining = GameStore.getStore().getTimeFbRate() + 172800000 - System.currentTimeMillis();
            // Worked example: remaining = 5,400,000 ms gives hours = 1 and minutes = (5,400,000 −
            // 3,600,000) / 60,000 = 30; minutes is always below 60 because the whole hours are
            // taken out first.
            long hours = remaining / 3600000;
            // The digit count drives centring: 18.0f / count shifts a one-digit number 18 units
            // right and a two-digit number 9 units, so both widths sit near the same centre.
            int countHours = Long.toString(hours).length();
            long minutes = (remaining - 3600000 * hours) / 60000;
            int countMinutes = Long.toString(minutes).length();

            batch.draw(Assets.tabloid, 614 - Assets.facebookBuy.getRegionWidth() - 25, 512 + Assets.stopwatch.getRegionHeight() + 50,
            		Assets.tabloid.getRegionWidth(), Assets.tabloid.getRegionHeight());
            
        	ScoreRenderer.drawWidthScaled(batch, Assets.timeDigits, String.valueOf(hours), 614 - Assets.facebookBuy.getRegionWidth() - 67 + 18.0f / countHours,
            		512 + Assets.stopwatch.getRegionHeight() + 90);
            
            ScoreRenderer.drawWidthScaled(batch, Assets.timeDigits, String.valueOf(minutes), 614 - Assets.facebookBuy.getRegionWidth() - 3 + 18.0f / countMinutes,
            		512 + Assets.stopwatch.getRegionHeight() + 90);
        }
       
       // Twitter uses the same cooldown and countdown layout on the rocket row; the panel x still
       // derives from facebookBuy's width, so all countdown panels line up in one column.
       if (System.currentTimeMillis() - GameStore.getStore().getTimeTweetRate() > 172800000)
            batch.draw(Assets.twitterBuy, 614 - Assets.twitterBuy.getRegionWidth() - 30, 512 - Assets.rocket.getRegionHeight() / 2.0f + 70,
            		Assets.twitterBuy.getRegionWidth(), Assets.twitterBuy.getRegionHeight());
       else{
           long remaining = GameStore.getStore().getTimeTweetRate() + 172800000 - System.currentTimeMillis();
           long hours = remaining / 3600000;
           int countHours = Long.toString(hours).length();
           long minutes = (remaining - 3600000 * hours) / 60000;
           int countMinutes = Long.toString(minutes).length();

           batch.draw(Assets.tabloid, 614 - Assets.facebookBuy.getRegionWidth() - 25, 512 - Assets.rocket.getRegionHeight() / 2.0f + 60,
        		   Assets.tabloid.getRegionWidth(), Assets.tabloid.getRegionHeight());
           
       	ScoreRenderer.drawWidthScaled(batch, Assets.timeDigits, String.valueOf(hours), 614 - Assets.facebookBuy.getRegionWidth() - 67 + 18.0f / countHours,
           		512 - Assets.rocket.getRegionHeight() / 2.0f + 100);
           
           ScoreRenderer.drawWidthScaled(batch, Assets.timeDigits, String.valueOf(minutes), 614 - Assets.facebookBuy.getRegionWidth() - 2 + 18.0f / countMinutes,
           		512 - Assets.rocket.getRegionHeight() / 2.0f + 100);
       }
       
       // Three states for the ad slot: not yet rated shows the Google Play button, rated and off
       // cooldown shows the ad button in the same place, otherwise a countdown from the ADRate
       // timestamp.
       if (!GameStore.getStore().isGplusRate()){
            batch.draw(Assets.googlePlusBuy, 614 - Assets.googlePlusBuy.getRegionWidth() - 30, 512 - 1.8f * Assets.explosion.getRegionHeight() + 80,
            		Assets.googlePlusBuy.getRegionWidth(), Assets.googlePlusBuy.getRegionHeight());
       }else if(System.currentTimeMillis() - GameStore.getStore().getTimeADRate() > 172800000) {
    	   batch.draw(Assets.playAd, 614 - Assets.googlePlusBuy.getRegionWidth() - 30, 512 - 1.8f * Assets.explosion.getRegionHeight() + 80,
           		Assets.playAd.getRegionWidth(), Assets.playAd.getRegionHeight());
     }else{
            long remaining = GameStore.getStore().getTimeADRate() + 172800000 - System.currentTimeMillis();
            long hours = remaining / 3600000;
            int countHours = Long.toString(hours).length();
            long minutes = (remaining - 3600000 * hours) / 60000;
            int countMinutes = Long.toString(minutes).length();

            batch.draw(Assets.tabloid, 614 - Assets.facebookBuy.getRegionWidth() - 25, 512 - 1.8f * Assets.explosion.getRegionHeight() + 70,
            		Assets.tabloid.getRegionWidth(), Assets.tabloid.getRegionHeight());
            
        	ScoreRenderer.drawWidthScaled(batch, Assets.timeDigits, String.valueOf(hours), 614 - Assets.facebookBuy.getRegionWidth() - 67 + 18.0f / countHours,
            		512 - 1.8f * Assets.explosion.getRegionHeight() + 110);
            
            ScoreRenderer.drawWidthScaled(batch, Assets.timeDigits, String.valueOf(minutes), 614 - Assets.facebookBuy.getRegionWidth() - 2 + 18.0f / countMinutes,
            		512 - 1.8f * Assets.explosion.getRegionHeight() + 110);
      }
       
      // Drawn every frame with no cooldown, at the same position as videoBounds.
      batch.draw(Assets.playAd, Assets.watchVideo.getRegionWidth() + 25 + Assets.playAd.getRegionWidth() / 2, 512 - 2.8f * Assets.explosion.getRegionHeight() + 40,
        		Assets.playAd.getRegionWidth(), Assets.playAd.getRegionHeight());
       
        batch.end();
    }

    @Override
    public void pause() {
    	// Persists the store whenever the app is paused.
    	GameStore.saveStore();
    }

    @Override
    public void dispose() {
        // Only the batch belongs to this screen; the regions in Assets are not released here.
        batch.dispose();
    }

    @Override
    public void onBackPressed() {
        // A new MainMenuScreen is built on every back press, and the store is saved after the
        // switch.
        game.setScreen(new MainMenuScreen(game));
        GameStore.saveStore();
    }
}
