/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: a connection manager, to which event adapters are
 * registered.
 */
package b.d.a.b.a.b.b.e;

import b.d.a.b.a.b.b.c.b_2;

public interface c {
    /**
     * Registers the adapter.
     */
    void a(b_2 adapter);

    /**
     * Unregisters the adapter.
     */
    void b(b_2 adapter);
}
