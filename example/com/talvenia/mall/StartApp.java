/*
 * Runs the app's real launch path in a Robolectric test against a local StubServer whose address
 * is put in the system property that HttpClientHelper reads. It resolves the manifest's launcher
 * activity, drives the main looper until that screen has started its successor and is finishing,
 * builds MainActivity from the captured intent, then prints the tab labels and each tab page's
 * last loaded URL. The server is stopped in a finally block, so it ends even when a step throws.
 */
package com.talvenia.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvenia.mall.okhttp.HttpClientHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StubServer;

/**
 * Starts the app under Robolectric as a phone would: the launcher activity of the manifest, the
 * splash, then the main screen; prints what the screen shows. The stand-in servers run on
 * 127.0.0.1 with one account, 13800138000 / 123456.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().addAccount("13800138000", "123456", null, null);
        // server.start() returns the base address; it is set before any activity is built so that
        // every later request resolves to the local server.
        System.setProperty(HttpClientHelper.SERVER_PROPERTY, server.start());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first match, which throws IndexOutOfBoundsException if the manifest
            // declares no launcher activity.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            // setup() takes the activity through create, start and resume, as a real launch would.
            Activity guide = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            System.out.println("screen: " + guide.getClass().getSimpleName());

            Intent next = null;
            // At most 300 rounds of a 10 ms sleep and an idle, so about three seconds of wall time
            // plus the work done. The loop stops early only once an intent has been captured and
            // the first screen is finishing.
            for (int i = 0; i < 300 && (next == null || !guide.isFinishing()); i++) {
                // The sleep lets real time pass for background work, such as OkHttp threads,
                // before idle() runs whatever they posted to the main looper.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                if (next == null) {
                    // getNextStartedActivity consumes the intent, so it is read only while still
                    // null; the first started screen is kept and not replaced by a later one.
                    next = shadowOf(guide).getNextStartedActivity();
                }
            }
            System.out.println("after the splash, " + guide.getClass().getSimpleName() + " finished: " + guide.isFinishing());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Advances the looper clock by 600 ms, running delayed tasks that fall due within it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            System.out.println("screen: " + main.getClass().getSimpleName());
            ViewGroup tabs = main.bottomTabLayout;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
                // Child 1 is the label because BottomTabLayout adds the icon first and the label
                // second to each tab.
                System.out.println("  tab " + ((TextView) tab.getChildAt(1)).getText() + (tab.isSelected() ? " (selected)" : ""));
            }
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // The cast expects every fragment to be a MainFragment; getLastLoadedUrl reports
                // the URL last passed to loadUrl.
                System.out.println("  open tab page: " + shadowOf(((MainFragment) fragment).getWebView()).getLastLoadedUrl());
            }
        } finally {
            server.stop();
        }
    }
}
