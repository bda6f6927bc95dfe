/*
 * Cuts a raw byte stream into framed messages that start with A5 5A and end with CR LF, and turns
 * each valid frame into a CmdInfo passed to the subclass through onCmdReceived. Bytes after the
 * last complete frame are kept in pendingData, so a frame split across parseData calls is parsed
 * again from its header on the next call. cmdCache and cmdQueue are shared with subclasses; this
 * class reads, prunes and clears them but never adds to them. findCmds and getLatestCmd take
 * matching entries out of cmdCache and drop other entries older than five seconds.
 */
package com.rscja.team.qcom.uhfdata;

import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class UHFDataHandler {

    private String	logTag = "UHFDataHandleBase";

    /**
     * States of the byte-by-byte parser in parseData; each call starts again at stateIdle.
     */
    private final int	stateIdle = 0,
            stateHeaderWait = 1,
            stateLengthHigh = 2,
            stateLengthLow = 3,
            stateCommand = 4,
            stateData = 5,
            stateChecksum = 6,
            stateCarriageReturn = 7,
            stateLineFeed = 8,
            stateDefault = 9;

    private final int	frameHeader1 = 0xA5, frameHeader2 = 0x5A, frameEndCr = 0x0D, frameEndLf = 0x0A;

    private byte		fillByte = 0;

    /**
     * Holds the data bytes of the frame being parsed; its length also caps the accepted frame
     * length.
     */
    private byte[]		buffer = new byte[2048];

    /**
     * Unconsumed input carried from one parseData call to the next, or null when nothing is left
     * over.
     */
    private byte[]		pendingData = null;

    /**
     * Iteration over this list works on a snapshot, which lets findCmds and removeExpiredCmds
     * remove entries inside their loops.
     */
    protected CopyOnWriteArrayList<CmdInfo> cmdCache = new CopyOnWriteArrayList<CmdInfo>();

    /**
     * Bounded at 20480 entries.
     */
    protected LinkedBlockingQueue<CmdInfo> cmdQueue = new LinkedBlockingQueue<CmdInfo>(1024 * 20);

    protected IUHFInventoryCallback	inventoryCallback = null;


    public void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
        if(LogUtility_qcom.isDebug()){
            LogUtility_qcom.myLogDebug(logTag,"setInventoryCallback inventoryCallback="+inventoryCallback);
        }
        this.inventoryCallback = inventoryCallback;
    }

    /**
     * Called on the thread running parseData, once per complete frame, in stream order.
     */
    public abstract void onCmdReceived(final CmdInfo cmd);

    /**
     * Asked for each parsed command before its timestamp is set; true makes parseData rebuild the
     * full frame into CmdInfo.frame.
     */
    public abstract boolean keepRawFrame(CmdInfo cmd);

    /**
     * Every match is removed from the cache by findCmds, but only the newest is returned; on equal
     * timestamps the earlier entry in the list wins. Returns null when nothing matches.
     */
    public CmdInfo getLatestCmd(int cmdType, int commandResult) {
        List<CmdInfo> cmds = findCmds(cmdType, commandResult);
        CmdInfo cmdInfo = null;
        if (null!=cmds && cmds.size()>0) {
            for (CmdInfo cmd : cmds) {
                if (cmdInfo==null) {
                    cmdInfo = cmd;
                }else{
                    if (cmd.timestamp>cmdInfo.timestamp) {
                        cmdInfo = cmd;
                    }
                }
            }
        }
        return cmdInfo;
    }

    public void clearQueue() {
        cmdQueue.clear();
    }

    /**
     * Returns null at once when the queue is empty instead of waiting.
     */
    public CmdInfo pollCmd(){
        return cmdQueue.poll();
    }

    public void clearAll() {
        cmdQueue.clear();
        cmdCache.clear();
    }

    /**
     * Passes -1, which findCmds treats as "any param".
     */
    public List<CmdInfo> findCmdsByCmd(int cmdType) {
        return findCmds(cmdType, -1);
    }

    /**
     * Matches are removed from the cache and returned; non-matching entries older than 5000 ms are
     * dropped as a side effect. Returns null rather than an empty list when nothing matches.
     * Because param is a signed byte, asking for 0x80 never matches; the stored value is -128.
     */
    public List<CmdInfo> findCmds(int cmdType, int commandResult) {
        if (cmdCache.isEmpty()) {
            return null;
        }

        List<CmdInfo> cmds = null;

        long maxAgeMs = 5 * 1000;

        boolean needRemove;
        // The iterator works on a snapshot, so removing while iterating skips nothing
        for (CmdInfo cmd : cmdCache) {
            needRemove = false;
            if (cmd.cmd == cmdType) {
                if (commandResult == -1) {
                    if (cmds == null) {
                        cmds = new ArrayList<CmdInfo>();
                    }
                    cmds.add(cmd);
                    cmdCache.remove(cmd);
                    needRemove = false;
                }else{
                    if(commandResult==cmd.param){
                        if (cmds == null) {
                            cmds = new ArrayList<CmdInfo>();
                        }
                        cmds.add(cmd);
                        cmdCache.remove(cmd);
                        needRemove = false;
                    }else{
                        needRemove = true;
                    }
                }
            }else {
                needRemove = true;
            }
            if(needRemove){
                long time = System.currentTimeMillis() - cmd.timestamp;
                if (time > maxAgeMs) {
                    cmdCache.remove(cmd);
                }
            }

        }

        return cmds;
    }

    /**
     * More than 100 cached entries are all dropped whatever their age; otherwise only entries
     * older than 5000 ms go.
     */
    public void removeExpiredCmds() {
        if (cmdCache.isEmpty()) {
            return;
        }
        if (cmdCache.size()>100) {
            cmdCache.clear();
            return;
        }
        long maxAgeMs = 5 * 1000;
        for (CmdInfo cmd : cmdCache) {
            long time = System.currentTimeMillis() - cmd.timestamp;
            if (time > maxAgeMs) {
                cmdCache.remove(cmd);
            }
        }
    }

    // Frame: A5 5A, length (2 bytes, includes the 8 overhead bytes), command, data,
    // XOR checksum over length, command and data, then CR LF.
    public void parseData(byte[] newDataContent){
        // Empty or null input leaves any pending bytes untouched.
        if (null==newDataContent || newDataContent.length==0) {
            return;
        }

        if (pendingData!=null && pendingData.length>0) {
            if(LogUtility_qcom.isDebug()){
                LogUtility_qcom.myLogDebug(logTag,"合并数据!");
            }
            // Old bytes go first so a frame split across calls is rebuilt in order.
            byte[] content = new byte[newDataContent.length + pendingData.length];
            System.arraycopy(pendingData, 0, content, 0, pendingData.length);
            System.arraycopy(newDataContent, 0, content, pendingData.length, newDataContent.length);

            pendingData = content;
        }else{
            pendingData = newDataContent;
        }

        int currentState = stateIdle;

        Arrays.fill(buffer, fillByte);

        int checksum = 0, expectedLength = 0, dataRemaining = 0, commandType = 0, offset = 0;

        int i = 0;

        int endIndex = 0;

        boolean success = false;

        for (i = 0; i < pendingData.length; i++) {
            int byteValue = pendingData[i] & 0xFF;
            switch (currentState) {
                // Bytes other than A5 are skipped here, and every per-frame accumulator is reset
                // before a new frame starts.
                case stateIdle:
                    currentState = (byteValue == frameHeader1) ? stateHeaderWait : stateIdle;
                    Arrays.fill(buffer, fillByte);
                    checksum = 0;
                    expectedLength = 0;
                    dataRemaining = 0;
                    offset = 0;
                    success = false;
                    break;
                case stateHeaderWait:
                    currentState = (byteValue == frameHeader2) ? stateLengthHigh : stateIdle;
                    break;
                case stateLengthHigh:
                    // The length is big-endian: bytes 01 0A give 266.
                    expectedLength = byteValue << 8;
                    checksum ^= byteValue;
                    currentState = stateLengthLow;
                    break;
                case stateLengthLow:
                    expectedLength += byteValue;
                    checksum ^= byteValue;

                    // The length counts the 8 overhead bytes (two header, two length, command,
                    // checksum, CR, LF), so 0x000A means 2 data bytes; a value below 8 or above
                    // 2048 drops back to searching for a header.
                    if (expectedLength < 8 || expectedLength > buffer.length) {
                        currentState = stateIdle;
                    } else {
                        dataRemaining = expectedLength - 8;
                        currentState = stateCommand;
                    }
                    break;
                case stateCommand:
                    commandType = byteValue;
                    checksum ^= byteValue;
                    currentState = (dataRemaining > 0) ? stateData : stateChecksum;
                    break;
                case stateData:
                    if (dataRemaining == 0) {
                        currentState = stateIdle;
                    } else if (offset < dataRemaining) {
                        checksum ^= byteValue;
                        buffer[offset++] = (byte) byteValue;
                        if (offset >= dataRemaining) {
                            currentState = stateChecksum;
                        }
                    }
                    break;
                case stateChecksum:
                    // The checksum is the XOR of the two length bytes, the command and the data,
                    // without the header; for length 00 09, command 01 and data 10 it is 09^01^10
                    // = 18.
                    currentState = (checksum == byteValue) ? stateCarriageReturn : stateIdle;
                    break;
                case stateCarriageReturn:
                    currentState = (byteValue == frameEndCr) ? stateLineFeed : stateIdle;
                    break;
                case stateLineFeed:
                    currentState = stateIdle;
                    // endIndex marks the byte after the last complete frame; bytes after it are
                    // kept for the next call.
                    if (byteValue == frameEndLf) {
                        success = true;
                        endIndex = i+1;
                    }
                    break;
                default:
                    Arrays.fill(buffer, fillByte);
                    checksum = 0;
                    expectedLength = 0;
                    dataRemaining = 0;
                    offset = 0;
                    success = false;
                    break;
            }

            if (success) {
                // A cache of more than 1000 entries is emptied before the new command is built.
                if(cmdCache.size()>1000){
                    if(LogUtility_qcom.isDebug()){
                        LogUtility_qcom.myLogDebug(logTag,"缓存数据过多先清空!");
                    }
                    cmdCache.clear();
                }
                CmdInfo cmdInfo = new CmdInfo();
                cmdInfo.cmd = commandType;

                // param is the first data byte sign-extended, so 0xFF gives -1; frames without
                // data keep param 0.
                if (dataRemaining > 0) {
                    cmdInfo.data = Arrays.copyOf(buffer, dataRemaining);
                    cmdInfo.param = cmdInfo.data[0];
                } else {
                    cmdInfo.data = new byte[0];
                }

                if (keepRawFrame(cmdInfo)) {
                    int pos = 0;
                    // The frame is rebuilt from the parsed fields, and after the checksum passed
                    // it matches the received bytes; its size is exactly expectedLength.
                    byte[] frame = new byte[expectedLength];

                    frame[pos] = (byte) frameHeader1; // 帧头
                    pos++;

                    frame[pos] = (byte) frameHeader2;// 帧头
                    pos++;

                    frame[pos] = (byte) ((expectedLength / 256) & 0xFF);// 长度高字节
                    pos++;

                    frame[pos] = (byte) (expectedLength % 256);// 长度低字节
                    pos++;

                    frame[pos] = (byte) (commandType & 0xFF);// 命令类型
                    pos++;

                    if (dataRemaining > 0) {
                        for (int j = 0; j < dataRemaining; j++) {
                            frame[pos] = cmdInfo.data[j];
                            pos++;
                        }
                    }

                    frame[pos] = (byte) checksum;// CHECKSUM
                    pos++;

                    frame[pos] = (byte) frameEndCr;// CR 帧尾
                    pos++;

                    frame[pos] = (byte) frameEndLf;// LF 帧尾
                    pos++;

                    cmdInfo.frame = frame;
                }

                // Cache expiry is measured from this moment, not from when the bytes arrived.
                cmdInfo.timestamp = System.currentTimeMillis();

                if(LogUtility_qcom.isDebug()){
                    LogUtility_qcom.myLogDebug(logTag,"增加解析后的数据 cmdInfo.cmd="+Integer.toHexString(cmdInfo.cmd));
                }
                onCmdReceived(cmdInfo);

                // Cleared so the following bytes don't emit the same command again.
                success = false;
            }
        }

        // More than 2048 unconsumed bytes (the largest frame) are dropped entirely rather than kept growing.
        if(pendingData.length - endIndex > 2048){
            if(LogUtility_qcom.isDebug()){
                LogUtility_qcom.myLogDebug(logTag,"缓存数据过多先清空2!");
            }
            pendingData = null;
            return;
        }
        // With 30 pending bytes and the last frame ending at 20, the final 10 are kept; if no
        // frame completed, endIndex stays 0 and all input is kept.
        if (pendingData.length>endIndex) {
            pendingData = Arrays.copyOfRange(pendingData, endIndex, pendingData.length);
        }else{
            pendingData = null;
        }
    }

    /**
     * A non-static inner class, so each instance is tied to a handler; fields are public and set
     * directly by parseData.
     */
    public class CmdInfo {

        public int cmd;

        public int param;

        public byte[] data;

        /**
         * Null unless keepRawFrame returned true for this command.
         */
        public byte[] frame;

        /**
         * Wall-clock milliseconds at parse time, compared against the 5000 ms age limit.
         */
        public long timestamp;
    }
}
