/*
 * Receives the WeChat payment result through the SDK's intent handling. When the response is a
 * payment reply, the error code is posted on the EventBus as a string inside a MessageWrap and the
 * activity closes.
 */
package com.talvenia.mall.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.talvenia.mall.msg.MessageWrap;
import com.talvenia.mall.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int RETURN_MSG_TYPE_PAY = 5;

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.li);

        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        api.handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored.
        if (resp.getType() == RETURN_MSG_TYPE_PAY) {//支付回调
            // Appending an empty string turns the code into text; for example 0 becomes "0" and -2
            // becomes "-2".
            EventBus.getDefault().post(MessageWrap.getInstance(resp.errCode + ""));
            this.finish();
        }
    }
}
