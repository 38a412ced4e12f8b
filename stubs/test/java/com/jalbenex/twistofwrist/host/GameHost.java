// The host's part of running TwistOfWristAndroid under Robolectric, as a device would do it: the
// package signature an installed app has, media info for the MediaPlayer, and the GL thread's
// calls (surface created and changed, then one onDrawFrame per frame). It also sends taps, tilt
// and keys the way Android hands them to the game view.
package com.jalbenex.twistofwrist.host;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.jalbenex.twistofwrist.R;
import com.jalbenex.twistofwrist.TwistOfWristAndroid;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public final class GameHost {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;
    public final ActivityController<TwistOfWristAndroid> controller;
    public final TwistOfWristAndroid activity;
    /**
     * Every GL10 call returns 0, false or null, and glGetString names OpenGL ES 2.0 for any name,
     * unlike a device's GL, which reports its real vendor, renderer and extensions.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0"
                    : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);

    private GameHost(ActivityController<TwistOfWristAndroid> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Installs the app as a device would (one with an accelerometer), starts the activity and its GL surface. */
    public static GameHost start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).signatures = new Signature[]{new Signature("0a0b0c0d")};
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        GameHost host = new GameHost(Robolectric.buildActivity(TwistOfWristAndroid.class).setup());
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        graphics.onSurfaceCreated(host.gl, null);
        graphics.onSurfaceChanged(host.gl, WIDTH, HEIGHT);
        host.frames(1);
        return host;
    }

    /** Runs the given number of frames, each 1/60 s apart, and what they post to the UI thread. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each frame moves the main looper's clock 16 ms, so 60 frames advance it 960 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ((AndroidGraphics) Gdx.graphics).onDrawFrame(gl);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the game view at screen pixel (x, y), counted from the top left. */
    public void tap(float x, float y) {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(2);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
    }

    /** Tilts the device: an accelerometer reading (x, y, 9.8) to the listeners libGDX registered. */
    public void tilt(float x, float y) {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, 9.8f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
    }

    /** Presses and releases a key on the game view, e.g. KeyEvent.KEYCODE_BACK. */
    public void key(int keyCode) {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(2);
    }

    public Game game() {
        return (Game) Gdx.app.getApplicationListener();
    }

    public String screenName() {
        return game().getScreen() == null ? "none" : game().getScreen().getClass().getSimpleName();
    }

    public boolean visible(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** What a person sees: the screen, the overlay buttons that show and any open dialog. */
    public String describe() {
        StringBuilder out = new StringBuilder("screen: " + screenName() + "\nbuttons:");
        int[] ids = {R.id.sign_in_button, R.id.sign_out_button, R.id.fb_home_button, R.id.twitter_home_button};
        for (int id : ids) {
            if (visible(id)) {
                out.append(' ').append(activity.getResources().getResourceEntryName(id));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        out.append("\ndialog: ").append(dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : "none");
        return out.toString();
    }
}
