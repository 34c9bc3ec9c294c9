/*
 * Outgoing packet that frames its byte array with a four-byte length prefix when parse is called.
 */
package app.bt;

import b.d.a.a.b.d.c;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SocketPacket implements c {
    public byte[] content;

    public SocketPacket(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    // Big-endian length prefix followed by the content.
    @Override
    public byte[] parse() {
        // For example, content {1,2,3} gives seven bytes: 00 00 00 03 01 02 03. A null content
        // throws here.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 + content.length);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putInt(content.length);
        byteBuffer.put(content);
        return byteBuffer.array();
    }
}
