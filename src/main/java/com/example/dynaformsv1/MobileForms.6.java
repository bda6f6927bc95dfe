package com.example.dynaformsv1;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHF;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that fills form controls from barcode scans, UHF RFID reads and camera pictures, and
 * keeps each picture in the session's JSON data.
 */
public class MobileForms extends AppCompatActivity {

    long CurrentSessionId;

    String SessionKey;

    String[] tagArray;
    /**
     * Set by readTag before the bulk read thread starts and cleared on key release, so the thread
     * can tell when to stop.
     */
    private boolean loopFlag = false;
    private boolean BulkScanStopped = false;

    DBHelper mydb ;

    int  PictureCapId;

    Integer ImageSelected;
    List<View> AllScanElements; // will put edit text and image views here
    List<View> AllDisplayElements; // if picture was taken, need to set corresponding Image View

    IUHF iuhf          ;
    BarcodeDecoder barcodeDecoder;

    /**
     * Chooses what the scan keys do: 1 drives barcodeDecoder, 2 drives iuhf through readTag.
     */
    int CaptureType;  // 1 is barcode, 2 is RFID
    int CaptureControlId;  // id of the control that receives the value from the scan or RFID read
    int RFIDMode; // 1 is single tag scan mode, 2 is bulk or multi tag scan mode

    /**
     * Keyed by control id; a value of "1" marks that required entry as filled. Only ids already
     * present are marked.
     */
    HashMap<Integer, String> RequiredEntries;
    private Handler mHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1888 with RESULT_OK is used further; data is read without a null check for
        // both codes.
        if (requestCode == 2) {
            data.getStringExtra("MESSAGE");
        }

