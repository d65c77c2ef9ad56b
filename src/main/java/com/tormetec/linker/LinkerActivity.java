/*
 * Loads the native Linker library at class initialization; creation otherwise defers entirely to
 * the parent activity.
 */
package com.tormetec.linker;

import android.os.Bundle;

import com.tormetec.core.TormetecActivity;

public class LinkerActivity extends TormetecActivity {
	static
	{
		System.loadLibrary("Linker");
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
