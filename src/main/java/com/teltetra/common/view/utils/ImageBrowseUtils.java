/*
 * Builds a full-size image pager with a row of dot markers and attaches it to the given parent
 * view. The setters only store options. setData() counts the images and calls setView(), which
 * creates one page and one dot per image, plus an extra page when a custom last view is set. It
 * loads each image through ImageCacheManageUtil and keeps the dots in step with the selected page.
 * Pages, dots and the last-page button are created inside setData(), so set the options before
 * calling it.
 */
package com.teltetra.common.view.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltetra.common.adapter.NaviagtionPagerAdapter;
import com.teltetra.common.utils.ImageCacheManageUtil;
import com.teltetra.common.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
@SuppressWarnings("deprecation")
public class ImageBrowseUtils {

	private Context context;
	private ImageCacheManageUtil imageCache;
	private View.OnClickListener mOnClickListener;// 开始体验
	/**
	 * Dots in page order: index i belongs to page i. The list is rebuilt on every setView() call
	 * and is read later by the page-change listener.
	 */
	private ArrayList<ImageView> markImgList;
	private NavigationBtnHolder nbHolder;
	/**
	 * 0 means the dots use the platform radio-button drawables. Otherwise this resource is used,
	 * and selection is shown through setSelected instead of swapping images.
	 */
	private int markResId;// 标记图片id
	/**
	 * An index past the last page leaves every dot unselected when the pager is built.
	 */
	private int selectItem;// 默认选中项
	private View navigationLastView;// 自定义最后一项的view

	private View parentView;

	public ImageBrowseUtils(Context context, String pathStr, View parentView) {
		this.context = context;
		this.parentView = parentView;
		markImgList = new ArrayList<ImageView>();
		imageCache = new ImageCacheManageUtil(context, pathStr);
	}

	/**
	 * 设置标记资源id
	 */
	public void setMarkResId(int markResId) {
		this.markResId = markResId;
	}

	/**
	 * 设置默认选中项，不设置这个默认为0
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * 设置navigation监听 注：一般navigation只有在最后一项才有，中间是没有的，所有本类只处理最后一项的监听，中间的item监听可以单独写
	 */
	public void setNavigationListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * 设置navigation按钮属性，此属性不设置默认"开始体验" 注：只对默认的体验按钮做的处理，当自定义navigation的布局此处无效。
	 * showTxt 显示文字 btnBgResId 按钮背景图
	 */
	public void setNavigationBtnAttribute(String showTxt, int btnBgResId) {
		this.nbHolder = new NavigationBtnHolder();
		this.nbHolder.showTxt = showTxt;
		this.nbHolder.btnBgResId = btnBgResId;
	}

	/**
	 * 自定义navigation页面(一般只有在有navigation时才会使用此方法设置这一项，即setNavigationListener、
	 * setNavigationBtnAttribute 等与此方法互斥)
	 */
	public void setNavigationLastView(View navigationLastView) {
		this.navigationLastView = navigationLastView;
	}

	/**
	 * @Params type 1:drawbale 2:file 3:文件下载
	 * @Description: 设置指定type里面的内容
	 */
	public void setData(String type, Object obj) {
		// type decides how obj is cast: "1" is an int[] of drawable ids, "2" and "3" are a
		// String[]. Any other type leaves the count at 0 and builds an empty pager. An obj of the
		// wrong array type throws ClassCastException.
		int totleSize = 0;
		if (type.equals("1")) {
			totleSize = ((int[]) obj).length;
		} else if (type.equals("2")) {
			totleSize = ((String[]) obj).length;
		} else if (type.equals("3")) {
			totleSize = ((String[]) obj).length;
		}
		setView(type, obj, totleSize);
	}

