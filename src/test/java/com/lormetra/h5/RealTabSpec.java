package com.lormetra.h5;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the framework's own TabHost.TabSpec run, with RealTabHost. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
