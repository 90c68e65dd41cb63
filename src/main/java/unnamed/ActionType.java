/*
 * Three kinds of row change; SyncNames maps each to its stored action label.
 */
package unnamed;

public enum ActionType {
	 Add, Update, Delete
}
