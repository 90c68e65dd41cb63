/*
 * Server request kinds; SyncNames turns each into its command name and back.
 */
package unnamed;

public enum RequestType {
	PushChanges, PullChanges, SendReadReceipts, Register, Login, Logout, Email;
}
