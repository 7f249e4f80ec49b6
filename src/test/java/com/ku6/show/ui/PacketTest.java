/*
 * Builds room packets by hand and checks how Packet, PacketHeader and TLVParser write, read and
 * split them. item and packet build TLV bodies with tags numbered from 1, and Packet.wrapOnePacket
 * frames each body with a header and sequence id 9. The tests read the bytes back through
 * Packet.readOnePacket or parse a body directly.
 */
package com.ku6.show.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ku6.show.ui.socket.Packet;
import com.ku6.show.ui.socket.PacketHeader;
import com.ku6.show.ui.socket.ProtocolDef;
import com.ku6.show.ui.socket.TLVParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room protocol's packet and TLV rules, as the live room reads and writes them. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {

	/**
	 * Lays out one item as a tag byte, then a length whose high byte at index 1 stays 0 and whose
	 * low byte at index 2 holds the size, then the value bytes. Only values under 256 bytes fit.
	 */
	private static byte[] item(int tag, String value) {
		byte[] v = value.getBytes();
		byte[] item = new byte[3 + v.length];
		item[0] = (byte) tag;
		item[2] = (byte) v.length;
		System.arraycopy(v, 0, item, 3, v.length);
		return item;
	}

	private static byte[] packet(int cmd, String... values) {
		ArrayList<byte[]> items = new ArrayList<byte[]>();
		for (int i = 0; i < values.length; i++) {
			items.add(item(i + 1, values[i]));
		}
		return Packet.wrapOnePacket(cmd, 9, items);
	}

	@Test
	public void headersCarryTheirFieldsAndAChecksumWhateverTheSetterOrder() throws Exception {
		byte[] bytes = packet(ProtocolDef.CMDNO_MSG_SEND_NOTIFY, "u1", "hi");
		// Byte 0 of a header is 3. Byte 1 holds the checksum: the XOR of bytes 0, 2, 4, 8 and 10
		// with the lowest bit cleared, since that bit carries the follow-on flag used in the next
		// test.
		assertEquals(3, bytes[0]);
		assertEquals((bytes[0] ^ bytes[2] ^ bytes[4] ^ bytes[8] ^ bytes[10]) & 0xFE, bytes[1] & 0xFF);
		PacketHeader header = new PacketHeader();
		// Setting length first and cmdId last must still give a matching checksum, so the checksum
		// has to reflect every field whichever setter ran last.
		header.setLength(4);
		header.setResult((short) -1);
		header.setSeqId(9);
		header.setCmdId(ProtocolDef.CMDNO_MSG_SEND_NOTIFY);
		byte[] h = header.getBuffer();
		assertEquals((h[0] ^ h[2] ^ h[4] ^ h[8] ^ h[10]) & 0xFE, h[1] & 0xFF);
		// A negative result survives the round trip through the stream constructor.
		assertEquals(-1, new PacketHeader(new ByteArrayInputStream(h)).getResult());

		Packet read = Packet.readOnePacket(new ByteArrayInputStream(bytes));
		assertEquals(ProtocolDef.CMDNO_MSG_SEND_NOTIFY, read.getHeader().getCmdId());
		assertEquals(9, read.getHeader().getSeqId());
		// Elements map each tag to a list of values, so tag 2 holds the "hi" item at index 0.
		assertArrayEquals("hi".getBytes(), read.getTlv().getElements().get(2).get(0));
	}

	@Test
	public void unknownCommandsAreSkippedAndMultiPacketBodiesMerge() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The first packet's command is not one the reader knows, so the first read consumes it
		// and returns null.
		stream.write(packet(0x1234, "skip me"));
		byte[] first = packet(ProtocolDef.CMDNO_USERLIST_NOTIFY, "1001", "a");
		// Setting bit 0 of byte 1 marks that another packet with the same command follows. The
		// reader then merges both bodies, so tag 2 collects "a" and then "b".
		first[1] |= 1;
		stream.write(first);
		stream.write(packet(ProtocolDef.CMDNO_USERLIST_NOTIFY, "1001", "b"));
		ByteArrayInputStream in = new ByteArrayInputStream(stream.toByteArray());
		assertNull(Packet.readOnePacket(in));
		Packet merged = Packet.readOnePacket(in);
		assertEquals(2, merged.getTlv().getElements().get(2).size());
		assertArrayEquals("b".getBytes(), merged.getTlv().getElements().get(2).get(1));
		try {
			// A stream cut to 14 bytes must raise EOFException rather than return a partial
			// packet.
			Packet.readOnePacket(new ByteArrayInputStream(Arrays.copyOf(first, 14)));
			fail();
		} catch (EOFException expected) {
		}
	}

	@Test
	public void truncatedAndEmptyItemsAreDropped() {
		// Holds three items: tag 1 with "ok", tag 2 with length 0, and tag 3 claiming 5 bytes with
		// only one present. Only the first item is kept.
		byte[] body = new byte[] { 1, 0, 2, 'o', 'k', 2, 0, 0, 3, 0, 5, 'x' };
		TLVParser tlv = new TLVParser(body);
		assertArrayEquals("ok".getBytes(), tlv.getElements().get(1).get(0));
		assertTrue(!tlv.getElements().containsKey(2) && !tlv.getElements().containsKey(3));
	}
}
