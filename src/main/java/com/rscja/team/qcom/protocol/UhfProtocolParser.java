/*
 * Splits a serial byte stream into frames of the form A5 5A, a two-byte big-endian total length, a
 * command, a payload, an XOR checksum, then CR LF, and queues each valid frame as a CmdInfo
 * stamped with its receive time. parseData puts any unparsed tail from the previous call in front
 * of the new bytes. It runs a byte-by-byte state machine over the whole buffer and keeps only the
 * bytes after the last complete frame. Callers pull results with takeCmd or takeMatchingCmds,
 * which match on command and optionally on the first payload byte. Both discard unclaimed entries
 * older than 10 seconds from the CopyOnWriteArrayList that the parsing path also appends to.
 */
package com.rscja.team.qcom.protocol;

import android.os.SystemClock;

import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UHF协议解析类，负责解析UHF设备返回的协议数据。 该类通过解析从设备接收到的串行数据流，根据协议格式提取命令信息， 并将解析后的命令存储在队列中供后续处理。
 *
 * 协议格式：同步字节(1) + HEADER(1) + 数据长度(2) + 命令(1) + 数据(0-N) + 校验和(1) + 结束标志(2)
 */
public class UhfProtocolParser {

	/**
	 * 命令信息类，用于存储解析后的命令数据。
	 * 包含命令类型、控制字、数据负载、完整帧数据以及时间戳等信息。
	 */
	public class CmdInfo {
		/** 命令编码 */
		public int cmd;
		/** 控制字，即数据负载的第一个字节 */
		public int controlWord;
		/** 命令数据负载 */
		public byte[] payload;
		/** 完整的协议帧数据 */
		public byte[] frame;
		/** 接收到该命令的时间戳（毫秒） */
		public long timestampMs;
	}

	/** 日志标签 */
	private String TAG = "UHFProtocolParseBase";

	/**
	 * 同步字节，协议帧的第一个字节，标识一帧数据的开始。 十六进制：0xA5，十进制：165
	 */
	private final int SYNC_BYTE = 165;
	/**
	 * 头部字节，CMD帧的头部标识。 十六进制：0x5A，十进制：90
	 */
	private final int HEADER_BYTE = 90;
	/**
	 * 回车字符，CMD帧的第一个结束字节。 十六进制：0x0D，十进制：13
	 */
	private final int CARRIAGE_RETURN = 13;
	/**
	 * 换行字符，CMD帧的第二个结束字节。 十六进制：0x0A，十进制：10
	 */
	private final int LINE_FEED = 10;

	/** 用于清空缓冲区的填充字节，0x00表示空 */
	private byte fillByte = 0x00;
	/** 解析缓冲区，用于存储临时解析的数据，大小为2048字节 */
	private byte[] buffer = new byte[2048];
	/**
	 * 命令列表，使用线程安全的CopyOnWriteArrayList存储解析后的命令信息。
	 * 当收到数据帧后，解析出来的命令会被放入此列表。
	 */
	private CopyOnWriteArrayList<CmdInfo> cmdList = null;

	/** 待处理数据缓冲，用于处理可能被分片传输的数据 */
	private byte[] pendingData;

	/**
	 * 构造函数，用于初始化 UhfProtocolParser 实例。 此构造函数会创建一个新的 CopyOnWriteArrayList 实例，该实例用于存储解析后的命令。
	 */
	public UhfProtocolParser() {
		cmdList = new CopyOnWriteArrayList<CmdInfo>();
		pendingData = null;
	}

