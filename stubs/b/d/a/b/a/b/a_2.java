/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: the static entry point that holds the registry.
 */
package b.d.a.b.a.b;

public class a_2 {
    public static final b.d.a.b.a.a.a.c a = new b.d.a.b.a.a.a.c();
}
