/*
 * Selects the clicked view's tab, then goes through every child of the tab layout and sets
 * selected on the clicked child alone.
 */
package unnamed;

import android.support.v7.internal.widget.ScrollingTabContainerView;
import android.support.v7.internal.widget.ScrollingTabContainerView$TabView;
import android.view.View;

public class TabClickListener implements View.OnClickListener {
	final ScrollingTabContainerView tabContainer;
	
	private TabClickListener(ScrollingTabContainerView tabContainer) {
		this.tabContainer=tabContainer;
	}

	/**
	 * The access argument is not stored or read.
	 */
	public TabClickListener(ScrollingTabContainerView tabContainer, TabContainerAccess access) {
		this(tabContainer);
	}
	
	public void onClick(View view) {
		ScrollingTabContainerView$TabView tabView = (ScrollingTabContainerView$TabView) view;
		tabView.getTab().select();
		
		// The count is taken once, while the layout is fetched again for each child.
		final int tabCount = ScrollingTabContainerView.getTabLayout(tabContainer).getChildCount();
		
		for (int i = 0; i < tabCount; i++) {
			final View child = ScrollingTabContainerView.getTabLayout(tabContainer).getChildAt(i);
			
			child.setSelected(child == view);
		}
	}
	
}
