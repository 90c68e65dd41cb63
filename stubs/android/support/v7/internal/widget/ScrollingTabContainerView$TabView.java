package android.support.v7.internal.widget;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.TabInfo;

/**
 * Stand-in for the support library's tab view, the nested class ScrollingTabContainerView.TabView,
 * under the binary name TabAdapter and TabClickListener import: the view of one tab.
 */
public class ScrollingTabContainerView$TabView extends LinearLayout {

	private TabInfo tab;

	public ScrollingTabContainerView$TabView(Context context) {
		super(context);
	}

	public void bindTab(TabInfo tab) {
		this.tab = tab;
	}

	public TabInfo getTab() {
		return tab;
	}
}
