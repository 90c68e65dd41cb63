package unnamed;

/**
 * Receives a drop of the row at fromRow onto toRow.
 */
public interface RowDropListener {

	public abstract void dropRow(int fromRow, int toRow);

}
