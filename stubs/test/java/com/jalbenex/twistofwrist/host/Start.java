// The program's start: TwistOfWristAndroid in Robolectric, its host. Run by the README's start
// command; it starts the Twitter stand-in (TwitterServer) and points twitter4j at it, then prints
// what a person would see after each stage.
package com.jalbenex.twistofwrist.host;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws IOException {
        TwitterServer.start();
        System.out.println("twitter: " + System.getProperty("twitter4j.restBaseURL"));
        GameHost host = GameHost.start();
        System.out.println(host.describe());
        int frames = Integer.getInteger("frames", 120);
        host.frames(frames);
        System.out.println("after " + frames + " frames\n" + host.describe());
    }
}
