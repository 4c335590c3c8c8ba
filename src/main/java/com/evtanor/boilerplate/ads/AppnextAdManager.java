/*
 * Holds one constant: the placement ID for a rewarded video ad.
 */
package com.evtanor.boilerplate.ads;

public class AppnextAdManager {

    public static final String BENGALI_REWARDED_VIDEO_PLACEMENT_ID = "YOUR_APPNEXT_PLACEMENT_ID";
}
