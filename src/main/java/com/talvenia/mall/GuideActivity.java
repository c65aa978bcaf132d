/*
 * Splash screen that waits 1.5 seconds on a background thread, then opens MainActivity and closes
 * itself.
 */
package com.talvenia.mall;

import android.os.Bundle;

import com.talvenia.mall.nav.NavigationBar;

public class GuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        NavigationBar.initNavi(this, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Skips the jump if the activity was destroyed during the wait, for example when
                // the user leaves with Back.
                if (!isDestroyed()){
                    startActivity(MainActivity.jump(GuideActivity.this));
                    finish();
                }


            }
        }).start();
    }
}
