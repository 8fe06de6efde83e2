// Stand-in for the Google Mobile Ads SDK helper com.google.android.gms.internal.ads.zzql: no members are called.
package com.google.android.gms.internal.ads;

public class zzql {
}
