/*
 * Robolectric tests of the JavaScript bridge a detail page exposes under the name "android": each
 * test opens MainDetailActivity on a home URL, takes the interface object from the shadow WebView
 * and calls its methods as page script would. Results are read back as started activities,
 * evaluated JavaScript, toasts, an EventBus message from the WeChat pay entry, and the sign
 * WxPayUtil puts on its request.
 */
package com.talvenia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talvenia.mall.listener.JavaScriptInterface;
import com.talvenia.mall.msg.MessageWrap;
import com.talvenia.mall.pay.WxPayUtil;
import com.talvenia.mall.util.AccountUtil;
import com.talvenia.mall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private MainDetailActivity activity;
    private WebView web;
    private JavaScriptInterface page;

    @Before
    public void openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainDetailActivity.class)
                .putExtra("url", "https://mall.example/i/100000/home/index");
        activity = Robolectric.buildActivity(MainDetailActivity.class, intent).setup().get();
        // Runs main-looper tasks due within 600 ms so the fragment and its WebView exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        web = ((MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getWebView();
        page = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
    }

    private Intent started() {
        // Each call pops the next recorded start, so consecutive calls in one test see the starts
        // in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pushOpensTheDetailPageOnEitherKindOfPath() {
        page.push("{\"path\":\"order/list?status=1\"}");
        assertEquals("https://mall.example/order/list?status=1", started().getStringExtra("url"));
        // Unlike the order path, this one is expected under an /i/ prefix; the detail activity is
        // started for both.
        page.push("{\"path\":\"goods/detail?id=7\"}");
        Intent intent = started();
        assertEquals(MainDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://mall.example/i/16130961/goods/detail?id=7", intent.getStringExtra("url"));
    }

    @Test
    public void authLoginAndLogOutOpenLogin() {
        page.authLogin("");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        page.APPLoginOut("");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void getTokenHandsTheStoredTokenToThePage() {
        AccountUtil.saveToken(activity, "tok-42");
        page.getToken("");
        // The token is expected quoted as a JavaScript string argument to window.setToken.
        assertEquals("javascript:window.setToken('tok-42')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void alipayRunsOffTheUiThreadThenCallsThePageBack() {
        page.APPPayRequest("{\"payType\":\"ZFB\",\"data\":\"app_id=1&biz_content=x\"}");
        // The payment call is expected to run on another thread, so the check polls with
        // Stand.await, idling the looper, for up to 10 seconds until the callback with an empty
        // string is evaluated.
        Stand.await(() -> "javascript:window.APPPayRequestCallback('')".equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    @Test
    public void shareAffLinkHandsOnToWeChatShare() {
        page.shareAffLink("{\"type\":2}");
        assertTrue(ShadowToast.showedCustomToast("您还没有安装微信", R.id.toast_text));
    }

    public static class PayListener {
        String message;

        @Subscribe
        public void onPay(MessageWrap wrap) {
            message = wrap.message;
        }
    }

    @Test
    public void payEntryPostsTheErrCodeAndCloses() {
        PayListener listener = new PayListener();
        EventBus.getDefault().register(listener);
        // Unregistering in finally keeps the listener off the shared default bus even if an
        // assertion fails.
        try {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = -2;
            entry.onResp(resp);
            assertEquals("-2", listener.message);
            assertTrue(entry.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void wxPaySignsTheSortedParamsWithTheKey() throws Exception {
        WxPayUtil util = new WxPayUtil(activity);
        util.pay("wx123", "1900000109", "wx20161110");
        // req is private, so it is read by reflection.
        PayReq req = ReflectionHelpers.getField(util, "req");
        // Expected sign: parameters in key order joined with &, the key appended last, MD5 of the
        // UTF-8 bytes as 32 upper-case hex digits; %032X keeps leading zeros that BigInteger
        // drops.
        String sorted = "appid=wx123&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid=1900000109"
                + "&prepayid=wx20161110&timestamp=" + req.timeStamp + "&key=WX_API_KEY_PLACEHOLDER";
        byte[] digest = MessageDigest.getInstance("MD5").digest(sorted.getBytes("UTF-8"));
        assertEquals(String.format("%032X", new BigInteger(1, digest)), req.sign);
    }
}