	/**
	 * 根据命令和控制字获取 CmdInfo 对象。 遍历命令列表，查找匹配的命令对象并返回。
	 * 如果找到匹配的命令对象，则将其从列表中移除；
	 * 遍历时同时清除超时的命令对象。
	 *
	 * @param cmd         命令标识符
	 * @param controlWord 控制字，-1表示不考虑控制字
	 * @return 如果找到匹配的 CmdInfo 对象，则返回该对象；否则返回 null
	 */
	public CmdInfo takeCmd(int cmd, int controlWord) {
		// Returns the first match in list order, so with duplicates the oldest queued frame wins,
		// and controlWord -1 matches any entry. Because the scan stops at the first match, stale
		// entries after it stay until a later call.
		if (cmdList.isEmpty()) {
			return null;
		}

		LogUtility_qcom.myLogDebug(TAG, "getCmd  =>>  cmd" + cmd + "  controlWord=" + controlWord);

		// Removing an entry shifts the next entry into slot i, so i steps back to look at it.
		// Entries older than 10 seconds are removed only when they do not match.
		for (int i = 0; i < cmdList.size(); i++) {
			CmdInfo cmdInfo = cmdList.get(i);
			LogUtility_qcom.myLogDebug(TAG, "[" + i + "] cmdInfo.cmd" + cmdInfo.cmd + "  controlWord=" + cmdInfo.controlWord);
			if (cmdInfo.cmd == cmd) {
				LogUtility_qcom.myLogDebug(TAG, "cmdInfo.cmd == cmd  =" + cmd);
				if (controlWord == -1) {
					cmdList.remove(cmdInfo);
					return cmdInfo;
				}
				if (controlWord == cmdInfo.controlWord) {
					cmdList.remove(cmdInfo);
					return cmdInfo;
				}

			}
			// 超过10秒没有获取的命令删除掉
			final long timeDiff = SystemClock.elapsedRealtime() - cmdInfo.timestampMs;
			if (timeDiff > 10000) {
				cmdList.remove(cmdInfo);
				i--;
			}
		}
		return null;
	}

	/**
	 * 清空命令列表和待处理数据。
	 */
	public void clear() {
		cmdList.clear();
		pendingData = null;
	}

	/**
	 * 获取命令列表。
	 *
	 * @return 返回 List<CmdInfo> 对象，即命令列表。
	 */
	public List<CmdInfo> getCmdList() {
		// Returns the live queue itself, not a copy, so changes made through it affect later
		// takes.
		return cmdList;
	}

	/**
	 * 取出所有匹配指定命令和控制字的对象，并清除超时的命令对象。
	 *
	 * @param cmd         命令标识符
	 * @param controlWord 控制字，-1表示不考虑控制字
	 * @return 匹配的命令信息列表，如果未找到则返回null
	 */
	public List<CmdInfo> takeMatchingCmds(int cmd, int controlWord) {
		// Unlike takeCmd, this scans the whole list, taking every match and dropping stale
		// non-matching entries. It returns null rather than an empty list when nothing matches, so
		// callers must check for null.
		if (cmdList.isEmpty()) {
			return null;
		}

		List<CmdInfo> matchedCmds = null;

		for (int i = 0; i < cmdList.size(); i++) {
			CmdInfo cmdInfo = cmdList.get(i);

			boolean matched = false;

			if (cmdInfo.cmd == cmd) {
				if (controlWord == -1) {
					// 不考虑controlWord
					matched = true;
				} else if (controlWord == cmdInfo.controlWord) {
					// 考虑controlWord且匹配
					matched = true;
				}
			}

			if (matched) {
				if (matchedCmds == null) {
					matchedCmds = new ArrayList<>();
				}
				matchedCmds.add(cmdInfo);
				cmdList.remove(cmdInfo);
				// Stepping back keeps the entry that shifted into slot i from being skipped.
				i--;
			} else {
				// 清理超过10秒的命令
				final long timeDiff = SystemClock.elapsedRealtime() - cmdInfo.timestampMs;
				if (timeDiff > 10000) {
					cmdList.remove(cmdInfo);
					i--;
				}
			}
		}

		return matchedCmds;
	}

	/**
	 * 获取所有匹配指定命令的对象列表（不考虑控制字）。
	 *
	 * @param cmd 命令标识符
	 * @return 匹配的命令信息列表，如果未找到则返回null
	 */
	public List<CmdInfo> takeCmds(int cmd) {
		return takeMatchingCmds(cmd, -1);
	}

