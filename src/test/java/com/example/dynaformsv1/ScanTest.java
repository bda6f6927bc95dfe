/*
 * These tests drive the handheld's scan keys by calling onKeyDown and onKeyUp directly on the
 * activity. The system properties stub.barcode and stub.uhf.tags set what the barcode and RFID
 * readers report. The field that was clicked last is the one that receives the scan. startReady
 * waits for the "Success" toast after start before any key is sent. Key codes 280, 139 and 293
 * each trigger a different kind of read.
 */
package com.example.dynaformsv1;

import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The handheld's scan keys with the barcode and RFID fields; what the devices see is set as the README says. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppHarness {

    @After
    public void clearField() {
        // System properties are shared by the whole JVM, so they are cleared to keep one test's
        // codes out of the next.
        System.clearProperty("stub.barcode");
        System.clearProperty("stub.uhf.tags");
    }

    private void startReady() throws Exception {
        start(1);
        await(() -> "Success".equals(lastToast()));
    }

    private void press(int keyCode) {
        // idle() after each key event lets any work the handler posted run before assertions.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    private void release(int keyCode) {
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    @Test
    public void scanKeyFillsTheSelectedBarcodeFieldAndSavesIt() throws Exception {
        startReady();
        click("Start Inspection");
        long s = activity.CurrentSessionId;
        System.setProperty("stub.barcode", "4006381333931");
        // Clicking field 211 makes it the scan target. Pressing and releasing key 280 both fills
        // it and saves the code into the session.
        field(211, EditText.class).performClick();
        press(280);
        release(280);
        assertEquals("4006381333931", field(211, EditText.class).getText().toString());
        assertEquals("4006381333931", stored(s, 211));
    }

    @Test
    public void rfidSingleFieldTakesTheTagReadOnKeyDown() throws Exception {
        startReady();
        click("Start Inspection");
        field(201, EditText.class).setText("Dana");
        swipe(400, 50);
        // Each tag is set as "<n>:<code>", and the single field shows it as "<n>;<code>". Key 139
        // fills the field on key down, with no release.
        System.setProperty("stub.uhf.tags", "1:E2000017221101441890");
        field(301, EditText.class).performClick();
        press(139);
        assertEquals("1;E2000017221101441890", field(301, EditText.class).getText().toString());
    }

    @Test
    public void rfidBulkFieldListsEachTagOnceThenClearsAndSaves() throws Exception {
        startReady();
        click("Start Inspection");
        long s = activity.CurrentSessionId;
        field(201, EditText.class).setText("Dana");
        swipe(400, 50);
        // The list reads E200AA twice, but the bulk field shows each tag only once. The key is
        // held 200 ms before release, and the count shown is "2".
        System.setProperty("stub.uhf.tags", "1:E200AA,2:E200BB,1:E200AA");
        field(302, EditText.class).performClick();
        press(293);
        Thread.sleep(200);
        release(293);
        String shown = field(302, EditText.class).getText().toString();
        assertEquals("Tag: 1;E200AA\nTag: 2;E200BB", shown.trim());
        assertTrue(shows("2"));

        // Clicking another field first and then pressing Save stores the tags without the "Tag: "
        // prefix, one per line, each ending with a newline. Clear empties the field, and the count
        // goes back to "0".
        field(301, EditText.class).performClick();
        click("Save");
        assertEquals("1;E200AA\n2;E200BB\n", stored(s, 302));
        click("Clear");
        assertEquals("", field(302, EditText.class).getText().toString());
        assertTrue(shows("0"));
    }

    @Test
    public void quickBarcodeWritesASessionPerNewBarcode() throws Exception {
        startReady();
        click("Quick Scan");
        int before = count("SELECT count(*) FROM session_data");
        // In Quick Scan, only a barcode that differs from the previous one adds a session row. So
        // A-1, A-1, B-2 adds 2 rows, and field 501 of the current session holds "B-2".
        for (String code : new String[]{"A-1", "A-1", "B-2"}) {
            System.setProperty("stub.barcode", code);
            press(139);
            release(139);
        }
        assertEquals(before + 2, count("SELECT count(*) FROM session_data"));
        assertEquals("B-2", stored(activity.CurrentSessionId, 501));
    }
}
