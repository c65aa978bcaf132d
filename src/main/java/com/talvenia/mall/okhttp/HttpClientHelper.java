/*
 * One shared OkHttp client for asynchronous GET and form POST requests. Each URL first goes
 * through resolve, which can redirect it to the base address in a system property. enqueue binds
 * the Call to the HttpCallback, fires onStart, and on OkHttp's worker thread checks the status and
 * parses the body with callback.parse. The result or error is then posted to the main looper,
 * where a canceled callback receives nothing.
 */
package com.talvenia.mall.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.talvenia.mall.okhttp.callback.HttpCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientHelper {

    /**
     * A system property naming a base address (http://127.0.0.1:PORT): when it is set, every request
     * goes there with its own path and query; when it is not, the URLs stand as given.
     */
    public static final String SERVER_PROPERTY = "mall.server";

    /**
     * Created lazily; getInstance is synchronized so concurrent callers share one instance.
     */
    private static HttpClientHelper instance;

    /**
     * Both connecting and reading give up after 20 seconds, which surfaces as an IOException in
     * onError.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Posting through this handler is what puts every callback on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClientHelper getInstance() {
        if (instance == null) {
            instance = new HttpClientHelper();
        }
        return instance;
    }

    public void getAsync(String url, HttpCallback callback) {
        enqueue(new Request.Builder().url(resolve(url)).get().build(), callback);
    }

    public void postAsync(String url, Map<String, String> params, HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty field; for example, a=null is sent as "a=".
            body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        enqueue(new Request.Builder().url(resolve(url)).post(body.build()).build(), callback);
    }

    static HttpUrl resolve(String url) {
        // A malformed URL throws IllegalArgumentException here on the caller's thread, before
        // onStart or any callback.
        HttpUrl given = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return given;
        }
        HttpUrl base = HttpUrl.get(server);
        // Only scheme, host and port are replaced; path and query are kept. For example, https
        // with path /a and query b=1, against a base of http on port 8080, becomes http on the
        // base host, port 8080, path /a, query b=1.
        return given.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private void enqueue(Request request, final HttpCallback callback) {
        final Call call = client.newCall(request);
        // The call is attached before onStart and enqueue, so a cancel() made from onStart or the
        // UI reaches it.
        callback.setCall(call);
        callback.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A canceled call fails with an IOException; that case is dropped so a cancel is
                // not reported as an error.
                if (!call.isCanceled()) {
                    post(callback, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an HttpException carrying the status; for
                        // example, 404 gives code 404.
                        throw new HttpException(response.code(), "请求失败(" + response.code() + ")");
                    }
                    // Parsing runs on the OkHttp thread, and anything it throws is routed to
                    // onError through the catch.
                    post(callback, callback.parse(response.body()), null);
                } catch (Exception e) {
                    post(callback, null, e);
                } finally {
                    // Closing in finally releases the connection even when parse throws.
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void post(final HttpCallback callback, final Object result, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since cancel() can happen after the response
                // arrived but before this runs.
                if (callback.isCanceled()) {
                    return;
                }
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onResponse(result);
                }
            }
        });
    }
}
