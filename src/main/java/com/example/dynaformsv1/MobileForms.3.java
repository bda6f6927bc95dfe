package com.example.dynaformsv1;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileForms extends AppCompatActivity {

    RequestQueue requestQueue;
    String url;
    private ProgressDialog pDialog;
    String uploadfilename;

    boolean SyncImagesDone;

    private boolean GetEmployeesDone;
    Integer GlobalRFIQDeviceId;
    Integer GlobalEmployeeDownloadCount;
    Integer GlobalLastEmployeeId;
    Integer GlobalTotalEmployeeData;

    Integer GlobalProfileId;
    Integer GlobalUserId;

    DBHelper mydb;
    String baseUrl;
    public String globalThisVersion;

    private void DisplayCustomToastMessage(String Message){

        Toast toast = Toast.makeText(this,Message, Toast.LENGTH_SHORT);
        toast.show();

    }

    public String getMacAddr() {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return android_id;
    }

   /**
    * Dialog id 0 creates the "Fetching Projects" progress bar with a maximum of 2000. It cannot be
    * cancelled, so it stays up until the code dismisses it.
    */
   @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Fetching Projects....");
                pDialog.setIndeterminate(false);
                pDialog.setMax(2000);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    void SyncImage(){

        // Only the first session with status 3 is handled per call, and at most one image for it
        // is sent. Callers must call again to drain the remaining images and sessions.
        Cursor lresultSet = mydb.getTableData("Select * from session_data where Status = '3'");
        String TestSessionKey = "";

        if (lresultSet.moveToNext()) {

            TestSessionKey = lresultSet.getString(lresultSet.getColumnIndex("SessionKey"));

        }

        lresultSet.close();

        // Reference comparison, not content comparison: it holds only because TestSessionKey is
        // still the same "" literal when no row matched. A key read from the cursor is a different
        // object and always passes, even if it is empty.
        if(TestSessionKey == "")
        {
            return;
        }

        String address;

        String OS = Build.VERSION.RELEASE;
        String DeviceName = Build.DEVICE;
        String Model = Build.MODEL;
        String Product = Build.PRODUCT;
        address = getMacAddr();
        String AndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        SharedPreferences sp = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        GlobalRFIQDeviceId = 0;
        // This compares references, so the device id is read whenever "username" was stored, even
        // when it was stored as "empty". The "empty" default literal itself is the only value that
        // fails the test.
        if (sp.getString("username", "empty") != "empty"){
            GlobalRFIQDeviceId = sp.getInt("deviceid",0);

        }

        uploadfilename = "";

        url = baseUrl + "sync_images.php";

        Map<String, String> params = new HashMap<String, String>();
        params.put("MODEL", Model);
        params.put("OS", OS);
        params.put("DEVICE", DeviceName);
        params.put("PRODUCT", Product);
        params.put("MAC", address);
        params.put("DEVVERSION", "1.0.0");
        params.put("DEVICEID", GlobalRFIQDeviceId.toString());

        // The server receives an array whose element 0 is the device header and whose later
        // elements each hold IMG and FILENAME. The params map is built but never sent.
        JSONArray jsonArray = new JSONArray();

        JSONObject txobj = new JSONObject();

        try {
            txobj.put("MODEL", Model);
            txobj.put("OS", OS);
            txobj.put("DEVICE", DeviceName);
            txobj.put("PRODUCT", Product);
            txobj.put("MAC", address);
            txobj.put("DEVVERSION", "1.0.0");
            txobj.put("DEVICEID", GlobalRFIQDeviceId.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(txobj);

        Integer RecordsFound = 0;
        //Loop through all images to be uploaded.
        String path = getFilesDir().getAbsolutePath();
        path = path + "/";

        Boolean FoundImageFile = false;

        File dir = new File(path);
        if(dir.isDirectory())
        {
            String[] children = dir.list();
            for(int ii = 0; ii < children.length; ii++)
            {
                String filename = children[ii];
                if (filename.endsWith(".jpg")){
                    // The match is a plain substring test on the file name. Any .jpg whose name
                    // contains the key qualifies, and the first one in dir.list() order is sent.
                    if(filename.contains(TestSessionKey))
                    {
                        // path already ends with "/", so this builds a double slash. The file
                        // system treats that as a single separator. decodeFile returns null for an
                        // unreadable image, and compress would then throw.
                        Bitmap bm = BitmapFactory.decodeFile(path + "/" + filename);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The image is decoded and recompressed at quality 100 rather than sent as
                        // its stored bytes. The upload size therefore follows the recompressed
                        // output, not the file on disk.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                        byte[] b = baos.toByteArray();

                        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                        RecordsFound++;

                        JSONObject txobji = new JSONObject();

                        try {

                            txobji.put("IMG", encodedImage);
                            txobji.put("FILENAME", filename);
                            uploadfilename = filename;
                            FoundImageFile = true;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        jsonArray.put(txobji);
                        // Stopping after the first match keeps each request to the header object
                        // plus one image. That bounds the body size that the 120 second timeout
                        // below must cover.
                        break;

                    }

                }
            }
        }

        if(!FoundImageFile)
        {
            // A session with status 3 and no matching .jpg is removed here. The next call then
            // picks the next status 3 session instead of returning to this one forever.
            mydb.CustomQuery("DELETE FROM session_data WHERE SessionKey = '" + TestSessionKey.replace("'", "''") + "'");
        }

        // uploadfilename was reset to the "" literal above and is reassigned only when a matching
        // image is found. So this reference test returns early exactly when no image was found,
        // after the session row has already been deleted.
        if(uploadfilename == "")
        {
            return;
        }

        // Make request for JSONArray
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        boolean ResponseDone = false;

                        try{
                            for(int i = 0; i < response.length(); i++){
                                JSONObject jsonObj = response.getJSONObject(i);

                                //Retrieve the String
                                Integer Result = Integer.parseInt(jsonObj.get("Result").toString());
                                String ErrorCode = jsonObj.get("ErrorCode").toString();
                                String Message = jsonObj.get("Message").toString();

                                // ResponseDone makes the file deletion happen at most once per
                                // response, even if the server returns several SYNC_DONE entries.
                                if(ErrorCode.equals("SYNC_DONE"))
                                {
                                    if(!ResponseDone)
                                    {
                                        String path = getFilesDir().getAbsolutePath();
                                        path = path + "/";

                                        File dir = new File(path);
                                        if(dir.isDirectory())
                                        {
                                            String[] children = dir.list();
                                            for(int ii = 0; ii < children.length; ii++)
                                            {
                                                String filename = children[ii];
                                                if (filename.endsWith(".jpg")){
                                                    // Only the file named in this request is deleted.
                                                    // uploadfilename is a field, so a later SyncImage
                                                    // call started before this response arrives would
                                                    // change which file is removed.
                                                    if(filename.equals(uploadfilename))
                                                    {
                                                        File fdelete = new File(dir, filename);
                                                        fdelete.delete();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        SyncImagesDone = true;
                                        ResponseDone = true;
                                    }

                                }

                                if(ErrorCode.equals("DEVICE_NOT_ACTIVATED"))
                                {

                                    DisplayCustomToastMessage(Message);
                                }

                                if(ErrorCode.equals("SQL_ERROR"))
                                {

                                    DisplayCustomToastMessage(Message);
                                }

                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", String.valueOf(error.getMessage()));

            }
        });

        // The 120000 ms per attempt timeout allows for slow base64 image uploads. Volley may retry
        // with backoff, so the server can receive the same image more than once.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add JsonArrayRequest to the RequestQueue
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * This sends every .jpg in the files directory in a single request. Unlike SyncImage, it is
     * not limited to one session or one file.
     */
    void SyncImages(){

        String address;

        String OS = Build.VERSION.RELEASE;
        String DeviceName = Build.DEVICE;
        String Model = Build.MODEL;
        String Product = Build.PRODUCT;
        address = getMacAddr();
        String AndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        SharedPreferences sp = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        GlobalRFIQDeviceId = 0;
        if (sp.getString("username", "empty") != "empty"){
            GlobalRFIQDeviceId = sp.getInt("deviceid",0);

        }

        url = baseUrl + "sync_images.php";

        Map<String, String> params = new HashMap<String, String>();
        params.put("MODEL", Model);
        params.put("OS", OS);
        params.put("DEVICE", DeviceName);
        params.put("PRODUCT", Product);
        params.put("MAC", address);
        params.put("DEVVERSION", "1.0.0");
        params.put("DEVICEID", GlobalRFIQDeviceId.toString());

        JSONArray jsonArray = new JSONArray();

        JSONObject txobj = new JSONObject();

        try {
            txobj.put("MODEL", Model);
            txobj.put("OS", OS);
            txobj.put("DEVICE", DeviceName);
            txobj.put("PRODUCT", Product);
            txobj.put("MAC", address);
            txobj.put("DEVVERSION", "1.0.0");
            txobj.put("DEVICEID", GlobalRFIQDeviceId.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(txobj);

        Integer RecordsFound = 0;
        //Loop through all images to be uploaded.
        String path = getFilesDir().getAbsolutePath();
        path = path + "/";

        File dir = new File(path);
        if(dir.isDirectory())
        {
            String[] children = dir.list();
            // dir.list() returns null on an I/O error, and children.length would then throw. An
            // empty directory still produces a request that carries only the header object.
            for(int ii = 0; ii < children.length; ii++)
            {
                String filename = children[ii];
                if (filename.endsWith(".jpg")){

                    Bitmap bm = BitmapFactory.decodeFile(path + "/" + filename);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                    byte[] b = baos.toByteArray();

                    String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

                    RecordsFound++;

                    JSONObject txobji = new JSONObject();

                    try {

                        txobji.put("IMG", encodedImage);
                        txobji.put("FILENAME", filename);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArray.put(txobji);

                }

            }
        }

        // Make request for JSONArray
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        boolean ResponseDone = false;

                        try{
                            for(int i = 0; i < response.length(); i++){
                                JSONObject jsonObj = response.getJSONObject(i);

                                //Retrieve the String
                                Integer Result = Integer.parseInt(jsonObj.get("Result").toString());
                                String ErrorCode = jsonObj.get("ErrorCode").toString();
                                String Message = jsonObj.get("Message").toString();

                                if(ErrorCode.equals("SYNC_DONE"))
                                {
                                    if(!ResponseDone)
                                    {
                                        String path = getFilesDir().getAbsolutePath();
                                        path = path + "/";

                                        File dir = new File(path);
                                        if(dir.isDirectory())
                                        {
                                            String[] children = dir.list();
                                            for(int ii = 0; ii < children.length; ii++)
                                            {
                                                String filename = children[ii];
                                                // On SYNC_DONE, every .jpg in the directory is
                                                // deleted, including any written after the request
                                                // was built. Those files were never part of this
                                                // upload.
                                                if (filename.endsWith(".jpg")){

                                                    File fdelete = new File(dir, filename);
                                                    fdelete.delete();

                                                }
                                            }
                                        }
                                        SyncImagesDone = true;
                                        ResponseDone = true;
                                    }

                                }

                                if(ErrorCode.equals("DEVICE_NOT_ACTIVATED"))
                                {

                                    DisplayCustomToastMessage(Message);
                                }

                                if(ErrorCode.equals("SQL_ERROR"))
                                {

                                    DisplayCustomToastMessage(Message);
                                }

                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", String.valueOf(error.getMessage()));

            }
        });

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add JsonArrayRequest to the RequestQueue
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * This requires GlobalRFIQDeviceId, GlobalProfileId, GlobalUserId and
     * GlobalEmployeeDownloadCount to be set beforehand. A null in any of them throws on unboxing
     * or on toString.
     */
    void GetEmployees(Integer LastEmployeeId){

        if(GlobalRFIQDeviceId == 0)
        {
            Toast toast = Toast.makeText(this,"This device does not have the correct permission. Please register device.", Toast.LENGTH_LONG);
            toast.show();

            return;
        }

        String address;

        String OS = Build.VERSION.RELEASE;
        String DeviceName = Build.DEVICE;
        String Model = Build.MODEL;
        String Product = Build.PRODUCT;
        address = getMacAddr();

        url = baseUrl + "get_employee_pins.php";

        Map<String, String> params = new HashMap<String, String>();
        params.put("MODEL", Model);
        params.put("OS", OS);
        params.put("DEVICE", DeviceName);
        params.put("PRODUCT", Product);
        params.put("MAC", address);
        params.put("DEVVERSION", globalThisVersion);
        params.put("DEVICEID", GlobalRFIQDeviceId.toString());

        params.put("PROFILEID", GlobalProfileId.toString());
        params.put("USERID", GlobalUserId.toString());
        // LASTEMPLOYEEID lets the server page through the employees. The caller passes
        // GlobalLastEmployeeId, the last id stored from the previous response, to fetch the next
        // batch.
        params.put("LASTEMPLOYEEID", LastEmployeeId.toString());

        // Unlike the image sync, this request sends the params map itself as the only array
        // element. DEVVERSION comes from globalThisVersion here instead of the fixed "1.0.0".
        JSONObject PostJsonObj = new JSONObject(params);

        JSONArray PostJsonArrObj = new JSONArray();
        PostJsonArrObj.put(PostJsonObj);

        // Make request for JSONArray
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url,PostJsonArrObj,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try{
                            for(int i = 0; i < response.length(); i++){

                                JSONObject jsonObj = response.getJSONObject(i);

                                //Retrieve the String
                                Integer Result = Integer.parseInt(jsonObj.get("Result").toString());
                                String ErrorCode = jsonObj.get("ErrorCode").toString();
                                String Message = jsonObj.get("Message").toString();

                                if(ErrorCode.equals("EMPLOYEES_FOUND"))
                                {
                                    GlobalEmployeeDownloadCount++;

                                    //TotalRows
                                    if (jsonObj.has("TotalRows")) {
                                        Integer TotalRows = Integer.parseInt(jsonObj.get("TotalRows").toString());
                                        // A TotalRows value of 0 or less keeps the previous total.
                                        // Only a positive count replaces GlobalTotalEmployeeData.
                                        if(TotalRows > 0)
                                        {
                                            GlobalTotalEmployeeData = TotalRows;
                                        }

                                    }

                                    Integer EmployeeId  = Integer.parseInt(jsonObj.get("EmployeeId").toString());
                                    String FirstName    = jsonObj.get("FirstName").toString();
                                    String LastName     = jsonObj.get("LastName").toString();
                                    String PinCode      = jsonObj.get("PinCode").toString();
                                    String TagNumber    = jsonObj.get("TagNumber").toString();
                                    String CustomData   = jsonObj.get("CustomData").toString();

                                    // Deleting before inserting turns each received employee into
                                    // an upsert keyed by EmployeeId, so repeated downloads leave
                                    // no duplicate rows.
                                    mydb.CustomQuery("DELETE FROM employee_data WHERE EmployeeId = " + EmployeeId);

                                    mydb.insertEmployeeData(EmployeeId,FirstName,LastName,PinCode,TagNumber,CustomData);

                                    // This is updated once per stored row, so after the loop it
                                    // holds the id of the last EMPLOYEES_FOUND entry in response
                                    // order.
                                    GlobalLastEmployeeId = EmployeeId;
                                }

                                if(ErrorCode.equals("NO_EMPLOYEES_FOUND"))
                                {
                                    AddStatusMessage("Employee Sync -> No Employees Updates Found",false);
                                }

                                if(ErrorCode.equals("DEVICE_NOT_ACTIVATED"))
                                {
                                    AddStatusMessage("Employee Sync -> Device Not Activated",false);

                                }

                                if(ErrorCode.equals("USER_NOT_LINKED"))
                                {
                                    AddStatusMessage("Employee Sync -> User Not Linkedctivated",false);
                                }

                                if(ErrorCode.equals("SQL_ERROR"))
                                {
                                    AddStatusMessage("Employee Sync -> SQL Error",false);
                                }

                            }

                            // This is set only when every entry parsed. A JSONException leaves
                            // GetEmployeesDone unchanged, while rows stored before the failing
                            // entry are kept.
                            GetEmployeesDone = true;
                        }catch (JSONException e) {
                            // getMessage() may return null, and calling toString() on it would
                            // then throw inside the catch.
                            AddStatusMessage("Employee Sync Error: " + e.getMessage().toString(),false);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", String.valueOf(error.getMessage()));
                AddStatusMessage("Employee Sync Volley Error: " + error.getMessage(),false);
            }
        });

        // The 20 second timeout is far shorter than the image sync's 120 seconds, since this
        // request carries no image data.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add JsonArrayRequest to the RequestQueue
        requestQueue.add(jsonArrayRequest);
    }
}
