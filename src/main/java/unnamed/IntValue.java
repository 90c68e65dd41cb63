/*
 * Read-write holder for one int, accessed through a getter and a setter.
 */
package unnamed;

public interface IntValue {
	public int getValue();
	public void setValue(int val);
}
