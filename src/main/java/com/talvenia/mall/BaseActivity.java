/*
 * An empty AppCompatActivity subclass that RegisterActivity extends.
 */
package com.talvenia.mall;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
