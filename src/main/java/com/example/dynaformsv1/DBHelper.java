/*
 * Creates the app's SQLite schema and the typed writes the app makes to it, while reads go through
 * raw SQL. onCreate builds all eleven tables the first time the file is opened. A session row is
 * inserted once with its timestamp and then changed one column at a time through updateSession,
 * keyed by the SessionId that insertSessionData returns. insertRFSettings and updateRFSettings
 * share putAntennas, so both write the same antenna columns.
 */
package com.example.dynaformsv1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The app's SQLite database rfiq_dynaforms.db: the profile's forms and lists, the sessions that are
 * recorded and uploaded, downloaded employees and assets, and the device and reader settings.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * This is the file name in the app's database directory, so changing it opens a new, empty
     * database and leaves the old file unread.
     */
    public static final String DATABASE_NAME = "rfiq_dynaforms.db";
    /**
     * onUpgrade is empty, so raising this number alone leaves installed databases with their old
     * tables and columns.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Passing a null factory gives the default cursors. Nothing is opened until the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, so edits here never reach devices that
     * already have the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only session_data and clockings have a primary key. AUTOINCREMENT keeps a SessionId from
        // being reused after its row is deleted.
        db.execSQL("CREATE TABLE session_data (SessionId INTEGER PRIMARY KEY AUTOINCREMENT, SessionKey TEXT, SessionData TEXT, " +
                "SessionDT TEXT, Status INTEGER, ImageUploadStatus INTEGER)");
        // No method here inserts into settings; updateDeviceSettings can only change rows that
        // already exist.
        db.execSQL("CREATE TABLE settings (WebsocketHost TEXT, WebsocketPort INTEGER, DeviceCode TEXT)");
        // RFSettingsId is not a key, so inserting the same id twice leaves two rows, and
        // updateRFSettings then changes both.
        db.execSQL("CREATE TABLE rf_settings (RFSettingsId INTEGER, Ant1Status INTEGER, Ant2Status INTEGER, Ant3Status INTEGER, " +
                "Ant4Status INTEGER, RFMode INTEGER, TimeInZone INTEGER, TimeOutZone INTEGER, Ant1Power INTEGER, Ant2Power INTEGER, " +
                "Ant3Power INTEGER, Ant4Power INTEGER, Active INTEGER, RFPassword TEXT, AntennaCombine TEXT)");
        // employee_data has no key, so loading the same EmployeeId twice keeps both rows.
        db.execSQL("CREATE TABLE employee_data (EmployeeId INTEGER, FirstName TEXT, LastName TEXT, PinCode TEXT, TagNumber TEXT, CustomData TEXT)");
        db.execSQL("CREATE TABLE asset_data (AssetId INTEGER, AssetIdentifier TEXT, AssetData TEXT, AssetStatus TEXT, AssetStatusColor TEXT)");
        db.execSQL("CREATE TABLE mobile_forms (FormId INTEGER, FormTypeId INTEGER, FormLevel INTEGER, SortOrder INTEGER, ProfileId INTEGER, FormName TEXT)");
        db.execSQL("CREATE TABLE mobile_form_data (EntryId INTEGER, FormId INTEGER, FieldTypeId INTEGER, SortOrder INTEGER, ImageWidth INTEGER, " +
                "ImageHeight INTEGER, Visible INTEGER, Status INTEGER, EventTypeId INTEGER, PositionTop INTEGER, PositionLeft INTEGER, " +
                "TargetFormId INTEGER, ListId INTEGER, BottomLimit INTEGER, TopLimit INTEGER, Required INTEGER, FieldLabel TEXT, " +
                "ImageUrl TEXT, DefaultValue TEXT, IconUrl TEXT, ItemValue TEXT)");
        db.execSQL("CREATE TABLE mobile_form_list_data (ListId INTEGER, ItemId INTEGER, ItemName TEXT, ItemValue TEXT, ImageFile TEXT, ClientList TEXT)");
        db.execSQL("CREATE TABLE org_structure (OrgStructureId INTEGER, OrgLevelId INTEGER, LevelName TEXT, LinkedOrgStructureId INTEGER, LevelOrder INTEGER)");
        db.execSQL("CREATE TABLE mobile_visibility_list_data (EntryId INTEGER, ListId INTEGER)");
        db.execSQL("CREATE TABLE clockings (id INTEGER PRIMARY KEY AUTOINCREMENT, Status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs the SQL exactly as given, with no bound arguments. The caller owns the cursor and must
     * close it.
     */
    public Cursor getTableData(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * execSQL is for statements that return no rows, and it throws SQLException when the statement
     * fails.
     */
    public void CustomQuery(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Returns the new SessionId, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertSessionData(String SessionKey, String SessionData, int Status, int ImageUploadStatus) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SessionKey", SessionKey);
        contentValues.put("SessionData", SessionData);
        // Local device time to the second. Every field is zero-padded from the largest unit to the
        // smallest, so sorting this text also sorts the times.
        contentValues.put("SessionDT", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        contentValues.put("Status", Status);
        contentValues.put("ImageUploadStatus", ImageUploadStatus);
        return getWritableDatabase().insert("session_data", null, contentValues);
    }

    /**
     * Replaces the session's whole SessionData text; the other columns keep their values.
     */
    public boolean updateSessionData(int SessionId, String SessionData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SessionData", SessionData);
        return updateSession(SessionId, contentValues);
    }

    public boolean updateSessionStatus(int SessionId, int Status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Status", Status);
        return updateSession(SessionId, contentValues);
    }

    public boolean updateSessionImageUploadStatus(int SessionId, int ImageUploadStatus) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ImageUploadStatus", ImageUploadStatus);
        return updateSession(SessionId, contentValues);
    }

    /**
     * The id is bound as a string; SQLite's integer affinity on SessionId still matches it. The
     * method returns false when no row has the id, and nothing is written in that case.
     */
    private boolean updateSession(int SessionId, ContentValues contentValues) {
        return getWritableDatabase().update("session_data", contentValues, "SessionId = ?",
                new String[]{String.valueOf(SessionId)}) > 0;
    }

    /**
     * There is no WHERE clause, so DeviceCode is written into every settings row. The method
     * returns false when the table is empty.
     */
    public boolean updateDeviceSettings(String DeviceCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("DeviceCode", DeviceCode);
        return getWritableDatabase().update("settings", contentValues, null, null) > 0;
    }

    /**
     * Adds a row even when one with this RFSettingsId already exists, and returns its rowid or -1.
     */
    public long insertRFSettings(int RFSettingsId, int Ant1Status, int Ant2Status, int Ant3Status, int Ant4Status, int RFMode,
                                 int TimeInZone, int TimeOutZone, int Ant1Power, int Ant2Power, int Ant3Power, int Ant4Power,
                                 int Active, String RFPassword, String AntennaCombine) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("RFSettingsId", RFSettingsId);
        contentValues.put("RFMode", RFMode);
        contentValues.put("TimeInZone", TimeInZone);
        contentValues.put("TimeOutZone", TimeOutZone);
        contentValues.put("Active", Active);
        contentValues.put("RFPassword", RFPassword);
        putAntennas(contentValues, Ant1Power, Ant2Power, Ant3Power, Ant4Power, Ant1Status, Ant2Status, Ant3Status, Ant4Status, AntennaCombine);
        return getWritableDatabase().insert("rf_settings", null, contentValues);
    }

    /**
     * Changes only the antenna columns; RFMode, the zone times, Active and RFPassword keep their
     * inserted values. The method returns false when no row has the id, and it does not insert
     * one.
     */
    public boolean updateRFSettings(int RFSettingsId, int Ant1Power, int Ant2Power, int Ant3Power, int Ant4Power,
                                    int Ant1Status, int Ant2Status, int Ant3Status, int Ant4Status, String AntennaCombine) {
        ContentValues contentValues = new ContentValues();
        putAntennas(contentValues, Ant1Power, Ant2Power, Ant3Power, Ant4Power, Ant1Status, Ant2Status, Ant3Status, Ant4Status, AntennaCombine);
        return getWritableDatabase().update("rf_settings", contentValues, "RFSettingsId = ?",
                new String[]{String.valueOf(RFSettingsId)}) > 0;
    }

    /**
     * Takes the powers before the statuses, the reverse of insertRFSettings' parameter order.
     * Because every argument is an int, swapping them by position still compiles.
     */
    private void putAntennas(ContentValues contentValues, int Ant1Power, int Ant2Power, int Ant3Power, int Ant4Power,
                             int Ant1Status, int Ant2Status, int Ant3Status, int Ant4Status, String AntennaCombine) {
        contentValues.put("Ant1Power", Ant1Power);
        contentValues.put("Ant2Power", Ant2Power);
        contentValues.put("Ant3Power", Ant3Power);
        contentValues.put("Ant4Power", Ant4Power);
        contentValues.put("Ant1Status", Ant1Status);
        contentValues.put("Ant2Status", Ant2Status);
        contentValues.put("Ant3Status", Ant3Status);
        contentValues.put("Ant4Status", Ant4Status);
        contentValues.put("AntennaCombine", AntennaCombine);
    }

    /**
     * EmployeeId is boxed, so a null id is stored as SQL NULL.
     */
    public long insertEmployeeData(Integer EmployeeId, String FirstName, String LastName, String PinCode, String TagNumber, String CustomData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("EmployeeId", EmployeeId);
        contentValues.put("FirstName", FirstName);
        contentValues.put("LastName", LastName);
        contentValues.put("PinCode", PinCode);
        contentValues.put("TagNumber", TagNumber);
        contentValues.put("CustomData", CustomData);
        return getWritableDatabase().insert("employee_data", null, contentValues);
    }

    public long insertAssetData(Integer AssetId, String AssetIdentifier, String AssetData, String AssetStatus, String AssetStatusColor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("AssetId", AssetId);
        contentValues.put("AssetIdentifier", AssetIdentifier);
        contentValues.put("AssetData", AssetData);
        contentValues.put("AssetStatus", AssetStatus);
        contentValues.put("AssetStatusColor", AssetStatusColor);
        return getWritableDatabase().insert("asset_data", null, contentValues);
    }
}
