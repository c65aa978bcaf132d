/*
 * Exposes native actions to JavaScript in a WebView page: opening detail pages, WeChat sharing,
 * the login screen, handing the stored token back to the page, and starting WeChat or Alipay
 * payments. Bridge methods are invoked on a WebView background thread, so each one posts its work
 * through runOnUiThread on the shared activity. Results reach the page by calling window functions
 * through evaluateJavascript on the shared WebView. The Alipay result travels from a worker thread
 * through mHandler before the page callback runs.
 */
package com.talvenia.mall.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.talvenia.mall.LoginActivity;
import com.talvenia.mall.MainDetailActivity;
import com.talvenia.mall.share.wechat.WeChatUtils;
import com.talvenia.mall.util.AccountUtil;
import com.talvenia.mall.wxapi.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {
	Activity context;
	WebView webView;

	public JavaScriptInterface(Activity context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	@JavascriptInterface
	public void push(final String data) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jb = new JSONObject(data);
					String path = jb.optString("path");
					String url = "";
					// A missing path yields an empty string, so the URL is just a prefix. A path
					// containing order/list goes straight under the base address, while any other
					// path also gets the fixed extra segment.
					if (path.contains("order/list")){
						url = "https://mall.example/"+path;
					}else{
						url = "https://mall.example/i/16130961/"+path;
					}
					Intent intent = new Intent(context, MainDetailActivity.class);
					intent.putExtra("url", url);
					context.startActivity(intent);
				} catch (JSONException e) {
					// Malformed JSON is only logged, and no page opens.
					e.printStackTrace();
				}
			}
		});
	}
	
	@JavascriptInterface
	public void shareAffLink(final String data) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 1 chat, 2 moments, 3 favourites; chat unless the page names another
				int type = 1;
				try {
					// Malformed data is swallowed as well, which also leaves chat.
					type = new JSONObject(data).optInt("type", 1);
				} catch (Exception ignored) {
				}
				WeChatUtils.shareUrl(type);
			}
		});
	}
	
	@JavascriptInterface
	public void authLogin(final String data) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, LoginActivity.class);
				// If a LoginActivity is already in the task, the activities above it are closed
				// and that instance receives the intent instead of a new one being created. data
				// is not read.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
	}
	
	@JavascriptInterface
	public void getToken(final String data) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String token = AccountUtil.getToken(context);
				// The token is spliced between single quotes into a call to window.setToken, which
				// the page must define.
				webView.evaluateJavascript("javascript:window.setToken('" + token + "')", null);
			}
		});
	}

	@JavascriptInterface
	public void APPLoginOut(final String data) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no flags, a new login screen is stacked on the current task.
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
	}

	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the map returned by payV2. The page callback gets an empty string
				// whatever the outcome.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				payResult.getResultStatus();
				// tell the page that the Alipay flow has finished
				webView.evaluateJavascript("javascript:window.APPPayRequestCallback('')", null);
				break;
			}
			default:
				break;
			}
		}
	};

	@JavascriptInterface
	public void APPPayRequest(final String data) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jb = new JSONObject(data);
					// getString throws when payType is missing, which ends in the catch below. Any
					// value other than WX or ZFB does nothing.
					String payType = jb.getString("payType");
					if (payType.equals("WX")) {
						JSONObject payInfo = jb.getJSONObject("payParams");
						PayReq req = new PayReq();
						// Missing payParams fields become empty strings. The app id both creates
						// and registers the WeChat API before the request is sent.
						String appId = payInfo.optString("appId");
						IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
						api.registerApp(appId);
						req.appId = appId;
						req.partnerId = payInfo.optString("partnerId");
						req.prepayId = payInfo.optString("prepayId");
						req.nonceStr = payInfo.optString("nonceStr");
						req.timeStamp = payInfo.optString("timeStamp");
						req.packageValue = payInfo.optString("packageValue");
						req.sign = payInfo.optString("sign");
						api.sendReq(req);
					} else if (payType.equals("ZFB")) {
						// For ZFB the order string sits under data, not payParams.
						final String orderInfo = jb.getString("data");
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								PayTask alipay = new PayTask(context);
								Map<String, String> result = alipay.payV2(orderInfo, true);

								// The result map goes back to mHandler's thread tagged as
								// SDK_PAY_FLAG.
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// payV2 blocks, so it runs off the UI thread
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
