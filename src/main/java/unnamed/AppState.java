package unnamed;

// Maintains mutable state of app: 0 = destroyed, 1 = running, 3 = paused
public final class AppState {
    /**
     * volatile so that status writes from the lifecycle callbacks are seen by other threads
     * without locking.
     */
    public volatile int status;
}
