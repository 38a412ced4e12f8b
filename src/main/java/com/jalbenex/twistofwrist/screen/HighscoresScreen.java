/*
 * Shows the high-score screen on a fixed 614 by 1024 camera: five ranked rows of stored scores,
 * plus icons for the leaderboard, achievements and a skill-metric screen. The constructor builds
 * the tap rectangles from the same asset sizes and offsets that render later draws with, so moving
 * an icon's draw position means changing its Rectangle to match. Each render call first handles at
 * most one tap, which may switch screens or call the action resolver. It then redraws everything
 * from the scores held by GameStore.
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

public final class HighscoresScreen extends BaseScreen {

   private TwistGame game;

   private OrthographicCamera camera;

   /**
    * Reused for every tap so no vector is allocated per frame; it holds the tap position after
    * conversion to camera coordinates.
    */
   private Vector3 touchPoint;

   private SpriteBatch batch;

   /**
    * Tap areas in camera units, each placed where render draws its icon; for example, the
    * achievements box starts 20 units in from the right edge, at x = 614 - 20 - width.
    */
   private final Rectangle leaderboardButton;
   private final Rectangle achievementsButton;
   private final Rectangle skillMetricButton;

   public HighscoresScreen(TwistGame game)
   {
      this.game = game;
      // A viewport of 614 by 1024 units centred at (307, 512), so camera coordinates run from 0 to
      // 614 across and 0 to 1024 up, whatever the screen size.
      camera = new OrthographicCamera(614, 1024);
      camera.position.set(307, 512, 0);

      touchPoint = new Vector3();

      batch = new SpriteBatch();

      leaderboardButton = new Rectangle(20, 20, Assets.leaderboard.getRegionWidth(), Assets.leaderboard.getRegionHeight());

      achievementsButton = new Rectangle(614 - 20 - Assets.achievements.getRegionWidth(), 17, Assets.achievements.getRegionWidth(), Assets.achievements.getRegionHeight());

      skillMetricButton= new Rectangle(307 - Assets.skillMetricIcon.getRegionWidth()/2, 15, Assets.skillMetricIcon.getRegionWidth(), Assets.skillMetricIcon.getRegionHeight());

      // Sends a screen-open event through the shared listener each time this screen is
      // constructed.
      GameStore.listener.onReport("com.jalbenex.twistofwrist.screen.HighscoresScreen", "open_HighscoresScreen");

   }

   @Override
   public void render(float delta)
   {
      if (Gdx.input.justTouched())
      {

         // Converts the touch from screen pixels, whose y grows downward, into camera units with y
         // growing upward, so it can be tested against the rectangles.
         camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));


         // Only the first matching rectangle acts. When the player is not signed in, a tap here
         // starts sign-in instead; the rectangle is tested even though render draws this icon only
         // while signed in.
         if(leaderboardButton.contains(touchPoint.x, touchPoint.y))
         {

            if(game.getActionResolver().getSignedInGPGS())
            {
               game.getActionResolver().getLeaderboardGPGS();
            }
            else
            {
               game.getActionResolver().signIn();
            }

         }
         else if(skillMetricButton.contains(touchPoint.x, touchPoint.y))
         {
            // Switching screens does not end this call, so the rest of render still draws this
            // screen once.
            game.setScreen(new SkillMetricScreen(game));
         }
         else if(achievementsButton.contains(touchPoint.x, touchPoint.y))
         {
                 if(game.getActionResolver().getSignedInGPGS())
                   {
                      game.getActionResolver().getAchievementsGPGS();
                   }
            else
                 {
                      game.getActionResolver().signIn();
                 }


         }

      }

      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

      camera.update();

      batch.setProjectionMatrix(camera.combined);
      // The background fills the whole view, so it is drawn with blending off; blending is turned
      // back on for the overlays, which need their transparency.
      batch.disableBlending();
      batch.begin();

      // draw the background

      batch.draw(Assets.leaderboardBackgroundRegion, 0, 0, 614, 1024);

      batch.end();
      batch.enableBlending();

      batch.begin();

      // The title is centred on x = 307 with its top 40 units below the top edge; the table is
      // drawn below it with its top 20 units under the title's bottom.
      batch.draw(Assets.highScores, 307 - Assets.highScores.getRegionWidth()/2f, 1024 - Assets.highScores.getRegionHeight() - 40,
              Assets.highScores.getRegionWidth(), Assets.highScores.getRegionHeight());

      batch.draw(Assets.leaderboardTable,  307 - Assets.leaderboardTable.getRegionWidth()/2f,
              1024 - Assets.leaderboardTable.getRegionHeight()- Assets.highScores.getRegionHeight() - 60,
              Assets.leaderboardTable.getRegionWidth(), Assets.leaderboardTable.getRegionHeight());


      // The leaderboard and achievements icons are drawn only while signed in; the skill-metric
      // icon is always drawn.
      if(game.getActionResolver().getSignedInGPGS())
      {
         batch.draw(Assets.leaderboard, 20, 20, Assets.leaderboard.getRegionWidth(), Assets.leaderboard.getRegionHeight());
         batch.draw(Assets.achievements, 614 - 20 - Assets.achievements.getRegionWidth(), 17, Assets.achievements.getRegionWidth(), Assets.achievements.getRegionHeight());

      }
      batch.draw(Assets.skillMetricIcon, 307 - Assets.skillMetricIcon.getRegionWidth()/2, 15,
              Assets.skillMetricIcon.getRegionWidth(), Assets.skillMetricIcon.getRegionHeight());

      // rowY is the top reference of the current row and drops by 100 per row, so with a title
      // height of 100 the rows start at 794, 694, 594, 494 and 394.
      float rowY = 1024 - Assets.highScores.getRegionHeight() - 130;
      for(int i = 0; i < 5; i++)
      {
         // Rows 0 to 2 get the first, second and third place images, and rows 3 and 4 share the
         // noPlace image; each image's top sits 40 units below rowY.
         switch(i)
         {
            case 0:
               batch.draw(Assets.firstPlace, 100,
                       rowY - Assets.firstPlace.getRegionHeight() - 40,
                       Assets.firstPlace.getRegionWidth(), Assets.firstPlace.getRegionHeight()
               );
               break;
            case 1:
               batch.draw(Assets.secondPlace, 100,
                       rowY - Assets.secondPlace.getRegionHeight() - 40,
                       Assets.secondPlace.getRegionWidth(), Assets.secondPlace.getRegionHeight()
               );
               break;
            case 2:
               batch.draw(Assets.thirdPlace, 100,
                       rowY - Assets.thirdPlace.getRegionHeight() - 40,
                       Assets.thirdPlace.getRegionWidth(), Assets.thirdPlace.getRegionHeight()
               );
               break;
            default:
               batch.draw(Assets.noPlace, 100,
                       rowY - Assets.noPlace.getRegionHeight() - 40,
                       Assets.noPlace.getRegionWidth(), Assets.noPlace.getRegionHeight()
               );
               break;
         }
         // A zero score marks an empty slot, so that row shows only its place image. The label and
         // score x positions use noPlace's width for every row, which keeps them in one column.
         if(GameStore.getStore().getHighscores()[i] != 0)
         {
            batch.draw(Assets.youLabel, Assets.noPlace.getRegionWidth() + 100 + 20, rowY - Assets.youLabel.getRegionHeight() - 55,
                    Assets.youLabel.getRegionWidth(), Assets.youLabel.getRegionHeight());


            // Double.toString turns the stored value into text, so a whole value such as 12
            // becomes "12.0" before ScoreRenderer draws it with the score digit images.
            String number = Double.toString(GameStore.getStore().getHighscores()[i]);
            ScoreRenderer.drawDecimal(batch, Assets.scoreDigits, number,
                  Assets.noPlace.getRegionWidth() + 100 + Assets.youLabel.getRegionWidth() + 40,
                  rowY - 85);
         }

         // no separator below the last row
         if(i != 4)
         batch.draw(Assets.separator, 170, rowY - 125, Assets.separator.getRegionWidth(), Assets.separator.getRegionHeight());
         rowY -= 100;
      }

      batch.end();

   }

   @Override
   public void pause() {

   }

   @Override
   public void dispose() {
      // Only the SpriteBatch is released here; the camera and rectangles hold no native resources.
      batch.dispose();
   }

   @Override
   public void onBackPressed() {
      // Goes back by building a new MainMenuScreen, which creates its own physics world.
      game.setScreen(new MainMenuScreen(game));
   }
}
