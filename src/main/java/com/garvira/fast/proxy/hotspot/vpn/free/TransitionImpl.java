/*
 * Lets transition code drive transitions held as plain Objects: subclasses implement the abstract
 * operations for one transition type and report through canHandle which objects they accept. The
 * concrete helpers gather views for a transition by walking view trees in several ways, and
 * measure where a view sits on screen.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UnknownNullness")
public abstract class TransitionImpl {
   public abstract void addTarget(Object transition, View view);

   public abstract void addTargets(Object transition, ArrayList<View> views);

   public abstract void beginDelayedTransition(ViewGroup sceneRoot, Object transition);

   public abstract boolean canHandle(Object transition);

   public abstract Object cloneTransition(Object transition);

   public abstract void createCombinedTransition(Object transition, Object enterTransition, ArrayList<View> enteringViews, Object exitTransition, ArrayList<View> exitingViews, Object sharedElementTransition, ArrayList<View> sharedElements);

   public abstract Object copyTransition(Object transition);

   public void getBoundsOnScreen(View view, Rect rect) {
      int[] location = new int[2];
      view.getLocationOnScreen(location);
      // Example: a 100x50 view at screen position (10, 20) gives the rect (10, 20, 110, 70).
      rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
   }

   // Appends the view and its descendants breadth-first, skipping views that were already in the list
   public static void addViewTree(List<View> views, View view) {
      // Duplicate checks cover only entries present before this call; views added during the walk
      // come from one tree, where no view has two parents.
      int startIndex = views.size();
      if (!containsView(views, view, startIndex)) {
         views.add(view);

         // views.size() is reread each pass, so appended children are visited too: a root R with
         // children A and B, where A holds C, appends R, A, B, C.
         for(int index = startIndex; index < views.size(); ++index) {
            View current = views.get(index);
            if (current instanceof ViewGroup) {
               ViewGroup group = (ViewGroup)current;
               int childCount = group.getChildCount();

               for(int childIndex = 0; childIndex < childCount; ++childIndex) {
                  View child = group.getChildAt(childIndex);
                  if (!containsView(views, child, startIndex)) {
                     views.add(child);
                  }
               }
            }
         }
      }

   }

   public void captureTransitioningViews(ArrayList<View> views, View view) {
      // INVISIBLE and GONE views are skipped along with their whole subtree.
      if (view.getVisibility() == View.VISIBLE) {
         if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            // A transition group is added as one unit and its children are not visited.
            if (group.isTransitionGroup()) {
               views.add(view);
            } else {
               int childCount = group.getChildCount();

               for(int index = 0; index < childCount; ++index) {
                  this.captureTransitioningViews(views, group.getChildAt(index));
               }
            }
            return;
         }

         views.add(view);
      }

   }

   public void findNamedViews(Map<String, View> namedViews, View view) {
      if (view.getVisibility() == View.VISIBLE) {
         String transitionName = ViewTransitionNames.getTransitionName(view);
         if (transitionName != null) {
            // If two visible views share a name, the one met later in this depth-first walk
            // replaces the earlier entry.
            namedViews.put(transitionName, view);
         }

         // Children are searched even when the parent has a name.
         if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            int childCount = group.getChildCount();

            for(int index = 0; index < childCount; ++index) {
               View child = group.getChildAt(index);
               this.findNamedViews(namedViews, child);
            }
         }
      }

   }

   public abstract Object mergeTransitionsInSequence(Object exitTransition, Object enterTransition, Object sharedElementTransition);

   public abstract Object mergeTransitionsTogether(Object transition1, Object transition2, Object transition3);

   public abstract void removeTarget(Object transition, View view);

   public abstract void replaceTargets(Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets);

   public abstract void replaceTargetWithViews(Object transition, View view, ArrayList<View> views);

   public abstract void scheduleRemoveTargets(Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets);

   public abstract void setEpicenterRect(Object transition, Rect epicenter);

   public abstract void setEpicenterView(Object transition, View view);

   public abstract void setTargetsOnView(Object transition, View view, ArrayList<View> views);

   public static boolean containsView(List<View> views, View view, int maxIndex) {
      // Compares by reference and looks only below maxIndex, which must not exceed the list size.
      for(int index = 0; index < maxIndex; ++index) {
         if (views.get(index) == view) {
            return true;
         }
      }

      return false;
   }

   public static boolean isNullOrEmpty(List list) {
      return list == null || list.isEmpty();
   }
}
