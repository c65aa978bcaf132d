/*
 * Tests NavigationBar built from attributes, its title switcher and WebView mode, the ToastUtils
 * toasts, and that cancelling LoginActivity's loading dialog ends its pending call. Views are made
 * on a BaseActivity built for each test.
 */
package com.talvenia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenia.mall.nav.NavigationBar;
import com.talvenia.mall.okhttp.HttpClientHelper;
import com.talvenia.mall.util.ToastUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Rule
    public Stand stand = new Stand();

    private final Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void navigationBarFromAttributes() {
        // Each nav_ attribute is expected to set the matching text, or with nav_show_divider the
        // bottom divider, and a sub title makes its view visible.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nav_title, "订单")
                .addAttribute(R.attr.nav_sub_title, "全部")
                .addAttribute(R.attr.nav_back_text, "返回")
                .addAttribute(R.attr.nav_right_text, "编辑")
                .addAttribute(R.attr.nav_show_divider, "true")
                .build();
        NavigationBar bar = new NavigationBar(activity, attrs);
        assertEquals("订单", bar.getTitle());
        assertEquals("全部", bar.getSubTitle());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.nav_sub_title).getVisibility());
        assertEquals("返回", text(bar, R.id.nav_left_text));
        assertEquals("编辑", bar.getRightText());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.nav_bottom_divider).getVisibility());
        // The back button finishes the hosting activity.
        bar.findViewById(R.id.nav_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleSwitcherKeepsOneTitleSelected() {
        NavigationBar bar = new NavigationBar(activity);
        List<Integer> changes = new ArrayList<>();
        // The listener records each index it is told about, starting with the initial selection.
        bar.setSwitchTitle(new String[]{"全部", "待付款", "已完成"}, 0, (title, index) -> changes.add(index));
        ViewGroup switcher = bar.findViewById(R.id.nav_switcher);
        assertTrue(switcher.getChildAt(0).isSelected());
        // Titles are expected at child positions 0, 2 and 4, so child 4 is the third title: the
        // listener gets 2 after the initial 0, and only that child stays selected.
        switcher.getChildAt(4).performClick();
        assertEquals("[0, 2]", changes.toString());
        assertFalse(switcher.getChildAt(0).isSelected());
        assertFalse(switcher.getChildAt(2).isSelected());
        assertTrue(switcher.getChildAt(4).isSelected());
    }

    @Test
    public void webViewModeShowsCloseOnlyWithHistory() {
        NavigationBar bar = new NavigationBar(activity);
        WebView web = new WebView(activity);
        bar.setWebViewMode(web);
        // The close button is hidden while the WebView cannot go back, and setWebViewMode is
        // called again to re-read that state.
        assertEquals(View.GONE, bar.findViewById(R.id.nav_close).getVisibility());
        shadowOf(web).setCanGoBack(true);
        bar.setWebViewMode(web);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.nav_close).getVisibility());
    }

    @Test
    public void toastsShowTheTextWithTheMatchingIcon() {
        ToastUtils.showSuccess("已保存");
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("已保存", text(view, R.id.toast_text));
        // The icon is checked by the resource id its drawable was made from.
        assertEquals(R.drawable.common_toast_success, shadowOf(((ImageView) view.findViewById(R.id.toast_icon)).getDrawable()).getCreatedFromResId());
        ToastUtils.showError("失败了");
        view = ShadowToast.getLatestToast().getView();
        assertEquals("失败了", text(view, R.id.toast_text));
        assertEquals(R.drawable.common_toast_error, shadowOf(((ImageView) view.findViewById(R.id.toast_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cancellingTheLoadingDialogCancelsTheCall() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // a server that takes the request and never answers: only a cancel ends the call
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Overrides the address the Stand rule set, which clears it again afterwards.
            System.setProperty(HttpClientHelper.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            ((EditText) login.findViewById(R.id.edit_phone_number)).setText("13800138000");
            ((EditText) login.findViewById(R.id.edit_pwd)).setText("123456");
            login.findViewById(R.id.btn_login).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The dialog's message view lives in its window, so it is found from the decor view.
            assertEquals("请稍后", text(loading.getWindow().getDecorView(), R.id.loading_message));
            // Cancel rather than dismiss, so the dialog's cancel path is what is expected to end
            // the call; awaitCalls then waits until the client has no running call.
            loading.cancel();
            Stand.awaitCalls();
            assertFalse(loading.isShowing());
            // No answer means no MainActivity start.
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            // Destroyed in finally so a failed assertion still tears the activity down.
            controller.destroy();
        }
    }
}
