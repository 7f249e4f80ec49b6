// The live-room side of the back-end stand-in: the room's TCP protocol (a 12-byte header, then TLV items
// tagged by the ordinals of bean/RoomTlvDef and bean/Login_Quick), on the HTTP port + 1, in the same process.
// Integers are 4 bytes in network byte order, ids and text UTF-8.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RoomServer {

	static final int KEEP_ALIVE = 0x1000, LOGIN = 0x1105, LEAVE = 0x1109, MSG = 0x1110;
	static final int USERLIST = 0x3105, USERUPDATE = 0x3106, LIVESTATUS = 0x3108, SONGS = 0x310c, MSG_NOTIFY = 0x3110;
	private static final int HEAD = 12, MAX_BODY = 0xFFFF - HEAD;

	private final ShowServer show;
	private final ServerSocket server;
	private final Map<String, List<Client>> rooms = new HashMap<>();
	private int guests;

	static class Client {
		Socket socket;
		String usrid, name, luck, roomId;
		int level;
		boolean guest;
	}

	RoomServer(ShowServer show, int port) throws IOException {
		this.show = show;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	void close() throws IOException {
		server.close();
		synchronized (show) {
			for (List<Client> room : rooms.values()) {
				for (Client c : room) {
					c.socket.close();
				}
			}
		}
	}

	private void serve(Socket socket) {
		Client c = new Client();
		c.socket = socket;
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			while (true) {
				byte[] head = new byte[HEAD];
				in.readFully(head);
				byte[] body = new byte[u16(head, 2) - HEAD];
				in.readFully(body);
				// Another version or a wrong header checksum: the packet is dropped.
				if (head[0] == 3 && (head[1] & 0xFE) == checksum(head)) {
					synchronized (show) {
						handle(c, u16(head, 8), ByteBuffer.wrap(head, 4, 4).getInt(), items(body));
					}
				}
			}
		} catch (IOException | RuntimeException e) {
			synchronized (show) {
				leave(c);
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void handle(Client c, int cmd, int seq, Map<Integer, byte[]> req) throws IOException {
		switch (cmd) {
		case KEEP_ALIVE:
			send(c, 0x2000, seq, 0, List.of());
			break;
		case LOGIN: {
			String roomId = text(req, 8);
			JSONObject host = ShowServer.find(show.hosts, "roomId", roomId);
			if (host == null) {
				send(c, 0x2105, seq, -1, List.of());
				return;
			}
			leave(c);
			JSONObject user = ShowServer.find(show.users, "skyId", text(req, 2));
			c.guest = user == null;
			c.usrid = c.guest ? "guest" + (++guests) : user.getString("skyId");
			c.name = c.guest ? "游客" + guests : user.getString("nickName");
			c.level = c.guest ? 0 : user.getIntValue("userLevel");
			c.luck = c.guest ? "0" : user.getString("luckNumber");
			c.roomId = roomId;
			List<Client> room = rooms.computeIfAbsent(roomId, k -> new ArrayList<>());
			room.add(c);
			send(c, 0x2105, seq, 0, List.of(item(1, c.usrid), item(2, roomId), item(3, (int) (System.currentTimeMillis() / 1000))));
			List<byte[]> list = new ArrayList<>(List.of(item(1, roomId), item(2, room.size())));
			for (Client other : room) {
				list.add(item(3, userinfo(other)));
			}
			send(c, USERLIST, 0, 0, list);
			for (Client other : room) {
				if (other != c) {
					send(other, USERUPDATE, 0, 0, List.of(item(1, roomId), item(2, 1), item(3, userinfo(c))));
				}
			}
			boolean live = host.getBooleanValue("live");
			send(c, LIVESTATUS, 0, 0, List.of(item(1, roomId), item(2, live ? 1 : 0),
					item(3, live ? "500&64|" + host.getLongValue("startTime") / 1000 : ""), item(4, 0)));
			JSONArray songs = show.songs.getJSONArray(roomId);
			list = new ArrayList<>(List.of(item(1, roomId), item(2, songs == null ? 0 : songs.size())));
			for (int i = 0; songs != null && i < songs.size(); i++) {
				JSONObject song = songs.getJSONObject(i);
				JSONObject fan = ShowServer.find(show.users, "skyId", song.getString("fan"));
				list.add(item(3, concat(item(1, concat(item(1, fan.getString("skyId")), item(3, fan.getString("nickName")))),
						item(2, i), item(4, song.getIntValue("status")), item(5, song.getString("name")), item(6, song.getString("singer")),
						item(7, host.getString("skyId")), item(8, host.getString("showerName")))));
			}
			send(c, SONGS, 0, 0, list);
			break;
		}
		case MSG: {
			if (c.roomId == null || c.guest) {
				send(c, 0x2110, seq, -2, List.of());
				return;
			}
			send(c, 0x2110, seq, 0, List.of(item(1, c.usrid)));
			String dst = req.containsKey(3) ? text(req, 3) : "-1";
			List<byte[]> notify = List.of(item(1, c.usrid), item(2, dst), item(3, c.name), item(6, c.roomId),
					item(7, req.containsKey(6) ? ByteBuffer.wrap(req.get(6)).getInt() : 1),
					item(8, (int) (System.currentTimeMillis() / 1000)), item(12, text(req, 11)));
			for (Client other : rooms.get(c.roomId)) {
				if (dst.equals("-1") || dst.equals(other.usrid)) {
					send(other, MSG_NOTIFY, 0, 0, notify);
				}
			}
			break;
		}
		case LEAVE:
			send(c, 0x2109, seq, 0, List.of(item(1, String.valueOf(c.roomId))));
			leave(c);
			break;
		default:
			break;
		}
	}

	private void leave(Client c) {
		if (c.roomId == null) {
			return;
		}
		List<Client> room = rooms.get(c.roomId);
		room.remove(c);
		for (Client other : room) {
			try {
				send(other, USERUPDATE, 0, 0, List.of(item(1, c.roomId), item(2, 0), item(3, userinfo(c))));
			} catch (IOException ignored) {
			}
		}
		c.roomId = null;
	}

	private static byte[] userinfo(Client c) {
		return concat(item(1, c.usrid), item(2, c.level), item(3, c.name), item(4, c.luck), item(11, c.level));
	}

	/** Items go into as many packets as their size needs; all but the last have the multi-packet bit. */
	private static void send(Client c, int cmd, int seq, int result, List<byte[]> items) throws IOException {
		List<byte[]> packets = new ArrayList<>();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] item : items) {
			if (body.size() + item.length > MAX_BODY) {
				packets.add(packet(cmd, seq, result, body.toByteArray(), true));
				body.reset();
			}
			body.write(item);
		}
		packets.add(packet(cmd, seq, result, body.toByteArray(), false));
		OutputStream out = c.socket.getOutputStream();
		synchronized (c) {
			for (byte[] p : packets) {
				out.write(p);
			}
			out.flush();
		}
	}

	private static byte[] packet(int cmd, int seq, int result, byte[] body, boolean more) {
		ByteBuffer p = ByteBuffer.allocate(HEAD + body.length);
		p.put((byte) 3).put((byte) 0).putShort((short) (HEAD + body.length)).putInt(seq).putShort((short) cmd).putShort((short) result).put(body);
		byte[] bytes = p.array();
		bytes[1] = (byte) (checksum(bytes) | (more ? 1 : 0));
		return bytes;
	}

	/** Bits 1-7 of the flags byte: the XOR of the first byte of version, length, sequence, command and result. */
	static int checksum(byte[] head) {
		return (head[0] ^ head[2] ^ head[4] ^ head[8] ^ head[10]) & 0xFE;
	}

	/** The first value of each tag; a truncated last item is dropped. */
	static Map<Integer, byte[]> items(byte[] buf) {
		Map<Integer, byte[]> items = new HashMap<>();
		for (int i = 0; i + 3 <= buf.length;) {
			int tag = buf[i] & 0xFF, len = u16(buf, i + 1);
			if (i + 3 + len > buf.length) {
				break;
			}
			items.putIfAbsent(tag, Arrays.copyOfRange(buf, i + 3, i + 3 + len));
			i += 3 + len;
		}
		return items;
	}

	static byte[] item(int tag, Object value) {
		byte[] v = value instanceof byte[] ? (byte[]) value
				: value instanceof Integer ? ByteBuffer.allocate(4).putInt((Integer) value).array()
				: value.toString().getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(3 + v.length).put((byte) tag).putShort((short) v.length).put(v).array();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.writeBytes(part);
		}
		return out.toByteArray();
	}

	private static String text(Map<Integer, byte[]> items, int tag) {
		byte[] v = items.get(tag);
		return v == null ? "" : new String(v, StandardCharsets.UTF_8);
	}

	static int u16(byte[] buf, int at) {
		return ((buf[at] & 0xFF) << 8) | (buf[at + 1] & 0xFF);
	}
}
