// The program's start: TwistOfWristAndroid in Robolectric, its host. Run by the README's start
// command; it prints what a person would see after each stage.
package com.jalbenex.twistofwrist.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        GameHost host = GameHost.start();
        System.out.println(host.describe());
        int frames = Integer.getInteger("frames", 120);
        host.frames(frames);
        System.out.println("after " + frames + " frames\n" + host.describe());
    }
}
