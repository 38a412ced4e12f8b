/*
 * Runs the main menu as a small Box2D scene on a 614 by 1024 camera. A ball, steered by the
 * accelerometer on Android and iOS or by the arrow keys elsewhere, rolls around and bumps into
 * static bodies placed under the menu icons. The constructor builds the world and the ball, and
 * sets up each button twice: once as a Rectangle for tap tests and once as a static box through
 * createStaticBox. Each render call steps the world, sets the ball's next velocity in moveBall,
 * and handles at most one tap to switch screens or cycle the ball skin. It then draws the
 * background, icons, best time and ball.
 */
package com.jalbenex.twistofwrist.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.jalbenex.twistofwrist.Assets;
import com.jalbenex.twistofwrist.GameStore;
import com.jalbenex.twistofwrist.TwistGame;
import com.jalbenex.twistofwrist.WorldHolder;
import com.jalbenex.twistofwrist.entity.Player;
import com.jalbenex.twistofwrist.text.ScoreRenderer;

public final class MainMenuScreen extends BaseScreen {

   /**
    * Set and cleared around the screen switch inside one tap; it chooses between the pressed and
    * normal play images when drawing.
    */
   private boolean playPressed = false;

   /**
    * Subtracted from the trophy, cart and skin icon draw positions; the code here leaves both at
    * 0.
    */
   private float offsetX = 0.0F;
   private float offsetY = 0.0F;

   private float friction = 0.0F;

   private float restitutionX = .5F;
   private float restitutionY = .5F;

   private TwistGame game;
   private OrthographicCamera camera;

   /**
    * A zero-gravity world that holds the ball and every static button box; it is also published
    * through WorldHolder.
    */
   public World world;

   private Player ball;


   private SpriteBatch batch;

   private final Rectangle playButton;
   private final Rectangle shopButton;
   private final Rectangle skinButton;
   private final Rectangle highscoresButton;

   private Vector3 touchPoint;

   public MainMenuScreen (TwistGame game)
   {
      this.game = game;
      camera = new OrthographicCamera(614, 1024);
      camera.position.set(614/2, 1024/2, 0);
      // With no gravity, the ball moves only by the velocity moveBall sets; the second argument
      // lets resting bodies sleep.
      world = new World(new Vector2(0, 0), true);
      // The world is published before the Player is built, and ball.getBody() is used right after,
      // so the body already exists at that point.
      WorldHolder.getInstance().setWorld(world);

      ball = new Player(307, 512);
      CircleShape ballShape = new CircleShape();
      ballShape.setRadius((Assets.ball.getRegionWidth())/2.0F); //set radius to half of texture width
      FixtureDef fixtureDef = new FixtureDef();
      fixtureDef.shape = ballShape; //Here we set it to the circle we created
      ball.getBody().createFixture(fixtureDef); //attach the circle shape to the ball's body
      // Box2D copies the shape into the fixture, so the CircleShape can be disposed at once.
      ballShape.dispose();

      batch = new SpriteBatch();

      // Each button's tap Rectangle and its static box share the same corner and size, so the ball
      // bumps into the button where it can be tapped.
      playButton = new Rectangle(307 - (Assets.playButton.getRegionWidth() / 2.0F), 20, Assets.playButton.getRegionWidth(), Assets.playButton.getRegionHeight());
      createStaticBox(307 - (Assets.playButton.getRegionWidth() / 2.0F), 20, Assets.playButton.getRegionWidth(), Assets.playButton.getRegionHeight());

      shopButton = new Rectangle(604 - Assets.cart.getRegionWidth(), 1024 -Assets.gameTitle.getRegionHeight() / 2.0F - (Assets.cart.getRegionHeight() / 2.0F) - 20,
              Assets.cart.getRegionWidth(), Assets.cart.getRegionHeight());
      createStaticBox(604 - Assets.cart.getRegionWidth(), 1024 -Assets.gameTitle.getRegionHeight() / 2.0F - (Assets.cart.getRegionHeight() / 2.0F) - 20,
              Assets.cart.getRegionWidth(), Assets.cart.getRegionHeight());

      skinButton = new Rectangle(5, 1024 - Assets.gameTitle.getRegionHeight() / 2.0F - 20, Assets.fluffy.getRegionWidth(), Assets.fluffy.getRegionHeight());
      createStaticBox(5, 1024 - Assets.gameTitle.getRegionHeight() / 2.0F - 20, Assets.fluffy.getRegionWidth(), Assets.fluffy.getRegionHeight());
      highscoresButton = new Rectangle(10,
              1024 - Assets.gameTitle.getRegionHeight() , Assets.trophy.getRegionWidth(), Assets.trophy.getRegionHeight());
      createStaticBox(10,
              1024 - Assets.gameTitle.getRegionHeight() , Assets.trophy.getRegionWidth(), Assets.trophy.getRegionHeight());

      float boxX,boxWidth;

      if(game.getActionResolver().getSignedInGPGS())
      {
         boxX = 263.14285F;
         boxWidth = 350.85715F;
      }
      else
      {
         boxX = 122.8F;
         boxWidth = 491.2F;
      }


      // boxX + boxWidth is 614 either way, so this box spans from boxX to the right edge across the
      // top 128 units. boxX is 3/7 of the width when signed in and 1/5 otherwise. Sign-in is checked
      // only once here, so signing in later does not resize the box.
      createStaticBox(boxX, 896.0F, boxWidth, 128.0F);


      touchPoint = new Vector3();


      GameStore.listener.onReport("com.jalbenex.twistofwrist.TwistOfWristAndroid", "open_MainMenuScreen");

   }

