/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: a connection's options. This client reads
 * d (read byte order), e (how frames are read), j (connect timeout, in seconds) and l (the
 * reconnect manager); it keeps the others as the app sets them.
 */
package b.d.a.b.a.b.b;

import java.nio.ByteOrder;

public class b_2 {
    /**
     * IO modes; DUPLEX reads and writes on threads of their own.
     */
    public enum a_2 {
        DUPLEX
    }

    public a_2 a = a_2.DUPLEX;
    public boolean b;
    public ByteOrder c = ByteOrder.BIG_ENDIAN;
    public ByteOrder d = ByteOrder.BIG_ENDIAN;
    public b.d.a.b.b.a.c.a_2 e = new b.d.a.b.b.a.c.a_2();
    public int f;
    public int g;
    public long h;
    public int i;
    public int j = 3;
    public int k;
    public b.d.a.b.a.b.b.e.b_2 l;
    public boolean m;
}
