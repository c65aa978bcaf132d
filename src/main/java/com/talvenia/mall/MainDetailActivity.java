/*
 * Single-page screen that shows one MainFragment for the "url" extra it was started with, as
 * LoginActivity uses for password recovery. Back walks the page's web history before the screen
 * closes.
 */
package com.talvenia.mall;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class MainDetailActivity extends BaseActivity {
    private MainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_detail);
        String url = getIntent().getStringExtra("url");
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the restored page stays the only one, and Back drives it.
        mainFragment = (MainFragment) fm.findFragmentById(R.id.container);
        // Only a fresh start creates the fragment, so the url extra is read but left unused after
        // a recreation.
        if (mainFragment == null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            mainFragment = MainFragment.getInstance(url);
            fragmentTransaction.add(R.id.container, mainFragment);
            fragmentTransaction.commit();
        }
    }


    @Override
    public void onBackPressed() {
        // Each Back press goes one page back; when no history is left, the activity finishes.
        if (mainFragment.getWebView().canGoBack()) {
            mainFragment.getWebView().goBack();
        } else
            finish();

    }
}
