/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: the reconnect manager. When a link drops with an
 * error, it connects again after a pause, unless the error is of a class that it was told to
 * leave alone, or it is stopped.
 */
package b.d.a.b.a.b.b.e;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class b_2 {
    private static final long DELAY_MS = 3000;

    private final Set<Class<?>> ignored = new CopyOnWriteArraySet<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "socket-reconnect");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> pending;
    private boolean stopped;

    /**
     * An error of this class does not cause a reconnect.
     */
    public void a(Class<?> exceptionClass) {
        ignored.add(exceptionClass);
    }

    /**
     * Stops: a pending reconnect is dropped, and none is made until b().
     */
    public synchronized void a() {
        stopped = true;
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }

    /**
     * Reconnects are made again.
     */
    public synchronized void b() {
        stopped = false;
    }

    /**
     * Told by a manager whose link dropped with the error.
     */
    public synchronized void a(b.d.a.b.a.a.a.b_2 manager, Exception e) {
        if (stopped) {
            return;
        }
        for (Class<?> exceptionClass : ignored) {
            if (exceptionClass.isInstance(e)) {
                return;
            }
        }
        pending = scheduler.schedule(() -> manager.a(), DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
