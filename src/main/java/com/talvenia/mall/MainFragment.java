/*
 * Hosts one web page in a WebView. getInstance stores the URL in the fragment arguments.
 * onViewCreated sets up the WebView with JavaScript, DOM storage, a script bridge named "android"
 * and a client that passes each resource request to the cache interceptor. firstLoad, an override
 * of the base class hook, later loads the stored URL, so it relies on onViewCreated having set
 * webView first.
 */
package com.talvenia.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvenia.mall.listener.JavaScriptInterface;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainFragment extends BaseFragment {

    private WebView webView;

    public static MainFragment getInstance(String url) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Setup runs only while webView is null; later calls keep the WebView already configured.
        if (webView == null) {
            webView = view.findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.addJavascriptInterface(new JavaScriptInterface(getActivity(), webView), "android");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // A non-null response from the interceptor is served to the page; a null
                    // return lets WebView fetch the resource itself.
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                }
            });
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void firstLoad() {
        super.firstLoad();
        // Reads back the "url" argument put there by getInstance; a fragment made without it
        // passes null here.
        webView.loadUrl(getArguments().getString("url"));
    }

    public void webReload() {
        webView.reload();
    }

    public WebView getWebView() {
        return webView;
    }
}
