/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: the address of a server, equal by ip and port.
 */
package b.d.a.b.a.b.b;

import java.util.Objects;

public class a_2 {
    public final String a;
    public final int b;

    public a_2(String ip, int port) {
        this.a = ip;
        this.b = port;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof a_2 && ((a_2) o).b == b && Objects.equals(((a_2) o).a, a);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b);
    }
}
