/*
 * Robolectric tests that launch the app's launcher activity and drive WebViewManager's static
 * calls, which are keyed by integer target ids. The tests check the overlay that ends up as the
 * last child of the content view. Each test calls start first, then inspects the overlay's
 * WebViews by child index, their Robolectric shadows, and the log. The activity field holds
 * whichever activity was started most recently.
 */
package com.tormetec.linker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tormetec.service.WebViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LinkerActivityTest {
    private Activity activity;

    /** Starts the app from its launcher and returns WebViewManager's overlay. */
    private ViewGroup start() throws Exception {
        // The launcher intent is resolved from the package manager, so the test starts whichever
        // activity the manifest marks as launcher without naming its class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.tormetec.linker");
        // asSubclass throws ClassCastException early if the component's class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the content view is read.
        activity = Robolectric.buildActivity(type, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is assumed to be the most recently added child of the content view.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private WebView view(ViewGroup overlay, int index) {
        // Children stay in creation order, so index 0 is the first created target until a removal
        // shifts the rest down.
        return (WebView) overlay.getChildAt(index);
    }

    @Test
    public void startAddsTransparentOverlay() throws Exception {
        ViewGroup overlay = start();
        assertTrue(activity instanceof LinkerActivity);
        assertTrue(overlay instanceof RelativeLayout);
        // The cast assumes a ColorDrawable background, which must be fully transparent.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) overlay.getBackground()).getColor());
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void createViewAddsOneViewPerTarget() throws Exception {
        ViewGroup overlay = start();
        WebViewManager.CreateView(1);
        WebViewManager.CreateView(2);
        assertEquals(2, overlay.getChildCount());
        WebView first = view(overlay, 0);
        assertTrue(first.getSettings().getJavaScriptEnabled());
        // Creating an id that already exists replaces its view: the count stays at 2, and the old
        // view is detached and destroyed.
        WebViewManager.CreateView(1);
        assertEquals(2, overlay.getChildCount());
        assertEquals(-1, overlay.indexOfChild(first));
        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    @Test
    public void loadWebLoadsAndFollowsLinksInTheSameView() throws Exception {
        ViewGroup overlay = start();
        WebViewManager.CreateView(1);
        WebView web = view(overlay, 0);
        WebViewManager.LoadWeb(1, "http://a.test/");
        assertEquals("http://a.test/", shadowOf(web).getLastLoadedUrl());
        // A true return means the client handled the navigation itself, and the next check shows
        // it loaded the new URL in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://b.test/"));
        assertEquals("http://b.test/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loadWebOnUnknownTargetOnlyWarns() throws Exception {
        ViewGroup overlay = start();
        WebViewManager.LoadWeb(7, "http://a.test/");
        assertEquals(0, overlay.getChildCount());
        // An unknown id adds no view, and the warning is the first entry under the Linker tag that
        // LogManager writes with.
        assertEquals("LoadWeb(): WebView not found", ShadowLog.getLogsForTag("Linker").get(0).msg);
    }

    @Test
    public void setViewRectCountsYUpFromTheBottom() throws Exception {
        ViewGroup overlay = start();
        WebViewManager.CreateView(1);
        // x 20.9 truncates to a left margin of 20, and the sizes become 100 and 50. y counts up
        // from the bottom, so the top margin is the screen height minus (y + height), 10.7 + 50.5
        // = 61.2.
        WebViewManager.SetViewRect(1, 20.9, 10.7, 100.6, 50.5);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view(overlay, 0).getLayoutParams();
        assertEquals(20, p.leftMargin);
        assertEquals(100, p.width);
        assertEquals(50, p.height);
        // Subtraction happens before truncation: with 800 pixels, 800 − 61.2 = 738.8 gives 738,
        // not 739.
        assertEquals((int) (dm.heightPixels - 61.2), p.topMargin);
        WebViewManager.SetViewRect(2, 0, 0, 5, 5);
        // An unknown id must leave the existing params object itself in place.
        assertSame(p, view(overlay, 0).getLayoutParams());
    }

    @Test
    public void setViewVisibleHidesAndShows() throws Exception {
        ViewGroup overlay = start();
        WebViewManager.CreateView(1);
        WebViewManager.SetViewVisible(1, false);
        // INVISIBLE rather than GONE, so the hidden view still keeps its layout space.
        assertEquals(View.INVISIBLE, view(overlay, 0).getVisibility());
        WebViewManager.SetViewVisible(1, true);
        assertEquals(View.VISIBLE, view(overlay, 0).getVisibility());
    }

    @Test
    public void removeViewRemovesOnlyItsTarget() throws Exception {
        ViewGroup overlay = start();
        WebViewManager.CreateView(1);
        WebViewManager.CreateView(2);
        WebView first = view(overlay, 0);
        WebView second = view(overlay, 1);
        WebViewManager.RemoveView(1);
        assertEquals(1, overlay.getChildCount());
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertFalse(shadowOf(second).wasDestroyCalled());
        // Removing index 0 shifts the surviving view down to index 0.
        assertSame(second, view(overlay, 0));
    }

    @Test
    public void newActivityForgetsOldTargets() throws Exception {
        ViewGroup old = start();
        WebViewManager.CreateView(1);
        // A new start builds a fresh activity, and calls for an old id must no longer reach the
        // previous activity's views.
        start();
        WebViewManager.SetViewVisible(1, false);
        assertEquals(View.VISIBLE, view(old, 0).getVisibility());
    }
}
