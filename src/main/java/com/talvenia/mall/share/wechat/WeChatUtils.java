/*
 * Shares a fixed download page to WeChat as a link card through the open SDK. shareUrl first calls
 * check, which creates a new IWXAPI for the application context and stores it in the static field.
 * It then builds a web-page message with a title, a description and the app icon as the thumbnail,
 * and sends it to the scene chosen by type. check shows an error toast when WeChat is not
 * installed, but shareUrl still goes on to build and send the request.
 */
package com.talvenia.mall.share.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvenia.mall.CommonApplication;
import com.talvenia.mall.R;
import com.talvenia.mall.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtils {

    private static IWXAPI wxapi;

    public static void check() {
        // Every call replaces the static wxapi with a new instance; shareUrl relies on this
        // assignment happening before its sendReq.
        wxapi = WXAPIFactory.createWXAPI(CommonApplication.getInstances(), "YOUR_WECHAT_APP_ID");
        if(!wxapi.isWXAppInstalled()){
            ToastUtils.showError("您还没有安装微信");
        }
    }


    public static void shareUrl(int type){
        check();

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl="http://site.example/download.html";

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title="商城";
        msg.description="让工作更加有条理，让效率提升10倍";

        Bitmap thumb = BitmapFactory.decodeResource(CommonApplication.getInstances().getResources(), R.mipmap.app_icon);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req=new SendMessageToWX.Req();
        // Joins "webpage", the type and the current milliseconds, so type 2 at 1000 ms gives
        // "webpage21000".
        req.transaction="webpage"+type+System.currentTimeMillis();
        req.message=msg;
        // Type 1 selects the chat session, 2 the timeline and 3 favorites. Any other value leaves
        // scene unassigned before sending.
        switch (type){
            case 1:
                req.scene=SendMessageToWX.Req.WXSceneSession;  //好友
                break;
            case 2:
                req.scene=SendMessageToWX.Req.WXSceneTimeline;  //朋友圈
                break;
            case 3:
                req.scene=SendMessageToWX.Req.WXSceneFavorite;  //微信收藏
                break;
        }
        wxapi.sendReq(req);
    }
}
