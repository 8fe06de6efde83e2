/*
 * Robolectric tests for view helpers: the stored value and update rule of
 * AccessibilityPaneTitleKey, the static and instance tree walks of TransitionImpl, the fields
 * FragmentHostCallback sets up, and wrapping, replacing and building insets with
 * WindowInsetsCompat. Helpers stubs every abstract TransitionImpl method as a no-op so that only
 * the concrete walks do work.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void paneTitleIsSetReadAndUpdatedOnlyOnTextChange() {
        AccessibilityPaneTitleKey key = new AccessibilityPaneTitleKey(1, CharSequence.class, 8, 28);
        View view = new View(context);
        // setValue stores the title on the View and getValue reads it back.
        key.setValue(view, "Title");
        assertEquals("Title", key.getValue(view));
        assertFalse(key.shouldUpdate(null, null));
        // The same text in a String and a SpannableString needs no update, so content is compared
        // rather than type.
        assertFalse(key.shouldUpdate("a", new SpannableString("a")));
        assertTrue(key.shouldUpdate("a", "b"));
    }

    /** Only the concrete helpers of TransitionImpl are under test. */
    private static class Helpers extends TransitionImpl {
        public void addTarget(Object t, View v) {}
        public void addTargets(Object t, ArrayList<View> v) {}
        public void beginDelayedTransition(ViewGroup r, Object t) {}
        public boolean canHandle(Object t) { return false; }
        public Object cloneTransition(Object t) { return t; }
        public void createCombinedTransition(Object t, Object e, ArrayList<View> ev, Object x, ArrayList<View> xv, Object s, ArrayList<View> sv) {}
        public Object copyTransition(Object t) { return t; }
        public Object mergeTransitionsInSequence(Object x, Object e, Object s) { return null; }
        public Object mergeTransitionsTogether(Object a, Object b, Object c) { return null; }
        public void removeTarget(Object t, View v) {}
        public void replaceTargets(Object t, ArrayList<View> o, ArrayList<View> n) {}
        public void replaceTargetWithViews(Object t, View v, ArrayList<View> vs) {}
        public void scheduleRemoveTargets(Object t, ArrayList<View> o, ArrayList<View> n) {}
        public void setEpicenterRect(Object t, Rect r) {}
        public void setEpicenterView(Object t, View v) {}
        public void setTargetsOnView(Object t, View v, ArrayList<View> vs) {}
    }

    @Test
    public void transitionHelpersWalkTheViewTree() {
        // Tree: root holds a, b and group, and group holds c.
        FrameLayout root = new FrameLayout(context);
        FrameLayout group = new FrameLayout(context);
        View a = new View(context);
        View b = new View(context);
        View c = new View(context);
        group.addView(c);
        root.addView(a);
        root.addView(b);
        root.addView(group);

        ArrayList<View> views = new ArrayList<>();
        TransitionImpl.addViewTree(views, root);
        // Pre-order, depth first: each parent comes before its children.
        assertEquals(Arrays.asList(root, a, b, group, c), views);
        views = new ArrayList<>(Arrays.asList(a));
        TransitionImpl.addViewTree(views, root);
        // a was already listed, so it is not repeated and the rest follow it.
        assertEquals(Arrays.asList(a, root, b, group, c), views);
        TransitionImpl.addViewTree(views, b);
        // b is already listed, so nothing is added.
        assertEquals(5, views.size());

        b.setVisibility(View.INVISIBLE);
        a.setTransitionName("x");
        c.setTransitionName("y");
        ArrayList<View> captured = new ArrayList<>();
        new Helpers().captureTransitioningViews(captured, root);
        // b is INVISIBLE and left out; root and group are plain FrameLayouts that are walked into
        // rather than added, giving a then c.
        assertEquals(Arrays.asList(a, c), captured);
        group.setTransitionGroup(true);
        captured.clear();
        new Helpers().captureTransitioningViews(captured, root);
        // Marked as a transition group, group is captured whole and c beneath it is no longer
        // visited.
        assertEquals(Arrays.asList(a, group), captured);
        group.setVisibility(View.GONE);
        Map<String, View> named = new HashMap<>();
        new Helpers().findNamedViews(named, root);
        // With group GONE, c's name "y" is not collected, and root has no name, so only a remains.
        assertEquals(Map.of("x", a), named);
    }

    @Test
    public void fragmentHostKeepsActivityAndMainHandler() {
        FragmentActivity activity = new FragmentActivity();
        FragmentHostCallback<Object> host = new FragmentHostCallback<Object>(activity) {};
        // Built from an activity, the host uses it as both activity and context and creates its
        // Handler on the main looper.
        assertSame(activity, host.activity);
        assertSame(activity, host.context);
        assertSame(Looper.getMainLooper(), host.handler.getLooper());
        assertEquals(0, host.windowAnimations);
        // A null activity fails at once with the message "context == null".
        NullPointerException e = assertThrows(NullPointerException.class, () -> new FragmentHostCallback<Object>(null) {});
        assertEquals("context == null", e.getMessage());
    }

    @Test
    public void windowInsetsAreWrappedReplacedAndCompared() {
        // Insets.of takes left, top, right and bottom, which are read back in that order below.
        WindowInsets platform = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(1, 2, 3, 4)).build();
        WindowInsetsCompat insets = WindowInsetsCompat.wrap(platform);
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(insets.getSystemWindowInsetLeft(),
                insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
        // Equality follows the wrapped platform insets, so wrapping a copy compares equal.
        assertEquals(insets, WindowInsetsCompat.wrap(new WindowInsets(platform)));
        assertEquals(InsetsCompat.of(5, 6, 7, 8), insets.replaceSystemWindowInsets(5, 6, 7, 8).getInsets());
        assertThrows(NullPointerException.class, () -> WindowInsetsCompat.wrap(null));

        // Built from a null source it has no platform insets: getInsets is the shared NONE and
        // toWindowInsets is null, yet it does not count as consumed.
        WindowInsetsCompat empty = new WindowInsetsCompat((WindowInsetsCompat) null);
        assertSame(InsetsCompat.NONE, empty.getInsets());
        assertNull(empty.toWindowInsets());
        assertFalse(empty.isConsumed());
        // Replacing values on that empty object still yields the new ones.
        assertEquals(8, empty.replaceSystemWindowInsets(5, 6, 7, 8).getSystemWindowInsetBottom());

        // BuilderApi20 starts from the given insets, and the later setSystemWindowInsets overrides
        // them.
        WindowInsetsCompat.BuilderApi20 builder = new WindowInsetsCompat.BuilderApi20(insets);
        builder.setSystemWindowInsets(InsetsCompat.of(9, 0, 0, 0));
        assertEquals(InsetsCompat.of(9, 0, 0, 0), builder.build().getInsets());
        // With no source, the builder yields consumed insets.
        assertTrue(new WindowInsetsCompat.BuilderApi20().build().isConsumed());
        WindowInsetsCompat.BuilderApi20 fromEmpty = new WindowInsetsCompat.BuilderApi20(empty);
        fromEmpty.setSystemWindowInsets(InsetsCompat.of(5, 6, 7, 8));
        // Even when started from the empty object, the builder produces platform WindowInsets once
        // values are set.
        assertNotNull(fromEmpty.build().toWindowInsets());
    }
}
