/*
 * Stand-in for the AdColony ad SDK (com.adcolony.sdk), which no registry serves: only the members
 * that the app calls. There is no ad service behind it, so every request answers "not filled" on
 * the main thread, as the SDK does.
 */
package com.adcolony.sdk;

public class AdColonyAdOptions {

    AdColonyUserMetadata userMetadata;

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        return this;
    }
}
