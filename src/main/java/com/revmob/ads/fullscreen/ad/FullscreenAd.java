/*
 * Holds one fullscreen ad's content: portrait and landscape bitmaps with a default fallback,
 * optional URLs and HTML for each orientation, show and hide animators, an orientation value, an
 * ad type and the RevMobAd it belongs to. A static map shared by all instances holds cached ads by
 * string key. findById reads that map, and removeFromCache removes the entry keyed by the ad's own
 * URL. getCampaignId derives the campaign from the ad URL's query string each time it is called.
 */
package com.revmob.ads.fullscreen.ad;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.animation.Animation;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import com.revmob.RevMobAd;
import com.revmob.ads.internal.AdAnimator;
import com.revmob.model.AdMetadata;

/**
 * Represents a RevMob Fullscreen Advertisement.
 */
public final class FullscreenAd extends AdMetadata {
    /**
     * A static, unsynchronized HashMap, so every instance and every thread sees the same map.
     */
    private static Map<String, FullscreenAd> adCache = new HashMap<String, FullscreenAd>();

    private Bitmap portraitImage;
    private Bitmap landscapeImage;

    private String landscapeUrl;
    private String portraitUrl;
    private String landscapeHtml;
    private String portraitHtml;

    private AdAnimator showAnimator;

    private AdAnimator hideAnimator;

    private int orientation;
    private String adType;
    private Bitmap defaultImage;
    private RevMobAd revMobAd;

    public static FullscreenAd findById(String adId){
        return adCache.get(adId);
    }

    /**
     * A null ad is ignored. The removal key is getUrl(), so an entry stored under any other key
     * stays in the map.
     */
    public static void removeFromCache(FullscreenAd fullscreenAd){
        if (fullscreenAd != null) {
            adCache.remove(fullscreenAd.getUrl());
        }
    }

    public final String getCampaignId(){
        String url = this.getUrl();
        // Resets the cached value first, so a URL with query parameters but no campaign_id yields
        // "".
        this.campaignId = "";

        try {
            // Splits the URI's query into name/value pairs decoded as UTF-8.
            List<NameValuePair> params = URLEncodedUtils.parse(new URI(url),"UTF-8");

            if (params.size() > 0) {
                // Does not stop at the first match, so if campaign_id appears twice, the last
                // value wins.
                for(NameValuePair param: params){
                    if (param.getName().equals("campaign_id")) {
                        this.campaignId = param.getValue();
                    }
                }
            }
            else {
                this.campaignId = "Testing Mode";
            }
        } catch (URISyntaxException e) {
            // A malformed URL is only logged, so the method returns the "" set above.
            e.printStackTrace();
        }

        return this.campaignId;
    }

    /**
     * Falls back to defaultImage, which may be null, whenever the requested orientation's bitmap
     * is missing. For example, a landscape request with only a portrait bitmap loaded returns
     * defaultImage, not the portrait image.
     */
    public final Bitmap getImage(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeImage != null) {
            return landscapeImage;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && portraitImage != null) {
            return portraitImage;
        } else {
            return defaultImage;
        }
    }

    public final String getLandscapeUrl() {
        return this.landscapeUrl;
    }

    public final String getPortraitUrl() {
        return this.portraitUrl;
    }

    public final String getPortraitHtml() {
        return this.portraitHtml;
    }

    public final String getLandscapeHtml() {
        return this.landscapeHtml;
    }

    public final RevMobAd getRevMobAd() {
        return this.revMobAd;
    }

    /**
     * True if either URL is present, unlike hasImages, which needs both bitmaps.
     */
    public final boolean hasUrls() {
        return this.portraitUrl != null || this.landscapeUrl != null;
    }

    public final boolean hasHtml() {
        return this.portraitHtml != null || this.landscapeHtml != null;
    }

    /**
     * Requires both orientation bitmaps. ParallaxLayout uses this to choose FIT_XY over
     * CENTER_CROP.
     */
    public final boolean hasImages() {
        return this.portraitImage != null && this.landscapeImage != null;
    }

    public final Animation getShowAnimation() {
        // Calls straight through, so a null showAnimator throws NullPointerException.
        return this.showAnimator.getAnimation();
    }

    public final Animation getHideAnimation() {
        return this.hideAnimator.getAnimation();
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final String getAdType() {
        return this.adType;
    }
}
