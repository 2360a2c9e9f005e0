/* Stand-in for the ad service's AdSize (no ad network is reached here): the banner size Splash asks for. */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
