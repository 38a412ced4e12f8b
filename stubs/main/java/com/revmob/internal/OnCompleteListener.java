// Stand-in for the RevMob SDK: told when an ad task has finished.
package com.revmob.internal;

public interface OnCompleteListener {
    void onComplete();
}
