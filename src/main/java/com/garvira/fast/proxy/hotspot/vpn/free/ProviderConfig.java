/*
 * Holds one namespace's setup: the given context's application context, a TreeMap of parameters
 * kept in sorted key order, and key and secret strings assigned later.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public final class ProviderConfig {
   public final Context appContext;
   public final Map<String, String> params;
   public String appKey;
   public String appSecret;
   public final String namespace;

   public ProviderConfig(Context context, String namespace) {
      this.appContext = context.getApplicationContext();
      this.namespace = namespace;
      this.params = new TreeMap<>();
   }
}
