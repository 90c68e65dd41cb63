/*
 * Callback for moving a row from position fromRow to position toRow.
 */
package unnamed;

public interface RowMoveListener {

	public abstract void moveRow(int fromRow, int toRow);

}
