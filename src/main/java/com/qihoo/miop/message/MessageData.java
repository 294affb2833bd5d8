/*
 * One pushed message: an id, the raw body bytes, and a body string decoded on first use. toBytes
 * writes an 8-byte id, a 4-byte body length, and then the body, which is the record layout
 * MessageInputStream parses.
 */
package com.qihoo.miop.message;

import com.qihoo.route.codec.ByteCodec;

public class MessageData {
	private long messageId;
	private byte[] body;
	private String bodyString;

	public MessageData(long messageid, byte[] content) {
		messageId = messageid;
		body = content;
	}

	public long getMessageId() {
		return messageId;
	}

	public String getBody() {
		if (bodyString == null) {
			try {
				// Decoded once and cached. If UTF-8 decoding throws, the platform default charset
				// is used instead. A value from setBodyString takes precedence over the bytes.
				bodyString = new String(body, "utf-8");
			} catch (Exception e) {
				bodyString = new String(body);
			}
		}
		return bodyString;
	}

	public void setBodyString(String str) {
		bodyString = str;
	}

	public byte[] getBodyBytes() {
		return body;
	}

	public int getBodyLength() {
		return body.length;
	}

	public byte[] toBytes() {

		byte[] messageIdByte = ByteCodec.longToBytes(messageId);
		byte[] bodylenByte = ByteCodec.intToBytes(body.length);
		// 12 is 8 id bytes plus 4 length bytes. A 5-byte body gives a 17-byte array.
		int len = body.length + 12;
		byte[] data = new byte[len];
		for (int i = 0; i < messageIdByte.length; i++) {
			// If longToBytes yields fewer than 8 bytes, they are right-aligned and the leading
			// bytes stay zero.
			data[8 - messageIdByte.length + i] = messageIdByte[i];
		}
		int offset = 8;
		for (int i = 0; i < 4; i++) {
			// This assumes intToBytes yields at least 4 bytes.
			data[offset + i] = bodylenByte[i];
		}
		offset += 4;
		for (int i = 0; i < body.length; i++) {
			data[offset + i] = body[i];
		}
		return data;
	}
}
