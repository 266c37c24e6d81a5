// Stand-in for the Google Mobile Ads LoadAdError (the stand-in ads never fail).
package com.google.android.gms.ads;

/**
 * Empty here; the Mobile Ads LoadAdError carries a code, a message and a domain.
 */
public class LoadAdError {
}
