package unnamed;

/**
 * Receives a swap of the rows at fromRow and toRow.
 */
public interface RowSwapListener {

	public abstract void swapRows(int fromRow, int toRow);

}
