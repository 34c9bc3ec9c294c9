/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: the base of a connection manager, which keeps
 * the target and the registered adapters.
 */
package b.d.a.b.a.a.a;

import b.d.a.b.a.b.b.c.b_2;
import b.d.a.b.a.b.b.e.c;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class a_2 implements c {
    volatile b.d.a.b.a.b.b.a_2 target;
    final CopyOnWriteArrayList<b_2> adapters = new CopyOnWriteArrayList<>();

    public a_2(b.d.a.b.a.b.b.a_2 target) {
        this.target = target;
    }

    @Override
    public void a(b_2 adapter) {
        adapters.addIfAbsent(adapter);
    }

    @Override
    public void b(b_2 adapter) {
        adapters.remove(adapter);
    }

    /**
     * Switches to another target; the next connect goes there.
     */
    public void a(b.d.a.b.a.b.b.a_2 target) {
        this.target = target;
    }
}
