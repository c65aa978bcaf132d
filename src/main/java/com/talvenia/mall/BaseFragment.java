/*
 * Fragment base whose subclasses supply a layout id and a firstLoad hook. onCreateView inflates
 * the layout once and hands the same cached view back on later calls. onViewCreated schedules
 * firstLoad half a second after the first view creation only. The default firstLoad just sets the
 * isLoaded flag through _load, so a subclass that overrides it leaves isLoaded false unless it
 * calls _load or the superclass method.
 */
package com.talvenia.mall;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    /**
     * Static, so one value is shared by every subclass; assigning it in one changes it for all.
     */
    protected static String TAG = "BaseFragment";

    protected View rootView;

    private boolean isFirstLoad = true;

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        isFirstLoad = firstLoad;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view keeps the inflated tree across repeated onCreateView calls on
        // the same instance.
        if (rootView != null) {
            return rootView;
        }
        // With the default of -1 nothing is inflated and null is returned, so the fragment has no
        // view.
        if (getLayoutResId() > 0) {
            rootView = inflater.inflate(getLayoutResId(), null);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag flips to false before posting, so a later onViewCreated on the same instance
        // schedules nothing; setFirstLoad(true) re-arms it.
        if (isFirstLoad) {
            isFirstLoad = false;
            // The no-argument Handler posts to the calling thread's looper, and any exception
            // thrown by firstLoad is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        firstLoad();
                    } catch (Exception ignored) {
                    }
                }
            }, 500);
        }

    }

    private boolean isLoaded = false;

    public boolean isLoaded() {
        return isLoaded;
    }

    @Deprecated
    public void _load() {
        this.isLoaded = true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public int getLayoutResId() {
        return -1;
    }

    public void firstLoad() {
        _load();
    }

}
