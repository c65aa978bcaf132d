/*
 * Handles the WeChat SDK's replies to a login or a share, and closes the screen once each reply is
 * handled. onCreate creates the API with the app id and passes the launching intent to
 * handleIntent, which calls back onReq or onResp. A granted login runs two requests in a chain:
 * weChatLoad trades the authorization code for an access token and openid, then getUserInfo
 * fetches the profile. That profile JSON is posted on the default EventBus inside a MessageWrap.
 * Both requests use LoginStep, so any failure shows an error toast and finishes the activity.
 */
package com.talvenia.mall.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talvenia.mall.msg.MessageWrap;
import com.talvenia.mall.okhttp.HttpException;
import com.talvenia.mall.okhttp.callback.HttpCallback;
import com.talvenia.mall.request.Request;
import com.talvenia.mall.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Compared with BaseResp.getType() in onResp to tell a login reply from a share reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    /**
     * Must be set before handleIntent runs, because that call sends the reply back to this
     * activity as the handler.
     */
    private IWXAPI wxapi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxapi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        wxapi.handleIntent(getIntent(), this);
    }


    /**
     * Requests that start in WeChat are ignored; only replies to this app's own calls are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 成功：授权成功，执行：weChatLoad
     * 失败：窗口关闭
     * 取消：窗口关闭
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4 用户拒绝授权
                ToastUtils.showError("登录被拒绝");
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT://-5 不支持错误
                ToastUtils.showError("不支持错误");
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //-2用户取消
                // A cancelled login is shown in the success style, not the error style.
                ToastUtils.showSuccess("登录取消");
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_OK://0用户同意
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN://登录
                        // The cast relies on login-type replies being SendAuth.Resp. Its code is
                        // sent to weChatLoad together with the app id and secret.
                        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                        String code = authResp.code; //code 换取access_token
                        Request.weChatLoad(WECHAT_APP_ID, WECHAT_APP_SECRET, code, new LoginStep() {
                            @Override
                            public void onResponse(String result) {
                                super.onResponse(result);
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    String access_token = obj.optString("access_token");
                                    final String openid = obj.optString("openid");
                                    // A reply without errcode counts as 0 and is taken as a
                                    // success. For example, a reply carrying errcode 40029 goes to
                                    // onError with "授权失败", which shows a toast and finishes the
                                    // activity.
                                    int err_code = obj.optInt("errcode", 0);
                                    if (err_code != 0) {
                                        // Inside LoginStep, this refers to the callback, so the
                                        // call reaches LoginStep.onError.
                                        this.onError(new HttpException("授权失败"));
                                        return;
                                    }
                                    //获取用户信息，执行 getUserInfo
                                    Request.getUserInfo(access_token, openid, new LoginStep() {
                                        @Override
                                        public void onResponse(String result) {
                                            super.onResponse(result);
                                            try {
                                                //微信登录返回用户信息，先校验是否为 JSON
                                                new JSONObject(result);
                                                EventBus.getDefault().post(MessageWrap.getInstance(result));
                                                // Finishes the outer activity; a plain this.finish()
                                                // here would refer to the callback.
                                                WXEntryActivity.this.finish();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                this.onError(e);
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    // A token reply that is not JSON takes the same error path as
                                    // a non-zero errcode.
                                    e.printStackTrace();
                                    this.onError(e);
                                }
                            }
                        });
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        // A finished share closes at once, with no toast.
                        this.finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Any error code not listed above shows a neutral toast and closes the screen.
                ToastUtils.showSuccess("登录返回");
                this.finish();
                break;
        }

    }

    /**
     * A request of the WeChat login: any error shows its message and closes this screen.
     */
    private abstract class LoginStep extends HttpCallback<String> {
        /**
         * Runs the base error handling first, then shows the message from getMessageFromException,
         * then closes the activity.
         */
        @Override
        public void onError(Exception e) {
            super.onError(e);
            ToastUtils.showError(getMessageFromException(e));
            WXEntryActivity.this.finish();
        }
    }
}
