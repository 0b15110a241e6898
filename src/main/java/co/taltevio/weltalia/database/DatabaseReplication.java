package co.taltevio.weltalia.database;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A replication running on its own thread. It reports named events ("change", "completed",
 * "error") with a payload to its listeners.
 */
public abstract class DatabaseReplication extends Thread {
    public enum Type {
        BATCH
    }

    public interface EventListener {
        void onEvent(String event, Object data);
    }

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public abstract void cancel();

    public abstract String getStatus();

    public abstract String getType();

    protected void triggerEvent(String event, Object data) {
        for (EventListener listener : listeners) {
            listener.onEvent(event, data);
        }
    }
}
