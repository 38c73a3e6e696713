// Stand-in for datatransport's Uploader (its event store is private there).
package scheduling;

public final class UploadRunner {
    public final Object eventStore;

    public UploadRunner(Object eventStore) {
        this.eventStore = eventStore;
    }
}