   /**
    * Adds an immovable box to the world from a lower-left corner and a size. Box2D places bodies
    * by their centre and setAsBox takes half extents, so x = 100, y = 20, width 200 and height 80
    * give a body at (200, 60) with half extents 100 and 40.
    */
   private void createStaticBox(float x, float y, float width, float height)
   {
      BodyDef boxBodyDef = new BodyDef(); //Create a new body definition
      boxBodyDef.position.set((width / 2) + x, (height / 2) + y); //Set its world position
      boxBodyDef.type = BodyDef.BodyType.StaticBody; //Set body type
      Body boxBody = world.createBody(boxBodyDef); //Create a body in the world using our definition
      PolygonShape boxShape = new PolygonShape();//Create a shape
      boxShape.setAsBox((width / 2), (height / 2)); //define the shape
      FixtureDef boxShapeDef = new FixtureDef();//Create a fixture definition to apply our shape to
      boxShapeDef.shape = boxShape;

      boxBody.createFixture(boxShapeDef); //Create a fixture from our fixture definition to give our body shape
      // The fixture keeps its own copy of the shape, so disposing it here frees the shape's native
      // memory without affecting the body.
      boxShape.dispose();
   }

   /**
    * Turns a tilt or key reading into the ball's velocity, scaled by -100, and stops any component
    * that would push the ball further past an edge of the 614 by 1024 area. For example, x = 20
    * gives velocity.x = -2000; if the ball's left edge is already below 0, that component becomes
    * 0, while motion back inward is kept.
    */
   private void moveBall(float delta, float x, float y)
   {

      ball.velocity.x = -x * 100;
      ball.velocity.y = -y * 100;

      // Each edge is the body centre plus or minus half the texture size, found by integer
      // division; only a velocity heading further out through the top or bottom is zeroed.
      if (ball.getBody().getPosition().y + Assets.ball.getRegionHeight() / 2 > 1024 && ball.velocity.y > 0 ||
              ball.getBody().getPosition().y - Assets.ball.getRegionHeight() / 2 < 0 && ball.velocity.y < 0)
      {
         ball.velocity.y = 0;

      }

      if (ball.getBody().getPosition().x - Assets.ball.getRegionWidth() / 2 < 0 && ball.velocity.x < 0 ||
              ball.getBody().getPosition().x + Assets.ball.getRegionWidth() / 2 > 614 && ball.velocity.x > 0)
      {
         ball.velocity.x = 0;
      }

      // position is advanced alongside the body, but drawing uses the body's position;
      // setLinearVelocity replaces whatever velocity the last step left, including any change from
      // hitting a box.
      ball.position.add(ball.velocity.x * delta, ball.velocity.y * delta);
      ball.getBody().setLinearVelocity(ball.velocity);

   }

