/*
 * These tests check the commands the remote-management server pushes to MobileForms over a
 * WebSocket. startConnected starts the server and saves its host and port in a settings row. It
 * then starts the activity and waits until both sides see the connection. Each test pushes a JSON
 * command frame and waits for its effect, which may be a field on the activity, a database row,
 * the clock, the power service, a file, or frames the app sends back. Returned frames are
 * semicolon-delimited "stx;frmid;<id>;tblocks;…;data;<payload>;etx;" strings. After each test, the
 * server is stopped and the test waits for the "Connection Closed" toast, so no connection
 * outlives the test.
 */
package com.example.dynaformsv1;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

import com.example.dynaformsv1.standins.RemoteServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Commands the remote-management server sends over the WebSocket, to the app started as the start does. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandsTest extends AppHarness {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server.
     */
    RemoteServer remote = new RemoteServer();

    /** Starts the app with a settings row (as the larger app leaves it) naming the stand-in. */
    private void startConnected(String deviceCode) throws Exception {
        // begin() returns the port the server listens on, and that port is saved in the settings
        // row.
        int port = remote.begin();
        ContentValues settings = new ContentValues();
        settings.put("WebsocketHost", "127.0.0.1");
        settings.put("WebsocketPort", port);
        settings.put("DeviceCode", deviceCode);
        // The row is inserted before start(1) so the activity finds the host and port when it
        // connects. A null deviceCode stores a null DeviceCode.
        new DBHelper(app).getWritableDatabase().insert("settings", null, settings);
        start(1);
        // The wait requires both the activity's connected flag and exactly one connection counted
        // by the server.
        await(() -> activity.WebSocketConnected && remote.getConnections().size() == 1);
    }

    @After
    public void stopRemote() throws Exception {
        remote.stop(1000);
        await(() -> "Connection Closed".equals(lastToast()));
    }

    /**
     * This is the acknowledgement the app sends for a one-block frame. For example, ack(5) is
     * "stx;frmid;5;tblocks;1;cbcount;1;data;0;etx;".
     */
    private String ack(int frameId) {
        return "stx;frmid;" + frameId + ";tblocks;1;cbcount;1;data;0;etx;";
    }

    @Test
    public void deviceRegStoresTheDevCodeTheServerSent() throws Exception {
        // The app starts with no device code. device_reg carries DevCode, which must end up in
        // LocalDevCode and in exactly one settings row.
        startConnected(null);
        remote.push(remote.command("device_reg", "DEVICE_INSERTED").put("DevCode", "DEV-42"));
        await(() -> "DEV-42".equals(activity.LocalDevCode));
        assertEquals(1, count("SELECT count(*) FROM settings WHERE DeviceCode = 'DEV-42'"));
    }

    @Test
    public void pingIsAnsweredWithAPongCarryingTheDevCodeAndStates() throws Exception {
        startConnected("DEV-7");
        JSONObject ping = remote.command("ping", "PING");
        // push() returns the frame id it used, and the reply must echo that id.
        int frameId = remote.push(ping);
        await(() -> remote.received.size() == 1);
        String frame = remote.received.get(0);
        assertTrue(frame.startsWith("stx;frmid;" + frameId + ";tblocks;"));
        // The payload starts 6 characters after ";data;" and ends before the trailing ";etx;",
        // which is 5 characters long.
        JSONObject pong = new JSONObject(frame.substring(frame.indexOf(";data;") + 6, frame.length() - 5));
        assertEquals("PONG", pong.getString("REQTYPE"));
        assertEquals("DEV-7", pong.getString("DEVCODE"));
        assertEquals(ping.get("QueCode").toString(), pong.getString("QUECODE"));
        // With no download or backup running, both states are reported as "0".
        assertEquals("0", pong.getString("APKDOWNLOADSTATE"));
        assertEquals("0", pong.getString("BACKUPSTATE"));
    }

    @Test
    public void updateTimeSetsTheClockAndZone() throws Exception {
        startConnected("DEV-7");
        // The new time is one day ahead. Although the command carries no zone, the default zone
        // afterwards has a raw offset of 2 h (7,200,000 ms), and the command is acknowledged.
        long newTime = ShadowSystem.currentTimeMillis() + 86_400_000L;
        int frameId = remote.push(remote.command("update_time", "OK").put("DeviceCode", "DEV-7").put("SysTime", newTime));
        await(() -> ShadowSystem.currentTimeMillis() >= newTime);
        assertEquals(2 * 3600_000, TimeZone.getDefault().getRawOffset());
        await(() -> remote.received.contains(ack(frameId)));
    }

    @Test
    public void rebootReachesThePowerService() throws Exception {
        startConnected("DEV-7");
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // The reboot count is compared with its value before the command, not with zero.
        int before = shadowOf(power).getTimesRebooted();
        int frameId = remote.push(remote.command("reboot", "OK"));
        await(() -> shadowOf(power).getTimesRebooted() == before + 1);
        assertTrue(remote.received.contains(ack(frameId)));
    }

    @Test
    public void downloadApkSavesTheServedFileThenUpgradeRefusesItsSignature() throws Exception {
        startConnected("DEV-7");
        // These bytes are not a valid package, so the download succeeds but the upgrade is
        // refused.
        byte[] update = "not an android package".getBytes();
        rest.setUpdateFile(update);
        // The trailing slash is stripped from the base URL so that appending UPDATE_PATH gives no
        // double slash.
        app.getSharedPreferences(MobileForms.GLOBAL_VARIABLES, Context.MODE_PRIVATE).edit()
                .putString("UpdateUrl", rest.baseUrl().replaceAll("/$", "") + com.example.dynaformsv1.standins.RestServer.UPDATE_PATH).commit();
        // The app saves to Download/update.apk under external storage, so that folder is made
        // first.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        remote.push(remote.command("download_apk", "OK"));
        // GlobalAPKDownloadState 2 marks a finished download, and the saved file must match the
        // served bytes exactly.
        await(() -> activity.GlobalAPKDownloadState == 2);
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/update.apk");
        assertArrayEquals(update, Files.readAllBytes(saved.toPath()));

        remote.push(remote.command("upgrade", "OK"));
        await(() -> "Update package signature does not match".equals(lastToast()));
        // The refused upgrade must leave no package-installer session open.
        assertTrue(app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
    }

    @Test
    public void backupDbUploadsTheDatabaseOverFtpAndReportsFailure() throws Exception {
        FakeFtpServer ftp = new FakeFtpServer();
        // Control port 0 lets the FTP server take any free port, which is read back after start()
        // and handed to the app.
        ftp.setServerControlPort(0);
        // The account's home is /backups, the one directory in the fake file system.
        ftp.addUserAccount(new UserAccount("FTP_USER", "FTP_PASSWORD", "/backups"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/backups"));
        ftp.setFileSystem(files);
        ftp.start();
        try {
            startConnected("DEV-7");
            app.getSharedPreferences(MobileForms.GLOBAL_VARIABLES, Context.MODE_PRIVATE).edit()
                    .putString("BackupFtpHost", "127.0.0.1").putInt("BackupFtpPort", ftp.getServerControlPort()).commit();
            remote.push(remote.command("backup_db", "OK"));
            await(() -> activity.GlobalBackupState == 2);
            // The app first copies its database to external storage. The uploaded entry must match
            // that copy byte for byte, and the copy must not be empty.
            FileEntry uploaded = (FileEntry) files.getEntry("/backups/5f2c9a7d41e8b036_rfiq_dynaforms.db");
            File copy = new File(Environment.getExternalStorageDirectory(), "dynaforms_database_copy.db");
            assertTrue(copy.length() > 0);
            assertArrayEquals(Files.readAllBytes(copy.toPath()), uploaded.createInputStream().readAllBytes());

            // With the password changed, the second login fails. The state is reset to 0 so that
            // reaching 3, the failure state, comes from this second backup.
            ftp.getUserAccount("FTP_USER").setPassword("changed");
            activity.GlobalBackupState = 0;
            remote.push(remote.command("backup_db", "OK"));
            await(() -> activity.GlobalBackupState == 3);
        } finally {
            // The FTP server is stopped in finally, so a failed assertion does not leave it
            // running.
            ftp.stop();
        }
    }

    @Test
    public void aFrameSplitOverBlocksIsAcknowledgedAndProcessedOnceComplete() throws Exception {
        startConnected("DEV-7");
        // The frame is split over 3 blocks. The app acknowledges each block with the same frame id
        // and applies device_reg once. Exactly 3 frames are received, so it sends nothing else.
        int frameId = remote.push(remote.command("device_reg", "DEVICE_FOUND").put("DevCode", "DEV-SPLIT-0000000000"), 3);
        await(() -> "DEV-SPLIT-0000000000".equals(activity.LocalDevCode));
        await(() -> remote.received.stream().filter(ack(frameId)::equals).count() == 3);
        assertEquals(3, remote.received.size());
    }
}
