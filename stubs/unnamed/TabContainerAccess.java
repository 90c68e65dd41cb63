package unnamed;

/**
 * Stand-in for the marker type the compiler adds to the tab bar's private constructors; TabAdapter
 * and TabClickListener take it and ignore it. Nothing makes one.
 */
public final class TabContainerAccess {

	private TabContainerAccess() {
	}
}