	private void setView(String type, Object obj, int totleSize) {

		// The root holds the pager at full size and the dot row pinned 20dp above its bottom edge;
		// the root is then added to parentView.
		RelativeLayout mainRl = new RelativeLayout(context);// 根布局，添加到parentView中，
															// 要设置match_parent
		mainRl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		ViewPager viewPager = new ViewPager(context);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mainRl.addView(viewPager);

		LinearLayout markLayout = new LinearLayout(context);
		markLayout.setOrientation(LinearLayout.HORIZONTAL);
		markLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		markParams.bottomMargin = WindowUtils.dip2px(context, 20);// 距底部20dp
		markLayout.setLayoutParams(markParams);
		mainRl.addView(markLayout);

		markImgList = new ArrayList<ImageView>();
		List<View> listViews = new ArrayList<View>();

		RelativeLayout.LayoutParams markLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The custom view gets its own page after the images. With 3 images totleSize becomes 4,
		// page 3 holds navigationLastView, and no array element is read for it.
		if (navigationLastView != null) {// 说明此时也要多加一项,并且此时是将指定的navigationLastView添加进去
			totleSize += 1;
		}

		for (int i = 0; i < totleSize; i++) {

			ImageView imageView = new ImageView(context);// 圆点标记

			// Every dot starts with the unselected look, and only the dot at selectItem is then
			// switched on.
			if (markResId == 0) {
				imageView
						.setImageResource(android.R.drawable.radiobutton_off_background);
			} else {
				imageView.setImageResource(markResId);
			}

			if (i == selectItem) {
				if (markResId == 0) {
					imageView
							.setImageResource(android.R.drawable.radiobutton_on_background);
				} else {
					imageView.setSelected(true);
				}
			}

			imageView.setPadding(WindowUtils.dip2px(context, 2), 0,
					WindowUtils.dip2px(context, 2), 0);// 左右各2dp
			imageView.setLayoutParams(markLp);
			markLayout.addView(imageView);
			markImgList.add(imageView);

			RelativeLayout view1 = new RelativeLayout(context);
			view1.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			// navigationLastView is added to a new page container, so it must not already have a
			// parent. Calling setData() twice with it set throws IllegalStateException.
			if (navigationLastView != null && i == totleSize - 1) {
				view1.addView(navigationLastView);

			} else {
				ImageView img = new ImageView(context);
				img.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				view1.addView(img);

				// The button appears only on the last image page, when a listener is set and no
				// custom last view exists. Without setNavigationBtnAttribute it shows the default
				// text on the default button background.
				if (mOnClickListener != null && i == totleSize - 1) {
					Button btn = new Button(context);
					RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					btnParams.bottomMargin = WindowUtils.dip2px(context, 15);
					btnParams.rightMargin = WindowUtils.dip2px(context, 10);
					btn.setLayoutParams(btnParams);
					btn.setPadding(WindowUtils.dip2px(context, 15), 0,
							WindowUtils.dip2px(context, 15), 0);

					if (nbHolder != null) {
						btn.setBackgroundResource(nbHolder.btnBgResId);
						btn.setText(nbHolder.showTxt);
					} else {
						btn.setText("开始体验");
					}

					btn.setOnClickListener(mOnClickListener);
					view1.addView(btn);

				}

				// Index i is within the array here: when a custom last view adds a page, that page
				// takes the other branch.
				if (type.equals("1")) {// drawable
					int[] resource = ((int[]) obj);
					imageCache.loadImage(img, type, resource[i]);
				} else if (type.equals("2")) {// 文件路径
					String path[] = (String[]) obj;
					imageCache.loadImage(img, type, path[i]);
				} else if (type.equals("3")) {// 文件下载
					String url[] = (String[]) obj;
					imageCache.loadImage(img, type, url[i]);
				}
			}

			listViews.add(view1);
		}
		viewPager.setAdapter(new NaviagtionPagerAdapter(listViews));
		// Selecting a page redraws every dot. The dot at position turns on and all others turn
		// off, using the same drawable-or-setSelected rule as at build time.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < markImgList.size(); i++) {
					if (i == position) {
						if (markResId == 0) {
							markImgList
									.get(i)
									.setImageResource(
											android.R.drawable.radiobutton_on_background);
						} else {
							markImgList.get(i).setSelected(true);
						}
					} else {
						if (markResId == 0) {
							markImgList
									.get(i)
									.setImageResource(
											android.R.drawable.radiobutton_off_background);
						} else {
							markImgList.get(i).setSelected(false);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Shows the default page. The dots were already marked for selectItem while building.
		viewPager.setCurrentItem(selectItem);

		// Only LinearLayout and RelativeLayout parents receive the pager; with any other parent
		// type it is never attached.
		if (parentView instanceof LinearLayout) {
			((LinearLayout) parentView).addView(mainRl);
		} else if (parentView instanceof RelativeLayout) {
			((RelativeLayout) parentView).addView(mainRl);
		}
	}

	/**
	 * Text and background resource for the default last-page button, used only when
	 * setNavigationBtnAttribute was called.
	 */
	private class NavigationBtnHolder {
		public String showTxt;
		public int btnBgResId;
	}

	public void clearSpace() {
		// Passes through to the cache that the constructor created with pathStr.
		imageCache.clearSpace();
	}

}
