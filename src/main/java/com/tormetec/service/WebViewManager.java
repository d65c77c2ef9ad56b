/*
 * Keeps a set of WebViews keyed by integer id inside one transparent overlay layout added to the
 * activity. OnActivityCreate must run first, because it stores the activity, builds the layout and
 * empties the map, and every other method depends on those. Each public method posts its work to
 * the UI thread with runOnUiThread, so calls from any thread run later in the order they were
 * posted, and failures there are only logged as warnings. Views are created or replaced, shown or
 * hidden, positioned, loaded with URLs and removed by id, and ids with no view are ignored or
 * logged.
 */
package com.tormetec.service;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tormetec.core.TormetecActivity;
import com.tormetec.utils.LogManager;

import java.util.HashMap;

public class WebViewManager {
	private static TormetecActivity 	m_activity = null;
	private static RelativeLayout 	m_webViewLayout;
	private static HashMap<Integer, WebView> m_webViews = new HashMap<Integer, WebView>();

	public static void OnActivityCreate(TormetecActivity activity){
		m_activity = activity;
		m_webViewLayout = new RelativeLayout(m_activity);
		m_webViewLayout.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		m_activity.addContentView(m_webViewLayout, layoutParam);
		// Entries left from an earlier call are dropped here without their views being destroyed.
		m_webViews.clear();
	}

	public static void LoadWeb(final int target, final String url) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					WebView webView = m_webViews.get(target);
					if (webView == null) {
						LogManager.LogWarn("LoadWeb(): WebView not found");
						return;
					}
					webView.loadUrl(url);
				} catch (Exception e) {
					LogManager.LogWarn("LoadWeb() failed: " + e.getMessage());
				}
			}
		});
	}

	public static void CreateView(final int target){
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					DoCreateView(target);
				} catch (Exception e) {
					LogManager.LogWarn("CreateView() failed: " + e.getMessage());
				}
			}
		});
	}

	public static void RemoveView(final int target){
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
			    	DoRemoveView(target);
				} catch (Exception e) {
					LogManager.LogWarn("RemoveView() failed: " + e.getMessage());
				}
			}
		});
	}
	
	public static void SetViewVisible(final int target, final boolean visible){
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(m_webViews.containsKey(target)){
						WebView webView = m_webViews.get(target);
						// Hidden views use INVISIBLE rather than GONE, so they still take up their
						// place in the layout.
						webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
					}
				} catch (Exception e) {
					LogManager.LogWarn("SetViewVisible() failed: " + e.getMessage());
				}
			}
		});
	}
	
	public static void SetViewRect(final int target, final double pointX, final double pointY, final double width, final double height){
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(m_webViews.containsKey(target)){
						DisplayMetrics dm = new DisplayMetrics(); 
						m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
						RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams((int)width, (int)height);
						layoutParam.leftMargin = (int)pointX;
						// Y is measured upward from the screen bottom, so topMargin is the screen
						// height minus (pointY + height). For example, a 1920 px screen with
						// pointY 100 and height 400 gives a topMargin of 1420.
						layoutParam.topMargin = (int)(dm.heightPixels - (pointY + height));
						WebView webView = m_webViews.get(target);
						// Only a view still attached to the overlay can have its layout updated;
						// otherwise the call warns and stops.
						if (m_webViewLayout.indexOfChild(webView) == -1){
							LogManager.LogWarn("WebView not found, position: " + pointX + " " + pointY); 
							return;
						}
						m_webViewLayout.updateViewLayout(webView, layoutParam);
					}
				} catch (Exception e) {
					LogManager.LogWarn("SetViewRect() failed: " + e.getMessage());
				}
			}
		});
	}
	
	private static void DoCreateView(int target){ 
		// Removing first means a reused id destroys and replaces its old view rather than leaving
		// it in the layout.
		DoRemoveView(target);
		
		//重写WebView打开的url，使得重定向时不启动新的浏览器，使用本WebView浏览
		WebViewClient webClient = new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		};
		
		WebView webView = new WebView(m_activity);
		webView.setWebViewClient(webClient);
		webView.getSettings().setJavaScriptEnabled(true);
		// The view is added with default layout params, and SetViewRect later gives it a size and
		// position.
		m_webViewLayout.addView(webView);
		m_webViews.put(target, webView);
	}

	private static void DoRemoveView(int target){
		if(m_webViews.containsKey(target))
		{
			WebView webView = m_webViews.get(target);
			m_webViewLayout.removeView(webView);
			// The view is detached from the layout before destroy(), then dropped from the map.
			webView.destroy();
			m_webViews.remove(target);
		}
	}
}
