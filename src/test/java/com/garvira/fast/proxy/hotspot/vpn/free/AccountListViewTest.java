/*
 * Checks that AccountListView renders one row per item, in the given order, with each row's title
 * and icon bound.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountListViewTest {
    @Test
    public void showsItsItems() {
        // Uses the Robolectric application as its context, so layouts and drawables come from the
        // app's own resources.
        AccountListView view = new AccountListView(RuntimeEnvironment.getApplication(), Arrays.asList(
                new AccountListView.AccountItem("Free", R.drawable.flag_us),
                new AccountListView.AccountItem("VIP", R.drawable.flag_jp)));
        // An exact 400 by 400 measure followed by layout makes the RecyclerView create its
        // children; without the layout pass, getChildCount would be 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);

        RecyclerView list = view.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("Free", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("VIP", ((TextView) list.getChildAt(1).findViewById(R.id.titleTextView)).getText().toString());
        // Only a non-null drawable is checked, not which flag was set.
        assertNotNull(((AppCompatImageView) list.getChildAt(1).findViewById(R.id.iconImageView)).getDrawable());
    }
}
