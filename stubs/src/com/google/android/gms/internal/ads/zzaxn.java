// Stand-in for the Google Mobile Ads SDK ad-display helper com.google.android.gms.internal.ads.zzaxn (API 26-27).
package com.google.android.gms.internal.ads;

public class zzaxn extends zzaxf {
}
