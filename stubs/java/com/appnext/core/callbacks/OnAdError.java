/*
 * Stand-in for the Appnext ad SDK (com.appnext), which no registry serves: only the members that
 * the app calls. There is no ad service behind it, so every load fails with "No Ads" on the main
 * thread, as the SDK reports it.
 */
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
