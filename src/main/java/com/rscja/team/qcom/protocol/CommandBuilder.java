package com.rscja.team.qcom.protocol;

/**
 * Builds command frames: A5 5A, length (2 bytes, the whole frame), command, data, XOR of length,
 * command and data, then CR LF.
 */
public class CommandBuilder {

	/** Status query sent once a second while auto-poll is on. */
	public static final int CMD_POLL = 0x01;

	public byte[] getPollCmd() {
		return buildCmd(CMD_POLL, new byte[0]);
	}

	private byte[] buildCmd(int cmd, byte[] data) {
		// 8 = 2 header + 2 length + 1 command + 1 checksum + 2 CR LF. The poll frame is A5 5A 00
		// 08 01 09 0D 0A.
		int length = data.length + 8;
		byte[] frame = new byte[length];
		frame[0] = (byte) 0xA5;
		frame[1] = (byte) 0x5A;
		frame[2] = (byte) ((length >> 8) & 0xFF);
		frame[3] = (byte) (length & 0xFF);
		// Only the low byte of cmd is sent.
		frame[4] = (byte) cmd;
		System.arraycopy(data, 0, frame, 5, data.length);
		int checksum = 0;
		// XOR runs over index 2 up to the byte before the checksum. For the poll frame that is 00
		// ^ 08 ^ 01 = 09.
		for (int i = 2; i < length - 3; i++) {
			checksum ^= frame[i] & 0xFF;
		}
		frame[length - 3] = (byte) checksum;
		frame[length - 2] = 0x0D;
		frame[length - 1] = 0x0A;
		return frame;
	}
}
