/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: how frames are read: a 4-byte header holding the
 * body's length, then the body.
 */
package b.d.a.b.b.a.c;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class a_2 {
    /**
     * The header's length.
     */
    public int a() {
        return 4;
    }

    /**
     * The body's length, read from the header in the given byte order.
     */
    public int a(byte[] header, ByteOrder order) {
        return ByteBuffer.wrap(header).order(order).getInt();
    }
}
