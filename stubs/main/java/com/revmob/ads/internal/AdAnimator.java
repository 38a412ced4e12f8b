// Stand-in for the RevMob SDK: supplies the animation that shows or hides an ad.
package com.revmob.ads.internal;

import android.view.animation.Animation;

public interface AdAnimator {
    Animation getAnimation();
}
