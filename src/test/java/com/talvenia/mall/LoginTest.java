/*
 * Tests LoginActivity with the Stand rule serving accounts: submit() fills phone and password and
 * clicks login, and each test checks the loading dialog, toasts, the started activity and the
 * stored token. The request runs off the main thread, so outcomes are awaited with Stand.await;
 * tearDown idles the looper and destroys the activity.
 */
package com.talvenia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talvenia.mall.util.AccountUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public Stand stand = new Stand();

    /**
     * Initialised per test, since JUnit makes a new instance for each test method.
     */
    private final ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    private final LoginActivity login = controller.get();

    @After
    public void tearDown() {
        // Idling first lets posted work run while the activity still exists.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.destroy();
    }

    private void submit(String phone, String password) {
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void accountLogsInStoresTheTokenAndOpensMain() {
        stand.server.addAccount("13800138000", "123456", null, null);
        submit("13800138000", "123456");
        // The loading dialog is up right after the click, before any answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent next = Stand.await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AccountUtil.getToken(login).isEmpty());
        assertTrue(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inputChecksStopBeforeAnyRequest() {
        // Each row is phone, password, expected toast: a blank phone, a number expected to fail
        // the format check, and an empty password.
        String[][] cases = {{" ", "123456", "请输入手机号码"}, {"15412345678", "123456", "请输入正确的手机号码"},
                {"13800138000", "", "请输入密码"}};
        for (String[] input : cases) {
            submit(input[0], input[1]);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The expected text doubles as the failure message, naming the failing case.
            assertTrue(input[2], ShadowToast.showedCustomToast(input[2], R.id.toast_text));
        }
        // No dialog at all shows none of the cases got as far as a request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        stand.server.addAccount("13800138000", "123456", null, null);
        submit("13800138000", "654321");
        // This toast text comes from the server's reply.
        Stand.await(() -> ShadowToast.showedCustomToast("账号或密码错误", R.id.toast_text));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", AccountUtil.getToken(login));
    }

    @Test
    public void forgotPasswordOpensTheDetailPage() {
        login.findViewById(R.id.forget_pwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://mall.example/i/100000/acount/pwd/forgot", next.getStringExtra("url"));
    }
}
