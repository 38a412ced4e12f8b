// Stand-in for the Vungle publisher SDK: the settings used when a video ad plays.
package com.vungle.publisher;

public final class AdConfig {
    /**
     * No getter reads these settings and playAd never uses them, unlike the real SDK, which
     * applies them to playback.
     */
    private boolean soundEnabled = true;
    private boolean backButtonImmediatelyEnabled = false;
    private boolean showClose = true;
    private Orientation orientation = Orientation.autoRotate;

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        this.backButtonImmediatelyEnabled = enabled;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
