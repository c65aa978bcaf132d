/*
 * Robolectric tests of signing in with WeChat: each test starts LoginActivity, presses a button,
 * then hands WXEntryActivity an authorization response carrying a chosen code, which the server
 * held by the Stand rule turns into an openid. If an account already holds that openid, the tests
 * expect MainActivity and a saved token. If not, they expect RegisterActivity with the WeChat user
 * info. The registration tests then fill the form with the picture code, the SMS code the server
 * sent and a repeated password. Every test gets a fresh LoginActivity from the field initialisers,
 * and tearDown drains the main looper before destroying it.
 */
package com.talvenia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvenia.mall.bean.WechatUserInfoBean;
import com.talvenia.mall.util.AccountUtil;
import com.talvenia.mall.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Rule
    public Stand stand = new Stand();

    /**
     * Built and set up when the fields are initialised, so each test method, which JUnit runs on a
     * new instance, gets its own LoginActivity already created, started and resumed.
     */
    private final ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    private final LoginActivity login = controller.get();

    @After
    public void tearDown() {
        // Runs the work still queued on the main looper before the activity is destroyed, so
        // posted callbacks from the test don't run after destroy.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.destroy();
    }

    /** Presses the button, then plays WeChat: it answers WXEntryActivity with an auth code. */
    private WXEntryActivity authorize(int button, String code) {
        login.findViewById(button).performClick();
        // The test asserts that the click finds WeChat missing and shows that toast in the custom
        // layout with R.id.toast_text; only then does it deliver the authorization result itself.
        assertTrue(ShadowToast.showedCustomToast("您还没有安装微信", R.id.toast_text));
        // A separate WXEntryActivity receives the response, and ERR_OK with a code is the success
        // path the app is expected to carry on to the server.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registeredOpenidLogsIn() {
        stand.server.addAccount("13900139000", "secret", "openid_abc", "unionid_abc");
        WXEntryActivity entry = authorize(R.id.wechat_login, "abc");
        // The code abc becomes openid_abc, the openid of the account added above, so the app is
        // expected to open MainActivity, store a token and close the entry activity.
        Intent next = Stand.await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AccountUtil.getToken(login).isEmpty());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void unknownOpenidIsSentToRegistration() {
        authorize(R.id.wechat_login, "stranger");
        Intent next = Stand.await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // No account holds openid_stranger, which comes from the code stranger, so the WeChat user
        // info must travel to RegisterActivity in the data extra.
        assertEquals("openid_stranger", ((WechatUserInfoBean) next.getSerializableExtra("data")).getOpenid());
    }

    /**
     * Shared by the registration tests: reaches RegisterActivity through the register button and
     * fills every field except the SMS code, which each test sets itself.
     */
    private RegisterActivity openRegistration(String code, String mobile) {
        authorize(R.id.register, code);
        Intent next = Stand.await(() -> shadowOf(login).getNextStartedActivity());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        ImageView picture = register.findViewById(R.id.img_pic_code);
        // The image must be loaded before its code is typed, because lastPictureCode names only
        // the code drawn last.
        Stand.await(() -> picture.getDrawable() instanceof BitmapDrawable);
        type(register, R.id.edit_mobile, mobile);
        type(register, R.id.edit_pic_code, stand.server.lastPictureCode());
        register.findViewById(R.id.btn_get_code).performClick();
        // The SMS code exists only after the server has accepted the picture code and sent one to
        // this mobile, so the code is read only after this.
        Stand.await(() -> stand.server.sms.lastCode(mobile));
        type(register, R.id.edit_pwd, "pass1234");
        type(register, R.id.edit_repwd, "pass1234");
        return register;
    }

    @Test
    public void registrationThenPhoneLogin() {
        RegisterActivity register = openRegistration("newbie", "13700137000");
        type(register, R.id.edit_sms_code, stand.server.sms.lastCode("13700137000"));
        register.findViewById(R.id.btn_register).performClick();
        Intent next = Stand.await(() -> shadowOf(register).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(register.isFinishing());

        // Clearing the token makes the wait below prove that the phone login stored a new one,
        // rather than the one left by registration.
        AccountUtil.saveToken(login, "");
        type(login, R.id.edit_phone_number, "13700137000");
        type(login, R.id.edit_pwd, "pass1234");
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.btn_login).performClick();
        Stand.await(() -> !AccountUtil.getToken(login).isEmpty());
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() {
        RegisterActivity register = openRegistration("newbie", "13700137000");
        // Picks a code that cannot match the one sent: 000000, or 111111 when 000000 is the real
        // code. A valid code therefore can't pass by chance.
        type(register, R.id.edit_sms_code, "000000".equals(stand.server.sms.lastCode("13700137000")) ? "111111" : "000000");
        register.findViewById(R.id.btn_register).performClick();
        Stand.await(() -> ShadowToast.showedCustomToast("短信验证码错误", R.id.toast_text));
        // A refused code must leave the form open for another try.
        assertFalse(register.isFinishing());
    }

    @Test
    public void refusedOrCancelledAuthorizationToastsAndCloses() {
        // Parallel arrays pairing each error code with the toast it must show; the bare -3 expects
        // the fourth toast.
        int[] codes = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_UNSUPPORT, -3};
        String[] toasts = {"登录被拒绝", "登录取消", "不支持错误", "登录返回"};
        for (int i = 0; i < codes.length; i++) {
            // A new entry activity for each code, since each one must finish after its toast.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = codes[i];
            entry.onResp(resp);
            assertTrue(toasts[i], ShadowToast.showedCustomToast(toasts[i], R.id.toast_text));
            assertTrue(entry.isFinishing());
        }
    }
}
