// Stand-in for the Google Mobile Ads SDK ad-display helper com.google.android.gms.internal.ads.zzaxl (API below 24).
package com.google.android.gms.internal.ads;

public class zzaxl extends zzaxf {
}
