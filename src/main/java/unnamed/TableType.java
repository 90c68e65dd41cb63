/*
 * Synced entity kinds; SyncNames.toEntityName gives each one's entity name.
 */
package unnamed;

public enum TableType {
	 List, Item, Column, ColumnMath
}
