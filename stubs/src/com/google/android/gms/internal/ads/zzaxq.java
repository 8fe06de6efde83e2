// Stand-in for the Google Mobile Ads SDK ad-display helper com.google.android.gms.internal.ads.zzaxq (API 28).
package com.google.android.gms.internal.ads;

public class zzaxq extends zzaxf {
}
