// Stand-in for the RevMob SDK: receives the URLs and page-finished events of an AdWebView.
package com.revmob.internal;

public interface AdWebViewListener extends UrlHandler {
}
