/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: the registry that keeps one connection manager
 * for each target.
 */
package b.d.a.b.a.a.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c {
    public final Map<b.d.a.b.a.b.b.a_2, b.d.a.b.a.b.b.e.c> a = new ConcurrentHashMap<>();

    /**
     * The manager for that target, made with the options when there is none, or when the one kept
     * has since been switched to another target.
     */
    public synchronized b.d.a.b.a.b.b.e.c b(b.d.a.b.a.b.b.a_2 target, b.d.a.b.a.b.b.b_2 options) {
        b.d.a.b.a.b.b.e.c manager = a.get(target);
        if (manager == null || !target.equals(((a_2) manager).target)) {
            manager = new b_2(target, options);
            a.put(target, manager);
        }
        return manager;
    }
}
