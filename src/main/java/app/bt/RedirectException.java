/*
 * Unchecked exception carrying an a_2 value that SocketManager's disconnect handler passes to
 * connectionManager.
 */
package app.bt;

import b.d.a.b.a.b.b.a_2;

public class RedirectException extends RuntimeException {
    public a_2 redirectInfo;

    public RedirectException(a_2 redirectInfo) {
        this.redirectInfo = redirectInfo;
    }
}
