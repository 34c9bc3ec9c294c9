/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: the events of a connection, each one empty
 * unless overridden. They run on the client's own threads.
 */
package b.d.a.b.a.b.b.c;

import b.d.a.b.a.b.b.a_2;

public abstract class b_2 {
    /**
     * Connected.
     */
    public void a(a_2 target, String action) {
    }

    /**
     * The connect failed.
     */
    public void b(a_2 target, String action, Exception e) {
    }

    /**
     * Disconnected: e is the cause, null when the disconnect was asked for.
     */
    public void a(a_2 target, String action, Exception e) {
    }

    /**
     * A packet was read.
     */
    public void a(a_2 target, String action, b.d.a.a.c.a_2 received) {
    }

    /**
     * A packet was written.
     */
    public void a(a_2 target, String action, b.d.a.a.b.d.c packet) {
    }
}
