// Stand-in for the Google Mobile Ads SDK ad-display helper com.google.android.gms.internal.ads.zzaxo (API 24-25).
package com.google.android.gms.internal.ads;

public class zzaxo extends zzaxf {
}
