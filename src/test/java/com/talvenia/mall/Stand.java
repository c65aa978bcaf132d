package com.talvenia.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvenia.mall.okhttp.HttpClientHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import okhttp3.OkHttpClient;

import server.StubServer;

/**
 * The stand-in servers for one test, reached through the mall.server setting, and a wait that
 * runs the main looper until a condition holds.
 */
public class Stand extends ExternalResource {

    public final StubServer server = new StubServer();

    @Override
    protected void before() throws Throwable {
        System.setProperty(HttpClientHelper.SERVER_PROPERTY, server.start());
    }

    @Override
    protected void after() {
        System.clearProperty(HttpClientHelper.SERVER_PROPERTY);
        server.stop();
    }

    /** Waits until no request is under way and its answer has been handled. */
    public static void awaitCalls() {
        OkHttpClient client = ReflectionHelpers.getField(HttpClientHelper.getInstance(), "client");
        await(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> T await(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
