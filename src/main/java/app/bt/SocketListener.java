/*
 * Callback base for socket events. Subclasses must handle read data, while disconnect and write
 * events default to doing nothing.
 */
package app.bt;

import b.d.a.a.b.d.c;
import b.d.a.b.a.b.b.a_2;

public abstract class SocketListener {
    public abstract void onReadResponse(a_2 info, String action, b.d.a.a.c.a_2 data);
    public void onDisconnected(a_2 info, String action, Exception e) { }
    public void onWriteResponse(a_2 info, String action, c data) { }
}