	/**
	 * 将解析后的命令添加到命令列表中。
	 *
	 * @param cmdInfo 待添加的命令对象
	 */
	private void addCmd(CmdInfo cmdInfo) {
		cmdList.add(cmdInfo);
		LogUtility_qcom.myLogDebug(TAG, "addCmdList 增加解析后的命令数据 data=" + StringUtility.bytesHexString(cmdInfo.frame));
	}

	/**
	 * 清空命令列表。
	 */
	private void clearCmdList() {
		cmdList.clear();
	}

	/**
	 * 解析数据
	 *
	 * @param data 待解析的字节数据数组
	 */
	public void parseData(byte[] data) {
		// Parse state is local, so a partial frame carried in pendingData is scanned again from
		// its first byte on the next call.
		if (data == null || data.length == 0) {
			return;
		}

		byte[] temp;

		if (pendingData != null && pendingData.length > 0) {
			LogUtility_qcom.myLogDebug(TAG, "合并数据!");
			temp = new byte[data.length + pendingData.length];
			System.arraycopy(pendingData, 0, temp, 0, pendingData.length);
			System.arraycopy(data, 0, temp, pendingData.length, data.length);
			pendingData = temp;
		} else {
			// With nothing pending, the caller's array is used directly; before returning it is
			// replaced by a copy or by null, so it is not held after the call.
			pendingData = data;
		}

		// end marks the index just past the last complete frame; it stays 0 if no frame finished,
		// so the whole buffer is carried over.
		int end = 0;// 解析后的指针
		int len = 0;
		byte[] lenBytes = new byte[2];// 长度字节缓冲

		// 清空解析缓冲区
		Arrays.fill(buffer, fillByte);
		boolean frameParsed = false;
		int parseState = 0;// 解析状态: 0-寻找同步头A5, 1-寻找头5A, 2-读取长度高8位, 3-读取长度低8位, 4-读取命令字, 5-读取数据,
							// 6-读取校验和, 7-读取结束字节CR, 8-读取结束字节LF
		int byteValue = 0;
		int parserIndex = 0;// 当前解析的游标下标，即将要解析的数据
		int cSum = 0;// 校验和
		int cmd = 0;// 命令字
		int buffIndex = 0;

		while (parserIndex < pendingData.length) {
			// 数据解析
			byteValue = (pendingData[parserIndex] & 0xFF);

			switch (parseState) {
			case 0:
				// Any byte other than A5 keeps the scanner in this state, which skips leading
				// noise.
				parseState = byteValue == SYNC_BYTE ? 1 : 0;
				cSum = 0;
				buffIndex = 0;
				len = 0;
				// 清空解析缓冲区
				Arrays.fill(buffer, fillByte);
				frameParsed = false;
				break;
			case 1:
				// 判断头1是否是0x5A
				parseState = byteValue == HEADER_BYTE ? 2 : 0;
				break;
			case 2:
				// 去数据长度的高8位
				lenBytes[1] = (byte) byteValue;
				// The checksum is the XOR of the two length bytes, the command and every payload
				// byte; the sync and header bytes are not included.
				cSum ^= byteValue;
				len = 256 * byteValue;
				parseState = 3;
				break;
			case 3:
				// 去数据长度的低8位
				lenBytes[0] = (byte) byteValue;
				cSum ^= byteValue;
				len += byteValue;
				// The length field counts the whole frame including its 8 overhead bytes, e.g. 00
				// 0A gives len 10 and a 2-byte payload; the 2048 bound keeps the payload within
				// the buffer.
				if (len < 8 || len > 2048) {
					parseState = 0;// 长度不对，则重新找起始位置
					break;
				}
				len = len - 8;// 去除帧头、长度、命令字、校验和、结束符占用的字节数
				parseState = 4;
				break;
			case 4:
				// 取命令字
				cSum ^= byteValue;
				cmd = byteValue;
				parseState = len > 0 ? 5 : 6;
				break;
			case 5:
				// 取有效数据
				if (len == 0) {
					parseState = 0;// 没有有效数据则重新寻找起始
					break;
				}
				if (buffIndex < len) {// 有效数据长度不够则，有效数据继续进行取值
					cSum ^= byteValue;
					buffer[buffIndex++] = (byte) byteValue;// 先保存
					if (buffIndex >= len) {// 有效数据读取完
						parseState = 6;
					}
				}
				break;
			case 6:
				// 判断校验和是否相等
				parseState = cSum == byteValue ? 7 : 0;// 校验和相等则下一步读取结束符
				break;
			case 7:
				// 获取结束符CR
				parseState = byteValue == CARRIAGE_RETURN ? 8 : 0;// 则找0x0D
				break;
			case 8:
				// 找结束符LF 0x0A
				if (byteValue == LINE_FEED) {
					end = parserIndex + 1;// 游标往后移一位
					frameParsed = true;
					parseState = 0;
				} else {
					parseState = 0;
				}
				break;
			default:
				// 清空解析缓冲区
				Arrays.fill(buffer, fillByte);
				cSum = 0;
				buffIndex = 0;
				len = 0;
				frameParsed = false;
				break;
			}

			if (frameParsed) {

				// Past 100000 queued entries the whole queue is dropped before adding, bounding
				// memory when no caller takes results.
				if (cmdList.size() > 100000) {
					LogUtility_qcom.myLogDebug(TAG, "缓存数据过多先清空!");
					clearCmdList();
				}

				{
					CmdInfo cmdInfo = new CmdInfo();
					cmdInfo.cmd = cmd;
					if (len > 0) {
						cmdInfo.payload = Arrays.copyOf(buffer, len);
						// 第1个有效字节为命令控制字
						cmdInfo.controlWord = cmdInfo.payload[0];
					} else {
						cmdInfo.payload = new byte[0];
					}
					// The frame is rebuilt from the parsed values: 5 leading bytes, the payload,
					// then checksum, CR and LF, which equals the length field, e.g. 10 bytes for a
					// 2-byte payload.
					cmdInfo.frame = new byte[5 + len + 3];// 一帧的长度，
					cmdInfo.frame[0] = (byte) SYNC_BYTE;
					cmdInfo.frame[1] = (byte) HEADER_BYTE;
					cmdInfo.frame[2] = lenBytes[1];
					cmdInfo.frame[3] = lenBytes[0];
					cmdInfo.frame[4] = (byte) cmd;
					if (len > 0) {
						for (int i = 0; i < len; ++i) {
							cmdInfo.frame[5 + i] = cmdInfo.payload[i];
						}
					}
					cmdInfo.frame[5 + len] = (byte) cSum;
					cmdInfo.frame[6 + len] = (byte) CARRIAGE_RETURN;
					cmdInfo.frame[7 + len] = (byte) LINE_FEED;
					// Uses the same elapsedRealtime clock that the take methods compare against
					// their 10-second expiry.
					cmdInfo.timestampMs = SystemClock.elapsedRealtime();

					addCmd(cmdInfo);
				}
				frameParsed = false;
			}
			parserIndex++;
		}
		// 如果未解析的剩余数据超过2K（最长一帧）依然无法找到正确的数据，则清空
		if (pendingData.length - end > 2048) {
			LogUtility_qcom.myLogDebug(TAG, "缓存数据过多先清空2!");
			pendingData = null;
			return;
		}
		// 如果游标不是指向数据末尾，则需要把多余数据保存起来，作为下次处理数据的借用数据。例如只过来一半的数据，另一半需要等到下次才能过来的，需要把这一半先保存
		if (pendingData.length > end) {
			pendingData = Arrays.copyOfRange(pendingData, end, pendingData.length);
		} else {
			pendingData = null;
		}

	}

}
