package unnamed;

/**
 * Stand-in for the licence check's callback (see SyncController), which the app only holds and
 * passes on.
 */
public interface SyncStatus {
}
