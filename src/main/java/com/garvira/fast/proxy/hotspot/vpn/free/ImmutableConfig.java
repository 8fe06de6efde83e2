/*
 * Snapshots a Builder's settings into final fields; each build() makes a new instance, so later
 * Builder changes don't alter configs already built.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public final class ImmutableConfig {
   public final boolean enabled;
   public final int maxSize;
   public final Policy policy;
   public final boolean debug;
   public final boolean logging;
   public final int level;
   public final int version;

   public ImmutableConfig(Builder builder, SourceConfig source) {
      this.enabled = builder.enabled;
      this.maxSize = builder.maxSize;
      this.level = builder.level;
      this.logging = builder.logging;
      this.version = builder.version;
      this.policy = builder.policy;
      this.debug = builder.debug;
   }

   public static final class Builder {
      public Policy policy;
      /**
       * Defaults until set: disabled, maxSize -1, logging and debug off, version 1, level 0, null
       * policy.
       */
      public boolean enabled = false;
      public int maxSize = -1;
      public boolean logging = false;
      public boolean debug = false;
      public int version = 1;
      public int level = 0;

      public final ImmutableConfig build() {
         return new ImmutableConfig(this, null);
      }
   }
}
