/*
 * Checks the launch path: GuideActivity is expected to start MainActivity by itself, awaited for
 * up to 10 seconds, and MainActivity built from that intent loads the home URL into the WebView of
 * the fragment in the container once delayed work up to 600 ms has run.
 */
package com.talvenia.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public Stand stand = new Stand();

    @Test
    public void splashGivesWayToMainWithTheHomeTab() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Polls until a start is recorded, since it does not happen at once.
        Intent next = Stand.await(() -> shadowOf(guide).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        WebView home = ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getWebView();
        assertEquals("https://mall.example/i/100000/home/index", shadowOf(home).getLastLoadedUrl());
    }
}
