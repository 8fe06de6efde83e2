// Stand-in for the Google Mobile Ads SDK helper com.google.android.gms.internal.ads.zzauu: no members are called.
package com.google.android.gms.internal.ads;

public class zzauu {
}
