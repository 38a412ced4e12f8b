// Stand-in for the Vungle publisher SDK: how a video ad is oriented.
package com.vungle.publisher;

public enum Orientation {
    matchVideo, autoRotate
}
