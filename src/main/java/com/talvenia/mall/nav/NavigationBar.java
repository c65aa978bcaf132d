/*
 * Builds a custom title bar by inflating a layout, wiring its back, close, title, subtitle, title
 * image, switcher and right-side slots, and, in the XML constructor, applying styled attributes on
 * top. init must run before initAttrs, because every setter initAttrs calls works on the child
 * views that init looks up. Callers can later swap the centre for a custom view or a segmented
 * switcher, add right buttons at runtime, and rewire back and close to follow a WebView's history.
 * Static initNavi helpers make the status bar transparent and push a content view down by the
 * status bar height.
 */
package com.talvenia.mall.nav;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvenia.mall.R;

public class NavigationBar extends RelativeLayout {

	private LinearLayout navBack;
	private TextView navClose;
	private TextView navTitle;
	private ImageView navTitleDrop;
	private TextView navSubTitle;
	private LinearLayout mRightLayout;

	private ImageView mTitleImg;
	private FrameLayout mTitleLayout;
	private View mBottomDivider;

	private LinearLayout mSwitcher;
	private OnTitleChangedListener titleChangedListener;
	/**
	 * Switcher labels in order. setSwitcherSelection relies on their count to walk the child
	 * views.
	 */
	private String[] titles;
	private int sidePadding;
	private ImageView mLeftImg;
	private TextView mLeftText;
	/**
	 * mRightImg and mRightText are set only from XML attributes in initAttrs. Without those
	 * attributes they stay null, and the right-image and right-text methods below need them.
	 */
	private ImageButton mRightImg;
	private TextView mRightText;
	View mBar;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initAttrs(attrs);
	}

	public NavigationBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		sidePadding = getResources().getDimensionPixelSize(R.dimen.nav_side_padding);
		// Inflated with no parent and then added, so its size comes from the layout params that
		// initAttrs sets. The findViewById calls below find views inside this inflated bar.
		mBar = inflate(getContext(), R.layout.navigation_bar, null);
		addView(mBar);
		navBack = findViewById(R.id.nav_back);
		navClose = findViewById(R.id.nav_close);
		mLeftImg = findViewById(R.id.nav_left_img);
		mLeftText = findViewById(R.id.nav_left_text);
		navTitle = findViewById(R.id.nav_title);
		navTitleDrop = findViewById(R.id.nav_title_drop);
		navSubTitle = findViewById(R.id.nav_sub_title);
		mRightLayout = findViewById(R.id.nav_right_layout);

		mSwitcher = findViewById(R.id.nav_switcher);
		mTitleImg = findViewById(R.id.nav_title_img);
		mTitleLayout = findViewById(R.id.nav_title_layout);

		mBottomDivider = findViewById(R.id.nav_bottom_divider);

		// By default back acts like the host activity's back key. scanForActivity must find an
		// activity in the context chain.
		navBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scanForActivity(getContext()).onBackPressed();
			}
		});
	}

	private void initAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBar);

		// set height
		int height = a.getDimensionPixelSize(R.styleable.NavigationBar_nav_height,
				getResources().getDimensionPixelSize(R.dimen.nav_height));
		// The nav_height attribute wins, else the nav_height dimension. It sizes the inflated bar,
		// not this layout.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		mBar.setLayoutParams(lp);

		boolean immersive = a.getBoolean(R.styleable.NavigationBar_nav_is_immersive, false);
		boolean lightStatus = a.getBoolean(R.styleable.NavigationBar_is_light_status, false);
		// Immersive mode pads this bar itself by the status bar height, so its content sits below
		// the transparent status bar.
		if (immersive) {
			initNavi(scanForActivity(getContext()), this, lightStatus);
		}
		// back
		setBackText(a.getString(R.styleable.NavigationBar_nav_back_text));
		// lightStatus picks the dark variants of the default back, title and right-text colours.
		// It also makes the divider shown by default.
		setBackTextColor(a.getResourceId(R.styleable.NavigationBar_nav_back_text_color,
				lightStatus ? R.color.nav_back_text_black : R.color.nav_back_text));
		// -1 stands for no resource here and below: no back image, no title image, no right image,
		// default right-text colour.
		setBackImage(a.getResourceId(R.styleable.NavigationBar_nav_back_image, -1));
		showBack(a.getBoolean(R.styleable.NavigationBar_nav_back_enable, true));

		// title
		int textColor = a.getColor(R.styleable.NavigationBar_nav_text_color,
				getResources().getColor(lightStatus ? R.color.nav_title_light : R.color.nav_title));
		navTitle.setTextColor(textColor);
		navSubTitle.setTextColor(textColor);
		setTitle(a.getString(R.styleable.NavigationBar_nav_title));
		setSubTitle(a.getString(R.styleable.NavigationBar_nav_sub_title));
		setTitleImage(a.getResourceId(R.styleable.NavigationBar_nav_title_image, -1));

		// right
		int rightImg = a.getResourceId(R.styleable.NavigationBar_nav_right_img, -1);
		if (rightImg != -1) {
			mRightImg = (ImageButton) addRightButton(rightImg);
		}
		String rightText = a.getString(R.styleable.NavigationBar_nav_right_text);
		int rightTextColor = a.getResourceId(R.styleable.NavigationBar_nav_right_text_color, -1);
		// An empty or absent right text adds no button and leaves mRightText null.
		if (!TextUtils.isEmpty(rightText)) {
			mRightText = (TextView) addRightButton(rightText,
					rightTextColor == -1 ? getResources().getColorStateList(
							lightStatus ? R.color.nav_right_text_black : R.color.nav_right_text)
							: getResources().getColorStateList(rightTextColor));
		}

		// divider
		boolean showDivider = a.getBoolean(R.styleable.NavigationBar_nav_show_divider, lightStatus);
		showDivider(showDivider);
		setDividerColor(a.getColor(R.styleable.NavigationBar_separator_color,
				getResources().getColor(R.color.nav_divider)));
		// Recycled only after every attribute has been read.
		a.recycle();
	}

	public static void initNavi(Activity cx) {
		initNavi(cx, null, false);
	}

	public static void initNavi(Activity cx, View contentView) {
		initNavi(cx, contentView, false);
	}

	public static void initNavi(Activity cx, boolean isAETheme) {
		initNavi(cx, null, isAETheme);
	}

	public static void initNavi(Activity cx, View contentView, boolean isAETheme) {

		StatusBarUtil.transparencyBar(cx);
		if (isAETheme) {
			StatusBarUtil.StatusBarLightMode(cx);
		} else {
			StatusBarUtil.StatusBarDarkMode(cx, StatusBarUtil.StatusBarLightMode(cx));
		}

		if (contentView != null) {
			initNavi(contentView);
		}
	}

	private static void initNavi(View contentView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// setPadding replaces all four sides, so any left, right or bottom padding the view
			// had becomes zero. On older versions the top stays zero too.
			contentView.setPadding(0, getStatusHeight(contentView.getContext()), 0, 0);
		} else {
			contentView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Walks the chain of wrapper base contexts until an Activity turns up. Returns null when the
	 * chain ends without one.
	 */
	private static Activity scanForActivity(Context cont) {
		if (cont == null) {
			return null;
		} else if (cont instanceof Activity) {
			return (Activity) cont;
		} else if (cont instanceof ContextWrapper) {
			return scanForActivity(((ContextWrapper) cont).getBaseContext());
		}

		return null;
	}

	public void setNavTitleDrop(boolean show) {
		if (show) {
			navTitleDrop.setVisibility(VISIBLE);
		} else {
			navTitleDrop.setVisibility(GONE);
		}
	}

	public ImageView getNavTitleDropId() {
		return navTitleDrop;
	}

	public void setBackTextColor(int colorRes) {
		// Takes a colour resource id, not a colour value, and resolves it here.
		mLeftText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
	}

	/**
	 * 得到右边文字
	 * 
	 * @return
	 */
	public String getRightText() {
		if (mRightText != null) {
			return mRightText.getText().toString();
		} else {
			return null;
		}
	}

	/**
	 * 获取右边TextView
	 * 
	 * @return
	 */
	public TextView getmRightText() {
		return mRightText;
	}

	/**
	 * 显示下边分割线
	 * 
	 * @param show
	 */
	public void showDivider(boolean show) {
		mBottomDivider.setVisibility(show ? VISIBLE : View.GONE);
	}

	/**
	 * 设置下边分割线颜色
	 * 
	 * @param color
	 */
	public void setDividerColor(int color) {
		mBottomDivider.setBackgroundColor(color);
	}

	public void addTitleView(View view) {
		// Hides the text title and replaces any earlier custom title view. The new view fills the
		// title layout.
		navTitle.setVisibility(View.GONE);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mTitleLayout.removeAllViews();
		mTitleLayout.addView(view, param);
		mTitleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			// An empty title keeps its space with INVISIBLE, unlike the subtitle, which collapses
			// with GONE.
			navTitle.setVisibility(View.INVISIBLE);
		} else {

			navTitle.setVisibility(View.VISIBLE);
			navTitle.setText(title);
		}
	}

	public void setSubTitle(String subTitle) {
		if (TextUtils.isEmpty(subTitle)) {
			navSubTitle.setVisibility(View.GONE);
		} else {
			navSubTitle.setVisibility(VISIBLE);
			navSubTitle.setText(subTitle);
		}
	}

	public String getSubTitle() {
		return navSubTitle.getText().toString();
	}

	/**
	 * 得到标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return navTitle.getText().toString();
	}

	/**
	 * 得到标题id
	 * 
	 * @return
	 */
	public TextView getTitleId() {
		return navTitle;
	}

	/**
	 * 显示/关闭 后退按钮
	 * 
	 * @param visibility
	 */
	public void showBack(boolean visibility) {
		if (visibility) {
			navBack.setVisibility(VISIBLE);
		} else {
			navBack.setVisibility(View.GONE);
		}
	}

	public void setBackImage(int resId) {
		// -1 means no image, which hides the back icon.
		setBackImage(resId == -1 ? null : getResources().getDrawable(resId));
	}

	public void setBackImage(Drawable drawable) {
		if (drawable == null) {
			mLeftImg.setVisibility(View.GONE);
		} else {
			mLeftImg.setVisibility(View.VISIBLE);
			mLeftImg.setImageDrawable(drawable);
		}
	}

	public void setBackText(String title) {
		if (!TextUtils.isEmpty(title)) {
			mLeftText.setVisibility(VISIBLE);
			mLeftText.setText(title);
		} else {
			mLeftText.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置中间标题为图片
	 *
	 * @param resId
	 */
	public void setTitleImage(int resId) {
		if (resId != -1) {
			mTitleImg.setVisibility(View.VISIBLE);
			mTitleImg.setImageResource(resId);
		} else {
			mTitleImg.setVisibility(View.GONE);
		}
	}

	public void hideRightImgButton() {
		mRightImg.setVisibility(GONE);

	}

	public void showRightImgButton() {
		mRightImg.setVisibility(VISIBLE);
	}

	/**
	 * 设置右边按钮图片
	 * 
	 * @param drawable
	 */
	public void setRightButtonImage(Drawable drawable) {
		mRightImg.setImageDrawable(drawable);
	}

	public void setTitleClickListener(OnClickListener listener) {
		mTitleLayout.setOnClickListener(listener);
	}

	public void setRightImgListener(OnClickListener listener) {
		mRightImg.setOnClickListener(listener);
	}

	public void setRightTextListener(OnClickListener listener) {
		mRightText.setOnClickListener(listener);
	}

	public void setRightTextEnable(boolean enable) {
		mRightText.setEnabled(enable);
	}

	public void setBackBtnListener(OnClickListener listener) {
		navBack.setOnClickListener(listener);
	}

	public ImageView getLeftImageButton() {
		return mLeftImg;
	}

	public TextView getLeftTextButton() {
		return mLeftText;
	}

	public ImageView getRightImageButton() {
		return mRightImg;
	}

	public TextView getRightTextButton() {
		return mRightText;
	}

	public View addRightButton(String title, ColorStateList colorStateList) {
		return addRightButton(title, colorStateList, null);
	}

	public TextView addRightButton(String title, ColorStateList colorStateList, OnClickListener listener) {
		final TextView button = new TextView(getContext());
		int minWidth = getResources().getDimensionPixelSize(R.dimen.nav_side_width);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		int padding = getResources().getDimensionPixelSize(R.dimen.nav_side_padding);

		button.setLayoutParams(lp);
		button.setMinimumWidth(minWidth);
		// Padding is nav_side_padding on the left and twice that on the right.
		button.setPadding(padding, 0, padding * 2, 0);
		button.setTextColor(colorStateList);
		button.setText(title);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.nav_side_text_size));
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setOnClickListener(listener);

		// Index 0 places each new button ahead of the ones added earlier.
		mRightLayout.addView(button, 0);
		return button;
	}

	public View addRightButton(int drawableId) {
		return addRightButton(getResources().getDrawable(drawableId));
	}

	public View addRightButton(Drawable drawable) {
		return addRightButton(drawable, null);
	}

	public View addRightButton(int resId, OnClickListener listener) {
		return addRightButton(getResources().getDrawable(resId), listener);
	}

	public View addRightButton(Drawable drawable, OnClickListener listener) {
		final ImageButton button = new ImageButton(getContext());
		// The first image button, added while the layout is empty, gets the edge width and a right
		// margin. Later ones get the normal side width and no margin.
		int minWidth = mRightLayout.getChildCount() > 0 ? getResources().getDimensionPixelSize(R.dimen.nav_side_width)
				: getResources().getDimensionPixelSize(R.dimen.nav_side_width_edge);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		int padding = getResources().getDimensionPixelSize(R.dimen.nav_side_padding);

		button.setLayoutParams(lp);
		button.setMinimumWidth(minWidth);
		if (mRightLayout.getChildCount() <= 0) {
			// lp is already the button's params, so margins set after setLayoutParams still apply
			// when the button is added.
			lp.setMargins(0, 0, padding, 0);
		}
		button.setScaleType(ScaleType.CENTER_INSIDE);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setImageDrawable(drawable);
		button.setOnClickListener(listener);

		mRightLayout.addView(button, 0);
		return button;
	}

	public void addRightView(View view) {
		int minWidth = getResources().getDimensionPixelSize(R.dimen.nav_side_width);
		// Custom views get a fixed nav_side_width and a 4dp left margin, and are also inserted
		// first.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(minWidth, LayoutParams.MATCH_PARENT);

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		lp.setMargins(padding, 0, 0, 0);
		view.setLayoutParams(lp);
		mRightLayout.addView(view, 0);
	}

	public void setSwitchTitle(String[] titles, int textSize, OnTitleChangedListener listener) {
		navTitle.setVisibility(View.GONE);
		mSwitcher.setVisibility(View.VISIBLE);

		titleChangedListener = listener;
		this.titles = titles;

		// The default size is 16sp. A positive textSize is read as dp, not sp, so 14 becomes 14
		// times the density in pixels.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		if (textSize > 0) {
			size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, getResources().getDisplayMetrics());
		}
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());

		for (int i = 0; i < titles.length; i++) {
			final TextView txt = new TextView(getContext());

			txt.setGravity(Gravity.CENTER);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			txt.setPadding(0, padding, 0, padding);
			txt.setTextColor(ContextCompat.getColor(getContext(), R.color.nav_title_switch_text));
			// All labels share weight 1, giving equal widths, and only the background differs:
			// left selector for the first, right for the last, centre for the rest. A single title
			// takes the left one.
			if (i == 0) {
				txt.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				txt.setBackgroundResource(R.drawable.title_left_selector);
			} else if (i == titles.length - 1) {
				txt.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				txt.setBackgroundResource(R.drawable.title_right_selector);
			} else {
				txt.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				txt.setBackgroundResource(R.drawable.title_center_selector);
			}
			txt.setText(titles[i]);
			final int index = i;
			txt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener hears of the click before the selection moves, and it fires
					// again even when the selected label is tapped.
					if (titleChangedListener != null) {
						titleChangedListener.onTitleChanged(titles[index], index);
					}
					setSwitcherSelection(index);
				}
			});
			mSwitcher.addView(txt);

			// Dividers go only between labels, so n titles give 2n-1 children.
			if (i < titles.length - 1) {
				addTitleSwitchDivider(mSwitcher);
			}
		}
		// Clicking the first label selects it and reports title 0 to the listener at once. titles
		// must be non-empty, or there is no child to click.
		mSwitcher.getChildAt(0).performClick();
	}

	public void setWebViewMode(final WebView wv) {
		// The close button shows only while the page has history to go back through.
		if (wv.canGoBack()) {
			navClose.setVisibility(VISIBLE);
		} else {
			navClose.setVisibility(View.GONE);
		}

		navClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scanForActivity(getContext()).finish();
			}
		});

		navBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps through WebView history and rechecks whether close should still show.
				// With no history left it finishes the activity.
				if (wv.canGoBack()) {
					wv.goBack();
					if (wv.canGoBack()) {
						navClose.setVisibility(VISIBLE);
					} else {
						navClose.setVisibility(View.GONE);
					}
				} else {
					scanForActivity(getContext()).finish();
				}
			}
		});
	}

	private void addTitleSwitchDivider(ViewGroup group) {
		final float density = getResources().getDisplayMetrics().density;
		View divider = new View(getContext());
		// The width is the density truncated to whole pixels, about 1dp. For example, density 2.75
		// gives 2px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) density, LayoutParams.MATCH_PARENT);
		divider.setLayoutParams(lp);
		divider.setBackgroundColor(Color.WHITE);
		group.addView(divider);
	}

	public void setSwitcherSelection(int position) {
		// title views sit at even child indexes, dividers between them
		int childIndex = 2 * position;
		for (int i = 0; i < 2 * titles.length - 1; i += 2) {
			if (i != childIndex) {
				mSwitcher.getChildAt(i).setSelected(false);
			} else {
				mSwitcher.getChildAt(i).setSelected(true);
			}
		}
	}

	/**
	 * get status's height
	 * 
	 * @return
	 */
	public static int getStatusHeight(Context context) {

		int statusHeight;
		try {
			// Reads the status_bar_height id from the platform's internal dimension class by
			// reflection and resolves it to pixels. Any failure along the way returns 0.
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimen = dimenClass.newInstance();
			int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
			statusHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
			statusHeight = 0;
		}
		return statusHeight;
	}

	public void setRightText(String title) {
		// Does nothing when the bar has no right text button.
		if (mRightText != null) {
			mRightText.setText(title);
		}
	}

	public interface OnTitleChangedListener {
		/**
		 * Called with the label and its index on every switcher click, including the automatic
		 * click on the first label.
		 */
		public void onTitleChanged(String title, int index);
	}
}
