/*
 * List adapter over a tab container's tabs: each item is the tab of a tab layout child, ids equal
 * positions, and views are new tab views or rebound ones.
 */
package unnamed;

import android.support.v7.internal.widget.ScrollingTabContainerView;
import android.support.v7.internal.widget.ScrollingTabContainerView$TabView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Items mirror the children of the view returned by ScrollingTabContainerView.getTabLayout. The count is read
 * on each call, so it follows added or removed children.
 */
public class TabAdapter extends BaseAdapter {
	final ScrollingTabContainerView tabContainer;
	
	private TabAdapter(ScrollingTabContainerView tabContainer){
		this.tabContainer=tabContainer;
	}

	/**
	 * The access argument is ignored; it just lets callers reach the private constructor.
	 */
	public TabAdapter(ScrollingTabContainerView tabContainer, TabContainerAccess access){
		this(tabContainer);
	}
	
	public int getCount() {
		return ScrollingTabContainerView.getTabLayout(tabContainer).getChildCount();
	}

	public Object getItem(int position) {
		return ((ScrollingTabContainerView$TabView) ScrollingTabContainerView.getTabLayout(tabContainer).getChildAt(position)).getTab();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView gets a fresh tab view with the last flag true; otherwise the given
		// view is cast to TabView and rebound.
		if (convertView == null) {
			return ScrollingTabContainerView.createTabView(tabContainer, (TabInfo) getItem(position), true);
		} else {
			((ScrollingTabContainerView$TabView) convertView).bindTab((TabInfo) getItem(position));
		}
		return convertView;
	}

}
