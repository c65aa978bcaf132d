/*
 * A horizontal row of tabs. setTabData rebuilds it from parallel lists, so labels must be at least
 * as long as icons. Each tab is a vertical layout with the icon at child 0 and the label at child
 * 1. A tap calls setCurrentTab, which marks one tab selected and tells the listener.
 */
package com.talvenia.mall.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvenia.mall.R;

import java.util.List;

/**
 * A row of tabs, one per icon and label; the selected tab is marked and the listener is told
 * (previous, new), previous being -1 the first time.
 */
public class BottomTabLayout extends LinearLayout {

    private OnTabClickListener listener;
    /**
     * -1 means no tab has been selected yet.
     */
    private int currentTab = -1;

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(List<Integer> icons, List<String> labels) {
        removeAllViews();
        // The first matching state wins: selected tabs get colorPrimary, and the empty set catches
        // every other state with grey.
        ColorStateList textColor = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.colorPrimary), 0xFF757575});
        for (int i = 0; i < icons.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(icons.get(i));
            tab.addView(icon);
            TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setTextColor(textColor);
            tab.addView(label);
            // A final copy for the click listener.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            // Width 0 with weight 1 shares the width equally; for example, four tabs get a quarter
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        // Tapping the current tab again does not notify the listener.
        if (position == currentTab) {
            return;
        }
        int prePosition = currentTab;
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            // ViewGroup.setSelected passes the state down to the icon and label, which switches
            // the label's colour.
            getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            // For example, a first setCurrentTab(0) reports (-1, 0), and a later tap on tab 2
            // reports (0, 2).
            listener.onClick(prePosition, position);
        }
    }

    public interface OnTabClickListener {
        void onClick(int prePosition, int position);
    }
}
