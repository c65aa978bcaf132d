/*
 * Keeps a static reference to the running Application and, at startup, configures the shared
 * WebView cache interceptor once for the whole process. The setup covers a cache folder under the
 * app's cache directory, a size cap, connect and read timeouts, and the resource extensions it may
 * store.
 */
package com.talvenia.mall;

import android.app.Application;

import java.io.File;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class CommonApplication extends Application {

    private static Application application;

    /**
     * Returns null until onCreate has run.
     */
    public static Application getInstances() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        //磁盘缓存100M，可自行调整
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        builder.setCachePath(new File(this.getCacheDir(), "webview_cache"))
                .setCacheSize(1024 * 1024 * 100)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20)
                .setCacheType(CacheType.NORMAL);

        //只缓存下列扩展名的资源
        CacheExtensionConfig config = new CacheExtensionConfig();
        // clearAll drops whatever extensions the config starts with, so the list below is the
        // complete set.
        config.clearAll();
        config.addExtension("js").addExtension("css").addExtension("ttf")
                .addExtension("png").addExtension("jpg").addExtension("jpeg")
                .addExtension("gif").addExtension("bmp");
        builder.setCacheExtensionConfig(config);
        // The interceptor is initialised from the builder only after the extension config has been
        // attached to it.
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }
}
