package com.velnovex.voicechangerapp.model;

/**
 * One recommended app from the more-apps service, mapped by Gson from its JSON keys.
 */
public class MoreAppModel {

    String name, logo, url;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}
