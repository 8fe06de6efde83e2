/*
 * Wraps platform WindowInsets behind one API across Android versions by choosing an implementation
 * object when wrapping: ImplApi29 from Q, ImplApi28 from P, ImplApi20 below that, and ImplBase
 * when no platform insets exist. The wrapper's getters, equality and hash code all delegate to
 * that object, which caches system and stable inset values on first read. New instances come from
 * builders. BuilderApi29 uses the platform WindowInsets.Builder, while BuilderApi20 starts from
 * empty insets found through reflection and replaces their system window insets.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Objects;

/**
 * Compatibility wrapper for {@link WindowInsets}.
 */
public class WindowInsetsCompat {

    /**
     * Set once in a constructor and never replaced; every query and consume call goes through it.
     */
    public final ImplBase impl;

    static {
        // Builds an empty instance and consumes its display cutout, stable and system window insets.
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new BuilderApi29() : new BuilderApi20())
                .build()
                .impl
                .consume()
                .impl
                .consumeStableInsets()
                .impl
                .consumeSystemWindowInsets();
    }

    public WindowInsetsCompat(final WindowInsetsCompat src) {
        // Backs the instance with ImplBase, so it reports no platform insets, is not consumed, has
        // no cutout, and toWindowInsets returns null.
        impl = new ImplBase(this);
    }

    /**
     * Wraps the given {@link WindowInsets} with the implementation for the running API level.
     */
    public WindowInsetsCompat(final WindowInsets windowInsets) {
        // The highest matching level wins. An API 28 device gets ImplApi28, which adds display
        // cutout support, while API 27 and lower get ImplApi20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            impl = new ImplApi29(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            impl = new ImplApi28(this, windowInsets);
        } else {
            impl = new ImplApi20(this, windowInsets);
        }
    }

    /**
     * Wrap {@link WindowInsets} into {@link WindowInsetsCompat}.
     */
    public static WindowInsetsCompat wrap(final WindowInsets insets) {
        if (insets == null) {
            // Failing here on null keeps a null platform object out of the Impl classes, whose
            // methods read it without checks.
            throw new NullPointerException();
        }
        return new WindowInsetsCompat(insets);
    }

    /**
     * Returns the top system window inset in pixels.
     */
    public int getSystemWindowInsetTop() {
        // All four side getters read the same InsetsCompat from getInsets, so objects based on
        // ImplApi21 compute it once and ImplBase yields InsetsCompat.NONE.
        return getInsets().top;
    }

    /**
     * Returns the left system window inset in pixels.
     */
    public int getSystemWindowInsetLeft() {
        return getInsets().left;
    }

    /**
     * Returns the right system window inset in pixels.
     */
    public int getSystemWindowInsetRight() {
        return getInsets().right;
    }

    /**
     * Returns the bottom system window inset in pixels.
     */
    public int getSystemWindowInsetBottom() {
        return getInsets().bottom;
    }

    /**
     * Returns {@code true} if the underlying insets have been consumed.
     */
    public boolean isConsumed() {
        // ImplBase and ImplApi21 report false, while ImplApi20 and its subclasses ask the platform
        // insets.
        return impl.isConsumed();
    }

    /**
     * Return {@link WindowInsets} instance encapsulated by this object.
     */
    public WindowInsets toWindowInsets() {
        // Only ImplApi21 and its subclasses hold platform insets. A wrapper backed by ImplBase
        // yields null, which both builders take as a signal to start from empty insets.
        return impl instanceof ImplApi21 ? ((ImplApi21) impl).insets : null;
    }

    /**
     * Returns a copy of this WindowInsets with the system window insets replaced with the given
     * insets.
     *
     * @param left the left inset to be added to the resulting WindowInsets
     * @param top the top inset to be added to the resulting WindowInsets
     * @param right the right inset to be added to the resulting WindowInsets
     * @param bottom the bottom inset to be added to the resulting WindowInsets
     * @return a new WindowInsetsCompat instance with the specified system window insets.
     */
    @Deprecated
    public WindowInsetsCompat replaceSystemWindowInsets(int left, int top, int right, int bottom) {
        // The API 29 builder starts from a copy of every inset type on this object; the API 20
        // builder replaces system insets on the platform object, or on empty insets when this
        // object holds none.
        final BuilderBase builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new BuilderApi29(this)
                : new BuilderApi20(this);
        // Replaces only the system window insets. The result is a new object, and this one stays
        // unchanged.
        builder.setSystemWindowInsets(InsetsCompat.of(left, top, right, bottom));
        return builder.build();
    }

    /**
     * Returns the system window insets.
     */
    @SuppressWarnings("ConstantConditions")
    public InsetsCompat getInsets() {
        return impl.getSystemWindowInsets();
    }

    @Override
    public int hashCode() {
        return impl == null ? 0 : impl.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WindowInsetsCompat)) {
            return false;
        }

        final WindowInsetsCompat other = (WindowInsetsCompat) o;
        // The implementation objects decide equality. ImplApi28 and later compare the platform
        // insets, and ImplBase compares the round, consumed, system, stable and cutout values.
        return Objects.equals(impl, other.impl);
    }

    public abstract static class BuilderBase {

        public final WindowInsetsCompat compat;

        public BuilderBase() {
            // Passes null to the copy constructor, which yields a wrapper backed by ImplBase.
            compat = new WindowInsetsCompat((WindowInsetsCompat) null);
        }

        public abstract void setSystemWindowInsets(final InsetsCompat systemWindowInsets);

        public abstract WindowInsetsCompat build();
    }

    public static class BuilderApi20 extends BuilderBase {

        /**
         * Reflection results are cached in static fields. The LookedUp flags record that a lookup
         * was tried, so a failed lookup is not retried by later builders.
         */
        public static Field consumedField;
        public static boolean consumedFieldLookedUp = false;
        public static Constructor<WindowInsets> insetsConstructor;
        public static boolean constructorLookedUp = false;

        public WindowInsets insets;

        public BuilderApi20() {
            super();
            this.insets = getInstanceWithEmptyInsets();
        }

        // Obtains empty platform insets through reflection; returns null if neither lookup works.
        private static WindowInsets getInstanceWithEmptyInsets() {
            if (!consumedFieldLookedUp) {
                try {
                    // The first choice is the platform's static CONSUMED instance, read
                    // reflectively and then copied so that the builder works on its own object.
                    consumedField = WindowInsets.class.getDeclaredField("CONSUMED");
                } catch (final ReflectiveOperationException ignored) {
                }
                consumedFieldLookedUp = true;
            }
            if (consumedField != null) {
                try {
                    final WindowInsets consumed = (WindowInsets) consumedField.get(null);
                    if (consumed != null) {
                        return new WindowInsets(consumed);
                    }
                } catch (final ReflectiveOperationException ignored) {
                }
            }
            if (!constructorLookedUp) {
                try {
                    // As a fallback, uses the public constructor that takes a Rect. An empty Rect
                    // has all four sides at 0, so the new insets start with zero system insets.
                    insetsConstructor =
                            WindowInsets.class.getConstructor(Rect.class);
                } catch (final ReflectiveOperationException ignored) {
                }
                constructorLookedUp = true;
            }
            if (insetsConstructor != null) {
                try {
                    return insetsConstructor.newInstance(new Rect());
                } catch (final ReflectiveOperationException ignored) {
                }
            }

            // Both lookups failed, so callers keep null insets.
            return null;
        }

        public BuilderApi20(final WindowInsetsCompat insets) {
            super();
            // A source without platform insets (ImplBase) starts from empty insets.
            final WindowInsets platformInsets = insets.toWindowInsets();
            this.insets = platformInsets != null ? platformInsets : getInstanceWithEmptyInsets();
        }

        @Override
        public void setSystemWindowInsets(final InsetsCompat systemWindowInsets) {
            // With null insets nothing is replaced, and build then passes null to wrap, which
            // throws NullPointerException.
            if (insets != null) {
                insets = insets.replaceSystemWindowInsets(systemWindowInsets.left,
                        systemWindowInsets.top, systemWindowInsets.right, systemWindowInsets.bottom);
            }
        }

        @Override
        public WindowInsetsCompat build() {
            return WindowInsetsCompat.wrap(insets);
        }
    }

    public static class BuilderApi29 extends BuilderBase {

        public final WindowInsets.Builder builder;

        public BuilderApi29() {
            super();
            // Starts from an empty platform builder, so every inset type begins at its default.
            builder = new WindowInsets.Builder();
        }

        public BuilderApi29(final WindowInsetsCompat insets) {
            super();
            final WindowInsets platformInsets = insets.toWindowInsets();
            // Copying the source insets keeps its stable insets, cutout and other values, so only
            // what the setter touches changes.
            builder = (platformInsets != null) ? new WindowInsets.Builder(platformInsets)
                    : new WindowInsets.Builder();
        }

        @Override
        public void setSystemWindowInsets(final InsetsCompat systemWindowInsets) {
            // Converts the compat value into platform Insets in the same left, top, right, bottom
            // order.
            builder.setSystemWindowInsets(
                    Insets.of(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right,
                            systemWindowInsets.bottom));
        }

        @Override
        public WindowInsetsCompat build() {
            return WindowInsetsCompat.wrap(builder.build());
        }
    }

    /**
     * Default implementation for absent platform insets. It is not round and not consumed, returns
     * InsetsCompat.NONE for system and stable insets and no cutout, and its consume calls return
     * the owning wrapper unchanged. Subclasses override what their API level offers.
     */
    public static class ImplBase {

        public final WindowInsetsCompat compat;

        public ImplBase(final WindowInsetsCompat compat) {
            this.compat = compat;
        }

        public boolean isRound() {
            return false;
        }

        public boolean isConsumed() {
            return false;
        }

        public WindowInsetsCompat consume() {
            return compat;
        }

        public WindowInsetsCompat consumeStableInsets() {
            return compat;
        }

        public WindowInsetsCompat consumeSystemWindowInsets() {
            return compat;
        }

        public InsetsCompat getSystemWindowInsets() {
            return InsetsCompat.NONE;
        }

        public InsetsCompat getStableInsets() {
            return InsetsCompat.NONE;
        }

        public DisplayCutoutCompat getDisplayCutout() {
            return null;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ImplBase)) {
                return false;
            }

            final ImplBase other = (ImplBase) o;
            // Compares through the getters, so subclass overrides take part. Two plain ImplBase
            // objects are always equal.
            return isRound() == other.isRound() && isConsumed() == other.isConsumed()
                    && Objects.equals(getSystemWindowInsets(), other.getSystemWindowInsets())
                    && Objects.equals(getStableInsets(), other.getStableInsets())
                    && Objects.equals(getDisplayCutout(), other.getDisplayCutout());
        }

        @Override
        public int hashCode() {
            // Hashes the same five values that equals compares, which keeps the two consistent.
            return Objects.hash(isRound(), isConsumed(), getSystemWindowInsets(), getStableInsets(),
                    getDisplayCutout());
        }
    }

    public static class ImplApi21 extends ImplBase {

        /**
         * Lazily filled cache. The wrapped insets are final, so the first computed value stays
         * valid.
         */
        public InsetsCompat systemInsets = null;
        public final WindowInsets insets;

        public ImplApi21(final WindowInsetsCompat compat, final WindowInsets insets) {
            super(compat);
            this.insets = insets;
        }

        @Override
        public boolean isRound() {
            return insets.isRound();
        }

        @Override
        public final InsetsCompat getSystemWindowInsets() {
            if (systemInsets == null) {
                systemInsets = InsetsCompat.of(
                        insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom()
                );
            }
            return systemInsets;
        }
    }

    /**
     * Used below API 28 and as the base for later levels. It adds stable insets, the platform
     * consumed flag, and consuming methods that wrap new platform objects, while consume() still
     * returns the owning wrapper.
     */
    public static class ImplApi20 extends ImplApi21 {

        public InsetsCompat stableInsets = null;

        public ImplApi20(final WindowInsetsCompat compat, final WindowInsets insets) {
            super(compat, insets);
        }

        @Override
        public final InsetsCompat getStableInsets() {
            // Cached on first read, like systemInsets.
            if (stableInsets == null) {
                stableInsets = InsetsCompat.of(
                        insets.getStableInsetLeft(),
                        insets.getStableInsetTop(),
                        insets.getStableInsetRight(),
                        insets.getStableInsetBottom()
                );
            }
            return stableInsets;
        }

        @Override
        public boolean isConsumed() {
            return insets.isConsumed();
        }

        @Override
        public WindowInsetsCompat consumeStableInsets() {
            // Returns a new wrapper around the platform's consumed copy and leaves this object as
            // it is.
            return WindowInsetsCompat.wrap(insets.consumeStableInsets());
        }

        @Override
        public WindowInsetsCompat consumeSystemWindowInsets() {
            return WindowInsetsCompat.wrap(insets.consumeSystemWindowInsets());
        }
    }

    public static class ImplApi28 extends ImplApi20 {

        public ImplApi28(final WindowInsetsCompat compat, final WindowInsets insets) {
            super(compat, insets);
        }

        @Override
        public WindowInsetsCompat consume() {
            // From API 28, consume strips the display cutout and wraps the resulting new platform
            // insets.
            return WindowInsetsCompat.wrap(insets.consumeDisplayCutout());
        }

        @Override
        public DisplayCutoutCompat getDisplayCutout() {
            final DisplayCutout cutout = insets.getDisplayCutout();
            // When the platform reports no cutout, the result is null rather than an empty
            // wrapper.
            return cutout == null ? null : new DisplayCutoutCompat(cutout);
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            // Returns false for any implementation that is not an ImplApi28. ImplApi28 and
            // ImplApi29 objects are equal when their platform insets are equal.
            if (!(o instanceof ImplApi28)) {
                return false;
            }

            final ImplApi21 other = (ImplApi21) o;
            return Objects.equals(insets, other.insets);
        }

        @Override
        public int hashCode() {
            // Hashes the platform insets, matching equals.
            return insets.hashCode();
        }
    }

    /**
     * Adds nothing to ImplApi28, so Q and later behave the same as P here.
     */
    public static class ImplApi29 extends ImplApi28 {

        public ImplApi29(final WindowInsetsCompat compat, final WindowInsets insets) {
            super(compat, insets);
        }
    }
}
