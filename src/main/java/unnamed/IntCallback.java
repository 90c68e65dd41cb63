/*
 * Callback that receives a single int value from its caller.
 */
package unnamed;

public interface IntCallback {
	public void accept(int val);
}
