package com.talvenia.mall.okhttp;

/**
 * A refused request: an HTTP status other than 2xx, or an answer whose code is not 0.
 */
public class HttpException extends Exception {

    private final int code;

    public HttpException(String message) {
        this(-1, message);
    }

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
