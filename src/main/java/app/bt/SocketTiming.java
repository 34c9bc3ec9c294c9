/*
 * Holds one static long shared through the class, with no logic of its own.
 */
package app.bt;

public class SocketTiming {
    public static long lastClickTime;
}
