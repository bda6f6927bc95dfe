package com.example.dynaformsv1;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHF;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileForms extends AppCompatActivity {
    DBHelper mydb;
    Integer GlobalEmployeeDownloadCount;
    Integer GlobalTotalEmployeeData;
    Integer GlobalLastEmployeeId;
    long CurrentSessionId;
    String SessionKey;
    Integer GlobalUserId,GlobalClientId,GlobalProfileId,GlobalOrgId,GlobalLinkedUserId,GlobalRFIQDeviceId;
    boolean SyncDataDone,BackgroundSync;
    private boolean GetAssetsDone,GetEmployeesDone;
    private ProgressDialog pDialog;
    private MobileForms mobileContext;

    public void CreateSessionTransaction(Integer Sequence, Integer ElementId, String Data){
        SharedPreferences sp = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        if(sp.getString("username","empty")!="empty") {
            GlobalRFIQDeviceId = sp.getInt("deviceid", 0);
            GlobalUserId = sp.getInt("userid", 0);
            GlobalClientId = sp.getInt("clientid", 0);
            GlobalProfileId = sp.getInt("profileid", 0);
            GlobalOrgId = sp.getInt("linkedorgid", 0);
            GlobalLinkedUserId = sp.getInt("linkeduserid", 0);
        }
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String NewDT = dateFormat.format(currentTime);

        SessionKey = UUID.randomUUID().toString();

        Map<String, String> params = new HashMap<>();
        params.put("SessionKey", SessionKey);
        params.put("LastEntryNumber", "1");
        params.put("UserId", GlobalUserId.toString());
        params.put("ClientId", GlobalClientId.toString());
        params.put("SessionDT", NewDT);
        JSONObject PostJsonObj = new JSONObject(params);
        JSONArray PostJsonArrObj = new JSONArray();
        PostJsonArrObj.put(PostJsonObj);
        String JsonAData = PostJsonArrObj.toString();
        CurrentSessionId = mydb.insertSessionData(SessionKey, JsonAData, 1, 1);

        JSONArray TempPostJsonArrObj = null;
        try {
            String JSONString = "";
            Cursor lresultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
            if (lresultSet.moveToNext()) {
                JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
            }
            lresultSet.close();
            TempPostJsonArrObj = new JSONArray(JSONString);

            Map<String, String> updateparams = new HashMap<>();
            updateparams.put("SEQ", Sequence.toString());
            updateparams.put("EID", ElementId.toString());
            updateparams.put("EVAL", Data);

            JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
            TempPostJsonArrObj.put(UpdatePostJsonObj);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> updateparams = new HashMap<>();
        updateparams.put("EndSession",SessionKey);
        JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
        TempPostJsonArrObj.put(UpdatePostJsonObj);

        String UpdateJsonAData = TempPostJsonArrObj.toString();
        mydb.updateSessionData((int)CurrentSessionId, UpdateJsonAData);
        mydb.updateSessionStatus((int)CurrentSessionId,2);
        mydb.updateSessionImageUploadStatus((int)CurrentSessionId,2);
    }

    public void BackupDB() {
        try {

            FTPClient con = new FTPClient();
            con.connect("203.0.113.10");

            if (con.login("FTP_USER", "FTP_PASSWORD")) {
                con.enterLocalPassiveMode();
                con.setFileType(FTP.BINARY_FILE_TYPE);
                String data = "/sdcard/dynaforms_database_copy.db";

                FileInputStream in = new FileInputStream(new File(data));
                String address = getMacAddr().replace(":", "_");
                boolean result = con.storeFile(address + "_rfiq_dynaforms.db", in);
                in.close();
                if (result)
                {
                    Log.v("upload result", "succeeded");
                    Message dbbmessage = mHandler.obtainMessage(12, 2);
                    dbbmessage.sendToTarget();
                }
                else
                {
                    Message dbbmessage = mHandler.obtainMessage(12, 3);
                    dbbmessage.sendToTarget();
                }
                con.logout();
                con.disconnect();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Message dbbmessage = mHandler.obtainMessage(12, 3);
            dbbmessage.sendToTarget();
        }
    }

    BarcodeDecoder barcodeDecoder;

    String[] tagArray;
    public boolean HoldBulkScanAdding;
    public String GlobalAntennaCombine;

    private boolean loopFlag = false;
    IUHF iuhf;
    boolean FixedReader;
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean ReaderResult = iuhf.init(MobileForms.this);
            if(!FixedReader) {
                barcodeDecoder.open(MobileForms.this);

                barcodeDecoder.setDecodeCallback(new BarcodeDecoder.DecodeCallback() {
                    @Override
                    public void onDecodeComplete(BarcodeEntity barcodeEntity) {
                        if (barcodeEntity.getResultCode() == 1) {
                            barCode = barcodeEntity.getBarcodeData();
                            Message ustatemessage = mHandler.obtainMessage(1, barCode);
                            ustatemessage.sendToTarget();
                            vibrate2();

                        }
                    }
                });
            }
            return  ReaderResult;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Toast.makeText(MobileForms.this, "Success", Toast.LENGTH_SHORT).show();

            } else {
                stopBulkScan();
                Toast.makeText(MobileForms.this, "fail", Toast.LENGTH_SHORT).show();
            }
            mypDialog.cancel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(MobileForms.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }

    }

    class TagThread extends Thread{
        public void run() {
            UHFTAGInfo res=null;
            while (loopFlag) {
                res = mobileContext.iuhf.readTagFromBuffer();

                if (res != null) {
                    String tant = res.getAnt();
                    String strEPC = res.getEPC();
                    String AntEPCCombo = tant+";"+strEPC;

                    if(!HoldBulkScanAdding) {
                        if (GlobalAntennaCombine.equals("")) {
                            boolean FoundTag = false;
                            int OpenSpot = -1;
                            for (int a = 0; a < tagArray.length; a++) {
                                if (tagArray[a] == null) {
                                    OpenSpot = a;
                                    break;
                                }
                                if (tagArray[a].equals(AntEPCCombo)) {
                                    FoundTag = true;
                                    break;
                                }
                            }
                            if (!FoundTag) {
                                tagArray[OpenSpot] = AntEPCCombo;
                            }
                        } else {
                            String[] CustomDataArray = GlobalAntennaCombine.split("\\|");
                            for (int i = 0; i < CustomDataArray.length; i++) {
                                boolean FoundTag = false;
                                int OpenSpot = -1;
                                String[] innerSplit = CustomDataArray[i].split(",");
                                for (int iii = 0; iii < innerSplit.length; iii++) {
                                    Integer AntennaInt = (Integer.parseInt(innerSplit[iii]));
                                    String TestEPCCombo = innerSplit[iii] + ";" + strEPC;
                                    for (int a = 0; a < tagArray.length; a++) {
                                        if (tagArray[a] == null) {
                                            if (OpenSpot == -1) {
                                                OpenSpot = a;
                                            }
                                            break;
                                        }
                                        if (tagArray[a].equals(TestEPCCombo)) {
                                            FoundTag = true;
                                            break;
                                        }
                                    }
                                }
                                if (!FoundTag) {
                                    tagArray[OpenSpot] = AntEPCCombo;
                                }
                            }
                        }
                    }
                }

                try {
                    Thread.sleep(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loopFlag=false;
        }
    }

    private void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // keep nav bar and status bar invisible after user interaction
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

                        // hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                        // hide nav bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    void vibrate2() {
        Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);
    }

    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }
        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/Download/update.apk");
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    Message ustatemessage = mHandler.obtainMessage(14, (int)((total*100)/lenghtOfFile));
                    ustatemessage.sendToTarget();
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                Message ustatemessage = mHandler.obtainMessage(11, 3);
                ustatemessage.sendToTarget();
                Log.e("Error: ", e.getMessage());
                return null;
            }
            Message ustatemessage = mHandler.obtainMessage(11, 2);
            ustatemessage.sendToTarget();
            return null;
        }
        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
        /**
         * After completing background task
         * Dismiss the progress dialog
         * */
        @Override
        protected void onPostExecute(String file_url) {
            dismissDialog(0);
        }
    }

    private void clearEditTextFocus(View view) {
        if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                clearEditTextFocus(childView);
            }
        } else if(view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.clearFocus();
        } else if(view instanceof Button) {
            Button eButton = (Button) view;
            eButton.requestFocus();
        }
    }

    public void AddStatusMessage(String Message,Boolean SkipTime) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTimeString = dateFormat.format(new Date(currentTime));
        if(SkipTime){
            StatusMessages.add(Message);
        }
        else {
            StatusMessages.add(currentTimeString + ": " + Message);
        }
    }

    class UploadSyncData extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread
         * Show Progress Bar Dialog unless syncing in background
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!BackgroundSync) {
                showDialog(0);
            }
        }
        /**
         * Waiting for the session data upload, then syncing assets and employees in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            long total = 0;
            try {
                boolean AllCallsMade = false;
                boolean SyncDataFunctionCalled = true;
                boolean SyncAssetsFunctionCalled = false;
                boolean SyncEmployeesFunctionCalled = false;
                boolean BlockEmployeeDownloadDone = false;
                Integer LastEmployeeId = 0;
                publishProgress("" + (int) total);

                if(!BackgroundSync){
                    pDialog.setMessage("Uploading Session Data...");
                }
                SyncDataDone = false;
                GetAssetsDone = false;
                GetEmployeesDone = false;
                while (total < 4000) {
                    if ((SyncDataFunctionCalled && (!SyncDataDone && total>=1500))) {
                        if(!BackgroundSync) {
                            pDialog.setMessage("Session Data Upload Failed");
                        }
                        DisplayCustomToastMessage("Session Data Upload Failed");
                        Thread.sleep(1000);
                        if(!BackgroundSync) {
                            pDialog.dismiss();
                        }
                        // Add error message to status - Session Data Upload Failed
                        AddStatusMessage("Session Data Upload Failed: Timeout",false);
                        return null;
                    }
                    if (SyncDataDone && SyncAssetsFunctionCalled == false)
                    {
                        if(!BackgroundSync) {
                            pDialog.setMessage("Sync Assets...");
                        }
                        SyncAssetsFunctionCalled = true;
                        total = 1500;
                        AddStatusMessage("Syncing Assets",false);
                        GetAssets();
                    }
                    if (SyncAssetsFunctionCalled && (!GetAssetsDone && total>=1900))
                    {
                        if (!BackgroundSync) {
                            pDialog.setMessage("Sync Assets Failed");
                        }
                        DisplayCustomToastMessage("Sync Assets Failed");
                        Thread.sleep(1000);

                        if (!BackgroundSync) {
                            pDialog.dismiss();
                        }
                        AddStatusMessage("Syncing of Assets Failed: Timeout",false);
                        return null;
                    }
                    if (GetAssetsDone && SyncEmployeesFunctionCalled == false)
                    {
                        total = 2000;
                        SyncEmployeesFunctionCalled = true;

                        GlobalEmployeeDownloadCount = 0;
                        GlobalTotalEmployeeData = 0;
                        GlobalLastEmployeeId = 0;
                        long currentTime = System.currentTimeMillis();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String currentTimeString = dateFormat.format(new Date(currentTime));
                        AddStatusMessage("Syncing Employees",false);
                        GetEmployees(0);
                    }

                    if (SyncEmployeesFunctionCalled) {
                        if (GetEmployeesDone) {
                            if (GlobalEmployeeDownloadCount >= GlobalTotalEmployeeData) {
                                Thread.sleep(1000);
                                GetEmployees(GlobalLastEmployeeId);
                                GetEmployeesDone = false;
                                BlockEmployeeDownloadDone = true;
                                // Add message to status telling sync is complete
                                AddStatusMessage("Employee Sync Completed",false);
                            } else {
                                if (LastEmployeeId.intValue() == GlobalLastEmployeeId.intValue() && LastEmployeeId != 0) {
                                    GetEmployeesDone = false;
                                    BlockEmployeeDownloadDone = true;
                                    // Add message to status telling sync is complete
                                    AddStatusMessage("Employee Sync Completed",false);
                                } else {
                                    // Add message to Status showing current count and last count
                                    AddStatusMessage("Employee Sync " + GlobalEmployeeDownloadCount.toString() + " of " + GlobalTotalEmployeeData.toString(),false);
                                    GetEmployeesDone = false;
                                    GetEmployees(GlobalLastEmployeeId);
                                }
                                total = total + 10;
                                LastEmployeeId = GlobalLastEmployeeId;
                            }
                        }

                        if (total >= 3500) {
                            DisplayCustomToastMessage("Get Employees Failed");
                            Thread.sleep(1000);
                            pDialog.dismiss();
                            AddStatusMessage("Employee Sync Failed: Timeout",false);
                            return null;
                        }
                    }
                    if (BlockEmployeeDownloadDone)
                    {
                        total = 4000;
                        AllCallsMade = true;
                        AddStatusMessage("Sync Completed",false);
                    }
                    if (AllCallsMade)
                    {
                        Message ustatemessage = mHandler.obtainMessage(3, "");
                        ustatemessage.sendToTarget();

                        AddStatusMessage("",true);
                    }
                    if(!BackgroundSync){
                        publishProgress("" + (int) total);
                    }
                    total++;
                    Thread.sleep(1000);
                }
            }
            catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            if (!BackgroundSync) {
                pDialog.setProgress(Integer.parseInt(progress[0]));
            }
        }
        @Override
        protected void onPostExecute(String file_url) {
            if (!BackgroundSync) {
                dismissDialog(0);
            }

        }
    }

    public class ADBTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog mypDialog;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, ussdToCallableUri("*#*#555666#*#*"));
            startActivityForResult(callIntent, 2);
            Toast.makeText(MobileForms.this, "ADB Started", Toast.LENGTH_SHORT).show();
            mypDialog.cancel();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(MobileForms.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("Starting ADB...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }
    }

    ArrayList<String> StatusMessages = new ArrayList<>();

    String barCode;
    String url;
    private BufferedReader input;
    private PrintWriter output;
    private Handler mHandler;
}
