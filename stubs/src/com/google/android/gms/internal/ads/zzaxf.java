// Stand-in for the Google Mobile Ads SDK ad-display helper com.google.android.gms.internal.ads.zzaxf: no members are called.
package com.google.android.gms.internal.ads;

public class zzaxf {
}
