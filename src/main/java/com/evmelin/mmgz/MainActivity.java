package com.evmelin.mmgz;

import android.app.Activity;

/**
 * The launcher activity, opened from the location notification.
 */
public class MainActivity extends Activity {
}
