/*
 * These tests check sync against the RestServer kept by AppHarness as rest. Sessions that have
 * ended (status 2) are uploaded and marked 3. Employee and asset lists are then downloaded into
 * the local tables, and a row with an existing id is overwritten. For an uploaded session, each
 * "<fieldId>_<SessionKey>.jpg" file is sent, deleted, and then the session row is removed. runFor
 * lets time pass so timed work and the Sync label catch up. An error answer from the server is
 * shown as a toast, and no session changes.
 */
package com.example.dynaformsv1;

import android.database.Cursor;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppHarness {

    @Test
    public void syncButtonUploadsEndedSessionsThenDownloadsAssetsAndEmployees() throws Exception {
        start(1);
        // Employee 8 already exists locally. The download replaces it with the server's Ben / 2222
        // row rather than adding a duplicate, leaving 3 employees in total.
        activity.mydb.insertEmployeeData(8, "Old", "Name", "0000", "", "");
        long first = endedSession("Dana");
        long second = endedSession("Eli");
        runFor(Duration.ofSeconds(1));
        // The label counts the two ended sessions. The "(2 )" spacing differs from the "(0)" shown
        // on an empty start.
        assertEquals("Sync  (2 )", button("Sync").getText().toString());

        click("Sync");
        await(() -> sessionStatus(first) == 3 && sessionStatus(second) == 3);
        // The server keeps uploads by session id. Each upload's "SD" string carries that session's
        // entered data.
        assertTrue(rest.sessions.get((int) first).getString("SD").contains("Dana"));
        assertTrue(rest.sessions.get((int) second).getString("SD").contains("Eli"));

        await(() -> count("SELECT count(*) FROM employee_data") == 3 && count("SELECT count(*) FROM asset_data") == 3);
        try (Cursor c = query("SELECT FirstName, PinCode FROM employee_data WHERE EmployeeId = 8")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Ben", c.getString(0));
            assertEquals("2222", c.getString(1));
        }
        assertEquals(1, count("SELECT count(*) FROM asset_data WHERE AssetIdentifier = 'PUMP-002' AND AssetData LIKE '%Pump 2%' AND AssetStatus = 'Repair'"));
    }

    @Test
    public void anEndedSessionsImagesAreUploadedThenTheirFilesAndTheSessionRemoved() throws Exception {
        start(1);
        long sessionId = endedSession("Dana");
        String key;
        try (Cursor c = query("SELECT SessionKey FROM session_data WHERE SessionId = ?", String.valueOf(sessionId))) {
            c.moveToFirst();
            key = c.getString(0);
        }
        // The picture is named the way the app names photo files, so the sync picks it up as field
        // 214's image.
        File picture = new File(activity.getFilesDir(), "214_" + key + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Status 3 marks the session as already uploaded, which is the state whose images are
        // sent.
        activity.mydb.updateSessionStatus((int) sessionId, 3);

        runFor(Duration.ofSeconds(1));
        await(() -> !picture.exists());
        assertTrue(rest.images.containsKey(picture.getName()));
        runFor(Duration.ofSeconds(1));
        // After the image upload and another second, sessionStatus returns -1 because the session
        // row has been removed.
        assertEquals(-1, sessionStatus(sessionId));
    }

    @Test
    public void anErrorAnswerIsShownAndChangesNothing() throws Exception {
        start(1);
        long sessionId = endedSession("Dana");
        // With device "3" marked not activated, the server answers Sync with an error. The session
        // stays at status 2 and the server stores nothing.
        rest.setDeviceActivated("3", false);
        runFor(Duration.ofSeconds(1));
        click("Sync");
        await(() -> "Device not activated".equals(lastToast()));
        assertEquals(2, sessionStatus(sessionId));
        assertTrue(rest.sessions.isEmpty());
    }
}
