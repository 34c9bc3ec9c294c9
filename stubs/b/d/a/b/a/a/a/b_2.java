/*
 * Part of a small replacement for a socket library that the app calls by minified names (b.d.a...);
 * no registry serves them. It is a plain TCP client: the connection manager. A connect runs on a thread
 * of its own, which then reads frames; packets go out on a writer thread. Every event reaches the
 * adapters on these threads.
 */
package b.d.a.b.a.a.a;

import b.d.a.a.b.d.c;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

public class b_2 extends a_2 {
    public volatile b.d.a.b.a.b.b.b_2 f;

    /**
     * The open link, or null; guarded by this.
     */
    private Link link;
    private boolean connecting;

    private static class Link {
        final Socket socket;
        final LinkedBlockingQueue<c> writes = new LinkedBlockingQueue<>();
        boolean closed;
        Exception cause;

        Link(Socket socket) {
            this.socket = socket;
        }
    }

    public b_2(b.d.a.b.a.b.b.a_2 target, b.d.a.b.a.b.b.b_2 options) {
        super(target);
        this.f = options;
    }

    public void a(b.d.a.b.a.b.b.b_2 options) {
        this.f = options;
    }

    /**
     * Whether a link is open.
     */
    public synchronized boolean d() {
        return link != null;
    }

    /**
     * Connects to the target, unless a link is open or being made.
     */
    public synchronized void a() {
        if (link != null || connecting) {
            return;
        }
        connecting = true;
        b.d.a.b.a.b.b.a_2 to = target;
        new Thread(() -> run(to), "socket-read").start();
    }

    /**
     * Sends the packet on the open link; with none it is dropped.
     */
    public synchronized void a(c packet) {
        if (link != null) {
            link.writes.offer(packet);
        }
    }

    /**
     * Disconnects with that cause.
     */
    public void a(Exception e) {
        Link open;
        synchronized (this) {
            open = link;
        }
        if (open != null) {
            close(open, e);
        }
    }

    /**
     * Disconnects on request.
     */
    public void b() {
        a((Exception) null);
    }

    private void close(Link closing, Exception e) {
        synchronized (this) {
            if (closing.closed) {
                return;
            }
            closing.closed = true;
            closing.cause = e;
            if (link == closing) {
                link = null;
            }
        }
        try {
            closing.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void run(b.d.a.b.a.b.b.a_2 to) {
        b.d.a.b.a.b.b.b_2 options = f;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(to.a, to.b), options.j * 1000);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            synchronized (this) {
                connecting = false;
            }
            for (b.d.a.b.a.b.b.c.b_2 adapter : adapters) {
                adapter.b(to, "connect_failed", e);
            }
            return;
        }
        Link open = new Link(socket);
        synchronized (this) {
            link = open;
            connecting = false;
        }
        Thread writer = new Thread(() -> write(to, open), "socket-write");
        writer.start();
        for (b.d.a.b.a.b.b.c.b_2 adapter : adapters) {
            adapter.a(to, "connect_success");
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] header = new byte[options.e.a()];
                in.readFully(header);
                byte[] body = new byte[options.e.a(header, options.d)];
                in.readFully(body);
                b.d.a.a.c.a_2 received = new b.d.a.a.c.a_2(body);
                for (b.d.a.b.a.b.b.c.b_2 adapter : adapters) {
                    adapter.a(to, "read", received);
                }
            }
        } catch (IOException e) {
            close(open, e);
        }
        writer.interrupt();
        Exception cause;
        synchronized (this) {
            cause = open.cause;
        }
        // the reconnect is planned first, so that an adapter can still call it off
        if (cause != null && options.l != null) {
            options.l.a(this, cause);
        }
        for (b.d.a.b.a.b.b.c.b_2 adapter : adapters) {
            adapter.a(to, "disconnection", cause);
        }
    }

    private void write(b.d.a.b.a.b.b.a_2 to, Link open) {
        try {
            OutputStream out = open.socket.getOutputStream();
            while (true) {
                c packet = open.writes.take();
                out.write(packet.parse());
                out.flush();
                for (b.d.a.b.a.b.b.c.b_2 adapter : adapters) {
                    adapter.a(to, "write", packet);
                }
            }
        } catch (InterruptedException e) {
            // the link is closed
        } catch (IOException e) {
            close(open, e);
        }
    }
}
