/*
 * Runs MobileForms as the A4_8953 fixed reader, with the tags in the field set through the
 * stub.uhf.tags property as antenna:tag pairs. The tests move time forward one second at a time
 * with tick, giving the reader's thread real time to read first. Zone transactions are counted
 * across the local session_data table and the sessions the test REST server has received, so a
 * session that has synced still counts once. After each test, the reading thread and the app's
 * server socket are stopped, so the next test starts with both free.
 */
package com.example.dynaformsv1;

import android.database.Cursor;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.dynaformsv1.standins.FaceScanDevice;
import com.rscja.deviceapi.RFIDWithUHFA4;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The A4 fixed reader (Build.MODEL A4_8953): zone form, RF settings, IO outputs and face scan. */
@RunWith(RobolectricTestRunner.class)
public class FixedReaderTest extends AppHarness {

    /**
     * The model must be set before start so the app takes its fixed-reader path and opens on form
     * 7.
     */
    private void startFixed() throws Exception {
        ShadowBuild.setModel("A4_8953");
        start(2);
        // ten seconds pass on the device before the stream starts; the reader's init is done by then
        RFIDWithUHFA4 reader = RFIDWithUHFA4.getInstance();
        await(() -> reader.getConnectStatus() == ConnectionStatus.CONNECTED);
    }

    @After
    public void closeReader() throws Exception {
        // Cleared first, so the reader sees an empty field while the test winds down.
        System.clearProperty("stub.uhf.tags");
        // Form 7 is the zone form, which shows the STOP button.
        if (activity != null && activity.CurrentFormId == 7) {
            // the reading thread stops as the user stops it, so none reads on into the next test
            click("STOP");
        }
        if (activity != null && activity.serverSocket != null) {
            // a slave that went away makes the app listen anew; the port is freed after that
            Thread.sleep(300);
            // Closing it frees MobileForms.SERVER_PORT for the next test's server socket.
            activity.serverSocket.close();
        }
    }

    /** One second of the app's loops, after the reader's thread has had time to read the field. */
    private void tick() throws InterruptedException {
        // Waits up to 150 + 40 × 25 = 1150 ms of real time, but stops waiting early once the
        // stream is off, no tags are set, or a tag has been read.
        Thread.sleep(150);
        for (int i = 0; i < 40 && activity.StreamStarted && System.getProperty("stub.uhf.tags") != null
                && activity.tagArray[0] == null; i++) {
            Thread.sleep(25);
        }
        runFor(Duration.ofSeconds(1));
    }

    /** Sessions recording the tag, on the device or already synced to the server (and cleaned up). */
    private int zoneTransactions(String tag) {
        // Matches the exact JSON text, so "1;E2001" does not count a session for the same tag on
        // antenna 2.
        String eval = "\"EVAL\":\"" + tag + "\"";
        // Session keys go into a set, so a session found both on the device and on the server
        // counts once.
        Set<String> keys = new HashSet<>();
        try (Cursor c = query("SELECT SessionKey, SessionData FROM session_data")) {
            while (c.moveToNext()) {
                if (c.getString(1).contains(eval)) {
                    keys.add(c.getString(0));
                }
            }
        }
        for (JSONObject session : rest.sessions.values()) {
            if (session.optString("SD").contains(eval)) {
                keys.add(session.optString("SKEY"));
            }
        }
        return keys.size();
    }

