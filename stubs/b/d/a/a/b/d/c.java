/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: a packet that can be sent.
 */
package b.d.a.a.b.d;

public interface c {
    /**
     * The bytes that go on the wire.
     */
    byte[] parse();
}
