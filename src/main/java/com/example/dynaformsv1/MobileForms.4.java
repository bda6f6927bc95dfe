package com.example.dynaformsv1;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileForms extends AppCompatActivity {
    public String globalThisVersion;
    DBHelper mydb;
    RequestQueue requestQueue;
    String url;
    TableLayout MainViewTable;
    Integer CurrentFormId, PreviousFormId;
    Integer GlobalRFIQDeviceId, GlobalActiveVisibilityListId,  GlobalProfileId, GlobalUserId;




    void GetAssets() {
        String address = getMacAddr();
        String OS = Build.VERSION.RELEASE; //OS Version
        String DeviceName = Build.DEVICE; //Device
        String Model = Build.MODEL; //Model
        String Product = Build.PRODUCT; // Product
        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        GlobalRFIQDeviceId = 0;
        String LogginUsername = "empty";
        LogginUsername = prefs.getString("username", "empty");
        // This compares references, not contents, so it holds true whenever the stored value is a
        // different String instance from the literal.
        if (LogginUsername != "empty") { GlobalRFIQDeviceId = prefs.getInt("deviceid", 0); }

        // The request body is a JSON array that holds one object with the device and user fields.
        url = baseUrl + "get_assets.php";
        Map<String, String> params = new HashMap();
        params.put("MODEL", Model);
        params.put("OS", OS);
        params.put("DEVICE", DeviceName);
        params.put("PRODUCT", Product);
        params.put("MAC", address);
        params.put("DEVVERSION", globalThisVersion);
        params.put("DEVICEID", GlobalRFIQDeviceId.toString());
        // GlobalProfileId and GlobalUserId must be set before this call, because toString is
        // called on them directly.
        params.put("PROFILEID", GlobalProfileId.toString());
        params.put("USERID", GlobalUserId.toString());
        JSONObject PostJsonObj = new JSONObject(params);
        //Make it an array [ {request} ]
        JSONArray PostJsonArrObj;
        PostJsonArrObj = new JSONArray();
        PostJsonArrObj.put(PostJsonObj);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.POST, url, PostJsonArrObj, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Integer ResponseResult = 0;
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObj = response.getJSONObject(i);
                                // Every entry must carry Result, ErrorCode and Message. If one is
                                // missing, get throws JSONException and the remaining entries are
                                // skipped.
                                ResponseResult = Integer.parseInt(jsonObj.get("Result").toString());
                                String ErrorCode = jsonObj.get("ErrorCode").toString();
                                String Message = jsonObj.get("Message").toString();
                                if (ErrorCode.equals("ASSET_FOUND")) {
                                    Integer AssetId = Integer.parseInt(jsonObj.get("AssetId").toString());
                                    String AssetIdentifier = jsonObj.get("AssetIdentifier").toString();
                                    String AssetData = jsonObj.get("AssetData").toString();
                                    String AssetStatus = "NA";
                                    String AssetStatusColor = "blue";
                                    // AssetStatus and AssetStatus_C are optional; "NA" and "blue"
                                    // are used when they are missing.
                                    if(jsonObj.has("AssetStatus")){AssetStatus = jsonObj.get("AssetStatus").toString();}
                                    if(jsonObj.has("AssetStatus_C")){AssetStatusColor = jsonObj.get("AssetStatus_C").toString();}
                                    // AssetData comes as Base64 and is stored as UTF-8 text once
                                    // decoded.
                                    byte[] data = Base64.decode(AssetData, Base64.DEFAULT);
                                    String AssetDataString = new String(data, StandardCharsets.UTF_8);
                                    //Delete the Data if it exists
                                    mydb.CustomQuery("DELETE FROM asset_data WHERE AssetId = " + AssetId.toString());
                                    mydb.insertAssetData(AssetId, AssetIdentifier, AssetDataString, AssetStatus, AssetStatusColor);
                                }
                                if (ErrorCode.equals("NO_ASSETS")) {
                                    DisplayCustomToastMessage(Message);
                                    AddStatusMessage("Asset Sync -> No Assets Updates Found", false);
                                }
                                if (ErrorCode.equals("NO_ASSET_UPDATE")) {
                                    DisplayCustomToastMessage(Message);
                                    AddStatusMessage("Asset Sync -> No Assets Udpated", false);
                                }
                                if (ErrorCode.equals("DEVICE_NOT_ACTIVATED")) {
                                    DisplayCustomToastMessage(Message);
                                    AddStatusMessage("Asset Sync -> Device Not Activated", false);
                                }
                                if (ErrorCode.equals("USER_NOT_LINKED")) {
                                    DisplayCustomToastMessage(Message);
                                    AddStatusMessage("Asset Sync -> User Not Linked", false);
                                }
                                if (ErrorCode.equals("NO_ASSET_DB")) {
                                    DisplayCustomToastMessage(Message);
                                    AddStatusMessage("Asset Sync -> No Asset DB", false);
                                }
                                if (ErrorCode.equals("ASSET_TABLE_INCOMPLETE")) {
                                    DisplayCustomToastMessage(Message);
                                    AddStatusMessage("Asset Sync -> Asset Table Incomplete", false);
                                }
                                if (ErrorCode.equals("SQL_ERROR")) {
                                    DisplayCustomToastMessage(Message);
                                    AddStatusMessage("Asset Sync -> SQL Error", false);
                                }
                            }
                            // GetAssetsDone is set only after the whole response has been read
                            // without a JSONException. A Volley error or a parse failure leaves it
                            // unchanged.
                            GetAssetsDone = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AddStatusMessage("Asset Sync Error: " + e.getMessage().toString(), false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AddStatusMessage("Assets Sync Volley Error: " + String.valueOf(error.getMessage()), false);
                    }
                });
        // The timeout is 15000*8 = 120000 ms, which is two minutes for each attempt, with Volley's
        // default retry count and backoff.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000*8,//it's just like set time out
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonArrayRequest);
    }


    int SyncCount;
    String SessionKey;
    String baseUrl;
    boolean SyncDataDone;
    void SyncData() {
        String address = getMacAddr();
        String OS = Build.VERSION.RELEASE; //OS Version
        String DeviceName = Build.DEVICE; //Device
        String Model = Build.MODEL; //Model
        String Product = Build.PRODUCT; // Product
        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Boolean skipTime = false;
        SharedPreferences prefs = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        GlobalRFIQDeviceId = 0;
        String LogginUsername = "empty";
        LogginUsername = prefs.getString("username", "empty");
        // This is the same reference comparison as in GetAssets. deviceid defaults to 0 when it
        // has not been stored.
        if (LogginUsername != "empty") { GlobalRFIQDeviceId = prefs.getInt("deviceid", 0); }

        url = baseUrl + "sync_data.php";
        Map<String, String> params = new HashMap();
        params.put("MODEL", Model);
        params.put("OS", OS);
        params.put("DEVICE", DeviceName);
        params.put("PRODUCT", Product);
        params.put("MAC", address);
        params.put("DEVVERSION", "1.0.0");
        params.put("DEVICEID", GlobalRFIQDeviceId.toString());

        // Only sessions with Status 2 are sent, at most 50 per call and oldest SessionId first.
        // Rows that the server confirms are moved to Status 3, so the next call picks up the
        // following batch.
        Cursor resultSet = mydb.getTableData("Select * from session_data where Status = 2 ORDER BY SessionId ASC LIMIT 50");
        JSONArray jsonArray = new JSONArray();
        JSONObject txobj = new JSONObject();
        try {
            txobj.put("MODEL", Model);
            txobj.put("OS", OS);
            txobj.put("DEVICE", DeviceName);
            txobj.put("PRODUCT", Product);
            txobj.put("MAC", address);
            txobj.put("DEVVERSION", "1.0.0");
            txobj.put("PROFILEID", GlobalProfileId.toString());
            txobj.put("USERID", GlobalUserId.toString());
            txobj.put("DEVICEID", GlobalRFIQDeviceId.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first array element is always the device header. Session entries follow it, so the
        // server reads element 0 differently from the rest.
        jsonArray.put(txobj);
        Integer RecordsFound = 0;
        // getCount is checked after moveToNext, so an empty cursor leaves the loop on the first
        // test.
        while (resultSet.moveToNext() && resultSet.getCount() > 0) {
            RecordsFound = RecordsFound + 1;
            Integer SessionId = resultSet.getInt(resultSet.getColumnIndex("SessionId"));
            String SessionDT = resultSet.getString(resultSet.getColumnIndex("SessionDT"));
            String SessionKey = resultSet.getString(resultSet.getColumnIndex("SessionKey"));
            String SessionData = resultSet.getString(resultSet.getColumnIndex("SessionData"));
            // Keys are shortened to SID, SDT, SKEY and SD. The server reads these exact names.
            JSONObject txobji = new JSONObject();
            try {
                txobji.put("SID", SessionId);
                txobji.put("SDT", SessionDT);
                txobji.put("SKEY", SessionKey);
                txobji.put("SD", SessionData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(txobji);
        }
        resultSet.close();
        // With no pending sessions, the sync is marked done at once and no request is sent, so a
        // POST never carries only the device header object.
        if(RecordsFound == 0){ SyncCount = 0; SyncDataDone = true; AddStatusMessage("Session Data Sync Done", skipTime); return;}
        AddStatusMessage(": Syncing " + RecordsFound + " Records", skipTime);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.POST, url, jsonArray, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Integer ResponseResult = 0;
                            boolean ResponseDone = false;
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObj = response.getJSONObject(i);
                                ResponseResult = Integer.parseInt(jsonObj.get("Result").toString());
                                String ErrorCode = jsonObj.get("ErrorCode").toString();
                                String Message = jsonObj.get("Message").toString();
                                // ResponseDone makes only the first SYNC_DONE entry update rows
                                // and reset the counters; later SYNC_DONE entries in the same
                                // response are ignored.
                                if (ErrorCode.equals("SYNC_DONE") && ResponseDone == false) {
                                    ResponseDone = true;
                                    String SessionIds = jsonObj.get("SessionIds").toString();
                                    //update the session db to new state
                                    mydb.CustomQuery("UPDATE session_data SET Status = '3' WHERE SessionId IN (" + toIdList(SessionIds) + ")");
                                    SyncCount = 0;
                                    SyncDataDone = true;
                                    AddStatusMessage("Session Data Sync Done", skipTime);
                                }
                                if (ErrorCode.equals("DEVICE_NOT_ACTIVATED")) {
                                    DisplayCustomToastMessage(Message);
                                    AddStatusMessage("Session Data Sync Device not Activated", skipTime);
                                }
                                if (ErrorCode.equals("SQL_ERROR")) {
                                    AddStatusMessage("Session Data Sync SQL Error", skipTime);
                                    DisplayCustomToastMessage(Message);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AddStatusMessage("Session Data Sync Error -> " + e.getMessage().toString(), skipTime);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley", String.valueOf(error.getMessage()));
                        AddStatusMessage("Session Data Sync Volley Error -> " + String.valueOf(error.getMessage()), skipTime);
                    }
                });
        // The timeout is 15000*10 = 150000 ms per attempt, longer than the asset sync because up
        // to 50 sessions are uploaded.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000*10,//it's just like set time out
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonArrayRequest);
    }


    private boolean GetAssetsDone;

    /**
     * Turns a comma separated id string into a list of plain longs for an SQL IN clause. For
     * example " 4, x,12 " becomes "4,12". Parts that fail to parse are dropped, and an empty or
     * all-invalid input returns an empty string.
     */
    private String toIdList(String ids) {
        StringBuilder list = new StringBuilder();
        for (String part : ids.split(",")) {
            try {
                long id = Long.parseLong(part.trim());
                if (list.length() > 0) { list.append(","); }
                list.append(id);
            } catch (NumberFormatException e) {
                // not a numeric id, leave it out
            }
        }
        return list.toString();
    }





    /**
     * Builds a tel: Uri from a USSD code. The tel: prefix is added only when missing, and '#' and
     * '*' are percent-encoded so the dialer keeps them rather than treating '#' as a fragment.
     */
    private Uri ussdToCallableUri(String ussd) {
        String uriString = "";
        if(!ussd.startsWith("tel:"))
            uriString += "tel:";
        for(char c : ussd.toCharArray()) {
            if(c == '#')
                uriString += Uri.encode("#");
            else if(c == '*')
                uriString += Uri.encode("*");
            else
                uriString += c;
        }
        return Uri.parse(uriString);
    }


    @Override
    public void onBackPressed() {
        //Get the id of the first screen and go to it
        Cursor FindFirstForm = mydb.getTableData("SELECT FormId FROM mobile_forms WHERE FormLevel = 1 AND SortOrder = 2 AND ProfileId = " + GlobalProfileId.toString());
        Integer FirstForm = 0;
        // If several rows match, the last one read wins. If none match, FirstForm stays 0 and form
        // 0 is rendered.
        while (FindFirstForm.moveToNext()){FirstForm = FindFirstForm.getInt(FindFirstForm.getColumnIndex("FormId"));}
        FindFirstForm.close();
        //Remove all the displayed items and reload the Home Screen
        MainViewTable.removeAllViews();
        // The visibility list is reset, and both the current and previous form are set to the home
        // form, so going back from home stays on home.
        GlobalActiveVisibilityListId = 0;
        CurrentFormId = FirstForm; PreviousFormId = FirstForm;
        RenderForm(FirstForm);
    }

    /**
     * Returns the position of the first item whose text matches myString, ignoring case. It
     * returns 0 when nothing matches, which cannot be told apart from a match at position 0.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

}
