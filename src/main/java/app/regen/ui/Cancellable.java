/*
 * Lets a running operation be polled for whether it has been cancelled.
 */
package app.regen.ui;

public interface Cancellable {

    boolean isCancelled();
}
