/*
 * Supplies a fixed limit; getLimit returns 4 on every call.
 */
package app.codec.size;

public class SizeProvider {

    public int getLimit() {
        return 4;
    }
}
