// Stand-in for the RevMob SDK: decides what happens to the URLs an ad's web view opens.
package com.revmob.internal;

public interface UrlHandler {
    /**
     * Returns true when the web view should load the URL itself.
     */
    boolean handleUrl(String url);

    void onPageFinished();
}