    @Test
    public void zoneFormWritesAZoneInPerNewTagMovesAbsentTagsOutAndSyncsInTheBackground() throws Exception {
        // E2001 is listed twice on antenna 1 to check that a repeated read yields a single
        // zone-in.
        System.setProperty("stub.uhf.tags", "1:E2001,2:E2002,1:E2001");
        startFixed();
        assertEquals(7, activity.CurrentFormId.intValue());
        // Covers the ten-second start delay with one second to spare.
        runFor(Duration.ofSeconds(11));
        for (int i = 0; i < 8 && (zoneTransactions("1;E2001") == 0 || zoneTransactions("2;E2002") == 0); i++) {
            tick();
        }
        // One more tick after both zone-ins appear, to check that no second transaction follows.
        tick();
        assertEquals(1, zoneTransactions("1;E2001"));
        assertEquals(1, zoneTransactions("2;E2002"));

        System.setProperty("stub.uhf.tags", "1:E2001");
        // the first second may still hold what was read before the tag left
        for (int i = 0; i < 3 && activity.ZoneInBulkScanData.contains("2;E2002"); i++) {
            tick();
        }
        // E2002 has left the field and moves to the zone-out list, while E2001 stays in without a
        // new transaction.
        assertTrue(activity.ZoneOutBulkScanData.contains("2;E2002"));
        assertEquals(List.of("1;E2001"), activity.ZoneInBulkScanData);
        assertEquals(1, zoneTransactions("1;E2001"));

        for (int i = 0; i < 6; i++) {
            tick();
        }
        // Both sessions must reach the server through background sync without any user action.
        await(() -> rest.sessions.size() == 2);
    }

    @Test
    public void aTagReadOnAntennasOfOneCombineCountsOnce() throws Exception {
        // Stored before start so the app loads the "1,2|3,4" groups. The ints by position are:
        // statuses 1,1,1,1, mode 0, zone times 0,0, powers 20 each, and Active 1.
        new DBHelper(app).insertRFSettings(0, 1, 1, 1, 1, 0, 0, 0, 20, 20, 20, 20, 1, "1234", "1,2|3,4");
        System.setProperty("stub.uhf.tags", "1:E2001,3:E2003");
        startFixed();
        runFor(Duration.ofSeconds(11));
        for (int i = 0; i < 5 && zoneTransactions("3;E2003") == 0; i++) {
            tick();
        }
        tick();
        // the tag moves to the other antenna of its group: the same zone, under the group's first antenna
        System.setProperty("stub.uhf.tags", "2:E2001,3:E2003");
        for (int i = 0; i < 3; i++) {
            tick();
        }
        // The move from antenna 1 to antenna 2 of the same group made no new session.
        assertEquals(1, zoneTransactions("1;E2001"));
        assertEquals(0, zoneTransactions("2;E2001"));
        assertEquals(1, zoneTransactions("3;E2003"));

        // the zones empty when the field does; then a tag on an antenna that no group holds
        System.clearProperty("stub.uhf.tags");
        for (int i = 0; i < 5 && !(activity.ZoneInBulkScanData.isEmpty() && activity.ZoneOutBulkScanData.isEmpty()); i++) {
            tick();
        }
        // Set directly, without the popup, so antenna 3 is in no group.
        activity.GlobalAntennaCombine = "1,2";
        System.setProperty("stub.uhf.tags", "3:E2004");
        for (int i = 0; i < 5 && zoneTransactions("3;E2004") == 0; i++) {
            tick();
        }
        tick();
        tick();
        // Two extra ticks show that a tag on an ungrouped antenna still counts once.
        assertEquals(1, zoneTransactions("3;E2004"));
    }

