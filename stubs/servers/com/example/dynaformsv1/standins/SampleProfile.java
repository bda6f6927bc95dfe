// Stand-in for what the larger app's login leaves behind (not part of this code): the launch
// extras and preferences it sets, and the sample profile (stubs/data/sample_profile.json) it
// downloads into the app's database.
package com.example.dynaformsv1.standins;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.dynaformsv1.DBHelper;
import com.example.dynaformsv1.MobileForms;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class SampleProfile {

    public static final int CLIENT_ID = 5;

    /** Loads the sample profile into the app's database and writes the icons it names. */
    public static void load(Context context) throws Exception {
        JSONObject profile;
        try (InputStream in = SampleProfile.class.getResourceAsStream("/sample_profile.json")) {
            profile = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Iterator<String> tables = profile.keys(); tables.hasNext(); ) {
            String table = tables.next();
            if (table.startsWith("_")) {
                continue;
            }
            JSONArray rows = profile.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                ContentValues values = new ContentValues();
                if (table.equals("mobile_form_data")) {
                    values.put("Visible", 1);
                    values.put("Status", 1);
                    for (String text : new String[]{"FieldLabel", "ImageUrl", "DefaultValue", "IconUrl", "ItemValue"}) {
                        values.put(text, "");
                    }
                    for (String number : new String[]{"ImageWidth", "ImageHeight", "EventTypeId", "PositionTop", "PositionLeft",
                            "TargetFormId", "ListId", "BottomLimit", "TopLimit", "Required"}) {
                        values.put(number, 0);
                    }
                }
                JSONObject row = rows.getJSONObject(i);
                for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
                    String column = columns.next();
                    values.put(column, row.get(column).toString());
                }
                db.insert(table, null, values);
            }
        }
        helper.close();
        File icons = new File(context.getFilesDir(), "icons");
        icons.mkdirs();
        writeIcon(new File(icons, "215.jpg"), Color.rgb(120, 144, 156));
        writeIcon(new File(icons, "L21.jpg"), Color.RED);
        writeIcon(new File(icons, "L22.jpg"), Color.BLUE);
    }

    private static void writeIcon(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Sets the preferences the login screen leaves (GlobalServer pointing at the REST stand-in). */
    public static void login(Context context, String globalServer) {
        context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit()
                .putString("username", "inspector").putInt("deviceid", 3).putInt("userid", 11)
                .putInt("clientid", CLIENT_ID).putInt("profileid", 1).putInt("linkedorgid", 1).putInt("linkeduserid", 12)
                .commit();
        context.getSharedPreferences(MobileForms.GLOBAL_VARIABLES, Context.MODE_PRIVATE).edit()
                .putString("GlobalServer", globalServer).commit();
    }

    /** The intent the login screen starts MobileForms with. */
    public static Intent launchIntent(Context context, int profileId) {
        return new Intent(context, MobileForms.class)
                .putExtra("ProfileId", profileId)
                .putExtra("UserOrgStructureId", 1)
                .putExtra("UserId", 11)
                .putExtra("ClientId", CLIENT_ID)
                .putExtra("LinkedOrgId", 1)
                .putExtra("LinkedUserId", 12)
                .putExtra("BackgroundColor", "#455A64")
                .putExtra("BackgroundImage", "");
    }
}
