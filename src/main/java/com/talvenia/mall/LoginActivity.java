/*
 * Login screen with two paths. Phone and password are checked locally and sent to the server; on
 * success the returned token is saved and MainActivity is brought forward. The two WeChat buttons
 * first record in REQUEST_CODE which flow started, then send the same authorisation request. The
 * user info comes back later as a JSON MessageWrap on EventBus. getMessage then uses REQUEST_CODE
 * either to open RegisterActivity or to try a WeChat login that falls back to registration when
 * the account is unknown.
 */
package com.talvenia.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvenia.mall.bean.UserInfoBean;
import com.talvenia.mall.bean.WechatUserInfoBean;
import com.talvenia.mall.msg.MessageWrap;
import com.talvenia.mall.okhttp.callback.RspCallback;
import com.talvenia.mall.okhttp.expand.DialogExpand;
import com.talvenia.mall.request.Request;
import com.talvenia.mall.share.wechat.WeChatUtils;
import com.talvenia.mall.util.AccountUtil;
import com.talvenia.mall.util.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    /**
     * Created and registered in onCreate and used by both authorisation buttons.
     */
    private IWXAPI api;
    // 1：微信授权后去注册；2：微信授权后直接登录
    private int REQUEST_CODE = 1;
    @BindView(R.id.edit_phone_number)
    EditText editPhoneNumber;
    @BindView(R.id.edit_pwd)
    EditText editPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; without it getMessage never receives the
        // authorisation result.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    @OnClick({R.id.register, R.id.btn_login, R.id.wechat_login, R.id.forget_pwd})
    public void onClick(View view) {
        // The register and wechat_login cases differ only in the mode they store before sending
        // the same request.
        switch (view.getId()) {
            case R.id.register:
                //注册
                REQUEST_CODE = 1;
                WeChatUtils.check();
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo is the scope that lets the app obtain the user's profile, which
                // getMessage later parses.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
            case R.id.btn_login: //登录
                // The login request is only sent once judge has passed every check.
                if (judge()) {
                    login();
                }
                break;
            case R.id.wechat_login:
                //微信登录
                REQUEST_CODE = 2;
                WeChatUtils.check();
                SendAuth.Req req1 = new SendAuth.Req();
                req1.scope = "snsapi_userinfo";
                req1.state = "wechat_sdk_demo_test";
                api.sendReq(req1);
                break;
            case R.id.forget_pwd:
                //忘记密码;
                Intent intent = new Intent(this, MainDetailActivity.class);
                // MainDetailActivity reads this "url" extra and loads it in its MainFragment.
                intent.putExtra("url", "https://mall.example/i/100000/acount/pwd/forgot");
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one error toast each: empty
     * phone, then phone format, then empty password. The phone is trimmed for both of its checks
     * but the password is not, so a password of only spaces passes.
     */
    private boolean judge() {
        if (TextUtils.isEmpty(editPhoneNumber.getText().toString().trim())) {
            ToastUtils.showError("请输入手机号码");
            return false;
        } else if (!isPhoneNumber(editPhoneNumber.getText().toString().trim())) {
            ToastUtils.showError("请输入正确的手机号码");
            return false;
        } else if (TextUtils.isEmpty(editPwd.getText().toString())) {
            ToastUtils.showError("请输入密码");
            return false;
        } else {
            return true;
        }

    }

    //登录接口
    private void login() {
        // The field text is sent as typed, without trimming, and a DialogExpand is attached to the
        // callback as its UI extension.
        Request.login(editPhoneNumber.getText().toString(), editPwd.getText().toString(), new RspCallback<UserInfoBean>() {
            @Override
            public void onResponse(int code, String message, UserInfoBean data) {
                // Saves the token before navigating. jump brings an existing MainActivity forward,
                // which reloads its pages in onNewIntent, and finish removes the login screen.
                AccountUtil.saveToken(LoginActivity.this, data.getCredential().getToken());
                startActivity(MainActivity.jump(LoginActivity.this));
                finish();
            }
        }.addUIExpand(new DialogExpand(this)));

    }


    /**
     * Requires exactly 11 digits: a three-digit prefix starting 13, 14, 15, 17 or 18, where 15 may
     * not be followed by 4, then eight more digits. For example 13912345678 matches, while
     * 15412345678 and the 10-digit 1391234567 do not. The ^ and $ anchors make find act as a
     * whole-string match.
     */
    public static boolean isPhoneNumber(String str) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");  //正则表达式，各种手机号段
        Matcher m = p.matcher(str);
        return m.find();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, authorisation results posted later are no longer delivered to this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can start activities directly; the message carries the
     * WeChat user info as JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(MessageWrap messageWrap) {
        WechatUserInfoBean wechatUserInfoBean = new Gson().fromJson(messageWrap.message, WechatUserInfoBean.class);
        // Mode 1 goes straight to RegisterActivity with the parsed user info; any other value
        // tries a WeChat login first.
        if (REQUEST_CODE == 1) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("data", wechatUserInfoBean);
            startActivity(intent);
        } else {
            //微信登录
            Request.wechatLogin(wechatUserInfoBean.getOpenid(), wechatUserInfoBean.getUnionid(), new RspCallback<UserInfoBean>() {
                @Override
                public void onResponse(int code, String message, UserInfoBean response) {
                    AccountUtil.saveToken(LoginActivity.this, response.getCredential().getToken());
                    startActivity(MainActivity.jump(LoginActivity.this));
                }

                @Override
                public boolean onError(int errcode, String errmsg, Object extras) {
                    // Only error code 1 with a message containing the not-registered text is
                    // handled here: it opens registration with the same user info and returns
                    // true. Every other error goes to the base callback's onError.
                    if (errcode == 1 && errmsg.contains("没有注册")) {
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("data", wechatUserInfoBean);
                        startActivity(intent);

                        return true;
                    }

                    return super.onError(errcode, errmsg, extras);
                }


            });
        }


    }
}