        if ((requestCode == 1888) && (resultCode == AppCompatActivity.RESULT_OK)) {

            // The camera result carries the picture in the "data" extra, which is saved before any
            // view is updated.
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            saveToInternalStorage(photo);
            // ImageSelected is unboxed here, so it has to be set before the camera returns. Only
            // views whose id equals PictureCapId get the bitmap.
            if(ImageSelected==1)
            {
                for (int i=0; i < AllDisplayElements.size(); i++)
                {
                    if (AllDisplayElements.get(i) instanceof ImageView)
                    {
                        ImageView testView = (ImageView) AllDisplayElements.get(i);
                        Integer myNum = (Integer) testView.getId();
                        if (myNum == PictureCapId)
                        {
                            testView.setImageBitmap(photo);
                        }
                    }
                }
            }

        }
    }


    // Records the picture in the session data and writes it as a JPEG to the app's files directory.
    private String saveToInternalStorage(Bitmap bitmapImage){
        Integer JSONSize = 0;
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        Integer SessionDataId = 0;
        SessionDataId = (int) CurrentSessionId;
        Integer CurPicId = PictureCapId;
        String path = getFilesDir().getAbsolutePath();
        String fileUrl = path + "/" + CurPicId.toString()+ "_" + SessionKey + ".jpg";

        //look for the pic to see if it already exists
        Integer LastEntryNumber = 0;
        Boolean FoundEntryInside = false;
        try {
            JSONObject jsonObj = null;
            String JSONString = "";
            // Only the first row for the session is used. With no row JSONString stays "", the
            // JSONArray parse throws, the session data is left as it was, and the JPEG is still
            // written below.
            Cursor resultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
            if (resultSet.moveToNext()) {
                JSONString = resultSet.getString(resultSet.getColumnIndex("SessionData"));
            }
            resultSet.close();
            JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

            for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                jsonObj = TempPostJsonArrObj.getJSONObject(i);
                JSONSize = jsonObj.length();
                Iterator<String> iter = jsonObj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Each entry with an EID is expected to carry a SEQ too, or parsing fails and
                    // the whole update is skipped.
                    if (key.equals("EID") ) {
                        Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                        LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                        // An existing entry for this control keeps its SEQ and only has EVAL
                        // pointed at the new file name, so one control never gets two entries.
                        if (FoundEntryId.equals(CurPicId))
                        {
                            FoundEntryInside = true;

                            jsonObj.put("SEQ", LastEntryNumber.toString());
                            jsonObj.put("EID", CurPicId.toString());
                            jsonObj.put("EVAL",  CurPicId.toString() + "_" + SessionKey + ".jpg");
                            if (RequiredEntries.get(CurPicId) != null)
                            {
                                RequiredEntries.put(CurPicId,"1");
                            }
                        }

                    }
                }
            }

            //no entry for this picture yet, so add one.
            if (!FoundEntryInside) {
                //find last value
                for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                    jsonObj = TempPostJsonArrObj.getJSONObject(i);
                    JSONSize = jsonObj.length();
                    Iterator<String> iter = jsonObj.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (key.equals("LastEntryNumber")) {
                            LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                            LastEntryNumber = LastEntryNumber + 1;
                            jsonObj.put("LastEntryNumber",  LastEntryNumber.toString());

                        }
                    }
                }

                Map<String, String> updateparams = new HashMap<>();
                updateparams.put("SEQ", LastEntryNumber.toString());
                updateparams.put("EID", CurPicId.toString());
                updateparams.put("EVAL",  CurPicId.toString() + "_" + SessionKey + ".jpg");
                if (RequiredEntries.get(CurPicId) != null)
                {
                    RequiredEntries.put(CurPicId,"1");
                }
                JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                TempPostJsonArrObj.put(UpdatePostJsonObj);
            }


            // The whole array is written back, which also saves the bumped LastEntryNumber
            // counter.
            String UpdateJsonAData = TempPostJsonArrObj.toString();
            //update local table here.
            mydb.updateSessionData((int) CurrentSessionId, UpdateJsonAData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Written even when the JSON update failed, so a file can exist with no matching entry.
        File mypath = new File(path, CurPicId.toString()+ "_" + SessionKey + ".jpg");
        FileOutputStream fos = null;
        try {           
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileUrl;
    }

    /**
     * Returns an empty string when no reader is attached.
     */
    public String getUHFVersion() {
        String rfidVer = "";
        if (iuhf != null) {
            rfidVer = iuhf.getVersion();
        }
        return rfidVer;
    }

    private void stopBulkScan() {
        iuhf.getConnectStatus();

        boolean InStopped = iuhf.stopInventory();
        if (InStopped) {
            InStopped = true;
        }
    }

    /**
     * Mode 1 reads one tag and posts message 2 with "antenna;EPC" to mHandler. Mode 2 starts a
     * continuous read that runs until the key is released.
     */
    private void readTag() {
        if (RFIDMode == 1) {
            UHFTAGInfo tagInfo = iuhf.inventorySingleTag();
            if (tagInfo != null) {
                final String epc = tagInfo.getEPC();
                String antenna = tagInfo.getAnt();
                String AntEPCCombo = antenna + ";" + epc ;
                Message statusMessage = mHandler.obtainMessage(2, AntEPCCombo);
                statusMessage.sendToTarget();
            }
        }

        if (RFIDMode == 2) {
            boolean t = iuhf.startInventoryTag();
            if (t) {
                loopFlag = true;
                BulkScanStopped = false;
                new TagThread().start();
            } else {
                // A failed start is followed by a stop so the reader is not left half started.
                iuhf.stopInventory();
            }
        }
    }

    public void toastMessage(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastMessage(int resId){
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Only the first press counts, because held keys repeat. Returning true consumes these
            // keys so the system does not also act on them.
            case 139: // Scan Key
            case 280: // Scan Key
            case 293: // Scan Key -- because of C66
            case 291: // Activate RFID
                if (event.getRepeatCount() == 0) {
                    // On the C66, key 293 is for barcodes and key 291 is for RFID. On other models
                    // any listed key acts according to CaptureType.
                    if (Build.MODEL.equals("C66")) {
                        if (keyCode == 293 && CaptureType == 1) { barcodeDecoder.startScan(); }
                        if (keyCode == 291 && CaptureType == 2) { readTag(); }
                    } else {
                        if (CaptureType == 1) { barcodeDecoder.startScan(); }
                        if (CaptureType == 2) {
                            // The barcode scanner is stopped before the RFID read starts.
                            barcodeDecoder.stopScan();
                            readTag();
                        }
                    }
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode,  KeyEvent event) {
        switch (keyCode) {
            case 139: // Scan Key
            case 280: // Scan Key
            case 293: // Scan Key -- because of C66
            case 291: // Deactivate RFID
                // On release, barcode scans stop and bulk RFID reads end. Single tag mode has no
                // release action, since its read happened on key down.
                if (event.getRepeatCount() == 0) {
                    if (Build.MODEL.equals("C66")) {
                        if (keyCode == 293 && CaptureType == 1) { barcodeDecoder.stopScan(); }
                        if ((keyCode == 291 && CaptureType == 2) && ( RFIDMode == 2 )) // bulk scan
                        {
                            // Clearing loopFlag before stopping inventory tells the read thread to
                            // finish.
                            loopFlag = false; //from bulk
                            BulkScanStopped = true;
                            boolean InStopped = iuhf.stopInventory();
                            if (InStopped) {
                                InStopped = true;
                            }

                            String TagBlock = "";
                            // Tags are joined with no separator, and joining stops at the first
                            // null, so read tags must fill tagArray from index 0 without gaps.
                            for(int i=0; i < tagArray.length; i++)
                            {
                                if (tagArray[i] != null){
                                    TagBlock = TagBlock + tagArray[i];
                                }
                                else {
                                    break;
                                }
                            }

                            //single scan
                            if (RFIDMode != 2) {
                                for (int i=0; i < AllScanElements.size(); i++)
                                {
                                    if (AllScanElements.get(i) instanceof EditText)
                                    {
                                        EditText testEdit = (EditText) AllScanElements.get(i);
                                        Integer myNum = Integer.parseInt(testEdit.getTag().toString());
                                        if (myNum == CaptureControlId)
                                        {
                                            testEdit.setText(TagBlock);
                                        }
                                    }
                                }

                            }
                            else {
                               //clear this thing
                                Message statusMessage = mHandler.obtainMessage(4, "");
                                statusMessage.sendToTarget();
                            }
                        }
                    } else {
                        if (CaptureType == 1) { barcodeDecoder.stopScan(); }
                        if ((CaptureType == 2) && ( RFIDMode == 2 )) //Bulk scan
                        {
                            loopFlag = false; //from bulk
                            BulkScanStopped = true;
                            boolean InStopped = iuhf.stopInventory();
                            if (InStopped) {
                                InStopped = true;
                             }

                            String TagBlock = "";
                            // Same joining rule as the C66 branch: stop at the first null slot.
                            for(int i=0; i < tagArray.length; i++)
                            {
                                if (tagArray[i] != null){
                                    TagBlock = TagBlock + tagArray[i];
                                }
                                else {
                                    break;
                                }
                            }

                            //single scan
                            if (RFIDMode != 2) {
                                for (int i=0; i < AllScanElements.size(); i++)
                                {
                                    if (AllScanElements.get(i) instanceof EditText)
                                    {
                                        EditText testEdit = (EditText) AllScanElements.get(i);
                                        Integer myNum = Integer.parseInt(testEdit.getTag().toString());
                                        if (myNum == CaptureControlId)
                                        {
                                            testEdit.setText(TagBlock);
                                        }
                                    }
                                }

                            }
                            else {
                                //clear this thing
                                Message statusMessage = mHandler.obtainMessage(4, "");
                                statusMessage.sendToTarget();
                            }
                        }
                    }
                } else {
                    return super.onKeyUp(keyCode, event);
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

}
