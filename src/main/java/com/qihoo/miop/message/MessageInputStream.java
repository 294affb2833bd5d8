/*
 * Reads one MIOP frame per Read call. The frame has an 8-byte header (version, property length,
 * data length), then newline-separated key:value properties, then repeated data records. Each
 * record is an 8-byte id, a 4-byte length and the body, as MessageData.toBytes writes it. The
 * version given to the constructor goes to the Message. The wire version must be 0. A malformed
 * frame raises IOException, and a bad header also closes the stream.
 */
package com.qihoo.miop.message;

import com.qihoo.route.codec.ByteCodec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MessageInputStream {
	private DataInputStream in;
	private short miopVersion;

	public MessageInputStream(InputStream in, short version) {
		this.in = new DataInputStream(in);
		this.miopVersion = version;
	}

	/**
	 * 读取缓存中的消息数据，按MIOP协议对消息内容进行解包
	 * 
	 * @return 读取失败或者错误情况，将抛出异常
	 * @throws IOException
	 */
	public Message Read() throws IOException {
		byte header[] = new byte[8];
		// Blocks until all 8 bytes arrive. An EOFException is thrown if the stream ends first.
		in.readFully(header);
		short version = ByteCodec.readShort(header, 0);
		short proplen = ByteCodec.readShort(header, 2);
		int datalen = ByteCodec.readInt(header, 4);
		// The size cap is 1 MiB (1048576 bytes). For example, proplen 100 with datalen 1048500
		// totals 1048600, and the frame is rejected.
		if (version != 0 || proplen < 0 || datalen < 0 || (proplen + datalen) > (1024 * 1024)) {
			in.close();
			throw new IOException("Unexpected messages received from server.");
		}
		Message message = new Message(miopVersion);

		if ((proplen + datalen) > 0) {
			byte[] contentByte = new byte[proplen + datalen];
			in.readFully(contentByte);

			if (proplen > 0) {
				// Decoded with the platform default charset.
				String prop = new String(contentByte, 0, proplen);
				String[] properties = prop.split("\n");
				for (int i = 0; i < properties.length; i++) {
					// A line without ':' makes keyValues[1] throw ArrayIndexOutOfBoundsException.
					// A value containing ':' keeps only the text before that colon.
					String[] keyValues = properties[i].split(":");
					message.addProperty(keyValues[0], keyValues[1]);
				}

			}

			if (datalen > 0) {
				int offset = proplen;
				int total = proplen + datalen;
				while (offset < total) {
					// Fewer than 12 bytes cannot hold a record's id and length.
					if (total - offset < 12) {
						throw new IOException("Unexpected messages received from server.");
					}
					long messageid = ByteCodec.readLong(contentByte, offset);
					offset += 8;
					int bodylen = ByteCodec.readInt(contentByte, offset);
					offset += 4;
					// Keeps the body inside the frame. For example, with datalen 20, a record with
					// bodylen 8 ends exactly at total, while bodylen 9 is rejected.
					if (bodylen < 0 || bodylen > total - offset) {
						throw new IOException("Unexpected messages received from server.");
					}
					byte[] body = new byte[bodylen];
					if (bodylen > 0) {
						for (int i = 0; i < bodylen; i++) {
							body[i] = contentByte[i + offset];
						}
					}
					offset += bodylen;
					message.addMessageData(new MessageData(messageid, body));
				}
			}
		}
		return message;
	}
}
