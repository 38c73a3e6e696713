// Stand-in for datatransport's WorkInitializer (its event store and scheduler are private there).
package scheduling;

public final class RescheduleTask {
    public final Object store;
    public final Object scheduler;

    public RescheduleTask(Object store, Object scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
