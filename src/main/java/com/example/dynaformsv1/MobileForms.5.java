package com.example.dynaformsv1;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.rscja.deviceapi.RFIDWithUHFA4;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.IUHF;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MobileForms extends AppCompatActivity {
    Integer CurrentFormId;
    Integer GlobalProfileId;
    public Button GlobalStatusBar;
    public Button GlobalSyncButton;
    TableLayout MainViewTable;
    Integer PreviousFormId;
    View.OnClickListener RFSettingsClickHandler;
    View.OnClickListener ScanClickHandler;
    Button ScanCounterElementId;
    View.OnFocusChangeListener ScanLostFocus;
    View.OnClickListener SelectAllClickHandler;
    View.OnClickListener SelectOnImageClickHandler;
    private ArrayList<Socket> connectedClients;
    private Handler mHandler;
    DBHelper mydb;
    private PrintWriter output;
    ServerSocket serverSocket;
    public Boolean UploadRerender;
    Thread ServerThread;
    public boolean ConnectionServer;
    public String GlobalAntennaCombine;
    public String LastCapturedBarcode;
    Boolean StreamStarted;
    boolean RFInitPassOne;
    Boolean GlobalSyncButtonActive;
    public Integer IOTriggerEntryId;
    public Integer IOStep;
    public boolean IOEventTriggered;
    Integer[][] IOArray;
    Integer[][] TempIOArray;
    String[] tagArray;
    List<View> AllScanElements;
    List<View> AllCheckElements;
    List<View> AllDisplayElements;
    List<View> AllFaceElements;
    List<EditText> AssetViewer;
    HashMap<Integer, String> RequiredEntries;
    HashMap<Integer, String> RequiredEntriesTypes;
    Boolean RFIDScannerInstalled;
    int RFIDMode;
    private boolean loopFlag;
    private boolean BulkScanStopped;
    public boolean SlaveDeviceConnected;
    Integer CurrentFormType;
    Boolean FormCanSwipe;
    IUHF iuhf;
    int CaptureType;
    int CaptureControlId;
    Integer FaceScanId;
    boolean FormContainsJumpButton;
    boolean FormAtStartOfOrder;
    boolean FormAtEndOfOrder;
    boolean CameFromButtonJump;
    boolean CanBackButton;
    int FirstFormId;
    int LastFormId;
    int SwipeLeftFormId;
    int SwipeRightFormId;
    int CurrentFormLevel;
    int CurrentSortOrder;
    int PreviousSwipeFormId;
    int SwipeDirection;
    int BackButtonLastFormCameFrom;
    long CurrentSessionId;
    int SyncCount;
    String SessionKey;
    ArrayList<ListHolder> OrgStructList;
    Integer GlobalOrgSelection;
    Integer GlobalActiveVisibilityListId;
    Integer EmptyFormsCounter;
    Integer SelectedColor;
    Integer SelectedTextColor;
    Integer GlobalUserLinkedOrgStructureId;
    Integer GlobalClientId;
    boolean FixedReader;
    boolean BarcodeQuickScan;
    boolean BackgroundSync;
    Integer GlobalTimeInZone;
    Integer GlobalTimeOutZone;
    Integer GlobalAnt1Power;
    Integer GlobalAnt2Power;
    Integer GlobalAnt3Power;
    Integer GlobalAnt4Power;
    int GlobalAnt1Status;
    int GlobalAnt2Status;
    int GlobalAnt3Status;
    int GlobalAnt4Status;
    int GlobalAnt5Status;
    int GlobalAnt6Status;
    int GlobalAnt7Status;
    int GlobalAnt8Status;

    private class ListHolder {
        private String ListItemName;
        private Integer ListItemId;
        private String ListItemValue;
        private Bitmap listImage;

        public ListHolder(String list_item_name,Integer list_item_id,String list_item_value,Bitmap listImage){
            this.ListItemName = list_item_name;
            this.ListItemId = list_item_id;
            this.ListItemValue = list_item_value;
            this.listImage = listImage;
        }

        public String getListItemName() {
            return ListItemName;
        }
        public void setListItemName(String list_item_name) {
            ListItemName = list_item_name;
        }
        public Integer getListItemId() {
            return ListItemId;
        }
        public void setContact_id(Integer list_item_id) {
            ListItemId = list_item_id;
        }
        public String getListItemValue() {
            return ListItemValue;
        }
        public void setListItemValue(String list_item_value) {
            ListItemValue = list_item_value;
        }
        public Bitmap getListImage() {
            return listImage;
        }

        @Override
        public String toString() {
            return ListItemName;
        }
    }
    private boolean RenderForm(Integer FormId){
        // Cleared first so the status-bar branch below sees null and starts from an empty label on
        // every render.
        GlobalStatusBar = null;
        // The required maps are rebuilt per form; entries from the previous form must not count
        // toward this one.
        RequiredEntries.clear();
        RequiredEntriesTypes.clear();
        GlobalSyncButtonActive = false;
        BarcodeQuickScan = false;
        String DataSelector = null;
        // A positive visibility list id limits the form to the entries in that list; 0 or less
        // renders every entry of the form.
        if(GlobalActiveVisibilityListId > 0){
            DataSelector = "Select * from mobile_form_data WHERE FormId = "+FormId+" AND EntryId IN " +
                    "(SELECT EntryId FROM mobile_visibility_list_data WHERE ListId = "+GlobalActiveVisibilityListId+") ORDER BY SortOrder ASC";
        }else{
            DataSelector = "Select * from mobile_form_data WHERE FormId = "+FormId+" ORDER BY SortOrder ASC";
        }
        Integer FirstForm = 0;
        // The start form is the level 1 form with SortOrder 2 for this profile; if several match,
        // the last row wins, and if none match FirstForm stays 0.
        Cursor FindFirstForm = mydb.getTableData(
                "SELECT FormId FROM mobile_forms WHERE FormLevel = 1 AND SortOrder = 2 AND ProfileId = "+GlobalProfileId.toString());
        while (FindFirstForm.moveToNext()) {
            FirstForm = FindFirstForm.getInt(FindFirstForm.getColumnIndex("FormId"));
        }
        FindFirstForm.close();
        CurrentFormType = 0;
        Cursor FindFormType = mydb.getTableData(
                "SELECT FormTypeId FROM mobile_forms WHERE FormId = "+FormId.toString());
        while (FindFormType.moveToNext()) {
            CurrentFormType = FindFormType.getInt(FindFormType.getColumnIndex("FormTypeId"));
        }
        FindFormType.close();
        //Make a db call
        Cursor DataresultSet =
                mydb.getTableData(DataSelector);
        //Set up our jump button trackers
        FormContainsJumpButton = false;
        FormAtStartOfOrder = false;
        FormAtEndOfOrder = false;
        int ElementCountOnForm = 0;
        CurrentFormId = FormId;
        FaceScanId = 0;
        Boolean ElementsRendered = false;
        // intValue is compared because two Integer objects above the small cached range are not
        // equal under ==.
        if(FormId.intValue() != FirstForm.intValue()){
            //Draw the top bar with a button back to the first form
            TableRow CloseButtontr = new TableRow(this);

            Button bCloseGeneral = new Button(this);
            //Set the button label
            String FormTitle = "Return To Start";
            bCloseGeneral.setText(FormTitle);
            bCloseGeneral.setTextColor(Color.BLACK);
            //Set the color of the button
            bCloseGeneral.setBackgroundResource(R.drawable.exit);

            //Set the button click handler
            bCloseGeneral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start form is looked up again at click time, so the profile in effect
                    // when the button is pressed decides where it goes.
                    Integer FirstForm = 0;
                    Cursor FindFirstForm = mydb.getTableData(
                            "SELECT FormId FROM mobile_forms WHERE FormLevel = 1 AND SortOrder = 2 AND ProfileId = "+GlobalProfileId.toString());
                    while (FindFirstForm.moveToNext()) {
                        FirstForm = FindFirstForm.getInt(FindFirstForm.getColumnIndex("FormId"));
                    }
                    FindFirstForm.close();
                    // Views are removed before re-rendering, because RenderForm only appends rows
                    // to MainViewTable.
                    MainViewTable.removeAllViews();
                    CurrentFormId = FirstForm;
                    PreviousFormId = FirstForm;
                    // Returning to the start drops any visibility filter so the start form shows
                    // every entry.
                    GlobalActiveVisibilityListId = 0;
                    RenderForm(FirstForm);
                }
            });
            bCloseGeneral.setHeight(5);
            bCloseGeneral.setMinHeight(5);
            bCloseGeneral.setMinWidth(5);

            //Define the params of the button
            TableRow.LayoutParams cbutparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    100,
                    1f);
            cbutparams.setMargins(1,0,1,0);
            bCloseGeneral.setLayoutParams(cbutparams);
            //All 1 fields to the row and the row to the table
            CloseButtontr.addView(bCloseGeneral);
            if(true){
                MainViewTable.addView(CloseButtontr);
            }
            //end top bar code
        }else{
            //Draw the top status bar, keeping its text on an upload rerender
            String CurrentButText = "";
            // The status text is kept only when UploadRerender is true, and the flag is reset so a
            // later plain render starts with an empty label.
            if(UploadRerender){
                // GlobalStatusBar was set to null at the top of this method, so this check is
                // always false here and CurrentButText stays empty.
                if(GlobalStatusBar != null){
                    CurrentButText = GlobalStatusBar.getText().toString();
                }
            }
            UploadRerender = false;

            TableRow CloseButtontr = new TableRow(this);
            Button bCloseGeneral = new Button(this);
            // The first-form status button becomes the shared status bar that other code writes
            // into.
            GlobalStatusBar = bCloseGeneral;

            //Set the button label
            bCloseGeneral.setText(CurrentButText);
            bCloseGeneral.setTextColor(Color.BLACK);
            //Set the color of the button
            bCloseGeneral.setBackgroundResource(R.drawable.statusbar);
            bCloseGeneral.setHeight(2);
            bCloseGeneral.setMinHeight(2);
            bCloseGeneral.setMinWidth(5);

            //Define the params of the button
            TableRow.LayoutParams cbutparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    50,
                    0.5f);
            cbutparams.setMargins(1,0,1,0);
            bCloseGeneral.setLayoutParams(cbutparams);
            //All 1 fields to the row and the row to the table
            CloseButtontr.addView(bCloseGeneral);
            if(true){
                MainViewTable.addView(CloseButtontr);
            }
            //end top bar code
        }
        // Form type 7 is a fixed-reader stream form: it loads the RF settings, adds a stream view,
        // a STOP button and an RF settings button, and starts the timed runnable.
        if(CurrentFormType == 7){
            //Scan start code
            Cursor FindRFSettings = mydb.getTableData(
                    "SELECT * FROM rf_settings ");
            // Each row overwrites the globals, so with several rf_settings rows the last one is
            // used.
            while (FindRFSettings.moveToNext()) {
                GlobalTimeInZone = FindRFSettings.getInt(FindRFSettings.getColumnIndex("TimeInZone"));
                GlobalTimeOutZone = FindRFSettings.getInt(FindRFSettings.getColumnIndex("TimeOutZone"));
                GlobalAnt1Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant1Power"));
                GlobalAnt2Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant2Power"));
                GlobalAnt3Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant3Power"));
                GlobalAnt4Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant4Power"));
                GlobalAnt1Status = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant1Status"));
                GlobalAnt2Status = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant2Status"));
                GlobalAnt3Status = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant3Status"));
                GlobalAnt4Status = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant4Status"));
                GlobalAntennaCombine = FindRFSettings.getString(FindRFSettings.getColumnIndex("AntennaCombine"));
            }
            FindRFSettings.close();

            TableRow txtStreamRow = new TableRow(this);
            EditText txtStreamView = new EditText(this);
            txtStreamView.setBackgroundColor(Color.WHITE);
            // The stream view's tag must parse as an integer, like every entry in AllScanElements,
            // so it matches the CaptureControlId set by the stream runnable.
            txtStreamView.setTag("123456789");
            txtStreamView.setText("");
            txtStreamView.setTextSize(10);
            txtStreamView.setLines(30);
            txtStreamView.setEnabled(false);
            txtStreamView.setTextColor(Color.BLACK);
            txtStreamView.setPadding(10,10,10,10);
            txtStreamRow.addView(txtStreamView);
            //Define the param of the text view
            TableRow.LayoutParams stream_params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.65f);
            stream_params.setMargins(10,10,10,10);
            //Set the params of the text view
            txtStreamRow.setLayoutParams(stream_params);
            //Add ro to the main view
            MainViewTable.addView(txtStreamRow);

            //Define the row that will hold the stop button
            TableRow StopScanButtontr = new TableRow(this);
            TableLayout.LayoutParams stButtonparams = new TableLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,1f);
            stButtonparams.setMargins(10,10,10,10);
            Button bSTGeneral = new Button(this);
            bSTGeneral.setText("STOP");
            bSTGeneral.setTextColor(Color.BLACK);
            bSTGeneral.setBackgroundResource(R.drawable.buttonshape);
            bSTGeneral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping clears the capture target so later tag reads are not written into
                    // any element.
                    loopFlag = false;
                    BulkScanStopped = true;
                    stopBulkScan();
                    CaptureType = 0;
                    CaptureControlId = 0;
                }
            });
            TableRow.LayoutParams sbbutparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            sbbutparams.setMargins(10,10,10,10);
            bSTGeneral.setLayoutParams(sbbutparams);
            StopScanButtontr.addView(bSTGeneral);
            if(true){
                MainViewTable.addView(StopScanButtontr);
            }
            //Add the scan to the scan element array
            AllScanElements.add(txtStreamView);

            //RF Settings Add in
            TableRow ttRFSettingstr = new TableRow(this);
            TableLayout.LayoutParams ttRFButtonparams = new TableLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,1f);
            ttRFButtonparams.setMargins(10,10,10,10);
            Button ttbRFGeneral = new Button(this);
            ttbRFGeneral.setText("RF Settings");
            ttbRFGeneral.setTextColor(Color.BLACK);
            ttbRFGeneral.setBackgroundResource(R.drawable.buttonshape);
            ttbRFGeneral.setOnClickListener(RFSettingsClickHandler);
            ttbRFGeneral.setHeight(100);
            TableRow.LayoutParams ttbutrfparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            ttbutrfparams.setMargins(10,10,10,10);
            ttbRFGeneral.setLayoutParams(ttbutrfparams);
            ttRFSettingstr.addView(ttbRFGeneral);
            // Marking the RF button as a jump button keeps this form from being treated as a start
            // of a swipe order.
            FormContainsJumpButton = true;
            if(true){
                MainViewTable.addView(ttRFSettingstr);
            }

            //Check every 10 seconds and start the fixed reader stream once
            Handler Streamhandler = new Handler();
            Runnable Streamrunnable;
            Streamrunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable re-posts itself before doing any work, so it keeps firing every
                    // 10 seconds for as long as the handler lives, even after the stream has
                    // started.
                    Streamhandler.postDelayed(this, 10000);
                    // RFInitPassOne is set only at the end of a run, so the stream never starts on
                    // the first immediate post, only on the first delayed one about 10 seconds
                    // later.
                    if(FixedReader && StreamStarted == false && RFInitPassOne){
                        // StreamStarted is set first so later ticks skip this block and the reader
                        // is configured and started once.
                        StreamStarted = true;
                        RFIDMode = 2;
                        CaptureType = 2;
                        // The A4 module takes one power per antenna; any other reader is cast to
                        // the UART type and takes only the antenna 1 power.
                        if(iuhf instanceof RFIDWithUHFA4){
                            ((RFIDWithUHFA4)iuhf).setAntennaPower(AntennaEnum.ANT1,GlobalAnt1Power);
                            ((RFIDWithUHFA4)iuhf).setAntennaPower(AntennaEnum.ANT2,GlobalAnt2Power);
                            ((RFIDWithUHFA4)iuhf).setAntennaPower(AntennaEnum.ANT3,GlobalAnt3Power);
                            ((RFIDWithUHFA4)iuhf).setAntennaPower(AntennaEnum.ANT4,GlobalAnt4Power);
                        }else{
                            ((RFIDWithUHFUART)iuhf).setPower(GlobalAnt1Power);

                        }
                        // This array is built for all eight antenna statuses but is not passed on;
                        // only the four Boolean flags below reach the A4 module.
                        int[] antennas = new int[]{GlobalAnt1Status == 1 ?1:0,GlobalAnt2Status == 1 ?1:0,
                                GlobalAnt3Status == 1 ?1:0,GlobalAnt4Status == 1 ?1:0,
                                GlobalAnt5Status == 1 ?1:0,GlobalAnt6Status == 1 ?1:0,
                                GlobalAnt7Status == 1 ?1:0,GlobalAnt8Status == 1 ?1:0};
                        Boolean A1Status = false;
                        Boolean A2Status = false;
                        Boolean A3Status = false;
                        Boolean A4Status = false;
                        if(GlobalAnt1Status == 1){
                            A1Status = true;
                        }
                        if(GlobalAnt2Status == 1){
                            A2Status = true;
                        }
                        if(GlobalAnt3Status == 1){
                            A3Status = true;
                        }
                        if(GlobalAnt4Status == 1){
                            A4Status = true;
                        }
                        // Set the active antennas on the A4 module
                        if(iuhf instanceof RFIDWithUHFA4) {
                            List<AntennaState> antennaStateList = new ArrayList<>();
                            antennaStateList.add(new AntennaState(AntennaEnum.ANT1, A1Status));
                            antennaStateList.add(new AntennaState(AntennaEnum.ANT2, A2Status));
                            antennaStateList.add(new AntennaState(AntennaEnum.ANT3, A3Status));
                            antennaStateList.add(new AntennaState(AntennaEnum.ANT4, A4Status));
                            ((RFIDWithUHFA4) iuhf).setANT(antennaStateList);
                            ((RFIDWithUHFA4) iuhf).getANT();
                        }

                        readTag();
                        //Set the scan hidden ID in case this is a singular scan mode
                        CaptureControlId = 123456789;
                    }
                    // Set on every tick, so the one-pass delay only matters on the very first run.
                    RFInitPassOne = true;
                }
            };
            Streamhandler.post(Streamrunnable);
        }
        //Render each element of the form in sort order
        while (DataresultSet.moveToNext()) {
            ElementsRendered = true;
            //Pull the element type and store it
            Integer FieldTypeId = DataresultSet.getInt(DataresultSet.getColumnIndex("FieldTypeId"));
            //Pull the Entry id and store it
            Integer EntryId = DataresultSet.getInt(DataresultSet.getColumnIndex("EntryId"));
            //Pull the form id and store it
            Integer RowFormId = DataresultSet.getInt(DataresultSet.getColumnIndex("FormId"));
            //Pull the sort order on the form and store it
            Integer SortOrder = DataresultSet.getInt(DataresultSet.getColumnIndex("SortOrder"));
            //Pull the image width and store it
            Integer ImageWidth = DataresultSet.getInt(DataresultSet.getColumnIndex("ImageWidth"));
            //Pull the image height and store it
            Integer ImageHeight = DataresultSet.getInt(DataresultSet.getColumnIndex("ImageHeight"));
            //Pull the visibility of the element
            Integer Visible = DataresultSet.getInt(DataresultSet.getColumnIndex("Visible"));
            //Pull the status of the element
            Integer Status = DataresultSet.getInt(DataresultSet.getColumnIndex("Status"));
            //Pull the event type if there is one to take in a general button tap
            Integer EventTypeId = DataresultSet.getInt(DataresultSet.getColumnIndex("EventTypeId"));
            //Pull the Top position of the element
            Integer PositionTop = DataresultSet.getInt(DataresultSet.getColumnIndex("PositionTop"));
            //Pull the PositionLeft position of the element
            Integer PositionLeft = DataresultSet.getInt(DataresultSet.getColumnIndex("PositionLeft"));
            //Pull the target form id for a jump to form scenario
            Integer TargetFormId = DataresultSet.getInt(DataresultSet.getColumnIndex("TargetFormId"));
            //Pull the listid for a drop down
            Integer ListId = DataresultSet.getInt(DataresultSet.getColumnIndex("ListId"));
            //Pull the Bottom Limit for a drop down
            Integer BottomLimit = DataresultSet.getInt(DataresultSet.getColumnIndex("BottomLimit"));
            //Pull the Top Limit for a drop down
            Integer TopLimit = DataresultSet.getInt(DataresultSet.getColumnIndex("TopLimit"));
            //Pull the required flag to see if this field is required
            Integer Required = DataresultSet.getInt(DataresultSet.getColumnIndex("Required"));
            //Pull the entry label
            String FieldLabel = DataresultSet.getString(DataresultSet.getColumnIndex("FieldLabel"));
            //Pull the url to the image
            String ImageUrl = DataresultSet.getString(DataresultSet.getColumnIndex("ImageUrl"));
            //Pull the style string of the element
            String DefaultValue = DataresultSet.getString(DataresultSet.getColumnIndex("DefaultValue"));
            //Pull the url to the icon
            String IconUrl = DataresultSet.getString(DataresultSet.getColumnIndex("IconUrl"));
            //Pull the item value of the element
            String ItemValue = DataresultSet.getString(DataresultSet.getColumnIndex("ItemValue"));
            // Counts every row, visible or not; the swipe logic below uses it to tell an empty
            // form from a filled one.
            ElementCountOnForm = ElementCountOnForm + 1;

            // Required entries start with an empty value; the element code fills in the stored or
            // typed value, and only keys already present are updated.
            if(Required ==1) {
                RequiredEntries.put(EntryId,"");
                RequiredEntriesTypes.put(EntryId,FieldTypeId.toString());
            }
            // Types 5, 21, 25, 26, 27 and 28 carry their own text or none, so they get no separate
            // label row.
            if(FieldTypeId != 5 && FieldTypeId != 21 && FieldTypeId != 27 && FieldTypeId != 26 && FieldTypeId != 25 && FieldTypeId != 28) {
                TableRow txtLabelRow = new TableRow(this);
                TextView txtLabel = new TextView(this);
                txtLabel.setId(EntryId);
                txtLabel.setTag(EntryId.toString());
                txtLabel.setBackgroundColor(Color.parseColor("#07000000"));
                String SplitResult = "";
                Integer SplitCount = 0;
                int loffset = 50;
                // The capacity is the ceiling of length/50, for example 120 characters give 3
                // lines.
                List<String> ldata_array = new ArrayList<String>((FieldLabel.length() + loffset - 1) / loffset);
                //Split long labels into lines of 50 characters
                for (int i = 0; i < FieldLabel.length(); i += loffset) {
                    SplitResult = SplitResult + FieldLabel.substring(i, Math.min(FieldLabel.length(), i + loffset)) + "\n";
                    SplitCount = SplitCount + 1;
                }
                // Labels of 50 or fewer characters are shown as is, without the trailing newline
                // the splitter adds.
                if (FieldLabel.length() <= 50) {
                    //Label length is less than 50
                    txtLabel.setText(FieldLabel);
                } else {
                    txtLabel.setText(SplitResult);
                }
                //End Field splitter
                Boolean FoundLabelTextSize = false;
                Boolean FoundLabelTextColor = false;
                Integer LabelTextSize = 10;
                String LabelTextColor = "";
                //Apply the css to the label from the default value string
                String[] MainSplit = null;
                // DefaultValue holds style pairs as "KEY;value" joined by "|", for example
                // "LTS;14|LTC;#FFFFFF". A pair without ";" makes SubSplit[1] throw.
                if (!DefaultValue.equals("")) {
                    MainSplit = DefaultValue.split("\\|");
                    for (int a = 0; a < MainSplit.length; a++) {
                        String[] SubSplit = MainSplit[a].split(";");
                        if (SubSplit[0].equals("LTS")) {
                            FoundLabelTextSize = true;
                            // A non-numeric size throws NumberFormatException and stops the whole
                            // render.
                            LabelTextSize = Integer.parseInt(SubSplit[1]);
                        }
                        if (SubSplit[0].equals("LTC")) {
                            FoundLabelTextColor = true;
                            LabelTextColor = SubSplit[1];
                        }
                    }
                }
                txtLabel.setEnabled(false);
                if (FoundLabelTextSize) {
                    txtLabel.setTextSize(LabelTextSize);
                }
                if (FoundLabelTextColor) {
                    // Color.parseColor accepts only its own formats and throws
                    // IllegalArgumentException on anything else.
                    txtLabel.setTextColor(Color.parseColor(LabelTextColor));
                } else {
                    txtLabel.setTextColor(Color.WHITE);
                }
                txtLabel.setPadding(10, 10, 10, 10);
                txtLabelRow.addView(txtLabel);
                //Define the param of the text view
                TableRow.LayoutParams label_params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0.65f);
                label_params.setMargins(10, 10, 10, 10);
                //Set the params of the text view
                txtLabelRow.setLayoutParams(label_params);
                // Hidden entries are still built and still tracked as required; only adding the
                // row to the table is skipped.
                if (Visible == 1) {
                    //Add ro to the main view
                    MainViewTable.addView(txtLabelRow);
                }
            }
            //Set up switch to handle all the different element types
            switch (FieldTypeId){
                case 1: {
                    //Image element loaded from the icons folder
                    String genpath = this.getFilesDir().getAbsolutePath();

                    // Image elements read their picture from icons/<EntryId>.jpg in the app files
                    // folder.
                    String genfileUrlA = genpath+"/icons/"+EntryId.toString()+".jpg";
                    File genfA = new File(genfileUrlA);
                    Boolean genFoundFileA = false;
                    if(genfA.exists()){
                        genFoundFileA = true;
                    }
                    String genpic_path_A = genfileUrlA;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The picture shown is the decoded file itself, not the thumbnail; decodeFile
                    // returns null when the file is missing, and the width call below then throws.
                    Bitmap output = BitmapFactory.decodeFile(genfileUrlA, options);
                    Bitmap ThumbImageA = null;
                    if(genFoundFileA) {
                        ThumbImageA = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(genpic_path_A), 1900, 1070);
                    }else{
                        ThumbImageA = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.camera), 150, 250);
                    }
                    int currentBitmapWidth = output.getWidth();
                    int currentBitmapHeight = output.getHeight();

                    TableRow GenImageRow = new TableRow(this);
                    ImageView GenImg = new ImageView(this);
                    GenImg.setId(EntryId);
                    GenImg.setTag(EntryId.toString());
                    GenImg.setImageBitmap(output);
                    GenImg.setBackgroundColor(Color.BLACK);
                    // The row is sized to the bitmap's own pixel size.
                    GenImageRow.addView(GenImg, currentBitmapWidth,currentBitmapHeight);
                    TableRow.LayoutParams genimgparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
                    genimgparams.setMargins(10,10,10,10);
                    GenImageRow.setLayoutParams(genimgparams);
                    if(Visible==1){
                        MainViewTable.addView(GenImageRow);
                    }
                    break;
                }
                case 2: {
                    //Text Field Render
                    //Fill a row with a text view
                    TableRow txtRow = new TableRow(this);
                    EditText customTXT = new EditText(this);
                    customTXT.setId(EntryId);
                    customTXT.setTag(EntryId.toString());
                    customTXT.setBackgroundColor(Color.WHITE);
                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    String JSONString = "";
                    // Stored values live in session_data as one JSON array per session, each
                    // object holding SEQ, EID and EVAL. If no row exists, the empty string makes
                    // the JSONArray constructor throw and the field starts blank.
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        // The scan stops at the first object whose EID matches, so with duplicate
                        // EIDs the earliest one is shown.
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        FoundTExt = jsonObj.get("EVAL").toString();
                                        FoundInnerEntry = true;
                                        // The stored value is copied into the required map so a
                                        // field filled in an earlier visit counts as done.
                                        if(RequiredEntries.get(EntryId) != null) {
                                            RequiredEntries.put(EntryId, FoundTExt);
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //Set the text field value
                    customTXT.setText(FoundTExt);
                    customTXT.setMaxLines(1);
                    customTXT.setInputType(InputType.TYPE_CLASS_TEXT);
                    customTXT.setSingleLine(true);
                    customTXT.setTextColor(Color.BLACK);
                    customTXT.setPadding(10,10,10,10);
                    customTXT.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // This result is not used.
                            String ThisIsFinal = charSequence.toString();
                            ThisIsFinal = ThisIsFinal+"hhd";
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Every keystroke rereads, edits and rewrites the whole session JSON,
                            // so the stored value always follows the field text.
                            String ThisIsFinal = editable.toString();
                            if(RequiredEntries.get(EntryId) != null) {
                                RequiredEntries.put(EntryId, ThisIsFinal);
                            }
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";

                            // Updating means rewriting all objects with this EID; LastEntryNumber
                            // keeps the SEQ of the last EID object scanned, not of the match.
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                // SEQ and EID are written back unchanged; only EVAL
                                                // takes the new text.
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",EntryId.toString());
                                                jsonObj.put("EVAL",ThisIsFinal);
                                            }
                                        }
                                    }
                                }
                                // On a new entry the SEQ comes from the counter object holding
                                // "LastEntryNumber", which is bumped in place. For example a
                                // counter of 7 gives the new entry SEQ 8 and stores 8 back.
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    // Without a counter object the new SEQ is the SEQ of the last
                                    // EID object seen, or 0 for an empty array.
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    updateparams.put("EVAL", ThisIsFinal);
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                // The session id is cast to int here, so ids above
                                // Integer.MAX_VALUE would be stored under a different id.
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                    });
                    //Attach the element to table row and the row to the main view graphic
                    txtRow.addView(customTXT);
                    //Define the param of the text view
                    TableRow.LayoutParams customTXT_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customTXT_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtRow.setLayoutParams(customTXT_params);
                    if(Visible==1){
                        MainViewTable.addView(txtRow);
                    }
                    break;
                }
                // The password field uses the same load and save cycle as the text field; its
                // input type is not changed here.
                case 3: {
                    //Password Field Render
                    //Fill a row with a text view
                    TableRow txtPassRow = new TableRow(this);
                    EditText customPass = new EditText(this);
                    customPass.setId(EntryId);
                    customPass.setTag(EntryId.toString());
                    customPass.setBackgroundColor(Color.WHITE);
                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    String JSONString = "";
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        //Check the position and see if there is an existing entry in the local db
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        FoundTExt = jsonObj.get("EVAL").toString();
                                        FoundInnerEntry = true;
                                        if(RequiredEntries.get(EntryId) != null) {
                                            RequiredEntries.put(EntryId, FoundTExt);
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //Set the text field value
                    customPass.setText(FoundTExt);
                    customPass.setTextColor(Color.BLACK);
                    customPass.setPadding(10,10,10,10);
                    customPass.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }
                        @Override
                        public void afterTextChanged(Editable editable) {
                            String ThisIsFinal = editable.toString();
                            if(RequiredEntries.get(EntryId) != null) {
                                RequiredEntries.put(EntryId, ThisIsFinal);
                            }
                            //Go through the session data and find the entry for this element if it exists
                            //If it exists then modify it and save, if it does not then create it
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",EntryId.toString());
                                                jsonObj.put("EVAL",ThisIsFinal);
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    updateparams.put("EVAL", ThisIsFinal);
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                    });
                    //Attach the element to table row and the row to the main view graphic
                    txtPassRow.addView(customPass);
                    //Define the param of the text view
                    TableRow.LayoutParams customPass_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customPass_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtPassRow.setLayoutParams(customPass_params);
                    if(Visible==1){
                        MainViewTable.addView(txtPassRow);
                    }
                    break;
                }
                case 4: {
                    // The checkbox shows its label but is not linked to the session data or the
                    // required map here.
                    String FieldLabel1 = FieldLabel;
                    //Checkbox element
                    TableRow chkBoxRow = new TableRow(this);
                    CheckBox chkBox = new CheckBox(this);
                    chkBox.setId(EntryId);
                    chkBox.setTag(EntryId.toString());
                    chkBox.setBackgroundResource(R.color.white);
                    chkBox.setText(FieldLabel1);

                    //Add the chk box
                    chkBoxRow.addView(chkBox);
                    TableRow.LayoutParams chkparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    chkparams.setMargins(10,10,10,10);
                    chkBoxRow.setLayoutParams(chkparams);
                    if(Visible == 1) {
                        MainViewTable.addView(chkBoxRow);
                    }
                    break;
                }
                case 5: {
                    //General button element
                    TableRow Buttontr = new TableRow(this);
                    //define the parameters that the buttons will be
                    TableLayout.LayoutParams buttonParams = new TableLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,1f);
                    buttonParams.setMargins(10,10,10,10);
                    Button bGeneral = new Button(this);
                    String FieldLabel2 = FieldLabel;

                    //For the sync button show the count of pending sessions in the label
                    if(EventTypeId == 9){
                        Cursor countresultSet = mydb.getTableData(
                                "Select count(SessionId) as tot from session_data where Status IN (2,3)");
                        // A count query always returns one row, so moveToFirst is enough.
                        if (countresultSet != null) {
                            countresultSet.moveToFirst();
                            Integer TotalPendingSessions = countresultSet.getInt(
                                    countresultSet.getColumnIndex("tot"));
                            SyncCount = TotalPendingSessions;
                            FieldLabel2 = FieldLabel2+" "+"("+TotalPendingSessions.toString()+")";
                        }
                        countresultSet.close();
                    }

                    Boolean FoundButtonShape = false;
                    Boolean FoundButtonTextSize = false;
                    Boolean FoundButtonTextColor = false;
                    Boolean FoundButtonColor = false;
                    Boolean FoundButtonOffsets = false;
                    Integer ButtonTextSize = 10;
                    String ButtonTextColor = "";
                    String ButtonColor = "";
                    Integer ButtonShape = 1;

                    Integer ButtonLeftOffset = 10;
                    Integer ButtonTopOffset = 10;
                    Integer ButtonRightOffset = 10;
                    Integer ButtonBottomOffset = 10;
                    //Apply the css to the elements of the button
                    String[] MainSplit = null;
                    // The literal "null" string is skipped as well as an empty one, since a stored
                    // null can come back as that text.
                    if(!DefaultValue.equals("")){
                        if(!DefaultValue.equals("null")){
                            MainSplit = DefaultValue.split("\\|");
                            for(int a = 0; a < MainSplit.length; a++){
                                String[] SubSplit = MainSplit[a].split(";");
                                if(SubSplit[0].equals("BLO")){
                                    FoundButtonOffsets  = true;
                                    ButtonLeftOffset = Integer.parseInt(SubSplit[1]);
                                }
                                if(SubSplit[0].equals("BTO")){
                                    FoundButtonOffsets  = true;
                                    ButtonTopOffset = Integer.parseInt(SubSplit[1]);
                                }
                                if(SubSplit[0].equals("BRO")){
                                    FoundButtonOffsets  = true;
                                    ButtonRightOffset = Integer.parseInt(SubSplit[1]);
                                }
                                if(SubSplit[0].equals("BBO")){
                                    FoundButtonOffsets  = true;
                                    ButtonBottomOffset = Integer.parseInt(SubSplit[1]);
                                }

                                if(SubSplit[0].equals("BTS")){
                                    FoundButtonTextSize = true;
                                    ButtonTextSize = Integer.parseInt(SubSplit[1]);
                                }
                                if(SubSplit[0].equals("BTC")){
                                    FoundButtonTextColor = true;
                                    ButtonTextColor = SubSplit[1];
                                }
                                if(SubSplit[0].equals("BC")){
                                    FoundButtonColor = true;
                                    ButtonColor = SubSplit[1];
                                }
                                // Only shapes 1 to 5 set a background; any other number leaves the
                                // button without a background, because FoundButtonShape still
                                // skips the default below.
                                if(SubSplit[0].equals("BS")){
                                    FoundButtonShape = true;
                                    ButtonShape = Integer.parseInt(SubSplit[1]);
                                    if(ButtonShape == 1){
                                        bGeneral.setBackgroundResource(R.drawable.buttonshape);
                                    }
                                    if(ButtonShape == 2){
                                        bGeneral.setBackgroundResource(R.drawable.buttonshape_b);
                                    }
                                    if(ButtonShape == 3){
                                        bGeneral.setBackgroundResource(R.drawable.buttonshape_c);
                                    }
                                    if(ButtonShape == 4){
                                        bGeneral.setBackgroundResource(R.drawable.buttonshape_d);
                                    }
                                    if(ButtonShape == 5){
                                        bGeneral.setBackgroundResource(R.drawable.buttonshape_e);
                                    }
                                }
                            }
                        }
                    }
                    bGeneral.setText(FieldLabel2);
                    if(FoundButtonTextColor){
                        bGeneral.setTextColor(Color.parseColor(ButtonTextColor));
                    }else{
                        bGeneral.setTextColor(Color.BLACK);
                    }
                    bGeneral.setId(EntryId);
                    if(FoundButtonTextSize){
                        bGeneral.setTextSize(ButtonTextSize);
                    }

                    if(FoundButtonShape == false){
                        bGeneral.setBackgroundResource(R.drawable.buttonshape);
                    }
                    // All general buttons share one click handler, which tells them apart by the
                    // id set from EntryId.
                    bGeneral.setOnClickListener(SelectAllClickHandler);
                    TableRow.LayoutParams butparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    if(FoundButtonOffsets){
                        butparams.setMargins(ButtonLeftOffset,ButtonTopOffset,ButtonRightOffset,ButtonBottomOffset);
                    }else{
                        butparams.setMargins(10,10,10,10);
                    }
                    bGeneral.setLayoutParams(butparams);
                    Buttontr.addView(bGeneral);
                    // Any general button counts as a jump button, which ends or blocks a swipe
                    // order below.
                    FormContainsJumpButton = true;
                    if(Visible == 1){
                        MainViewTable.addView(Buttontr);

                        // The sync button is published only when visible, so hidden sync buttons
                        // are never updated by the sync code.
                        if(EventTypeId == 9){
                            GlobalSyncButton = bGeneral;
                            GlobalSyncButtonActive = true;
                        }
                    }
                    break;
                }
                case 6: {
                    //Get the drop down table data for the particular list
                    Integer ListId1 = ListId;
                    Cursor ListResultSet =
                            mydb.getTableData("Select * from mobile_form_list_data WHERE ListId = "+ListId1+" ORDER BY ItemName ASC");

                    TableRow Listtr = new TableRow(this);
                    ArrayList<ListHolder> iList = new ArrayList<>();
                    // Position 0 is always the placeholder with id 0 and value "0", so list
                    // positions are one past the query rows.
                    ListHolder holder = new ListHolder("Select Option",
                            0,"0",null);
                    iList.add(holder);
                    Boolean ImageListFound = false;
                    while (ListResultSet.moveToNext()) {
                        Integer ItemId = ListResultSet.getInt(ListResultSet.getColumnIndex("ItemId"));
                        String ItemIValue = ListResultSet.getString(ListResultSet.getColumnIndex("ItemName"));
                        String ItemSValue = ListResultSet.getString(ListResultSet.getColumnIndex("ItemValue"));
                        String ImageFile = ListResultSet.getString(ListResultSet.getColumnIndex("ImageFile"));
                        String ClientList = ListResultSet.getString(ListResultSet.getColumnIndex("ClientList"));
                        //Only show items for all clients (0) or for the current client
                        String[] items = ClientList.split(",");
                        Boolean ClientFound = false;
                        for (int a = 0; a < items.length; a++) {
                            Integer TestClientId = Integer.parseInt(items[a]);
                            if(TestClientId == 0){
                                ClientFound = true;
                            }else{
                                if(TestClientId.equals(GlobalClientId)){
                                    ClientFound = true;
                                }
                            }
                        }
                        if(ClientFound){
                            // The image flag is the literal "null" text; any other value loads
                            // icons/L<ItemId>.jpg, which is null when the file is missing.
                            if(!ImageFile.equals("null")){
                                //Load the list item image from the icons folder
                                ImageListFound = true;
                                String path = this.getFilesDir().getAbsolutePath();
                                Bitmap imageBitmap = BitmapFactory.decodeFile(path+"/icons/L"+ItemId+".jpg");
                                ListHolder holder1 = new ListHolder(ItemIValue,
                                        ItemId,ItemSValue,imageBitmap);
                                iList.add(holder1);
                            }else{
                                ListHolder holder1 = new ListHolder(ItemIValue,
                                        ItemId,ItemSValue,null);
                                iList.add(holder1);
                            }
                        }

                    }

                    Spinner bSpinner = new Spinner(this);
                    bSpinner.setBackgroundColor(Color.WHITE);

                    //Create a new Spinner Adapter
                    CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this,iList);
                    //Create an Array Adapter with the New SPinner
                    ArrayAdapter<ListHolder> spinnerArrayAdapter = new ArrayAdapter<ListHolder>(
                            this, android.R.layout.simple_spinner_dropdown_item, iList);
                    // If any item has an image the whole list uses the image adapter, otherwise
                    // the plain text adapter.
                    if(ImageListFound){
                        bSpinner.setAdapter(adapter);
                    }else{
                        bSpinner.setAdapter(spinnerArrayAdapter);
                    }

                    //Detect if there is a selected previous item and if so then select it
                    String FoundTExt = "";
                    String JSONString = "";
                    try {
                        //Search for the main entry here
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        //Check the position and see if there is an existing entry in the local db
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        FoundTExt = jsonObj.get("EVAL").toString();
                                        FoundInnerEntry = true;
                                        //Select the list item that holds the stored value
                                        for (int a = 0; a < iList.size(); a++) {
                                            ListHolder TL = iList.get(a);
                                            if(TL.ListItemValue.equals(FoundTExt)){
                                                bSpinner.setSelection(a);
                                                if(RequiredEntries.get(EntryId) != null) {
                                                    RequiredEntries.put(EntryId, FoundTExt);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The listener is set after setSelection, but the spinner still reports its
                    // first selection when laid out, so the initial item is written back to the
                    // session data.
                    bSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String FText = parent.getItemAtPosition(position).toString();
                            // Position indexes the local list, which matches the adapter because
                            // both use iList.
                            Integer ListId = iList.get(position).getListItemId();
                            String ListValue = iList.get(position).getListItemValue();

                            if(RequiredEntries.get(EntryId) != null) {
                                // Choosing the placeholder stores "0" as the value.
                                RequiredEntries.put(EntryId, ListValue);
                            }

                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",EntryId.toString());
                                                jsonObj.put("EVAL",ListValue);
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    updateparams.put("EVAL", ListValue);
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                            // This posted runnable does nothing.
                            bSpinner.post(new Runnable() {
                                public void run() {
                                }
                            });
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    bSpinner.setId(EntryId);
                    TableRow.LayoutParams spinnerparams = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    spinnerparams.setMargins(10,10,10,10);
                    bSpinner.setLayoutParams(spinnerparams);
                    Listtr.addView(bSpinner);
                    if(Visible==1){
                        MainViewTable.addView(Listtr);
                    }
                    ListResultSet.close();
                    break;
                }
                case 7:
                    break;
                case 8:
                    break;
                case 9: {
                    //Signature pad, showing a previously saved signature if there is one
                    String sigpath = this.getFilesDir().getAbsolutePath();
                    // Signature files are named <EntryId>_<SessionKey>.jpg, so each session keeps
                    // its own signature per entry.
                    String sigfileUrlA = sigpath+"/"+EntryId.toString()+"_"+SessionKey+".jpg";
                    File sigfA = new File(sigfileUrlA);
                    Boolean sigFoundFileA = false;
                    if(sigfA.exists()){
                        sigFoundFileA = true;
                    }
                    String sigpic_path_A = sigfileUrlA;
                    Bitmap sigThumbImageA = null;
                    if(sigFoundFileA){
                        // An existing signature file alone marks the entry as filled.
                        if(RequiredEntries.get(EntryId) != null) {
                            RequiredEntries.put(EntryId, "1");
                        }
                        sigThumbImageA = ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile(sigpic_path_A), 400, 200);
                    }

                    //Create a table row to store the sig pad element
                    TableRow Sigtr = new TableRow(this);
                    //Create a XML Parser
                    XmlPullParser parser = this.getResources().getXml(R.xml.sigpad);

                    //Skip the start Tag
                    try {
                        // The pad needs the attributes of the first tag in res/xml/sigpad, so the
                        // parser is moved to that start tag before reading them.
                        parser.next();
                        parser.nextTag();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    AttributeSet attr = Xml.asAttributeSet(parser);

                    //Create the signature pad
                    SignaturePad mSignaturePad = new SignaturePad(this, attr);
                    mSignaturePad.setMaxWidth(5);
                    mSignaturePad.setMinimumHeight(200);
                    mSignaturePad.setMinimumWidth(200);
                    if(sigFoundFileA){
                        mSignaturePad.setSignatureBitmap(sigThumbImageA);
                    }else{
                        mSignaturePad.clear();
                    }
                    mSignaturePad.setPenColor(Color.BLACK);
                    mSignaturePad.setBackgroundColor(Color.WHITE);
                    //Add a on signed lister to the Signature Pad
                    mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                        @Override
                        public void onStartSigning() {
                        }
                        @Override
                        public void onSigned() {
                        }
                        @Override
                        public void onClear() {
                        }

                    });
                    TableRow.LayoutParams sigparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            400,
                            1f);
                    sigparams.setMargins(1,60,1,0);
                    mSignaturePad.setLayoutParams(sigparams);
                    Sigtr.addView(mSignaturePad);
                    if(Visible==1){
                        MainViewTable.addView(Sigtr);
                    }

                    TableRow SigButtr = new TableRow(this);
                    Button bClearSig = new Button(this);
                    bClearSig.setText("Clear");
                    bClearSig.setTextColor(Color.BLACK);
                    bClearSig.setBackgroundResource(R.color.teal_700);
                    bClearSig.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSignaturePad.clear();
                        }
                    });
                    bClearSig.setHeight(5);
                    bClearSig.setMinHeight(5);
                    bClearSig.setMinWidth(5);
                    TableRow.LayoutParams cclearparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT ,
                            110,
                            1f);
                    cclearparams.setMargins(1,0,1,0);
                    bClearSig.setLayoutParams(cclearparams);
                    //Add the save button
                    Button bSaveSig = new Button(this);
                    bSaveSig.setText("Save");
                    bSaveSig.setTextColor(Color.BLACK);
                    bSaveSig.setBackgroundResource(R.color.purple_200);
                    bSaveSig.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                            // The session id assigned here is replaced at once; the file and the
                            // JSON entry are keyed by the EntryId.
                            Integer CurSigPicId = (int)CurrentSessionId;
                            CurSigPicId= EntryId;
                            String path = MobileForms.this.getFilesDir().getAbsolutePath();
                            String fileUrl = path+"/"+CurSigPicId.toString()+"_"+SessionKey+".jpg";
                            //Set the required to 1 to indicate that the signature has been saved
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(CurSigPicId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",CurSigPicId.toString());
                                                // EVAL holds the file name, not a path, so readers
                                                // must join it with the files folder.
                                                jsonObj.put("EVAL",CurSigPicId.toString()+"_"+SessionKey+".jpg");
                                                if(RequiredEntries.get(CurSigPicId) != null) {
                                                    RequiredEntries.put(CurSigPicId, "1");
                                                }
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", CurSigPicId.toString());
                                    updateparams.put("EVAL", CurSigPicId.toString()+"_"+SessionKey+".jpg");
                                    if(RequiredEntries.get(CurSigPicId) != null) {
                                        RequiredEntries.put(CurSigPicId, "1");
                                    }
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }

                            // The session data is saved before the image file is written, so a
                            // failed write still leaves the entry marked as saved.
                            File mypath=new File(path,CurSigPicId.toString()+"_"+SessionKey+".jpg");
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(mypath);
                                signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                try {
                                    // fos is null when the stream could not be opened, so close
                                    // throws NullPointerException in that case.
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    bSaveSig.setHeight(5);
                    bSaveSig.setMinHeight(5);
                    bSaveSig.setMinWidth(5);
                    //Define the params of the button
                    TableRow.LayoutParams csaveparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            110,
                            1f);
                    csaveparams.setMargins(1,0,1,0);
                    bSaveSig.setLayoutParams(csaveparams);

                    LinearLayout clearLayout = new LinearLayout(this);
                    clearLayout.addView(bClearSig);
                    clearLayout.addView(bSaveSig);
                    SigButtr.addView(clearLayout);
                    if(Visible==1){
                        MainViewTable.addView(SigButtr);
                    }
                    break;
                }
                case 10: {
                    //Number Field Render
                    //Fill a row with a text view
                    TableRow txtNumberRow = new TableRow(this);
                    EditText customNumber = new EditText(this);
                    customNumber.setId(EntryId);
                    customNumber.setTag(EntryId.toString());
                    customNumber.setBackgroundColor(Color.WHITE);
                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    String JSONString = "";
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        //Check the position and see if there is an existing entry in the local db
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        FoundTExt = jsonObj.get("EVAL").toString();
                                        FoundInnerEntry = true;
                                        if(RequiredEntries.get(EntryId) != null) {
                                            RequiredEntries.put(EntryId, FoundTExt);
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Set the text field value
                    customNumber.setText(FoundTExt);
                    // TYPE_CLASS_NUMBER keeps the keypad to whole numbers; the stored text is not
                    // parsed here.
                    customNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                    customNumber.setTextColor(Color.BLACK);
                    customNumber.setPadding(10,10,10,10);
                    customNumber.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String ThisIsFinal = editable.toString();
                            if(RequiredEntries.get(EntryId) != null) {
                                RequiredEntries.put(EntryId, ThisIsFinal);
                            }
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",EntryId.toString());
                                                jsonObj.put("EVAL",ThisIsFinal);
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    updateparams.put("EVAL", ThisIsFinal);
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                    });
                    //Attach the element to table row and the row to the main view graphic
                    txtNumberRow.addView(customNumber);
                    //Define the param of the text view
                    TableRow.LayoutParams customNumberRow_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customNumberRow_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtNumberRow.setLayoutParams(customNumberRow_params);
                    if(Visible==1){
                        MainViewTable.addView(txtNumberRow);
                    }
                    break;
                }
                case 11: {
                    //Date Field Render
                    //Fill a row with a text view
                    TableRow txtDateRow = new TableRow(this);
                    EditText customDate = new EditText(this);
                    customDate.setId(EntryId);
                    customDate.setTag(EntryId.toString());
                    customDate.setBackgroundColor(Color.WHITE);
                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    String JSONString = "";
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        //Check the position and see if there is an existing entry in the local db
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        FoundTExt = jsonObj.get("EVAL").toString();
                                        FoundInnerEntry = true;
                                        if(RequiredEntries.get(EntryId) != null) {
                                            RequiredEntries.put(EntryId, FoundTExt);
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Set the text field value
                    customDate.setText(FoundTExt);
                    // TYPE_NULL stops the keyboard so the date is only set through the picker.
                    customDate.setInputType(InputType.TYPE_NULL);
                    customDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener(){
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                    StringBuffer strBuf = new StringBuffer();
                                    strBuf.append(year);
                                    strBuf.append("/");
                                    // Calendar months start at 0, so one is added. For example 15
                                    // March 2024 is stored as "2024/3/15", with no zero padding.
                                    strBuf.append(month + 1);
                                    strBuf.append("/");
                                    strBuf.append(dayOfMonth);
                                    customDate.setText(strBuf.toString());
                                }
                            };

                            // The picker always opens on today, not on the stored date.
                            Calendar now = Calendar.getInstance();
                            int year = now.get(Calendar.YEAR);
                            int month = now.get(Calendar.MONTH);
                            int day = now.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialog datePickerDialog = new DatePickerDialog(MobileForms.this, onDateSetListener, year, month, day);
                            datePickerDialog.setIcon(R.drawable.ic_launcher_foreground);
                            datePickerDialog.setTitle("Please select date.");
                            datePickerDialog.show();
                        }
                    });
                    customDate.setTextColor(Color.BLACK);
                    customDate.setPadding(10,10,10,10);
                    customDate.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String ThisIsFinal = editable.toString();
                            if(RequiredEntries.get(EntryId) != null) {
                                RequiredEntries.put(EntryId, ThisIsFinal);
                            }
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",EntryId.toString());
                                                jsonObj.put("EVAL",ThisIsFinal);
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    updateparams.put("EVAL", ThisIsFinal);
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                    });

                    //Attach the element to table row and the row to the main view graphic
                    txtDateRow.addView(customDate);
                    //Define the param of the text view
                    TableRow.LayoutParams customDate_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customDate_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtDateRow.setLayoutParams(customDate_params);
                    if(Visible==1){
                        MainViewTable.addView(txtDateRow);
                    }
                    break;
                }
                case 12: {
                    //Text Area Render
                    //Fill a row with a text view
                    TableRow txtAreaRow = new TableRow(this);
                    EditText customAreaTXT = new EditText(this);
                    customAreaTXT.setId(EntryId);
                    customAreaTXT.setTag(EntryId.toString());
                    customAreaTXT.setBackgroundColor(Color.WHITE);
                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    String JSONString = "";
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        //Check the position and see if there is an existing entry in the local db
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        FoundTExt = jsonObj.get("EVAL").toString();
                                        FoundInnerEntry = true;
                                        if(RequiredEntries.get(EntryId) != null) {
                                            RequiredEntries.put(EntryId, FoundTExt);
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Set the text field value
                    customAreaTXT.setText(FoundTExt);
                    customAreaTXT.setHeight(300);
                    customAreaTXT.setTextColor(Color.BLACK);
                    customAreaTXT.setPadding(10,10,10,10);
                    customAreaTXT.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String ThisIsFinal = editable.toString();
                            if(RequiredEntries.get(EntryId) != null) {
                                RequiredEntries.put(EntryId, ThisIsFinal);
                            }
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",EntryId.toString());
                                                jsonObj.put("EVAL",ThisIsFinal);
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    updateparams.put("EVAL", ThisIsFinal);
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }

                        }
                    });
                    //Attach the element to table row and the row to the main view graphic
                    txtAreaRow.addView(customAreaTXT);
                    //Define the param of the text view
                    TableRow.LayoutParams customArea_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customArea_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtAreaRow.setLayoutParams(customArea_params);
                    if(Visible==1){
                        MainViewTable.addView(txtAreaRow);
                    }
                    break;
                }
                case 13: {
                    //Decimal Number Field Render
                    //Fill a row with a text view
                    TableRow txtNumberDecRow = new TableRow(this);
                    EditText customDecNumber = new EditText(this);
                    customDecNumber.setId(EntryId);
                    customDecNumber.setTag(EntryId.toString());
                    customDecNumber.setBackgroundColor(Color.WHITE);
                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    String JSONString = "";
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        //Check the position and see if there is an existing entry in the local db
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        FoundTExt = jsonObj.get("EVAL").toString();
                                        FoundInnerEntry = true;
                                        if(RequiredEntries.get(EntryId) != null) {
                                            RequiredEntries.put(EntryId, FoundTExt);
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Set the text field value
                    customDecNumber.setText(FoundTExt);
                    // Decimal input allows one decimal point; the value is still stored as the
                    // typed text.
                    customDecNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    customDecNumber.setTextColor(Color.BLACK);
                    customDecNumber.setPadding(10,10,10,10);
                    customDecNumber.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String ThisIsFinal = editable.toString();
                            if(RequiredEntries.get(EntryId) != null) {
                                RequiredEntries.put(EntryId, ThisIsFinal);
                            }
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",EntryId.toString());
                                                jsonObj.put("EVAL",ThisIsFinal);
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    updateparams.put("EVAL", ThisIsFinal);
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                    });
                    //Attach the element to table row and the row to the main view graphic
                    txtNumberDecRow.addView(customDecNumber);
                    //Define the param of the text view
                    TableRow.LayoutParams customNumberDecRow_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customNumberDecRow_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtNumberDecRow.setLayoutParams(customNumberDecRow_params);
                    if(Visible==1){
                        MainViewTable.addView(txtNumberDecRow);
                    }
                    break;
                }
                case 14: {
                    //Organization selector render similar to list renderer plus others
                    //Get the drop down table data for the particular list
                    Integer ListId1 = ListId;
                    // The first list is the user's linked org node itself; later selections
                    // replace it with that node's children.
                    Cursor ListResultSet =
                            mydb.getTableData("Select * from org_structure WHERE OrgStructureId = "+GlobalUserLinkedOrgStructureId+" ORDER BY OrgLevelId,LevelOrder ASC");

                    Integer CurrentLevelId = 0;
                    // OrgStructList is a shared field, so the adapters and listeners of this
                    // spinner all read the same list.
                    OrgStructList.clear();
                    TableRow Orgtr = new TableRow(this);
                    OrgStructList.add(new ListHolder("Select Org",0,"0",null));
                    while (ListResultSet.moveToNext()) {
                        Integer OrgStructureId = ListResultSet.getInt(ListResultSet.getColumnIndex("OrgStructureId"));
                        CurrentLevelId = ListResultSet.getInt(ListResultSet.getColumnIndex("OrgLevelId"));
                        String LevelName = ListResultSet.getString(ListResultSet.getColumnIndex("LevelName"));
                        OrgStructList.add(new ListHolder(LevelName,OrgStructureId,OrgStructureId.toString(),null));
                    }
                    ListResultSet.close();
                    Spinner bOrgSpinner = new Spinner(this);
                    bOrgSpinner.setBackgroundColor(Color.WHITE);
                    ArrayAdapter<ListHolder> OrgspinnerArrayAdapter = new ArrayAdapter<ListHolder>(
                            this, android.R.layout.simple_spinner_dropdown_item, OrgStructList);
                    bOrgSpinner.setAdapter(OrgspinnerArrayAdapter);

                    //If there is a global orgselection then get it.
                    if(GlobalOrgSelection > 0){
                        Integer IOrgStructureId = 0;
                        String IOrgLevelName = "";
                        Integer OrgLevelId = 0;
                        Integer ILinkedOrgStructureId = 0;
                        Cursor InnerListResultSet = mydb.getTableData("Select * from org_structure WHERE OrgStructureId = "+GlobalOrgSelection+" ORDER BY LevelOrder ASC");
                        CurrentLevelId = 0;
                        if (InnerListResultSet.moveToNext()) {
                            OrgLevelId = InnerListResultSet.getInt(InnerListResultSet.getColumnIndex("OrgLevelId"));
                            ILinkedOrgStructureId = InnerListResultSet.getInt(InnerListResultSet.getColumnIndex("LinkedOrgStructureId"));
                        }
                        InnerListResultSet.close();
                        InnerListResultSet = mydb.getTableData("Select * from org_structure WHERE LinkedOrgStructureId = "+ILinkedOrgStructureId+" ORDER BY OrgLevelId,LevelOrder ASC");
                        OrgStructList.clear();
                        OrgStructList.add(new ListHolder("Select Org",0,"0",null));
                        while (InnerListResultSet.moveToNext()) {
                            IOrgStructureId = InnerListResultSet.getInt(InnerListResultSet.getColumnIndex("OrgStructureId"));
                            IOrgLevelName = InnerListResultSet.getString(InnerListResultSet.getColumnIndex("LevelName"));
                            OrgStructList.add(new ListHolder(IOrgLevelName,IOrgStructureId,IOrgStructureId.toString(),null));
                        }
                        InnerListResultSet.close();
                        ArrayAdapter<ListHolder> IspinnerArrayAdapter = new ArrayAdapter<ListHolder>(
                                getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, OrgStructList);
                        bOrgSpinner.setAdapter(IspinnerArrayAdapter);
                        bOrgSpinner.setBackgroundColor(Color.GREEN);

                        //Select the current org selection in the spinner
                        for(int ii = 0; ii < OrgStructList.size(); ii++) {
                            ListHolder TL = OrgStructList.get(ii);
                            // intValue is compared because Integer == compares object identity
                            // above the cached range.
                            if (TL.ListItemId.intValue() == GlobalOrgSelection.intValue()) {
                                bOrgSpinner.setSelection(ii);
                            }
                        }
                        Integer LastEntryNumber = 0;
                        Boolean FoundEntryInside = false;
                        String JSONString = "";
                        try {
                            Cursor lresultSet = mydb.getTableData(
                                    "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                            if (lresultSet.moveToNext()) {
                                JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                            }
                            lresultSet.close();
                            JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                            //Modify the entry in the object and save to db
                            //Inner loop see if we can find element id in the messages and if so then modify
                            for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                Integer TObjLnth = jsonObj.length();
                                Iterator<String> iter = jsonObj.keys();
                                while(iter.hasNext()){
                                    String key = iter.next();
                                    if(key.equals("EID")){
                                        Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                        LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                        if(FoundEntryId.equals(EntryId)){
                                            FoundEntryInside = true;
                                            jsonObj.put("SEQ",LastEntryNumber.toString());
                                            jsonObj.put("EID",EntryId.toString());
                                            // An existing entry is overwritten with ListId, not
                                            // GlobalOrgSelection, while a new entry below stores
                                            // GlobalOrgSelection.
                                            jsonObj.put("EVAL",ListId.toString());
                                            if(RequiredEntries.get(EntryId) != null) {
                                                RequiredEntries.put(EntryId, ListId.toString());
                                            }
                                        }
                                    }
                                }
                            }
                            if(FoundEntryInside ==false) {
                                //Not Found entry so insert it a new row with an incremented id
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        if (key.equals("LastEntryNumber")) {
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                            LastEntryNumber = LastEntryNumber + 1;
                                            jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                        }
                                    }
                                }
                                Map<String, String> updateparams = new HashMap<String, String>();
                                updateparams.put("SEQ", LastEntryNumber.toString());
                                updateparams.put("EID", EntryId.toString());
                                updateparams.put("EVAL", GlobalOrgSelection.toString());
                                if(RequiredEntries.get(EntryId) != null) {
                                    RequiredEntries.put(EntryId, GlobalOrgSelection.toString());
                                }
                                JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                TempPostJsonArrObj.put(UpdatePostJsonObj);
                            }
                            //Save the updated session data
                            String UpdateJsonAData = TempPostJsonArrObj.toString();
                            mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                        } catch (JSONException e ) {
                            e.printStackTrace();
                        }
                    }
                    // This runs after the green set above, so the spinner always ends cyan.
                    bOrgSpinner.setBackgroundColor(Color.CYAN);

                    final Integer selectedListId = ListId1;
                    final Integer currentFormId = FormId;
                    // A long press clears the selection: an existing entry is set to "0", a new
                    // entry gets ListId and becomes the selection, and then the form is rebuilt.
                    bOrgSpinner.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            //Reset the org selection
                            GlobalOrgSelection = 0;
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",EntryId.toString());
                                                jsonObj.put("EVAL","0");
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    updateparams.put("EVAL", selectedListId.toString());
                                    GlobalOrgSelection = selectedListId;
                                    if(RequiredEntries.get(EntryId) != null) {
                                        RequiredEntries.put(EntryId, GlobalOrgSelection.toString());
                                    }
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                            //Reload the form with the new organization selection
                            MainViewTable.removeAllViews();
                            RenderForm(currentFormId);
                            return true;
                        }
                    });
                    bOrgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String FText = parent.getItemAtPosition(position).toString();
                            Integer IOrgStructureId = 0;
                            String IOrgLevelName = "";
                            Integer ListId = OrgStructList.get(position).getListItemId();

                            //Collect the next linked up level and react to that
                            if(ListId > 0){

                                Cursor InnerListResultSet = mydb.getTableData("Select * from org_structure WHERE LinkedOrgStructureId = "+ListId+" ORDER BY LevelOrder ASC");
                                Integer InternalLevelId = 0;
                                if (InnerListResultSet.moveToNext()) {
                                    InternalLevelId = InnerListResultSet.getInt(InnerListResultSet.getColumnIndex("OrgLevelId"));
                                }
                                InnerListResultSet.close();
                                // If the chosen node has children the spinner drills down one
                                // level; a leaf is taken as the final selection and saved.
                                if(InternalLevelId > 0) {
                                    //There are children to the current org level so list them
                                    InnerListResultSet = mydb.getTableData("Select * from org_structure WHERE LinkedOrgStructureId = "+ListId+" ORDER BY OrgLevelId,LevelOrder ASC");
                                    OrgStructList.clear();
                                    String LevelName = "";
                                    // Level ids 1 to 8 name the placeholder; other ids leave it as
                                    // "Select ".
                                    if (InternalLevelId == 1) {
                                        LevelName = "RFIQ";
                                    }
                                    if (InternalLevelId == 2) {
                                        LevelName = "Organization";
                                    }
                                    if (InternalLevelId == 3) {
                                        LevelName = "Company";
                                    }
                                    if (InternalLevelId == 4) {
                                        LevelName = "Branches";
                                    }
                                    if (InternalLevelId == 5) {
                                        LevelName = "Customer";
                                    }
                                    if (InternalLevelId == 6) {
                                        LevelName = "Area";
                                    }
                                    if (InternalLevelId == 7) {
                                        LevelName = "Site";
                                    }
                                    if (InternalLevelId == 8) {
                                        LevelName = "Location";
                                    }
                                    OrgStructList.add(new ListHolder("Select "+LevelName,0,"0",null));
                                    while (InnerListResultSet.moveToNext()) {
                                        IOrgStructureId = InnerListResultSet.getInt(InnerListResultSet.getColumnIndex("OrgStructureId"));
                                        IOrgLevelName = InnerListResultSet.getString(InnerListResultSet.getColumnIndex("LevelName"));
                                        OrgStructList.add(new ListHolder(IOrgLevelName,IOrgStructureId,IOrgStructureId.toString(),null));

                                    }
                                    InnerListResultSet.close();

                                    ArrayAdapter<ListHolder> IspinnerArrayAdapter = new ArrayAdapter<ListHolder>(
                                            getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, OrgStructList);
                                    // A new adapter is set after replacing the list so the spinner
                                    // shows the children.
                                    bOrgSpinner.setAdapter(IspinnerArrayAdapter);

                                    bOrgSpinner.setBackgroundColor(Color.CYAN);
                                }else{
                                    bOrgSpinner.setBackgroundColor(Color.GREEN);
                                    Integer LastEntryNumber = 0;
                                    Boolean FoundEntryInside = false;
                                    String JSONString = "";
                                    try {
                                        Cursor lresultSet = mydb.getTableData(
                                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                        if (lresultSet.moveToNext()) {
                                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                        }
                                        lresultSet.close();
                                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                                        //Modify the entry in the object and save to db
                                        //Inner loop see if we can find element id in the messages and if so then modify
                                        for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                            Integer TObjLnth = jsonObj.length();
                                            Iterator<String> iter = jsonObj.keys();
                                            while(iter.hasNext()){
                                                String key = iter.next();
                                                if(key.equals("EID")){
                                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                                    LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                                    if(FoundEntryId.equals(EntryId)){
                                                        FoundEntryInside = true;
                                                        jsonObj.put("SEQ",LastEntryNumber.toString());
                                                        jsonObj.put("EID",EntryId.toString());
                                                        jsonObj.put("EVAL",ListId.toString());
                                                        GlobalOrgSelection = ListId;
                                                        if(RequiredEntries.get(EntryId) != null) {
                                                            RequiredEntries.put(EntryId, GlobalOrgSelection.toString());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if(FoundEntryInside ==false) {
                                            //Not Found entry so insert it a new row with an incremented id
                                            for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                                JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                                Integer TObjLnth = jsonObj.length();
                                                Iterator<String> iter = jsonObj.keys();
                                                while (iter.hasNext()) {
                                                    String key = iter.next();
                                                    if (key.equals("LastEntryNumber")) {
                                                        LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                        LastEntryNumber = LastEntryNumber + 1;
                                                        jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                                    }
                                                }
                                            }
                                            Map<String, String> updateparams = new HashMap<String, String>();
                                            updateparams.put("SEQ", LastEntryNumber.toString());
                                            updateparams.put("EID", EntryId.toString());
                                            updateparams.put("EVAL", ListId.toString());
                                            GlobalOrgSelection = ListId;
                                            if(RequiredEntries.get(EntryId) != null) {
                                                RequiredEntries.put(EntryId, GlobalOrgSelection.toString());
                                            }
                                            JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                            TempPostJsonArrObj.put(UpdatePostJsonObj);
                                        }
                                        //Save the updated session data
                                        String UpdateJsonAData = TempPostJsonArrObj.toString();
                                        mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                                    } catch (JSONException e ) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // Every org spinner gets id 1, so a lookup by id cannot tell two apart.
                    bOrgSpinner.setId(1);
                    TableRow.LayoutParams OrgSpinnerParams = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    OrgSpinnerParams.setMargins(10,10,10,10);
                    bOrgSpinner.setLayoutParams(OrgSpinnerParams);
                    Orgtr.addView(bOrgSpinner);
                    if(Visible==1){
                        MainViewTable.addView(Orgtr);
                    }
                    ListResultSet.close();
                    break;
                }
                case 15: {
                    //Pin Code Field Render
                    //Fill a row with a text view
                    TableRow txtPinRow = new TableRow(this);
                    EditText customPinCode = new EditText(this);
                    customPinCode.setId(EntryId);
                    customPinCode.setTag(EntryId.toString());
                    customPinCode.setOnClickListener(ScanClickHandler);
                    customPinCode.setOnFocusChangeListener(ScanLostFocus);
                    // The pin field is a scan element, so scans sent to CaptureControlId can fill
                    // it.
                    AllScanElements.add(customPinCode);
                    customPinCode.setBackgroundColor(Color.BLUE);
                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    String JSONString = "";
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        //Check the position and see if there is an existing entry in the local db
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        //Show the employee pin code for the stored employee id if known
                                        Cursor ltresultSet = mydb.getTableData(
                                                "Select * from employee_data where EmployeeId = '"+jsonObj.get("EVAL").toString().replace("'", "''")+"'");
                                        // When the stored value is a known employee id, the pin
                                        // code is shown instead; otherwise the raw value is shown.
                                        if (ltresultSet.moveToNext()) {
                                            FoundTExt = ltresultSet.getString(ltresultSet.getColumnIndex("PinCode"));
                                        }else{
                                            FoundTExt = jsonObj.get("EVAL").toString();
                                        }
                                        ltresultSet.close();
                                        FoundInnerEntry = true;
                                        if(RequiredEntries.get(EntryId) != null) {
                                            RequiredEntries.put(EntryId, FoundTExt);
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //Set the text field value
                    customPinCode.setText(FoundTExt);
                    customPinCode.setInputType(InputType.TYPE_CLASS_TEXT);
                    customPinCode.setTextColor(Color.BLACK);
                    customPinCode.setPadding(10,10,10,10);
                    customPinCode.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String ThisIsFinal = editable.toString();
                            if(RequiredEntries.get(EntryId) != null) {
                                RequiredEntries.put(EntryId, ThisIsFinal);
                            }
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",EntryId.toString());
                                                jsonObj.put("EVAL",ThisIsFinal);
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    // A new pin entry is stored as "0", while an existing entry
                                    // gets the typed text.
                                    updateparams.put("EVAL", "0");
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }

                        }
                    });

                    //Attach the element to table row and the row to the main view graphic
                    txtPinRow.addView(customPinCode);
                    //Define the param of the text view
                    TableRow.LayoutParams customPincode_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customPincode_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtPinRow.setLayoutParams(customPincode_params);
                    if(Visible==1){
                        MainViewTable.addView(txtPinRow);
                    }

                    break;
                }
                case 17: {
                    //Photo element, showing the saved picture or a camera placeholder
                    Integer CurSesId = (int)CurrentSessionId;
                    String path = this.getFilesDir().getAbsolutePath();
                    // Photos share the name pattern of signatures, <EntryId>_<SessionKey>.jpg, in
                    // the files folder.
                    String fileUrlA = path+"/"+EntryId.toString()+"_"+SessionKey+".jpg";
                    File fA = new File(fileUrlA);
                    Boolean FoundFileA = false;
                    if(fA.exists()){
                        FoundFileA = true;
                    }
                    String pic_path_A = fileUrlA;
                    Bitmap ThumbImageA = null;
                    if(FoundFileA){
                        if(RequiredEntries.get(EntryId) != null) {
                            RequiredEntries.put(EntryId, "1");
                        }
                        ThumbImageA = ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeFile(pic_path_A), 150, 250);
                    }else{
                        // A missing photo resets the required value to empty even if the session
                        // data holds a value.
                        if(RequiredEntries.get(EntryId) != null) {
                            RequiredEntries.put(EntryId, "");
                        }
                        ThumbImageA = ThumbnailUtils.extractThumbnail(
                                BitmapFactory.decodeResource(this.getResources(),
                                        R.drawable.camera), 150, 250);
                    }

                    TableRow ImageRowOne = new TableRow(this);
                    ImageView ImgOne = new ImageView(this);
                    ImgOne.setId(EntryId);
                    // The tag is "<EntryId>_<SessionId>", so it is the one scan-style element
                    // whose tag does not parse as an integer; it is kept in AllDisplayElements,
                    // not in AllScanElements.
                    ImgOne.setTag(EntryId.toString()+"_"+CurSesId.toString());
                    ImgOne.setOnClickListener(SelectOnImageClickHandler);
                    ImgOne.setImageBitmap(ThumbImageA);
                    ImgOne.setBackgroundColor(Color.LTGRAY);
                    ImageRowOne.addView(ImgOne,800,800);
                    AllDisplayElements.add(ImgOne);
                    TableRow.LayoutParams img0params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    img0params.setMargins(10,10,10,10);
                    ImageRowOne.setLayoutParams(img0params);
                    if(Visible==1){
                        MainViewTable.addView(ImageRowOne);
                    }
                    break;
                }
                case 18: {
                    //Render simple scan text field
                    TableRow txtBarCodeRow = new TableRow(this);
                    EditText customBarcode = new EditText(this);
                    customBarcode.setId(EntryId);
                    customBarcode.setTag(EntryId.toString());
                    customBarcode.setBackgroundColor(Color.BLUE);
                    // The visible password variation stops the keyboard's suggestions from
                    // changing scanned text.
                    customBarcode.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    // Form type 4 is an asset search form: barcode and RFID fields neither load
                    // nor save session data there, and look the asset up instead.
                    if(CurrentFormType != 4) {
                        String JSONString = "";
                        try {
                            Cursor lresultSet = mydb.getTableData(
                                    "Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                            if (lresultSet.moveToNext()) {
                                JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                            }
                            lresultSet.close();
                            //Check the position and see if there is an existing entry in the local db
                            JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                            Boolean FoundInnerEntry = false;
                            for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                Integer TObjLnth = jsonObj.length();
                                Iterator<String> iter = jsonObj.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    if (key.equals("EID")) {
                                        Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                        if (FoundEntryId.equals(EntryId)) {
                                            FoundTExt = jsonObj.get("EVAL").toString();
                                            FoundInnerEntry = true;
                                            if (RequiredEntries.get(EntryId) != null) {
                                                RequiredEntries.put(EntryId, FoundTExt);
                                            }
                                        }
                                    }
                                }
                                if (FoundInnerEntry) {
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //Set the text field value
                    customBarcode.setText(FoundTExt);
                    customBarcode.setOnClickListener(ScanClickHandler);
                    customBarcode.setOnFocusChangeListener(ScanLostFocus);
                    customBarcode.setTextColor(Color.BLACK);
                    customBarcode.setPadding(10,10,10,10);
                    customBarcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Done clears the focus so the focus-lost handler runs.
                            if(actionId == EditorInfo.IME_ACTION_DONE){
                                customBarcode.clearFocus();
                                return true;
                            }
                            return false;
                        }
                    });
                    customBarcode.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String ThisIsFinal = editable.toString();
                            if(CurrentFormType != 4) {
                                if (RequiredEntries.get(EntryId) != null) {
                                    RequiredEntries.put(EntryId, ThisIsFinal);
                                }
                                Integer LastEntryNumber = 0;
                                Boolean FoundEntryInside = false;
                                String JSONString = "";
                                try {
                                    Cursor lresultSet = mydb.getTableData(
                                            "Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                    if (lresultSet.moveToNext()) {
                                        JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                    }
                                    lresultSet.close();
                                    JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                    //Modify the entry in the object and save to db
                                    //Inner loop see if we can find element id in the messages and if so then modify
                                    for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("EID")) {
                                                Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                                if (FoundEntryId.equals(EntryId)) {
                                                    FoundEntryInside = true;
                                                    jsonObj.put("SEQ", LastEntryNumber.toString());
                                                    jsonObj.put("EID", EntryId.toString());
                                                    jsonObj.put("EVAL", ThisIsFinal);
                                                }
                                            }
                                        }
                                    }
                                    if (FoundEntryInside == false) {
                                        //Not Found entry so insert it a new row with an incremented id
                                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                            Integer TObjLnth = jsonObj.length();
                                            Iterator<String> iter = jsonObj.keys();
                                            while (iter.hasNext()) {
                                                String key = iter.next();
                                                if (key.equals("LastEntryNumber")) {
                                                    LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                    LastEntryNumber = LastEntryNumber + 1;
                                                    jsonObj.put("LastEntryNumber", LastEntryNumber.toString());

                                                }
                                            }
                                        }
                                        Map<String, String> updateparams = new HashMap<String, String>();
                                        updateparams.put("SEQ", LastEntryNumber.toString());
                                        updateparams.put("EID", EntryId.toString());
                                        updateparams.put("EVAL", ThisIsFinal);
                                        JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                        TempPostJsonArrObj.put(UpdatePostJsonObj);
                                    }
                                    //Save the updated session data
                                    String UpdateJsonAData = TempPostJsonArrObj.toString();
                                    mydb.updateSessionData((int) CurrentSessionId, UpdateJsonAData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                //Running an asset search
                                //Find the asset data if any and display it
                                Cursor FindAsset = mydb.getTableData(
                                        "SELECT * FROM asset_data WHERE AssetIdentifier = '"+ThisIsFinal.replace("'", "''")+"'");
                                Integer FoundCount = 0;
                                String JData = "";
                                String AssetColor = "white";
                                while (FindAsset.moveToNext()) {
                                    JData = FindAsset.getString(FindAsset.getColumnIndex("AssetData"));
                                    AssetColor = FindAsset.getString(FindAsset.getColumnIndex("AssetStatusColor"));
                                    FoundCount = FoundCount+1;
                                }
                                FindAsset.close();
                                // Details are shown only for exactly one match; zero or several
                                // matches show the count.
                                if(FoundCount == 1){
                                    String TextBlock = "";
                                    try {
                                        JSONObject mainObject = new JSONObject(JData);
                                        Iterator<String> keys = mainObject.keys();
                                        while(keys.hasNext() ) {
                                            String currentDynamicKey = (String)keys.next();
                                            // Keys containing "_C" are left out of the display.
                                            if(!currentDynamicKey.contains("_C")) {
                                                String SValue = mainObject.get(currentDynamicKey).toString();
                                                // Keys and values go into HTML without escaping, so
                                                // markup in the asset data is rendered.
                                                TextBlock = TextBlock +"<strong>"+currentDynamicKey+": </strong>" +
                                                        " <font color='"+AssetColor+"'>"+SValue+"</font><br>\n";
                                            }
                                        }
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    for(int a = 0; a < AssetViewer.size(); a++) {
                                        if(AssetViewer.get(a) instanceof EditText) {
                                            EditText assetView = AssetViewer.get(a);
                                            assetView.setText(Html.fromHtml(TextBlock));
                                        }
                                    }
                                }else{
                                    for(int a = 0; a < AssetViewer.size(); a++) {
                                        if(AssetViewer.get(a) instanceof EditText) {
                                            EditText assetView = AssetViewer.get(a);
                                            assetView.setText(FoundCount+" Records Found.Refine search.");
                                        }
                                    }
                                }
                            }
                        }
                    });
                    //Attach the element to table row and the row to the main view graphic
                    txtBarCodeRow.addView(customBarcode);
                    AllScanElements.add(customBarcode);
                    //Define the param of the text view
                    TableRow.LayoutParams customBarcode_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customBarcode_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtBarCodeRow.setLayoutParams(customBarcode_params);
                    if(Visible==1){
                        MainViewTable.addView(txtBarCodeRow);
                    }
                    break;
                }
                case 19: {
                    //Render a simple RFID scan text field
                    TableRow txtRFIDRow = new TableRow(this);
                    EditText customRFID = new EditText(this);

                    //Set the field enter type
                    customRFID.setId(EntryId);
                    customRFID.setTag(EntryId.toString());
                    customRFID.setBackgroundColor(Color.RED);
                    customRFID.setInputType(InputType.TYPE_CLASS_TEXT);

                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    if(CurrentFormType != 4) {
                        String JSONString = "";
                        try {
                            Cursor lresultSet = mydb.getTableData(
                                    "Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                            if (lresultSet.moveToNext()) {
                                JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                            }
                            lresultSet.close();
                            //Check the position and see if there is an existing entry in the local db
                            JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                            Boolean FoundInnerEntry = false;
                            for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                Integer TObjLnth = jsonObj.length();
                                Iterator<String> iter = jsonObj.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    if (key.equals("EID")) {
                                        Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                        if (FoundEntryId.equals(EntryId)) {
                                            FoundTExt = jsonObj.get("EVAL").toString();
                                            FoundInnerEntry = true;
                                            if (RequiredEntries.get(EntryId) != null) {
                                                RequiredEntries.put(EntryId, FoundTExt);
                                            }
                                        }
                                    }
                                }
                                if (FoundInnerEntry) {
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //Set the text field value
                    customRFID.setText(FoundTExt);
                    // == on strings compares references; it holds here only while FoundTExt is
                    // still the "" literal it started with.
                    if(FoundTExt == "" && FixedReader){
                        //Change the wording for a fixed reader
                        customRFID.setText("Double Tap to Scan");
                    }
                    customRFID.setOnClickListener(ScanClickHandler);
                    customRFID.setOnFocusChangeListener(ScanLostFocus);
                    customRFID.setTextColor(Color.BLUE);
                    customRFID.setPadding(10,10,10,10);
                    customRFID.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String ThisIsFinal = editable.toString();
                            // Reader results come as "prefix;tag"; only the part after the first
                            // ";" is kept. For example "A1;E200ABC" stores "E200ABC". With three
                            // or more parts the rest is dropped.
                            String[] separated = ThisIsFinal.split(";");
                            if(separated.length != 1){
                                ThisIsFinal = separated[1];
                            }
                            if(CurrentFormType != 4){
                                if(RequiredEntries.get(EntryId) != null) {
                                    RequiredEntries.put(EntryId, ThisIsFinal);
                                }
                                Integer LastEntryNumber = 0;
                                Boolean FoundEntryInside = false;
                                String JSONString = "";
                                try {
                                    Cursor lresultSet = mydb.getTableData(
                                            "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                    if (lresultSet.moveToNext()) {
                                        JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                    }
                                    lresultSet.close();
                                    JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                    //Modify the entry in the object and save to db
                                    //Inner loop see if we can find element id in the messages and if so then modify
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while(iter.hasNext()){
                                            String key = iter.next();
                                            if(key.equals("EID")){
                                                Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                                if(FoundEntryId.equals(EntryId)){
                                                    FoundEntryInside = true;
                                                    jsonObj.put("SEQ",LastEntryNumber.toString());
                                                    jsonObj.put("EID",EntryId.toString());
                                                    jsonObj.put("EVAL",ThisIsFinal);
                                                }
                                            }
                                        }
                                    }
                                    if(FoundEntryInside ==false) {
                                        //Not Found entry so insert it a new row with an incremented id
                                        for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                            Integer TObjLnth = jsonObj.length();
                                            Iterator<String> iter = jsonObj.keys();
                                            while (iter.hasNext()) {
                                                String key = iter.next();
                                                if (key.equals("LastEntryNumber")) {
                                                    LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                    LastEntryNumber = LastEntryNumber + 1;
                                                    jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                                }
                                            }
                                        }
                                        Map<String, String> updateparams = new HashMap<String, String>();
                                        updateparams.put("SEQ", LastEntryNumber.toString());
                                        updateparams.put("EID", EntryId.toString());
                                        updateparams.put("EVAL", ThisIsFinal);
                                        JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                        TempPostJsonArrObj.put(UpdatePostJsonObj);
                                    }
                                    //Save the updated session data
                                    String UpdateJsonAData = TempPostJsonArrObj.toString();
                                    mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                                } catch (JSONException e ) {
                                    e.printStackTrace();
                                }
                            }else{
                                //Running an asset search
                                //Find the asset data if any and display it
                                Cursor FindAsset = mydb.getTableData(
                                        "SELECT * FROM asset_data WHERE AssetIdentifier = '"+ThisIsFinal.replace("'", "''")+"'");
                                Integer FoundCount = 0;
                                String JData = "";
                                String AssetColor = "white";
                                while (FindAsset.moveToNext()) {
                                    JData = FindAsset.getString(FindAsset.getColumnIndex("AssetData"));
                                    AssetColor = FindAsset.getString(FindAsset.getColumnIndex("AssetStatusColor"));
                                    FoundCount = FoundCount+1;
                                }
                                FindAsset.close();
                                if(FoundCount == 1){
                                    String TextBlock = "";
                                    try {
                                        JSONObject mainObject = new JSONObject(JData);
                                        Iterator<String> keys = mainObject.keys();
                                        while(keys.hasNext() ){
                                            String currentDynamicKey = (String)keys.next();
                                            if(!currentDynamicKey.contains("_C")) {
                                                String SValue = mainObject.get(currentDynamicKey).toString();
                                                TextBlock = TextBlock +"<strong>"+currentDynamicKey+": </strong>" +
                                                        " <font color='"+AssetColor+"'>"+SValue+"</font><br>\n";
                                            }
                                        }
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    for(int a = 0; a < AssetViewer.size(); a++) {
                                        if (AssetViewer.get(a) instanceof EditText) {
                                            EditText assetView = AssetViewer.get(a);
                                            assetView.setText(Html.fromHtml(TextBlock));
                                        }
                                    }
                                }else{
                                    for(int a = 0; a < AssetViewer.size(); a++) {
                                        if(AssetViewer.get(a) instanceof EditText) {
                                            EditText assetView = AssetViewer.get(a);
                                            assetView.setText(FoundCount+" Records Found.Refine search.");
                                        }
                                    }
                                }
                            }
                        }
                    });
                    //Attach the element to table row and the row to the main view graphic
                    txtRFIDRow.addView(customRFID);
                    AllScanElements.add(customRFID);
                    //Define the param of the text view
                    TableRow.LayoutParams customRFID_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customRFID_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtRFIDRow.setLayoutParams(customRFID_params);
                    if(Visible==1){
                        MainViewTable.addView(txtRFIDRow);
                    }
                    break;
                }
                case 20: {
                    //Asset viewer
                    //Fill a row with a text view
                    TableRow txtAssetViewRow = new TableRow(this);
                    EditText customAssetView = new EditText(this);
                    customAssetView.setId(EntryId);
                    customAssetView.setTag(EntryId.toString());
                    customAssetView.setBackgroundColor(Color.parseColor("#07000000"));
                    customAssetView.setLines(15);
                    customAssetView.setVerticalScrollBarEnabled(true);
                    customAssetView.setEnabled(true);
                    customAssetView.setText("");
                    customAssetView.setShowSoftInputOnFocus(false);
                    customAssetView.setTextColor(Color.WHITE);
                    customAssetView.setPadding(10,10,10,10);
                    txtAssetViewRow.addView(customAssetView);
                    // Only the last asset viewer on the form is kept, so lookups write into that
                    // one.
                    AssetViewer.clear();
                    AssetViewer.add(customAssetView);
                    //Define the param of the text view
                    TableRow.LayoutParams customAV_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    customAV_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtAssetViewRow.setLayoutParams(customAV_params);

                    if(Visible==1){
                        MainViewTable.addView(txtAssetViewRow);
                    }
                    break;
                }
                case 21: {
                    //Logout button
                    TableRow LogouButtontr = new TableRow(this);
                    TableLayout.LayoutParams LogbuttonParams = new TableLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,1f);
                    LogbuttonParams.setMargins(10,10,10,10);
                    Button bLogoutGeneral = new Button(this);
                    bLogoutGeneral.setText(FieldLabel);
                    bLogoutGeneral.setTextColor(Color.BLACK);
                    bLogoutGeneral.setId(EntryId);

                    //Set the color of the button
                    bLogoutGeneral.setBackgroundResource(R.drawable.buttonshape);

                    //Set the button click handler
                    bLogoutGeneral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //on logout click event
                            if(ServerThread != null){
                                try{
                                    ConnectionServer = false;
                                    //Stop the server
                                    serverSocket.close();
                                    //Loop through and close all the open sockets
                                    for(Socket client : connectedClients){
                                        client.close();
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                            finish();
                        }
                    });
                    // Labels over 40 characters get a taller button so two lines fit.
                    if(FieldLabel.length() > 40){
                        //Handle increase height
                        bLogoutGeneral.setHeight(200);
                    }else{
                        bLogoutGeneral.setHeight(100);
                    }
                    TableRow.LayoutParams logbutparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    logbutparams.setMargins(10,10,10,10);
                    bLogoutGeneral.setLayoutParams(logbutparams);
                    LogouButtontr.addView(bLogoutGeneral);
                    FormContainsJumpButton = true;
                    if(Visible==1) {
                        MainViewTable.addView(LogouButtontr);
                    }
                    break;
                }
                case 22: {
                    //Organization label showing the current selection
                    TableRow txtOrgLabelRow = new TableRow(this);
                    TextView txtOrgLabel = new TextView(this);
                    txtOrgLabel.setId(EntryId);
                    txtOrgLabel.setTag(EntryId.toString());
                    txtOrgLabel.setBackgroundColor(Color.parseColor("#07000000"));
                    String OrgLabelText = "";
                    if(GlobalOrgSelection > 0){
                        Integer IOrgStructureId = 0;
                        String IOrgLevelName = "";
                        Integer OrgLevelId = 0;
                        Integer ILinkedOrgStructureId = 0;
                        String LevelName = "";
                        Cursor InnerListResultSet = mydb.getTableData("Select * from org_structure WHERE OrgStructureId = "+GlobalOrgSelection+" ORDER BY LevelOrder ASC");
                        if (InnerListResultSet.moveToNext()) {
                            OrgLevelId = InnerListResultSet.getInt(InnerListResultSet.getColumnIndex("OrgLevelId"));
                            ILinkedOrgStructureId = InnerListResultSet.getInt(InnerListResultSet.getColumnIndex("LinkedOrgStructureId"));
                            LevelName = InnerListResultSet.getString(InnerListResultSet.getColumnIndex("LevelName"));
                        }
                        InnerListResultSet.close();
                        // The label is "<first child of the parent>><selected node>"; the left
                        // part is the parent's first listed child, which is not always the parent
                        // itself.
                        InnerListResultSet = mydb.getTableData("Select * from org_structure WHERE LinkedOrgStructureId = "+ILinkedOrgStructureId+" ORDER BY OrgLevelId,LevelOrder ASC");
                        if (InnerListResultSet.moveToNext()) {
                            IOrgStructureId = InnerListResultSet.getInt(InnerListResultSet.getColumnIndex("OrgStructureId"));
                            IOrgLevelName = InnerListResultSet.getString(InnerListResultSet.getColumnIndex("LevelName"));
                        }
                        InnerListResultSet.close();
                        OrgLabelText = IOrgLevelName+">"+LevelName;
                        txtOrgLabel.setText(OrgLabelText);
                        txtOrgLabel.setBackgroundColor(Color.GREEN);
                    }else{
                        OrgLabelText = "NO ORG SELECTED";
                        txtOrgLabel.setText(OrgLabelText);
                    }
                    txtOrgLabel.setEnabled(false);
                    txtOrgLabel.setTextColor(Color.BLACK);
                    txtOrgLabel.setPadding(10,10,10,10);
                    txtOrgLabelRow.addView(txtOrgLabel);

                    //Define the param of the text view
                    TableRow.LayoutParams label_params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    label_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtOrgLabelRow.setLayoutParams(label_params);
                    if(Visible == 1){
                        //Add row to the main view
                        MainViewTable.addView(txtOrgLabelRow);
                    }
                    break;
                }
                case 25: {
                    //Bulk RFID scan field with count, clear and save buttons
                    TableRow txtBulkRFIDRow = new TableRow(this);
                    TextView txtLabel = new TextView(this);
                    txtLabel.setBackgroundColor(Color.parseColor("#07000000"));
                    txtLabel.setText("Scan not active");
                    txtLabel.setTextSize(60);
                    txtLabel.setEnabled(false);
                    txtLabel.setTextColor(Color.WHITE);
                    txtLabel.setPadding(10,10,10,10);
                    EditText customBulkRFID = new EditText(this);
                    customBulkRFID.setId(EntryId);
                    customBulkRFID.setTag(EntryId.toString());
                    if(FixedReader){
                        customBulkRFID.setBackgroundColor(Color.WHITE);
                    }else {
                        customBulkRFID.setBackgroundColor(Color.RED);
                    }
                    customBulkRFID.setLines(9);
                    customBulkRFID.setVerticalScrollBarEnabled(true);
                    customBulkRFID.setShowSoftInputOnFocus(false);
                    //Find the current value if any, default to blank space
                    String FoundTExt = "";
                    String JSONString = "";
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        //Check the position and see if there is an existing entry in the local db
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        FoundTExt = jsonObj.get("EVAL").toString();
                                        FoundInnerEntry = true;
                                        if(RequiredEntries.get(EntryId) != null) {
                                            RequiredEntries.put(EntryId, FoundTExt);
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //Set the text field value
                    customBulkRFID.setText(FoundTExt);
                    customBulkRFID.setOnClickListener(ScanClickHandler);
                    customBulkRFID.setOnFocusChangeListener(ScanLostFocus);
                    customBulkRFID.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            //Let the field scroll inside the parent until the touch is released
                            if (v.getId() == customBulkRFID.getId()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_UP:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        break;
                                }
                            }
                            // Returning false leaves normal touch handling to the text field.
                            return false;
                        }
                    });
                    customBulkRFID.setTextColor(Color.BLACK);
                    customBulkRFID.setPadding(10,10,10,10);
                    TableRow.LayoutParams customBulkRFID_params;
                    customBulkRFID_params = new TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.65f);
                    customBulkRFID_params.setMargins(10,10,10,10);
                    txtBulkRFIDRow.setLayoutParams(customBulkRFID_params);

                    txtBulkRFIDRow.addView(customBulkRFID);
                    // The status label sits beside the list only for fixed readers, the only case
                    // with Start and Stop buttons.
                    if(FixedReader){
                        //Show the other text view.
                        txtBulkRFIDRow.addView(txtLabel);
                    }
                    AllScanElements.add(customBulkRFID);
                    if(Visible == 1){
                        MainViewTable.addView(txtBulkRFIDRow);
                    }

                    //Check to see if this a fixed reader.
                    if(FixedReader){
                        TableRow FixedRDRScanButtr = new TableRow(this);
                        TableLayout.LayoutParams FixedRDRButtonRowparams = new TableLayout.LayoutParams(10,
                                ViewGroup.LayoutParams.WRAP_CONTENT,.25f);
                        FixedRDRButtonRowparams.setMargins(1,1,1,1);
                        TableRow.LayoutParams genfixedbparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, .25f);
                        Button StartScan = new Button(this);
                        StartScan.setText("Step 1: START");
                        StartScan.setTextColor(Color.BLACK);
                        StartScan.setBackgroundColor(Color.YELLOW);
                        StartScan.setHeight(10);
                        StartScan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Start aims the scan at this field and switches to bulk mode 2.
                                CaptureControlId = EntryId;
                                if(FixedReader){
                                    customBulkRFID.setBackgroundColor(Color.WHITE);
                                    SelectedColor = Color.WHITE;
                                    SelectedTextColor = Color.BLACK;
                                    txtLabel.setText("Scanning...");
                                }else{
                                    customBulkRFID.setBackgroundColor(Color.YELLOW);
                                    SelectedColor = Color.RED;
                                    SelectedTextColor = Color.WHITE;
                                }
                                RFIDMode = 2;
                                CaptureType = 2;
                                readTag();
                            }
                        });

                        StartScan.setLayoutParams(genfixedbparams);
                        FixedRDRScanButtr.addView(StartScan);

                        Button StopScan = new Button(this);
                        StopScan.setText("Step 2: STOP");
                        StopScan.setTextColor(Color.WHITE);
                        StopScan.setBackgroundColor(Color.GRAY);
                        StopScan.setHeight(10);
                        StopScan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customBulkRFID.setBackgroundColor(SelectedColor);
                                loopFlag = false;
                                BulkScanStopped = true;
                                txtLabel.setText("Scan not active");
                                stopBulkScan();
                                String TagBlock = "";
                                Integer FoundTagCount = 0;
                                // tagArray is filled from the front; the first null marks the end
                                // of the scanned tags.
                                for(int a = 0; a < tagArray.length; a++){
                                    if(tagArray[a] == null){
                                        break;
                                    }
                                    FoundTagCount = FoundTagCount+1;
                                    //Look up the asset status for the tag
                                    String[] TagHeadSplit = tagArray[a].split(";");

                                    Cursor FindAsset = mydb.getTableData(
                                            "SELECT AssetStatus,AssetStatusColor FROM asset_data WHERE AssetIdentifier = '"+TagHeadSplit[1].replace("'", "''")+"'");
                                    Integer FoundCount = 0;
                                    String AssetStatus = "NA";
                                    String AssetStatusColor = "blue";
                                    while (FindAsset.moveToNext()) {
                                        AssetStatus = FindAsset.getString(FindAsset.getColumnIndex("AssetStatus"));
                                        AssetStatusColor = FindAsset.getString(FindAsset.getColumnIndex("AssetStatusColor"));
                                        FoundCount = FoundCount+1;
                                    }
                                    FindAsset.close();
                                    if(FoundCount > 0){
                                        TagBlock = TagBlock+"Tag: "+TagHeadSplit[1]+" "+
                                                "Status: <font color='"+AssetStatusColor+"'>"+AssetStatus+"</font><br>\n";
                                    }else{
                                        TagBlock = TagBlock+"Tag: <font color='"+AssetStatusColor+"'>"+TagHeadSplit[1]+"</font><br>\n";}
                                    // The counter is updated inside the loop, so it ends on the
                                    // number of tags shown.
                                    ScanCounterElementId.setText(FoundTagCount.toString());
                                }

                                //Show the result in the scan element being captured
                                if(RFIDMode != 2) {
                                    for (int i = 0; i < AllScanElements.size(); i++) {
                                        if (AllScanElements.get(i) instanceof EditText) {
                                            EditText testEdit = (EditText) AllScanElements.get(i);
                                            Integer myNum = Integer.parseInt(testEdit.getTag().toString());
                                            if (myNum == CaptureControlId) {
                                                testEdit.setText(TagBlock);
                                            }
                                        }
                                    }
                                }
                                if(RFIDMode == 2) {
                                    for (int i = 0; i < AllScanElements.size(); i++) {
                                        if (AllScanElements.get(i) instanceof EditText) {
                                            EditText testEdit = (EditText) AllScanElements.get(i);
                                            Integer myNum = Integer.parseInt(testEdit.getTag().toString());
                                            if (myNum == CaptureControlId) {
                                                testEdit.setText(Html.fromHtml(TagBlock));
                                            }
                                        }
                                    }
                                }
                                // Clearing the target stops later reads from writing into this
                                // field.
                                CaptureType = 0;
                                CaptureControlId = 0;

                            }
                        });
                        StopScan.setLayoutParams(genfixedbparams);
                        FixedRDRScanButtr.addView(StopScan);
                        FixedRDRScanButtr.setLayoutParams(FixedRDRButtonRowparams);
                        MainViewTable.addView(FixedRDRScanButtr);
                    }

                    //Add the count, clear and save button row
                    TableRow BulkScanButtr = new TableRow(this);
                    TableLayout.LayoutParams ButtonRowparams = new TableLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,1f);
                    ButtonRowparams.setMargins(1,1,1,1);
                    //Button Params
                    TableRow.LayoutParams genbparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, .25f);

                    //Add the scan counter element
                    Button eScanCount = new Button(this);
                    eScanCount.setText("0");
                    eScanCount.setTextColor(Color.BLACK);
                    eScanCount.setBackgroundColor(Color.WHITE);
                    eScanCount.setHeight(10);
                    ScanCounterElementId = eScanCount;
                    eScanCount.setLayoutParams(genbparams);
                    BulkScanButtr.addView(eScanCount);

                    //Add the clear button
                    Button bClearScan = new Button(this);
                    bClearScan.setText("Clear");
                    bClearScan.setTextColor(Color.BLACK);
                    bClearScan.setBackgroundResource(R.color.teal_700);
                    bClearScan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customBulkRFID.setText("");
                            // Clearing empties the whole tag buffer, not only the field, so the
                            // next save starts fresh.
                            for(int a = 0; a < tagArray.length; a++){
                                tagArray[a] = null;
                            }
                            eScanCount.setText("0");
                        }
                    });
                    bClearScan.setHeight(10);
                    bClearScan.setLayoutParams(genbparams);
                    BulkScanButtr.addView(bClearScan);

                    //Add the save button
                    Button bSaveScan = new Button(this);
                    if(FixedReader){
                        bSaveScan.setText("Step 3: Save");
                    }else{
                        bSaveScan.setText("Save");}
                    bSaveScan.setTextColor(Color.BLACK);
                    bSaveScan.setBackgroundResource(R.color.purple_200);
                    bSaveScan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String TagBlock = "";
                            //End here so stop scan
                            loopFlag = false;
                            BulkScanStopped = true;
                            txtLabel.setText("Scan not active");
                            // The scan is stopped before collecting tags so the buffer does not
                            // change during the loop.
                            stopBulkScan();
                            for(int a = 0; a < tagArray.length; a++){
                                if(tagArray[a] == null){
                                    break;
                                }
                                TagBlock = TagBlock +tagArray[a]+"\n";
                            }
                            customBulkRFID.setText(TagBlock);
                            // A fixed reader's target may have been cleared by Stop, so it is set
                            // again before saving.
                            if(FixedReader){
                                CaptureControlId = EntryId;
                            }
                            //After stop, take value into the session data
                            if(RequiredEntries.get(CaptureControlId) != null) {
                                RequiredEntries.put(CaptureControlId, TagBlock);
                            }

                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            String JSONString = "";
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                if (lresultSet.moveToNext()) {
                                    JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                }
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                //Modify the entry in the object and save to db
                                //Inner loop see if we can find element id in the messages and if so then modify
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer TObjLnth = jsonObj.length();
                                    Iterator<String> iter = jsonObj.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        if(key.equals("EID")){
                                            Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                            // The save goes to CaptureControlId; on a handheld
                                            // reader that is the field the scan last targeted, not
                                            // always this one.
                                            if(FoundEntryId.equals(CaptureControlId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",Integer.valueOf(CaptureControlId).toString());
                                                jsonObj.put("EVAL",TagBlock);
                                            }
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    //Not Found entry so insert it a new row with an incremented id
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer TObjLnth = jsonObj.length();
                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            if (key.equals("LastEntryNumber")) {
                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber",LastEntryNumber.toString());

                                            }
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", Integer.valueOf(CaptureControlId).toString());
                                    updateparams.put("EVAL", TagBlock);
                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);
                                }
                                //Save the updated session data
                                String UpdateJsonAData = TempPostJsonArrObj.toString();
                                mydb.updateSessionData((int) CurrentSessionId,UpdateJsonAData);
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }

                            // The message is shown even if the JSON step failed.
                            DisplayCustomToastMessage("Data Saved");
                            if(FixedReader){
                                customBulkRFID.setBackgroundColor(Color.WHITE);
                            }else {
                                customBulkRFID.setBackgroundColor(Color.RED);
                            }
                        }
                    });
                    bSaveScan.setHeight(10);
                    bSaveScan.setLayoutParams(genbparams);
                    BulkScanButtr.addView(bSaveScan);
                    BulkScanButtr.setLayoutParams(ButtonRowparams);
                    if(Visible == 1){
                        MainViewTable.addView(BulkScanButtr);
                    }

                    break;
                }
                case 26: {
                    //Set up a table row to hold the face button
                    TableRow Facetr = new TableRow(this);
                    //define the parameters that the buttons will be
                    TableLayout.LayoutParams FacebuttonParams = new TableLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,1f);
                    FacebuttonParams.setMargins(10,10,10,10);
                    Button bFace = new Button(this);
                    bFace.setText(FieldLabel);
                    bFace.setTextColor(Color.BLACK);
                    bFace.setId(EntryId);
                    bFace.setTag(EntryId.toString());
                    AllFaceElements.add(bFace);
                    // Only the last face button on a form is kept in FaceScanId.
                    FaceScanId = EntryId;
                    //Find the current value if any
                    String JSONString = "";
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        if (lresultSet.moveToNext()) {
                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                        }
                        lresultSet.close();
                        //Check the position and see if there is an existing entry in the local db
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        Boolean FoundInnerEntry = false;
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            Integer TObjLnth = jsonObj.length();
                            Iterator<String> iter = jsonObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                if(key.equals("EID")){
                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                    if(FoundEntryId.equals(EntryId)){
                                        // The stored face value only feeds the required map; the
                                        // button label does not show it.
                                        String FoundTExt = jsonObj.get("EVAL").toString();
                                        FoundInnerEntry = true;
                                        if(RequiredEntries.get(EntryId) != null) {
                                            RequiredEntries.put(EntryId, FoundTExt);
                                        }
                                    }
                                }
                            }
                            if (FoundInnerEntry) {
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bFace.setBackgroundResource(R.drawable.buttonshape);
                    bFace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bFace.setText("SCAN FACE");
                                    if(SlaveDeviceConnected){
                                        // The start command goes to the handler as message 15 and
                                        // is sent only when the server socket is bound.
                                        if(serverSocket.isBound()){
                                            //Send the start command to the connected device
                                            String StartData = "START;\n";
                                            Message ustatemessage = mHandler.obtainMessage(
                                                    15, StartData);
                                            ustatemessage.sendToTarget();
                                        }
                                    }else{
                                        bFace.setText("SCAN FACE - DEVICE NOT CONNECTED!");
                                    }
                                }
                            });
                        }
                    });

                    //Increase the height for long labels
                    if(FieldLabel.length() > 40){
                        bFace.setHeight(200);
                    }else{
                        bFace.setHeight(100);
                    }
                    TableRow.LayoutParams butfaceparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    butfaceparams.setMargins(10,10,10,10);
                    bFace.setLayoutParams(butfaceparams);
                    Facetr.addView(bFace);
                    if(Visible == 1){
                        MainViewTable.addView(Facetr);
                    }
                    break;
                }
                case 27: {
                    //RF Render
                    //Set up a table row to hold the RF settings button
                    TableRow RFSettingstr = new TableRow(this);
                    //define the parameters that the buttons will be
                    TableLayout.LayoutParams RFbuttonParams = new TableLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,1f);
                    RFbuttonParams.setMargins(10,10,10,10);
                    Button bRFGeneral = new Button(this);
                    bRFGeneral.setText(FieldLabel);
                    bRFGeneral.setTextColor(Color.BLACK);
                    bRFGeneral.setId(EntryId);
                    //Set the button click handler
                    bRFGeneral.setBackgroundResource(R.drawable.buttonshape);
                    bRFGeneral.setOnClickListener(RFSettingsClickHandler);
                    if(FieldLabel.length() > 40){
                        //Handle increase height
                        bRFGeneral.setHeight(200);
                    }else{
                        bRFGeneral.setHeight(100);
                    }
                    TableRow.LayoutParams butrfparams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    butrfparams.setMargins(10,10,10,10);
                    bRFGeneral.setLayoutParams(butrfparams);
                    RFSettingstr.addView(bRFGeneral);
                    FormContainsJumpButton = true;
                    // The RF settings button is hidden unless an RFID scanner is installed.
                    if(Visible == 1 && RFIDScannerInstalled){
                        //Add row to main view
                        MainViewTable.addView(RFSettingstr);
                    }
                    break;
                }
                case 28: {
                    //IO configuration: defaults first, then one segment per step
                    if(ItemValue != ""){
                        IOEventTriggered = false;
                        int StepCount = 1;
                        // ItemValue is "|" separated: the first non-empty segment holds defaults,
                        // and each later one holds step 1, step 2 and so on, in order.
                        String[] MainSplit = ItemValue.split("\\|");
                        boolean DefaultsDone = false;
                        // The whole IO table is zeroed first so steps from an earlier form do not
                        // remain.
                        for(int i = 0; i < IOArray.length; i++){
                            IOArray[i][0] = 0;
                            for(int b = 0; b < IOArray[i].length; b++){
                                IOArray[i][b] = 0;
                            }
                        }
                        for(int i = 0; i < MainSplit.length; i++){
                            if(MainSplit[i] != ""){
                                if(!DefaultsDone){
                                    DefaultsDone = true;
                                    IOStep = 1;
                                    String[] SubSplit = MainSplit[i].split(";");
                                    for(int a = 0; a < SubSplit.length; a++) {
                                        if(SubSplit[a] != ""){
                                            String[] CoreSplit = SubSplit[a].split("\\:");
                                            // LI names the entry that triggers the IO steps; row 0
                                            // column 0 flags that the defaults were read.
                                            if(CoreSplit[0].equals("LI")){
                                                IOTriggerEntryId = Integer.parseInt(CoreSplit[1]);
                                                IOArray[0][1] = Integer.parseInt(CoreSplit[1]);
                                                IOArray[0][0] = 1;
                                            }
                                            // O1D to O4D are the starting output states; 1 turns
                                            // the output on, anything else off, and only an A4
                                            // reader is switched.
                                            if(CoreSplit[0].equals("O1D")){
                                                IOArray[0][2] = Integer.parseInt(CoreSplit[1]);
                                                if(iuhf instanceof RFIDWithUHFA4){
                                                    if(IOArray[0][2] == 1){
                                                        ((RFIDWithUHFA4)iuhf).output1On();
                                                    }else{
                                                        ((RFIDWithUHFA4)iuhf).output1Off();
                                                    }
                                                }
                                            }
                                            if(CoreSplit[0].equals("O2D")){
                                                IOArray[0][3] = Integer.parseInt(CoreSplit[1]);
                                                if(iuhf instanceof RFIDWithUHFA4){
                                                    if(IOArray[0][3] == 1){
                                                        ((RFIDWithUHFA4)iuhf).output2On();
                                                    }else{
                                                        ((RFIDWithUHFA4)iuhf).output2Off();
                                                    }
                                                }
                                            }
                                            if(CoreSplit[0].equals("O3D")){
                                                IOArray[0][4] = Integer.parseInt(CoreSplit[1]);
                                                if(iuhf instanceof RFIDWithUHFA4){
                                                    if(IOArray[0][4] == 1){
                                                        ((RFIDWithUHFA4)iuhf).output3On();
                                                    }else{
                                                        ((RFIDWithUHFA4)iuhf).output3Off();
                                                    }
                                                }
                                            }
                                            if(CoreSplit[0].equals("O4D")){
                                                IOArray[0][5] = Integer.parseInt(CoreSplit[1]);
                                                if(iuhf instanceof RFIDWithUHFA4){
                                                    if(IOArray[0][5] == 1){
                                                        ((RFIDWithUHFA4)iuhf).output4On();
                                                    }else{
                                                        ((RFIDWithUHFA4)iuhf).output4Off();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    String[] SubSplit = MainSplit[i].split(";");
                                    for(int a = 0; a < SubSplit.length; a++){
                                        if(SubSplit[a] != ""){
                                            String[] CoreSplit = SubSplit[a].split("\\:");
                                            // Any item in a step segment marks that step row as
                                            // used, even if no key matches.
                                            IOArray[StepCount][0] = 1;
                                            // Step keys carry the step number, for example S2O1S
                                            // and S2O1T for step 2; keys with another number are
                                            // ignored.
                                            if(CoreSplit[0].equals("S"+StepCount+"O1S")){
                                                IOArray[StepCount][1] = Integer.parseInt(CoreSplit[1]);
                                            }
                                            if(CoreSplit[0].equals("S"+StepCount+"O2S")){
                                                IOArray[StepCount][2] = Integer.parseInt(CoreSplit[1]);
                                            }
                                            if(CoreSplit[0].equals("S"+StepCount+"O3S")){
                                                IOArray[StepCount][3] = Integer.parseInt(CoreSplit[1]);
                                            }
                                            if(CoreSplit[0].equals("S"+StepCount+"O4S")){
                                                IOArray[StepCount][4] = Integer.parseInt(CoreSplit[1]);
                                            }
                                            if(CoreSplit[0].equals("S"+StepCount+"O1T")){
                                                IOArray[StepCount][5] = Integer.parseInt(CoreSplit[1]);
                                            }
                                            if(CoreSplit[0].equals("S"+StepCount+"O2T")){
                                                IOArray[StepCount][6] = Integer.parseInt(CoreSplit[1]);
                                            }
                                            if(CoreSplit[0].equals("S"+StepCount+"O3T")){
                                                IOArray[StepCount][7] = Integer.parseInt(CoreSplit[1]);
                                            }
                                            if(CoreSplit[0].equals("S"+StepCount+"O4T")){
                                                IOArray[StepCount][8] = Integer.parseInt(CoreSplit[1]);
                                            }
                                        }

                                    }
                                    // StepCount rises per segment, so more segments than IOArray
                                    // rows throw ArrayIndexOutOfBoundsException.
                                    StepCount = StepCount + 1;
                                }
                            }
                        }
                        // TempIOArray gets a copy of every value so it can be changed while
                        // IOArray keeps the set-up.
                        for(int i = 0; i < IOArray.length; i++){
                            for(int b = 0; b < IOArray[i].length; b++){
                                TempIOArray[i][b] = IOArray[i][b];
                            }
                        }
                    }
                    break;
                }
                case 29: {
                    //CUSTOM QUERY RENDER
                    //Fill a row with a text view
                    TableRow txtCustomFieldLabelRow = new TableRow(this);
                    TextView txtCustomFieldLabel = new TextView(this);
                    txtCustomFieldLabel.setId(EntryId);
                    txtCustomFieldLabel.setTag(EntryId.toString());
                    AllCheckElements.add(txtCustomFieldLabel);
                    txtCustomFieldLabel.setBackgroundColor(Color.parseColor("#07000000"));
                    String[] CsutomDataRules = ItemValue.split("\\|");
                    Integer RuleTypeId = 0;
                    for (int a = 0; a < CsutomDataRules.length; a++) {
                        if(a == 0){
                            // Only the first "|" part is read as the rule type; a non-numeric part
                            // throws.
                            RuleTypeId = Integer.parseInt(CsutomDataRules[a]);
                            break;
                        }
                    }

                    if(RuleTypeId == 1){
                    }
                    if(RuleTypeId == 2){
                    }
                    if(RuleTypeId == 3){
                    }
                    if(RuleTypeId == 4){
                    }
                    if(RuleTypeId == 5){
                    }
                    if(ListId == 1){
                    }
                    if(ListId == 2){
                    }
                    if(ListId == 3){
                    }
                    if(ListId == 4){
                    }
                    if(ListId == 5){
                    }
                    if(RequiredEntries.get(EntryId) != null) {
                        // The required value becomes the rule type number, so any rule marks the
                        // entry as filled.
                        RequiredEntries.put(EntryId, RuleTypeId.toString());
                    }

                    txtCustomFieldLabel.setText("awaiting pin check...");
                    txtCustomFieldLabel.setEnabled(false);
                    txtCustomFieldLabel.setTextColor(Color.YELLOW);
                    txtCustomFieldLabel.setPadding(10,10,10,10);
                    txtCustomFieldLabelRow.addView(txtCustomFieldLabel);

                    //Define the param of the text view
                    TableRow.LayoutParams custom_label_params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.65f);
                    custom_label_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtCustomFieldLabelRow.setLayoutParams(custom_label_params);
                    if(Visible == 1){
                        //Add row to main view
                        MainViewTable.addView(txtCustomFieldLabelRow);
                    }
                    break;
                }
                case 33: {
                    //Create a simple quick scan text field
                    TableRow txtQBarCodeRow = new TableRow(this);
                    EditText customQBarcode = new EditText(this);
                    //Change the status of some key constants
                    BarcodeQuickScan = true;
                    BackgroundSync = true;
                    CaptureControlId = EntryId;
                    CaptureType = 1;

                    //Set the field enter type
                    customQBarcode.setId(EntryId);
                    customQBarcode.setTag(EntryId.toString());
                    customQBarcode.setBackgroundColor(Color.YELLOW);
                    customQBarcode.setInputType(InputType.TYPE_CLASS_TEXT);

                    customQBarcode.setTextColor(Color.BLACK);
                    // LastCapturedBarcode must not be null, or the equals call in the watcher
                    // throws.
                    customQBarcode.setText(LastCapturedBarcode);
                    customQBarcode.setEnabled(false);
                    customQBarcode.setPadding(10,10,10,10);
                    customQBarcode.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String ThisIsFinal = editable.toString();
                            // A transaction is recorded only for a non-empty barcode that differs
                            // from the last one, so scanning the same code twice records it once.
                            if(!LastCapturedBarcode.equals(ThisIsFinal) && !ThisIsFinal.equals("") &&!ThisIsFinal.equals("")){
                                //Record a new transaction for each new barcode
                                CreateSessionTransaction(2,EntryId,ThisIsFinal);
                                LastCapturedBarcode = ThisIsFinal;
                            }
                            // The capture target is reset after each change so the next scan still
                            // lands in this field.
                            CaptureControlId = EntryId;
                            CaptureType = 1;
                            customQBarcode.requestFocus();
                        }
                    });
                    txtQBarCodeRow.addView(customQBarcode);
                    //Add the text field scan to AllScanElements
                    AllScanElements.add(customQBarcode);
                    //Define the param of the text view
                    TableRow.LayoutParams  customQBarcode_params= new TableRow.LayoutParams (0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,0.65f);
                    customQBarcode_params.setMargins(10,10,10,10);
                    //Set the params of the text view
                    txtQBarCodeRow.setLayoutParams(customQBarcode_params);
                    if(Visible == 1){
                        MainViewTable.addView(txtQBarCodeRow);
                    }
                    //Add focus and keep it
                    customQBarcode.requestFocus();
                    break;
                }
            }
        }
        DataresultSet.close();

        //Show the swipe hint when the form has no elements
        if(ElementsRendered == false && CurrentFormType != 7) {
            TableRow txtLabelRow = new TableRow(this);
            TextView txtLabel = new TextView(this);
            txtLabel.setBackgroundColor(Color.parseColor("#07000000"));
            txtLabel.setText("Swipe Left or Right to Continue.");
            txtLabel.setTextSize(20);
            txtLabel.setEnabled(false);
            txtLabel.setTextColor(Color.WHITE);
            txtLabel.setPadding(10, 10, 10, 10);
            txtLabelRow.addView(txtLabel);

            //Define the param of the text view
            TableRow.LayoutParams label_params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.65f);
            label_params.setMargins(10, 10, 10, 10);
            //Set the params of the text view
            txtLabelRow.setLayoutParams(label_params);
            //Add ro to the main view
            MainViewTable.addView(txtLabelRow);

            TableRow txtNumLabelRow = new TableRow(this);
            TextView txtNumLabel = new TextView(this);
            txtNumLabel.setBackgroundColor(Color.parseColor("#07000000"));
            txtNumLabel.setText(EmptyFormsCounter.toString());
            txtNumLabel.setTextSize(120);
            txtNumLabel.setEnabled(false);
            txtNumLabel.setTextColor(Color.GREEN);
            txtNumLabel.setPadding(10, 10, 10, 10);
            txtNumLabelRow.addView(txtNumLabel);

            //Define the param of the text view
            TableRow.LayoutParams numlabel_params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0.65f);
            numlabel_params.setMargins(10, 10, 10, 10);
            //Set the params of the text view
            txtNumLabelRow.setLayoutParams(numlabel_params);
            //Add ro to the main view
            MainViewTable.addView(txtNumLabelRow);
            // An empty form counts as one element with no jump buttons, so a jump landing on it
            // starts a swipe order.
            FormContainsJumpButton = false;
            ElementCountOnForm = 1;
        }
        //A jump landed on a form without jump buttons, so start a swipe order here
        if(CameFromButtonJump && FormContainsJumpButton == false && ElementCountOnForm > 0){
            FormAtStartOfOrder = true;
            SwipeDirection = 1;
            FormCanSwipe = true;
            FirstFormId = FormId;
            BackButtonLastFormCameFrom = PreviousFormId;
            CameFromButtonJump = false;
            Cursor DataresultSet2 =
                    mydb.getTableData("Select * from mobile_forms WHERE FormId = "+FormId+" ORDER BY SortOrder ASC");
            FormContainsJumpButton = false;
            FormAtStartOfOrder = true;
            FormAtEndOfOrder = false;
            CanBackButton = true;
            while (DataresultSet2.moveToNext()) {
                Integer FormLevel = DataresultSet2.getInt(DataresultSet2.getColumnIndex("FormLevel"));
                Integer SortOrder = DataresultSet2.getInt(DataresultSet2.getColumnIndex("SortOrder"));

                CurrentFormLevel = FormLevel;
                CurrentSortOrder = SortOrder;
            }
            DataresultSet2.close();
            Cursor DataresultSet3 =
                    mydb.getTableData("Select * from mobile_forms WHERE FormLevel = "+CurrentFormLevel+" AND ProfileId = "+GlobalProfileId+" AND SortOrder > "+CurrentSortOrder+" ORDER BY SortOrder ASC LIMIT 1");
            if (DataresultSet3.moveToNext()) {
                SwipeLeftFormId = DataresultSet3.getInt(DataresultSet3.getColumnIndex("FormId"));
            }
            DataresultSet3.close();

            //User can hit only the jump button or can swipe to the very end of the order
        }else if(FormCanSwipe){
            Cursor DataresultSet2 =
                    mydb.getTableData("Select * from mobile_forms WHERE FormId = "+FormId+" ORDER BY SortOrder ASC");

            while (DataresultSet2.moveToNext()) {
                Integer FormLevel = DataresultSet2.getInt(DataresultSet2.getColumnIndex("FormLevel"));
                Integer SortOrder = DataresultSet2.getInt(DataresultSet2.getColumnIndex("SortOrder"));
                CurrentFormLevel = FormLevel;
                CurrentSortOrder = SortOrder;
            }
            DataresultSet2.close();
            //Handle swipe set up and user form input order check here
            if(FormId == FirstFormId && FormCanSwipe){
                FormAtStartOfOrder = true;
                FormCanSwipe = true;
                SwipeRightFormId = 0;
                SwipeLeftFormId = PreviousSwipeFormId;
                CameFromButtonJump = false;
                FormAtEndOfOrder = false;
                CanBackButton = true;
                PreviousFormId = BackButtonLastFormCameFrom;
            }
            // At the end of the order there is nothing further to the left, and the back button is
            // off.
            if(FormId == LastFormId && FormCanSwipe){
                FormAtEndOfOrder = true;
                FormCanSwipe = true;
                SwipeRightFormId = PreviousSwipeFormId;
                SwipeLeftFormId = 0;
                CameFromButtonJump = false;
                FormAtStartOfOrder = false;
                CanBackButton = false;
            }
            if(FormId != LastFormId && FormId != FirstFormId && FormCanSwipe){
                CanBackButton = false;
                String SwipeIndicator = ">";
                String IncDecIndicator = "ASC";
                // Direction 1 moves up the sort order and direction 2 moves down; the form just
                // left fills the opposite side, and the query finds the next form ahead.
                if(SwipeDirection == 1){
                        SwipeRightFormId = PreviousFormId;
                        SwipeIndicator = ">";
                        IncDecIndicator = "ASC";
                }
                if(SwipeDirection == 2){
                        SwipeLeftFormId = PreviousFormId;
                        SwipeIndicator = "<";
                        IncDecIndicator = "DESC";
                }
                // The comparison and sort are chosen together, for example "SortOrder > 5 ORDER BY
                // SortOrder ASC LIMIT 1" for direction 1 at SortOrder 5.
                DataresultSet2 =
                        mydb.getTableData("Select * from mobile_forms WHERE FormLevel = "+CurrentFormLevel+" AND ProfileId = "+GlobalProfileId+" AND SortOrder "+SwipeIndicator+" "+CurrentSortOrder+" ORDER BY SortOrder "+IncDecIndicator+" LIMIT 1");
                if (DataresultSet2.moveToNext()) {
                    if(SwipeDirection == 1){
                        SwipeLeftFormId = DataresultSet2.getInt(DataresultSet2.getColumnIndex("FormId"));
                    }
                    if(SwipeDirection == 2){
                        SwipeRightFormId = DataresultSet2.getInt(DataresultSet2.getColumnIndex("FormId"));
                    }
                }
                DataresultSet2.close();
            }
            //A form with jump buttons ends the swipe order
            if(FormCanSwipe && FormContainsJumpButton && FormAtStartOfOrder != true){
                LastFormId = FormId;
                SwipeLeftFormId = 0;
                SwipeRightFormId = PreviousSwipeFormId;
                FormAtEndOfOrder = true;
            }
        }
        return true;
    }
}
