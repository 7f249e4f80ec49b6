/*
 * Reads framed protocol messages from a stream and builds outgoing ones: each frame is a 12-byte
 * PacketHeader followed by a body, and incoming bodies are decoded by TLVParser into tag-keyed
 * values. Reading consumes one logical message, following continuation frames while the header's
 * multi-packet bit is set.
 */
package com.ku6.show.ui.socket;

import android.util.Log;

import com.ku6.show.ui.utils.ByteUtils;
import com.ku6.show.ui.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Packet {

    private static final String TAG = "Packet";
    private static boolean DEBUG = true;

    private final PacketHeader header;
    private final TLVParser tlv;

    private Packet(PacketHeader header, TLVParser tlv) {
        this.header = header;
        this.tlv = tlv;
    }

    public PacketHeader getHeader() {
        return header;
    }

    public TLVParser getTlv() {
        return tlv;
    }

    /**
     * Returns null for an unrecognized command, so callers must null-check; TLVParser throws
     * IOException on a negative body length.
     */
    public static Packet readOnePacket(InputStream ins) throws IOException {
        PacketHeader header = new PacketHeader(ins);
        if (DEBUG) {
            String.format("Read:id: 0x%x len:%d", header.getCmdId(), header.getLength());
            Log.i("PacketHeader", "cmid: " + header.getCmdId() + " len: " + header.getLength() + "  result:" + header.getResult());
        }
        // Skipping the body keeps the stream aligned on the next header.
        if (!header.isCmdValid()) {//命令不识别，丢弃数据体
            StreamUtils.skipAll(ins, header.getLength());
            return null;
        } else if (header.getLength() == 0) {//空包，没有数据体
            TLVParser tlv = new TLVParser();
            return new Packet(header, tlv);
        } else {//包数据体可能分包
            TLVParser tlv = new TLVParser(ins, header.getLength(), header.isCmdNotTlv());
            // Continuation frames append their tags to the same parser; the returned packet keeps
            // the last header read.
            while (header.isMultiPacket()) {
                header = new PacketHeader(ins);
                tlv.parse(ins, header.getLength(), header.isCmdNotTlv());
            }
            return new Packet(header, tlv);
        }

    }

    public static byte[] wrapOnePacket(int cmd, int seq, ArrayList<byte[]> data) {
        PacketHeader header = new PacketHeader();
        header.setCmdId(cmd);
        header.setSeqId(seq);
        // Null entries are skipped in both the length sum and the copy, e.g. parts of 3, null and
        // 5 bytes give len 8 and a 20-byte frame.
        int len = 0;
        for (byte[] bs : data) {
            if (bs != null) {
                len += bs.length;
            }
        }
        header.setLength(len);
        byte[] headBuf = header.getBuffer();

        byte[] packetBuf = new byte[headBuf.length + len];
        int pos = 0;
        ByteUtils.merge(packetBuf, headBuf, pos);
        pos += headBuf.length;
        for (byte[] bs : data) {
            if (bs != null) {
                ByteUtils.merge(packetBuf, bs, pos);
                pos += bs.length;
            }
        }
        if (DEBUG) {
            String.format("Write:cmd: 0x%x seq:%d", cmd, seq);
        }
        return packetBuf;
    }

}
