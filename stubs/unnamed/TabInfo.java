package unnamed;

/**
 * Stand-in for the support library's action bar tab, the item a tab view shows; TabClickListener
 * selects it.
 */
public abstract class TabInfo {

	public abstract void select();
}
