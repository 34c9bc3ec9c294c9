package app.bt;

import static org.junit.Assert.*;

import org.junit.Test;

public class ByteUtilsTest {
    @Test
    public void bytesAreUnsignedAndIntsBigEndian() {
        assertEquals(0xE8, ByteUtils.byteToInt((byte) 0xE8));
        assertArrayEquals(new byte[]{0, 0, 1, 0x59}, ByteUtils.intToBytes(345));
        assertEquals(-2, ByteUtils.bytesToInt(ByteUtils.intToBytes(-2)));
        assertArrayEquals(new byte[]{7, 0, 0, 1, 0x59}, ByteUtils.concat(new byte[]{7}, ByteUtils.intToBytes(345)));
        assertEquals("07 00 FF", ByteUtils.toHexString(new byte[]{7, 0, -1}));
    }

    @Test
    public void onlyDottedIpv4AddressesAreValid() {
        assertTrue(ByteUtils.isValidIp("192.168.1.254"));
        assertTrue(ByteUtils.isValidIp("0.0.0.0"));
        assertFalse(ByteUtils.isValidIp("192.168.1.256"));
        assertFalse(ByteUtils.isValidIp("192.168.1"));
        assertFalse(ByteUtils.isValidIp("192.168.1.2.3"));
        assertFalse(ByteUtils.isValidIp("192..1.2"));
        assertFalse(ByteUtils.isValidIp(""));
    }
}
