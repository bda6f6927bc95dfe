package com.rscja.team.qcom.uhfdata;

/**
 * The data cache UhfUartManager feeds: every parsed command goes into the cache that findCmds and
 * getLatestCmd search and into the queue that pollCmd takes from, each with its raw frame.
 */
public class DataHandler extends UHFDataHandler {

    @Override
    public void onCmdReceived(final CmdInfo cmd) {
        // Every command goes into both the cache and the queue.
        cmdCache.add(cmd);
        cmdQueue.offer(cmd);
    }

    @Override
    public boolean keepRawFrame(CmdInfo cmd) {
        // True for every command, so each one keeps its raw frame.
        return true;
    }
}
