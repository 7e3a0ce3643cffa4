package com.velnovex.voicechangerapp.model;

/**
 * One slider banner from the more-apps service, mapped by Gson from its JSON keys.
 */
public class BannerAd {

    String banner, url;

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }
}
