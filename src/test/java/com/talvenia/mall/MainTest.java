/*
 * Robolectric tests of MainActivity's tab switching, back handling, new-intent reloads and
 * recreation, and of MainDetailActivity showing one page. Each test gets a freshly set-up
 * MainActivity from the controller field, with the Stand rule applied. tabs() advances the main
 * looper 600 ms before reading the fragment list, so work posted within that window has run.
 * Fragments are cast to MainFragment to reach their WebViews, whose shadows record loaded URLs,
 * reloads and back steps.
 */
package com.talvenia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Rule
    public Stand stand = new Stand();

    /**
     * JUnit makes a new instance per test, so these initializers give every test its own activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = controller.get();

    private List<Fragment> tabs() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return main.getSupportFragmentManager().getFragments();
    }

    private void selectTab(int position) {
        // Positions count from 0 among the bottom bar's child views.
        main.bottomTabLayout.getChildAt(position).performClick();
    }

    private static WebView web(Fragment fragment) {
        return ((MainFragment) fragment).getWebView();
    }

    @Test
    public void eachTabIsMadeOnceThenHiddenAndShown() {
        Fragment home = tabs().get(0);
        // Selecting tab 1 adds a second fragment instead of replacing the first; home stays in the
        // list, hidden.
        selectTab(1);
        List<Fragment> open = tabs();
        assertEquals(2, open.size());
        assertTrue(home.isHidden());
        assertEquals("https://mall.example/i/100000/class/index", shadowOf(web(open.get(1))).getLastLoadedUrl());
        assertTrue(main.bottomTabLayout.getChildAt(1).isSelected());

        // Going back to tab 0 reuses the same home object and hides tab 1, so the count stays 2.
        selectTab(0);
        open = tabs();
        assertEquals(2, open.size());
        assertSame(home, open.get(0));
        assertFalse(home.isHidden());
        assertTrue(open.get(1).isHidden());
    }

    @Test
    public void backWalksHistoryThenNeedsASecondPressWithinTwoSeconds() throws InterruptedException {
        WebView home = web(tabs().get(0));
        // With two entries pushed, the first back press is expected to step the WebView back once
        // and keep the activity open.
        shadowOf(home).pushEntryToHistory("https://mall.example/i/100000/home/index");
        shadowOf(home).pushEntryToHistory("https://mall.example/i/100000/goods/1");
        main.onBackPressed();
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        assertFalse(main.isFinishing());

        // The second press shows the exit toast; after 2100 ms, past the two-second window, the
        // next press only shows it again and the one straight after finishes the activity.
        main.onBackPressed();
        assertTrue(ShadowToast.showedCustomToast("再按一次退出程序", R.id.toast_text));
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newIntentReloadsEveryOpenTab() {
        // Home is opened first and tab 3 adds a second fragment; one new intent must reload each
        // exactly once.
        tabs();
        selectTab(3);
        List<Fragment> open = tabs();
        controller.newIntent(MainActivity.jump(main));
        assertEquals(1, shadowOf(web(open.get(0))).getReloadInvocations());
        assertEquals(1, shadowOf(web(open.get(1))).getReloadInvocations());
    }

    @Test
    public void recreationLeavesOneShownHomeTab() {
        selectTab(2);
        tabs();
        // Tab 2 was selected before recreation, yet afterwards only one fragment exists, shown and
        // on the home URL.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<Fragment> open = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, open.size());
        assertFalse(open.get(0).isHidden());
        assertEquals("https://mall.example/i/100000/home/index", shadowOf(web(open.get(0))).getLastLoadedUrl());
    }

    @Test
    public void detailShowsItsUrlAndBackClosesWithoutHistory() {
        // The "url" extra must reach the fragment in R.id.container, and with no history one back
        // press finishes the screen.
        Intent intent = new Intent(main, MainDetailActivity.class).putExtra("url", "https://mall.example/i/100000/acount/pwd/forgot");
        MainDetailActivity detail = Robolectric.buildActivity(MainDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MainFragment page = (MainFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("https://mall.example/i/100000/acount/pwd/forgot", shadowOf(page.getWebView()).getLastLoadedUrl());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }
}
