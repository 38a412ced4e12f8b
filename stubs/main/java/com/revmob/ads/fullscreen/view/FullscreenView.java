// Stand-in for the RevMob SDK: a view that shows a fullscreen ad and can redraw its image.
package com.revmob.ads.fullscreen.view;

public interface FullscreenView {
    void refreshImage();
}
