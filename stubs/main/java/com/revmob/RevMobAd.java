// Stand-in for the RevMob SDK: marks an object as a RevMob ad (the repo calls no members on it).
package com.revmob;

public interface RevMobAd {
}
