package com.example.dynaformsv1.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.PowerManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Device actions of the remote-management commands, done through the platform services a system
 * app may use.
 */
public class ShellUtil {

    /** Installs the update package at apkPath with the package installer; false when it cannot be read. */
    public static boolean execInstallCommand(Context context, String apkPath) {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        // A full install replaces the whole package, not a split.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        try {
            int sessionId = packageInstaller.createSession(params);
            PackageInstaller.Session session = packageInstaller.openSession(sessionId);
            // The length of -1 means the size is not declared in advance.
            try (InputStream in = new FileInputStream(apkPath); OutputStream out = session.openWrite("update.apk", 0, -1)) {
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at end of file, which ends the copy.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                // The written bytes must reach storage before commit, or the installer may read an
                // incomplete package.
                session.fsync(out);
            }
            // The requestCode is the session id, so each install gets its own PendingIntent. The
            // result arrives as a broadcast with action package name + ".INSTALL_RESULT".
            PendingIntent result = PendingIntent.getBroadcast(context, sessionId,
                    new Intent(context.getPackageName() + ".INSTALL_RESULT"), PendingIntent.FLAG_IMMUTABLE);
            // commit returns at once. True below means the package was submitted; whether it
            // installed shows only in that broadcast.
            session.commit(result.getIntentSender());
            session.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Reboots the device through the power service. */
    public static void rebootPower(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null reason asks for a plain restart.
        powerManager.reboot(null);
    }
}
