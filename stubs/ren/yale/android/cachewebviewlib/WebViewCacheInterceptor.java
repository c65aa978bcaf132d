/*
 * Stand-in for ren.yale.android.cachewebviewlib, which no registry serves: fetches the WebView's GET
 * requests for resources of the configured extensions through OkHttp, whose Cache keeps them on
 * disk at the configured path and size; other requests pass on to the WebView untouched (null).
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {

    private final OkHttpClient client;
    private final CacheExtensionConfig extensionConfig;

    WebViewCacheInterceptor(Builder builder) {
        extensionConfig = builder.extensionConfig;
        client = new OkHttpClient.Builder()
                .cache(new Cache(builder.cachePath, builder.cacheSize))
                .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                .build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (!"GET".equalsIgnoreCase(request.getMethod()) || !("http".equals(scheme) || "https".equals(scheme))
                || !extensionConfig.canCache(extension)) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(uri.toString());
        Map<String, String> headers = request.getRequestHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        try {
            Response response = client.newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            return new WebResourceResponse(mime, "UTF-8", response.body().byteStream());
        } catch (Exception e) {
            return null;
        }
    }

    public static class Builder {
        private File cachePath;
        private long cacheSize = 100 * 1024 * 1024;
        private long connectTimeout = 20;
        private long readTimeout = 20;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            cachePath = new File(context.getCacheDir(), "cache_path");
        }

        public Builder setCachePath(File file) {
            cachePath = file;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /** NORMAL, the only kind, is what OkHttp's Cache does: the responses' own HTTP rules. */
        public Builder setCacheType(CacheType cacheType) {
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            extensionConfig = config;
            return this;
        }
    }
}
