/*
 * An Activity whose onCreate runs the base setup first, then passes itself to WebViewManager.
 */
package com.tormetec.core;

import android.app.Activity;
import android.os.Bundle;

import com.tormetec.service.WebViewManager;

public class TormetecActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewManager.OnActivityCreate(this);
    }
}
