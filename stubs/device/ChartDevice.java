/*
 * Stand-in for the chart device (the vision-test chart display) on the Wi-Fi link; the real
 * device can't be had here. It listens on port 8080 of a given loopback address, reads the app's
 * frames (a 4-byte big-endian length, then the content) and records their contents, answers a
 * client's first frame with 0x64 when no other client holds the device and 0x65 when one does,
 * and sends a given packet to the client that holds it.
 */
package device;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class ChartDevice {
    public static final int PORT = 8080;

    /**
     * The contents of the frames received, in order.
     */
    public final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile Socket holder;

    public ChartDevice(String loopbackAddress) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(loopbackAddress), PORT));
        Thread acceptor = new Thread(this::accept, "chart-device-" + loopbackAddress);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                clients.add(client);
                Thread reader = new Thread(() -> serve(client), "chart-device-client");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException closed) {
            // the device was closed
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            boolean first = true;
            while (true) {
                byte[] content = new byte[in.readInt()];
                in.readFully(content);
                if (first) {
                    first = false;
                    boolean free;
                    synchronized (this) {
                        free = holder == null;
                        if (free) holder = socket;
                    }
                    write(socket, new byte[]{(byte) (free ? 0x64 : 0x65)});
                }
                frames.add(content);
            }
        } catch (IOException gone) {
            // the client left
        } finally {
            synchronized (this) {
                if (holder == client) holder = null;
            }
        }
    }

    private static void write(Socket socket, byte[] content) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        synchronized (socket) {
            out.writeInt(content.length);
            out.write(content);
            out.flush();
        }
    }

    /**
     * Sends the content to the client that holds the device.
     */
    public void send(byte[] content) throws IOException {
        write(holder, content);
    }

    public void close() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }
}
