package android.support.v7.internal.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import unnamed.TabInfo;

/**
 * Stand-in for the support library's scrolling tab bar: a HorizontalScrollView whose one child, a
 * LinearLayout, holds the tab views (ScrollingTabContainerView$TabView), which TabAdapter lists.
 */
public class ScrollingTabContainerView extends HorizontalScrollView {

	private final LinearLayout tabLayout;

	public ScrollingTabContainerView(Context context) {
		super(context);
		tabLayout = new LinearLayout(context);
		addView(tabLayout);
	}

	// The layout holding the tab views
	public static LinearLayout getTabLayout(ScrollingTabContainerView container) {
		return container.tabLayout;
	}

	// A new view for tab
	public static ScrollingTabContainerView$TabView createTabView(ScrollingTabContainerView container, TabInfo tab, boolean forAdapter) {
		ScrollingTabContainerView$TabView view = new ScrollingTabContainerView$TabView(container.getContext());
		view.bindTab(tab);
		return view;
	}
}
