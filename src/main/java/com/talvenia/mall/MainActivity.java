/*
 * Home screen with a four-tab bottom bar. Each tab shows a MainFragment web page for the URL at
 * the same index in urlList, and the icons and labels are kept in matching order. Tab pages are
 * created on first selection and afterwards only hidden and shown, so each keeps its web state.
 * Other screens return here through jump, which reuses the existing instance, and onNewIntent then
 * reloads every created page. The screen also starts the update check, begins the download when
 * the user accepts, and lets Back step through the visible page's web history before a
 * double-press exit.
 */
package com.talvenia.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvenia.mall.permission.PermissionRequest;
import com.talvenia.mall.update.UpdateUtil;
import com.talvenia.mall.util.BottomTabLayout;
import com.talvenia.mall.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    @BindView(R.id.bottom_tab_layout)
    BottomTabLayout bottomTabLayout;
    /**
     * Static, so it is shared across instances; the tab listener reads the entry at the tapped
     * index.
     */
    public static List<String> urlList = new ArrayList<>();
    List<Integer> icons = new ArrayList<>();
    final List<String> labels = new ArrayList<>();
    private IWXAPI api;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every existing page is reloaded, for example after a successful login brings this
        // activity back through jump.
        reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Tabs restored after a recreation are not in fragments[], so they go before init() adds
        // the home tab again.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                transaction.remove(fragment);
            }
            transaction.commitNow();
        }
        init();

    }

    /**
     * Index of the visible tab; onBackPressed reads it to pick whose web history to use.
     */
    private int currentIndex = 0;
    /**
     * One slot per tab, each null until that tab is first shown.
     */
    private Fragment[] fragments;

    private void init() {
        //首页
        urlList.add("https://mall.example/i/100000/home/index");
        //分类
        urlList.add("https://mall.example/i/100000/class/index");
        //购物车
        urlList.add("https://mall.example/i/100000/cart/index");
        //我的
        urlList.add("https://mall.example/i/100000/user/index");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // onActivityResult and onDestroy later read UpdateUtil's static updateInfo, forced and
        // updateHelper.
        UpdateUtil.upateinfo(this, false, "");

        icons.add(R.drawable.tab_home_selector);
        icons.add(R.drawable.tab_category_selector);
        icons.add(R.drawable.tab_cart_selector);
        icons.add(R.drawable.tab_mine_selector);

        labels.add("首页");
        labels.add("分类");
        labels.add("购物车");
        labels.add("我的");

        bottomTabLayout.setTabData(icons, labels);

        // Sized from icons, so icons, labels and the first entries of urlList must keep the same
        // length and order.
        fragments = new Fragment[icons.size()];
        bottomTabLayout.setListener(new BottomTabLayout.OnTabClickListener() {
            @Override
            public void onClick(int prePosition, int position) {
                currentIndex = position;
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // prePosition is -1 when no tab was selected before, so there is nothing to hide.
                if (prePosition != -1) {
                    fragmentTransaction.hide(fragments[prePosition]);
                }
                // Example: the first tap on the cart tab (index 2) creates the page for urlList
                // entry 2 and adds it to the container; later taps only show it again.
                if (fragments[position] == null) {
                    fragments[position] = MainFragment.getInstance(urlList.get(position));
                    fragmentTransaction.add(R.id.container, fragments[position]);
                } else {
                    fragmentTransaction.show(fragments[position]);
                }
                // Lets the commit go through even after state has been saved, at the risk of
                // losing the change on recreation.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        // Selects the home tab; pages themselves are only created in the listener above.
        bottomTabLayout.setCurrentTab(0);
    }

    public void reload() {
        // Null before init and for tabs never opened, which are skipped.
        if (fragments != null) {
            for (Fragment item : fragments) {
                if (item != null) {
                    ((MainFragment) item).webReload();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass call above.
        if (requestCode == 10086) {
            // Only an accepted result starts the download.
            if (resultCode == RESULT_OK) {
                // Downloads from the file URL in the stored update info and passes on whether the
                // update is forced.
                UpdateUtil.startDownload(this, UpdateUtil.updateInfo.getFileUrl(), UpdateUtil.forced);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Acts only if an update helper was set up, passing on its download id when the activity
        // goes away.
        if (UpdateUtil.updateHelper != null)
            UpdateUtil.completDownload(UpdateUtil.updateHelper.getDownloadId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static Intent jump(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP closes activities above an existing MainActivity, and SINGLE_TOP makes that
        // instance receive onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Time of the last "press again" toast; because it starts at 0, the first Back press always
     * shows the toast.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Web history is used up first, one page per press.
        if (((MainFragment) fragments[currentIndex]).getWebView().canGoBack()) {
            ((MainFragment) fragments[currentIndex]).getWebView().goBack();
        } else {
            // Example: a press at 10,000 ms shows the toast; a press at 11,500 ms exits, while one
            // at 12,500 ms shows the toast again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showSuccess("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }
}
