package com.talvenia.mall.util;

import android.content.Context;

/**
 * Keeps the login token that the pages ask for through getToken.
 */
public class AccountUtil {

    private static final String PREFS = "account";
    private static final String TOKEN = "token";

    public static void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(TOKEN, "");
    }
}
