package com.rscja.team.qcom.protocol;

import com.rscja.team.qcom.uhfdata.UHFDataHandler;
import com.rscja.utility.StringUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The serial layer's example: opens a UhfUartManager on the stand-in (loopback) UART, sends the
 * poll frame, lets the read thread hand it to the DataHandler, prints what it parsed, and parses
 * the same bytes with UhfProtocolParser. Run it with
 * mvn test -Dtest=SerialExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SerialExample {

    @Test
    public void example() throws Exception {
        // The UART manager is opened on this device path and baud rate. The loopback returns the
        // sent bytes to the read thread.
        UhfUartManager manager = new UhfUartManager("/dev/ttyHSL0", 115200);
        manager.open();
        byte[] poll = new CommandBuilder().getPollCmd();
        manager.sendData(poll);
        List<UHFDataHandler.CmdInfo> cmds = null;
        // This polls up to 50 times at 20 ms, about one second, for the read thread to parse the
        // echoed poll frame.
        for (int i = 0; i < 50 && cmds == null; i++) {
            Thread.sleep(20);
            cmds = manager.getParser().findCmdsByCmd(CommandBuilder.CMD_POLL);
        }
        // The port is closed before printing so the read thread stops.
        manager.close();
        for (UHFDataHandler.CmdInfo cmd : cmds) {
            System.out.println("DataHandler: cmd=0x" + Integer.toHexString(cmd.cmd) + " frame=" + StringUtility.bytesHexString(cmd.frame));
        }
        UhfProtocolParser parser = new UhfProtocolParser();
        // The same bytes are parsed directly, without the serial path, so both parsers' output can
        // be compared.
        parser.parseData(poll);
        for (UhfProtocolParser.CmdInfo cmd : parser.getCmdList()) {
            System.out.println("UhfProtocolParser: cmd=0x" + Integer.toHexString(cmd.cmd) + " frame=" + StringUtility.bytesHexString(cmd.frame));
        }
    }
}
