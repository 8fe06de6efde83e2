package com.garvira.fast.proxy.hotspot.vpn.free;

import android.app.Activity;

/** An activity that hosts fragments. */
public class FragmentActivity extends Activity {
}
