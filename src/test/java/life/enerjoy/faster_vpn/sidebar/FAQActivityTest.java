package life.enerjoy.faster_vpn.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garvira.fast.proxy.hotspot.vpn.free.ActivityUtils;
import com.garvira.fast.proxy.hotspot.vpn.free.AppUtils;
import com.garvira.fast.proxy.hotspot.vpn.free.R;

import life.enerjoy.faster_vpn.setting.SettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {
    @Test
    public void showsSevenRowsInOrderBelowTheStatusBarAndBackCloses() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        assertEquals("FAQ", toolbar.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        String[] texts = {
                "How do I connect with VPN Client?",
                "Step 1: tap Connect",
                activity.getString(R.string.faq_question1_answer1),
                "Step 2: allow VPN Client to set up a VPN",
                activity.getString(R.string.faq_question1_answer2, "VPN Client"),
                "Why did the connection fail?",
                activity.getString(R.string.faq_question2_answer)};
        assertEquals(texts.length, list.getAdapter().getItemCount());
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((TextView) list.getChildAt(i)).getText().toString());
        }
        int statusBar = AppUtils.getStatusBarHeight(activity);
        assertTrue(statusBar > 0);
        assertEquals(statusBar, activity.findViewById(ActivityUtils.getStatusBarViewId()).getLayoutParams().height);
        assertEquals(statusBar, activity.findViewById(R.id.rootView).getPaddingTop());

        SettingActivityTest.backButton(toolbar).performClick();
        assertTrue(activity.isFinishing());
    }
}
