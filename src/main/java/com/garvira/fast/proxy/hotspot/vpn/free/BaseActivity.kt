package com.garvira.fast.proxy.hotspot.vpn.free

import androidx.appcompat.app.AppCompatActivity

/** The app's screens: AppCompat, so that a Toolbar can be the action bar. */
open class BaseActivity : AppCompatActivity()
