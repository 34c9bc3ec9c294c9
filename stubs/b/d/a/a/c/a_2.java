/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: a packet that was received.
 */
package b.d.a.a.c;

public class a_2 {
    private final byte[] body;

    public a_2(byte[] body) {
        this.body = body;
    }

    public byte[] getBodyBytes() {
        return body;
    }
}
