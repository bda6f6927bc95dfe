package com.rscja.team.qcom.protocol;

import android.os.Looper;

import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.uhfdata.DataHandler;
import com.rscja.team.qcom.uhfdata.UHFDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SerialLayerTest {

    /** A5 5A | length of the whole frame | cmd | data | XOR of length, cmd and data | 0D 0A */
    static byte[] frame(int cmd, int... data) {
        // The eight fixed bytes are the header, the two length bytes, cmd, the checksum and 0D 0A.
        // For example, frame(0x81, 0x02, 0x33, 0x44) gives length 11 and an 11-byte array.
        int length = data.length + 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xA5);
        out.write(0x5A);
        // The length is written high byte first. ByteArrayOutputStream.write keeps only the low 8
        // bits of each int.
        out.write(length >> 8);
        out.write(length & 0xFF);
        out.write(cmd);
        // The checksum covers both length bytes and cmd, then each data byte in the loop. The
        // header and the 0D 0A trailer are left out.
        int checksum = (length >> 8) ^ (length & 0xFF) ^ cmd;
        for (int d : data) {
            out.write(d);
            checksum ^= d;
        }
        out.write(checksum);
        out.write(0x0D);
        out.write(0x0A);
        return out.toByteArray();
    }

    static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    @Test
    public void aFrameSplitAcrossTwoReadsIsParsedOnceWhole() {
        byte[] whole = frame(0x81, 0x02, 0x33, 0x44);
        UhfProtocolParser parser = new UhfProtocolParser();
        DataHandler handler = new DataHandler();
        // Six bytes reach only the first data byte, so neither parser may report a command yet.
        parser.parseData(Arrays.copyOfRange(whole, 0, 6));
        handler.parseData(Arrays.copyOfRange(whole, 0, 6));
        assertTrue(parser.getCmdList().isEmpty());
        assertNull(handler.pollCmd());

        parser.parseData(Arrays.copyOfRange(whole, 6, whole.length));
        handler.parseData(Arrays.copyOfRange(whole, 6, whole.length));
        assertEquals(1, parser.getCmdList().size());
        UhfProtocolParser.CmdInfo parsed = parser.getCmdList().get(0);
        assertEquals(0x81, parsed.cmd);
        assertEquals(2, parsed.controlWord);
        assertArrayEquals(new byte[]{0x02, 0x33, 0x44}, parsed.payload);
        assertArrayEquals(whole, parsed.frame);
        UHFDataHandler.CmdInfo handled = handler.pollCmd();
        assertEquals(0x81, handled.cmd);
        assertEquals(2, handled.param);
        assertArrayEquals(whole, handled.frame);
        assertNull(handler.pollCmd());
    }

    @Test
    public void aBadChecksumOrAShortLengthIsSkippedAndTheNextGoodFrameParsed() {
        byte[] badChecksum = frame(0x10, 0x01);
        // Index length-3 is the checksum byte, just before 0D 0A, so only the checksum is broken.
        badChecksum[badChecksum.length - 3] ^= 0x55;
        // Its checksum 00^05^10 = 15 is right. Only the declared length 5, below the 8-byte
        // minimum, makes this frame bad.
        byte[] shortLength = {(byte) 0xA5, 0x5A, 0x00, 0x05, 0x10, 0x15, 0x0D, 0x0A};
        // The leading 00 7F are junk before any header, so the parsers must also resync from the
        // very start.
        byte[] line = join(new byte[]{0x00, 0x7F}, badChecksum, shortLength, frame(0x22, 0x09));

        UhfProtocolParser parser = new UhfProtocolParser();
        parser.parseData(line);
        assertEquals(1, parser.getCmdList().size());
        assertEquals(0x22, parser.getCmdList().get(0).cmd);

        DataHandler handler = new DataHandler();
        handler.parseData(line);
        assertEquals(0x22, handler.pollCmd().cmd);
        assertNull(handler.pollCmd());
    }

    @Test
    public void takeCmdMatchesTheControlWordOrAnyWithMinusOne() {
        UhfProtocolParser parser = new UhfProtocolParser();
        parser.parseData(join(frame(0x10, 0x01, 0xAA), frame(0x10, 0x02, 0xBB), frame(0x11, 0x02), frame(0x11, 0x03)));

        assertNull(parser.takeCmd(0x10, 0x03));
        // payload[0] is the control word 0x02. The signed byte 0xBB reads back as 0xBB - 256 =
        // -69.
        assertEquals(0xBB - 256, parser.takeCmd(0x10, 0x02).payload[1]);
        // -1 matches any control word. The 0x10 frame with control word 2 was taken on the line
        // above, so only control word 1 remains.
        UhfProtocolParser.CmdInfo any = parser.takeCmd(0x10, -1);
        assertEquals(1, any.controlWord);
        // takeCmd removes what it returns, so no 0x10 frame is left.
        assertNull(parser.takeCmd(0x10, -1));
        // takeCmds matches on cmd alone and returns both 0x11 frames (control words 2 and 3).
        assertEquals(2, parser.takeCmds(0x11).size());
    }

    @Test
    public void findCmdsRemovesWhatItReturnsAndGetLatestCmdPicksTheNewest() throws Exception {
        DataHandler handler = new DataHandler();
        handler.parseData(join(frame(0x20, 0x01, 0x0A), frame(0x20, 0x02), frame(0x30)));
        List<UHFDataHandler.CmdInfo> found = handler.findCmds(0x20, 0x01);
        assertEquals(1, found.size());
        assertEquals(0x0A, found.get(0).data[1]);
        // findCmds removed the frame it returned, and it answers null, not an empty list, when
        // nothing matches.
        assertNull(handler.findCmds(0x20, 0x01));
        assertEquals(1, handler.findCmdsByCmd(0x20).size());
        assertNull(handler.findCmdsByCmd(0x20));

        handler.parseData(frame(0x40, 0x00, 0x01));
        // The pause makes the second 0x40 frame arrive measurably later than the first.
        Thread.sleep(5);
        handler.parseData(frame(0x40, 0x00, 0x02));
        assertEquals(0x02, handler.getLatestCmd(0x40, 0x00).data[1]);
        // This null comes even though the older 0x40 frame was never returned, so getLatestCmd
        // also clears the older match.
        assertNull(handler.getLatestCmd(0x40, 0x00));
    }

    @Test
    public void theManagerReadsTheLineAutoPollsAndStopsOnClose() throws Exception {
        String path = "/dev/ttyTest" + System.nanoTime();
        UhfUartManager manager = new UhfUartManager(path, 115200);
        assertTrue(manager.open());
        HardwareInterface_qcom.getInstance().putOnLine(path, frame(0x81, 0x05));
        assertEquals(0x81, awaitCmd(manager, 0x81).cmd);

        // The loopback hands the poll frame the manager sends back to its own read thread.
        manager.setAutoPoll(true);
        // Runs main-looper tasks due within two seconds, where the test expects the auto-poll to
        // be sent from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(new CommandBuilder().getPollCmd(), awaitCmd(manager, CommandBuilder.CMD_POLL).frame);

        manager.close();
        assertFalse(manager.isOpen());
        // Gives the read thread time to exit before all live threads are scanned for it.
        Thread.sleep(300);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse(t.getClass().getName().endsWith("UhfUartManager$ReadThread"));
        }
    }

    /**
     * Tries up to 100 times, sleeping 20 ms and advancing the looper 100 ms each time.
     * findCmdsByCmd removes the frames it returns, so each wait takes its own command.
     */
    private UHFDataHandler.CmdInfo awaitCmd(UhfUartManager manager, int cmd) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<UHFDataHandler.CmdInfo> found = manager.getParser().findCmdsByCmd(cmd);
            if (found != null) {
                return found.get(0);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no command " + cmd);
    }
}