   @Override
   public void render(float delta)
   {

      // The world is stepped before moveBall, so the velocity set in this call moves the ball on
      // the next step; 6 and 2 are the velocity and position iteration counts.
      world.step(delta, 6, 2);

      Application.ApplicationType appType = Gdx.app.getType();

      // Phones and tablets steer with the accelerometer; every other platform reads the arrow
      // keys.
      if ((appType == Application.ApplicationType.Android || appType == Application.ApplicationType.iOS))
      {
         moveBall(delta, Gdx.input.getAccelerometerX(), Gdx.input.getAccelerometerY());
      }
      else
      {
         float x = 0, y = 0;
         // LEFT wins over RIGHT, and UP over DOWN, when both are held; each key supplies 20 or -20
         // in place of an accelerometer reading, so holding UP gives velocity.y = -2000.
         if (Gdx.input.isKeyPressed(Input.Keys.LEFT))
         {
            x = 20;
         }
         else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT))
         {
            x = -20;
         }
         if (Gdx.input.isKeyPressed(Input.Keys.UP))
         {
            y = 20;
         }
         else if (Gdx.input.isKeyPressed(Input.Keys.DOWN))
         {
            y = -20;
         }
         moveBall(delta,x,y);
      }
      // Only the first rectangle containing the tap acts, tested in the order play, highscores,
      // shop, skin.
      if (Gdx.input.justTouched())
      {
         camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));


         if(playButton.contains(touchPoint.x, touchPoint.y))
         {
            // playPressed is back to false before the drawing below runs, so this call draws the
            // normal play image.
            playPressed = true;
            game.setScreen(new GameScreen(game));
            playPressed = false;
         }
         else if(highscoresButton.contains(touchPoint.x, touchPoint.y))
         {
            game.setScreen(new HighscoresScreen(game));
         }
         else if(shopButton.contains(touchPoint.x, touchPoint.y))
         {
            game.setScreen(new ShopScreen(game));
         }
         else if(skinButton.contains(touchPoint.x, touchPoint.y))
         {
            // Changes GameStore.cycleIndex, which picks the ball frame drawn at the end of render.
            GameStore.advanceCycleIndex();
         }

      }

      // The red clear colour is covered by the opaque background, which fills the whole view.
      Gdx.gl.glClearColor(1, 0, 0, 1);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

      camera.update();

      batch.setProjectionMatrix(camera.combined);
      // The background is drawn with blending off because it is opaque; blending is turned back on
      // for the icons and the ball.
      batch.disableBlending();
      batch.begin();

      // draw the background

      batch.draw(Assets.backgroundRegion, 0, 0, 614, 1024);

      batch.end();
      batch.enableBlending();

      batch.begin();

      batch.draw(Assets.gameTitle, 307 - Assets.gameTitle.getRegionWidth() / 2.0F, 964 - Assets.gameTitle.getRegionHeight(),
              Assets.gameTitle.getRegionWidth(), Assets.gameTitle.getRegionHeight());


      batch.draw(playPressed ? Assets.playPressed : Assets.playButton,
              307 - (Assets.playButton.getRegionWidth() / 2.0F),
              20, Assets.playButton.getRegionWidth(), Assets.playButton.getRegionHeight());


      batch.draw(Assets.trophy, 0 - offsetX, 1024 - Assets.gameTitle.getRegionHeight() - offsetY,
              Assets.trophy.getRegionWidth(), Assets.trophy.getRegionHeight());

      batch.draw(Assets.cart, 604 - Assets.cart.getRegionWidth() - offsetX,
              1024 - Assets.gameTitle.getRegionHeight() / 2.0F - (Assets.cart.getRegionHeight() / 2.0F) - 20 - offsetY,
              Assets.cart.getRegionWidth(), Assets.cart.getRegionHeight());

      batch.draw(Assets.fluffy, 0 - offsetX,
              1024 - Assets.gameTitle.getRegionHeight() / 2.0F - 20 - offsetY, Assets.fluffy.getRegionWidth(), Assets.fluffy.getRegionHeight());

      // The best time appears only once the top stored score is non-zero; string concatenation
      // formats the value by its own type, unlike the Double.toString used on the high-score
      // screen.
      if(GameStore.getStore().getHighscores()[0] != 0)
      {
         batch.draw(Assets.bestTime, Assets.trophy.getRegionWidth() - 30, 1024 - Assets.gameTitle.getRegionHeight() + 15,
                 Assets.bestTime.getRegionWidth(), Assets.bestTime.getRegionHeight());
         ScoreRenderer.drawDecimal(batch, Assets.greenDigitsArray, "" + GameStore.getStore().getHighscores()[0], Assets.bestTime.getRegionWidth(),
                 1024 - Assets.gameTitle.getRegionHeight() + 20);
      }

      // cycleIndex must be a valid index into ballFrames; in the code here, only the skin button
      // changes it.
      TextureRegion bodyTexture = Assets.ballFrames[GameStore.cycleIndex];
      // The ball is drawn centred on its Box2D body position and rotated about its centre by
      // velocity.angle() - 180 degrees. A ball moving right, or a stopped ball whose zero velocity
      // has angle 0, is drawn turned by -180 degrees.
      batch.draw(bodyTexture,
              ball.getBody().getPosition().x - bodyTexture.getRegionWidth() /2 ,
              ball.getBody().getPosition().y - bodyTexture.getRegionHeight() /2 ,
              bodyTexture.getRegionWidth() / 2.0F, bodyTexture.getRegionHeight() / 2.0F ,
              bodyTexture.getRegionWidth(), bodyTexture.getRegionHeight() , 1, 1,
              ball.velocity.angle() - 180
      );

      batch.end();

   }

   @Override
   public void pause() {

   }

   @Override
   public void dispose() {
      // Disposing the world also frees every body and fixture it holds, including the static
      // button boxes.
      batch.dispose();
      world.dispose();
   }

   @Override
   public void onBackPressed() {
      // Back from the main menu closes the application instead of changing screens.
      Gdx.app.exit();
   }
}