    @Test
    public void rfSettingsPopupRefusesAWrongPinAndBadCombinesThenSavesAndApplies() throws Exception {
        startFixed();
        click("RF Settings");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // the first open stores the defaults and shows them: antenna 1 on, the others off
        assertTrue(((CheckBox) popup.getContentView().findViewById(R.id.Att1)).isChecked());
        for (int id : new int[]{R.id.Att2, R.id.Att3, R.id.Att4}) {
            assertFalse(((CheckBox) popup.getContentView().findViewById(id)).isChecked());
        }
        EditText pin = popup.getContentView().findViewById(R.id.txtRFPin);
        EditText combine = popup.getContentView().findViewById(R.id.txtRFAntennaCombine);
        Button save = popup.getContentView().findViewById(R.id.btnSaveRF);

        // The wrong pin is rejected with the rest of the popup as first shown.
        pin.setText("0000");
        save.performClick();
        assertEquals("Invalid Pin", lastToast());
        pin.setText("1234");
        // Each bad combine gets its own toast and is not saved.
        String[][] refused = {
                {"1", "Combines must use punctuation mark (,) to combine antenna's."},
                {"1,x", "Antenna numbers can only be numeric"},
                {"1,5", "Antenna number can only be between 1 and 4."}};
        for (String[] bad : refused) {
            combine.setText(bad[0]);
            save.performClick();
            assertEquals(bad[1], lastToast());
        }

        combine.setText("1,2|3,4");
        ((CheckBox) popup.getContentView().findViewById(R.id.Att2)).setChecked(true);
        ((Spinner) popup.getContentView().findViewById(R.id.AttDB1)).setSelection(20);
        idle();
        save.performClick();
        idle();
        try (Cursor c = query("SELECT Ant1Power, Ant1Status, Ant2Status, AntennaCombine FROM rf_settings")) {
            // A single row means save updated the defaults row written on first open rather than
            // adding a second one.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(25, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertEquals(1, c.getInt(2));
            assertEquals("1,2|3,4", c.getString(3));
        }
        RFIDWithUHFA4 reader = RFIDWithUHFA4.getInstance();
        // The reader itself gets the saved settings, not just the database.
        assertEquals(25, reader.getAntennaPower(AntennaEnum.ANT1).intValue());
        List<AntennaState> antennas = reader.getANT();
        // getANT is zero-based: index 1 is antenna 2, now on, and index 2 is antenna 3, still off.
        assertTrue(antennas.get(1).isEnable());
        assertFalse(antennas.get(2).isEnable());
        assertFalse(popup.isShowing());
    }

    @Test
    public void ioButtonRunsItsOutputSequence() throws Exception {
        startFixed();
        RFIDWithUHFA4 reader = RFIDWithUHFA4.getInstance();
        // The timeline is: both outputs are on after one tick, only output 2 is on after five
        // ticks, and both are off after nine.
        click("Open Gate");
        tick();
        assertTrue(reader.isOutputOn(1));
        assertTrue(reader.isOutputOn(2));
        for (int i = 0; i < 4; i++) {
            tick();
        }
        assertFalse(reader.isOutputOn(1));
        assertTrue(reader.isOutputOn(2));
        for (int i = 0; i < 4; i++) {
            tick();
        }
        assertFalse(reader.isOutputOn(1));
        assertFalse(reader.isOutputOn(2));
    }

    @Test
    public void faceScanAsksTheSlaveDeviceAndFillsTheFieldWithTheEmployee() throws Exception {
        startFixed();
        // The device connects to the app's server socket over loopback and answers a scan with its
        // employee record.
        try (FaceScanDevice device = new FaceScanDevice("127.0.0.1", MobileForms.SERVER_PORT, "7;Ann;Adams")) {
            await(() -> activity.SlaveDeviceConnected);
            // button matches by prefix, so "Gate" finds the form's Gate button and not "Open
            // Gate". The session id is read after the click.
            click("Gate");
            long s = activity.CurrentSessionId;
            click("Face scan");
            await(() -> device.scans() == 1 && shows("SCAN FACE: Ann Adams(7)"));
            // Entry 801 stores only the employee id, while the screen shows the name.
            assertEquals("7", stored(s, 801));
        }
    }

    @Test
    public void logoutClosesTheServerSocketAndFinishes() throws Exception {
        startFixed();
        // The socket is opened in the background, so the test waits until it is bound before
        // logging out.
        await(() -> activity.serverSocket != null && activity.serverSocket.isBound());
        click("Logout");
        assertTrue(activity.serverSocket.isClosed());
        assertTrue(activity.isFinishing());
    }
}
