package com.example.dynaformsv1;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.dynaformsv1.utils.ShellUtil;
import com.example.dynaformsv1.utils.SystemUtils;
import com.example.dynaformsv1.utils.TimeUtils;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeFactory;
import com.rscja.deviceapi.RFIDWithUHFA4;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHF;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileForms extends AppCompatActivity {

    public static String SERVER_IP = "";
    class ServerSendData implements Runnable {
        private String message;
        ServerSendData( String message) {
            this.message = message;
        }
        @Override
        public void run() {
            output.write(this.message);
            output.flush();
        }
    }
    private PrintWriter output;

    View.OnClickListener SelectAllClickHandler;
    Context nfccontext;
    private MobileForms mobileContext;
    Integer SelectedColor;
    Integer SelectedTextColor;
    public Button GlobalStatusBar;
    ArrayList<String> StatusMessages = new ArrayList<String>();
    private CheckBox Att1Status;
    private CheckBox Att2Status;
    private CheckBox Att3Status;
    private CheckBox Att4Status;
    private Handler mHandler;
    Integer GlobalProfileId;
    Integer GlobalUserLinkedOrgStructureId;
    Integer GlobalUserId;
    Integer GlobalClientId;
    Integer GlobalOrgId;
    Integer GlobalLinkedUserId;
    Integer EmptyFormsCounter;
    public Integer GlobalAPKProgress;
    public Integer GlobalEmployeeId;
    public Integer GlobalAPKDownloadState;
    public Integer GlobalBackupState;
    private String LastCommandResult;
    private String LastCommandResultType;

    String GlobalWebsocketHost;
    Integer GlobalWebsocketPort;
    public Boolean WebSocketStarted;
    RequestQueue requestQueue;

    Boolean StreamStarted;
    public Integer IOTriggerEntryId;
    public Integer IOStep;
    public boolean IOEventTriggered;
    Integer IOArray[][];
    Integer TempIOArray[][];
    String[] tagArray;
    List<View> AllScanElements;
    List<View> AllCheckElements;
    List<String> ZoneInBulkScanData;
    List<String> ZoneOutBulkScanData;
    Boolean RFIDScannerInstalled;

    int RFIDMode;

    Thread ServerThread;
    IUHF iuhf;

    private boolean loopFlag;
    private boolean BulkScanStopped;
    String LocalDevCode;
    private boolean SettingsFound;

    private boolean GetAssetsDone;

    View.OnFocusChangeListener ScanLostFocus;

    Integer CurrentFormId;
    TableLayout MainViewTable;
    Integer PreviousFormId;
    View.OnClickListener RFSettingsClickHandler;
    View.OnClickListener ScanClickHandler;
    Button ScanCounterElementId;
    View.OnClickListener SelectOnImageClickHandler;
    private Context mContext;
    DBHelper mydb;
    public Boolean UploadRerender;
    public boolean HoldBulkScanAdding;
    public String GlobalAntennaCombine;
    HashMap<Integer, String> RequiredEntries;
    HashMap<Integer, String> RequiredEntriesTypes;
    Integer CurrentFormType;
    Boolean FormCanSwipe;
    Integer ImageSelected;
    BarcodeDecoder barcodeDecoder;
    int CaptureType;
    int CaptureControlId;
    Integer FaceScanId;
    boolean FormAtStartOfOrder;
    boolean FormAtEndOfOrder;
    boolean CameFromButtonJump;
    int FirstFormId;
    int SwipeLeftFormId;
    int SwipeRightFormId;
    int CurrentFormLevel;
    int SyncInterval;
    Integer GeneralCounter;
    Integer LastGeneralCounter;
    int PreviousSwipeFormId;
    int SwipeDirection;
    int PictureCapId;
    long CurrentSessionId;
    int SyncCount;
    String SessionKey;
    String baseUrl;
    boolean SyncDataDone;
    Integer GlobalActiveVisibilityListId;
    boolean FixedReader;
    boolean BarcodeQuickScan;
    boolean MediaDevice;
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
    boolean BulkScanDataInUse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        nfccontext = this;
        mobileContext = this;
        ScrollView scrollView = (ScrollView) findViewById(R.id.formScrollView);
        Boolean falseFlag = false;
        SharedPreferences sharedPreferences = getSharedPreferences("GlobalVars", Context.MODE_PRIVATE);

        baseUrl = sharedPreferences.getString("GlobalServer","https://forms.server.example/rest/");

        Intent launchIntent = getIntent();
        GlobalProfileId = launchIntent.getIntExtra("ProfileId", 0);
        GlobalUserLinkedOrgStructureId = launchIntent.getIntExtra("UserOrgStructureId", 0);
        GlobalUserId= launchIntent.getIntExtra("UserId", 0);
        GlobalClientId= launchIntent.getIntExtra("ClientId", 0);
        GlobalOrgId= launchIntent.getIntExtra("LinkedOrgId", 0);
        GlobalLinkedUserId= launchIntent.getIntExtra("LinkedUserId", 0);

        String BackgroundColor = launchIntent.getStringExtra("BackgroundColor");
        scrollView.setBackgroundColor(Color.parseColor(BackgroundColor));

        String BackgroundImage = launchIntent.getStringExtra("BackgroundImage");

        String path = this.getFilesDir().getAbsolutePath();

        if(BackgroundImage != ""){
            String imagePath = path + "/icons/" + BackgroundImage;
            Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);

            if (imageBitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(imageBitmap);
                scrollView.setBackground(bitmapDrawable);
            }
        }



        mydb = new DBHelper(this);
        mContext = getApplicationContext();
        scrollView = (ScrollView) findViewById(R.id.formScrollView);

        final PendingIntent restartIntent = PendingIntent.getActivity(
                mobileContext, 0,
                launchIntent, launchIntent.getFlags()
        );

        // Restart the activity shortly after an uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,
                        restartIntent);
                System.exit(2);
            }
        });

        MainViewTable = (TableLayout) findViewById(R.id.Forms);
        requestQueue = Volley.newRequestQueue(this);

        String device = Build.DEVICE;
        String Model = Build.MODEL;
        String product = Build.PRODUCT;
        String CustomName = Settings.Global.getString(this.getContentResolver(), "device_name");
        String OS = Build.VERSION.RELEASE;

        Cursor resultSet = mydb.getTableData("Select * from settings");
        if (resultSet != null && resultSet.getCount() > 0) {
            resultSet.moveToFirst();
            String WebsocketHost = resultSet.getString(resultSet.getColumnIndex("WebsocketHost"));
            Integer WebsocketPort = resultSet.getInt(resultSet.getColumnIndex("WebsocketPort"));

            LocalDevCode = resultSet.getString(resultSet.getColumnIndex("DeviceCode"));

            if(WebsocketHost != ""){
                SettingsFound = true;
            }

            if(WebsocketHost != "" && WebsocketPort > 0){

                GlobalWebsocketHost = WebsocketHost;
                GlobalWebsocketPort = WebsocketPort;
                boolean Connected = isNetworkAvailable();
                if(Connected){
                    createWebSocketClient();
                    WebSocketStarted = true;
                }
                else {

                    WebSocketStarted = false;
                }

            }

        }

        resultSet.close();

        if(Model.equals("A4_8953")){


            Cursor FindRFSettings = mydb.getTableData("SELECT * FROM rf_settings ");
            while (FindRFSettings.moveToNext()) {
                GlobalTimeInZone = FindRFSettings.getInt(FindRFSettings.getColumnIndex("TimeInZone"));
                GlobalTimeOutZone = FindRFSettings.getInt(FindRFSettings.getColumnIndex("TimeOutZone"));
                GlobalAnt1Power= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant1Power"));
                GlobalAnt2Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant2Power"));
                GlobalAnt3Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant3Power"));
                GlobalAnt4Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant4Power"));

                GlobalAnt1Status= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant1Status"));
                GlobalAnt2Status= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant2Status"));
                GlobalAnt3Status= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant3Status"));
                GlobalAnt4Status= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant4Status"));

                GlobalAntennaCombine = FindRFSettings.getString(FindRFSettings.getColumnIndex("AntennaCombine"));
            }

            FindRFSettings.close();
            FixedReader = true;
            BackgroundSync = true;

            SERVER_IP = getIPAddress(true);
            hideNavigationBar();
            this.ServerThread = new Thread(new ServerThread());
            this.ServerThread.start();


            try {
                iuhf = RFIDWithUHFA4.getInstance();
            } catch (ConfigurationException e) {
                e.printStackTrace();
            }

        }

        if(Model.equals("C72") && !OS.equals("11")){
            RFIDScannerInstalled = falseFlag;
        }
        else if(Model.equals("C66") || CustomName.equals("c72e_custom")){

            try {
                iuhf = RFIDWithUHFUART.getInstance();
            } catch (ConfigurationException e) {
                e.printStackTrace();
            }

            if (iuhf != null) {

                new InitTask().execute();
            }

            RFIDScannerInstalled = true;
            barcodeDecoder = BarcodeFactory.getInstance().getBarcodeDecoder();


        }
        else if(Model.equals("rk3399")){

            MediaDevice = true;
            hideNavigationBar();
        }
        else{

            try {

                if (!Model.equals("A4_8953")) {
                    try {
                        iuhf = RFIDWithUHFUART.getInstance();
                        barcodeDecoder = BarcodeFactory.getInstance().getBarcodeDecoder();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }

                RFIDScannerInstalled = true;
            }
            catch (Exception ex){
                toastMessage(ex.getMessage());
                return;
            }

            if (iuhf != null) {

                new InitTask().execute();
            }

        }

        ImageUploadThread();


        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if(FixedReader || BarcodeQuickScan){

                    //Check if IO Triggers firing
                    if(IOEventTriggered) {

                        if(TempIOArray[IOStep][0] == 0){
                            IOEventTriggered = false;
                            IOStep = 1;
                            for (int x = 0; x < IOArray.length; x++) {
                                for (int y = 0; y < IOArray[x].length; y++) {
                                    TempIOArray[x][y] = IOArray[x][y];
                                }
                            }

                            if (iuhf instanceof RFIDWithUHFA4) {

                                if(IOArray[0][2]==1){
                                    ((RFIDWithUHFA4) iuhf).output1On();
                                }else{((RFIDWithUHFA4) iuhf).output1Off();}

                                if(IOArray[0][3]==1){
                                    ((RFIDWithUHFA4) iuhf).output2On();
                                }else{((RFIDWithUHFA4) iuhf).output2Off();}

                                if(IOArray[0][4]==1){
                                    ((RFIDWithUHFA4) iuhf).output3On();
                                }else{((RFIDWithUHFA4) iuhf).output3Off();}

                                if(IOArray[0][5]==1){
                                    ((RFIDWithUHFA4) iuhf).output4On();
                                }else{((RFIDWithUHFA4) iuhf).output4Off();}

                            }


                        }

                        else if(TempIOArray[IOStep][0] == 1){


                            TempIOArray[IOStep][0] = 2;
                            if (iuhf instanceof RFIDWithUHFA4) {

                                if(TempIOArray[IOStep][1] == 1){
                                    ((RFIDWithUHFA4) iuhf).output1On();
                                }else{((RFIDWithUHFA4) iuhf).output1Off();}

                                if(TempIOArray[IOStep][2] == 1){
                                    ((RFIDWithUHFA4) iuhf).output2On();
                                }else{((RFIDWithUHFA4) iuhf).output2Off();}

                                if(TempIOArray[IOStep][3] == 1){
                                    ((RFIDWithUHFA4) iuhf).output3On();
                                }else{((RFIDWithUHFA4) iuhf).output3Off();}

                                if(TempIOArray[IOStep][4] == 1){
                                    ((RFIDWithUHFA4) iuhf).output4On();
                                }else{((RFIDWithUHFA4) iuhf).output4Off();}
                            }

                        }

                        else if(TempIOArray[IOStep][5] == 0 && TempIOArray[IOStep][6] == 0 && TempIOArray[IOStep][7] == 0 && TempIOArray[IOStep][8] == 0)
                        {
                            IOStep += 1;
                        }
                        else
                        {
                            //Decrease by 1 if more than 0
                            if(TempIOArray[IOStep][5] > 0){
                                TempIOArray[IOStep][5] -=1;}
                            if(TempIOArray[IOStep][6] > 0){
                                TempIOArray[IOStep][6] -=1;}
                            if(TempIOArray[IOStep][7] > 0){
                                TempIOArray[IOStep][7] -=1;}
                            if(TempIOArray[IOStep][8] > 0){
                                TempIOArray[IOStep][8] -=1;}

                        }


                    }


                    //Check if sync data must be done
                    if(SyncInterval == 0){

                        boolean Connected = isNetworkAvailable();
                        if(Connected) {

                            SQLiteDatabase db = mydb.getReadableDatabase();
                            String count = "Select count(SessionId) as tot from session_data where Status IN ('2')";
                            Cursor mcursor = db.rawQuery(count, null);
                            mcursor.moveToFirst();
                            Integer icount = mcursor.getInt(0);
                            mcursor.close();

                            if (icount > 0) {
                                if(SyncDataDone){
                                    new UploadSyncData().execute();
                                    AddStatusMessage("Starting Session Data Sync",false);
                                    SyncData();
                                }
                            }

                        } else {
                            Toast.makeText(MobileForms.this, "No Network Connection!", Toast.LENGTH_LONG).show();

                        }

                        SyncInterval = 5;
                    }
                    else{
                        SyncInterval -=1;
                    }

                }

                GeneralCounter += 1;

                if(CurrentFormType == 7 && (GeneralCounter-LastGeneralCounter) > GlobalTimeOutZone) {


                    BulkScanDataInUse = true;
                    LastGeneralCounter = GeneralCounter;

                    int BulkScanSize = 0;

                    for (int a = 0; a < tagArray.length; a++) {
                        if(tagArray[a] != null){
                            BulkScanSize +=1;
                        }
                    }

                    if(BulkScanSize > 0){

                        if(ZoneInBulkScanData.size()==0 && ZoneOutBulkScanData.size()==0){
                            for (int a = 0; a < tagArray.length; a++) {
                                if(tagArray[a] != null){
                                    //Move to zone in
                                    ZoneInBulkScanData.add(tagArray[a]);
                                    CreateSessionTransaction(2,CurrentFormId,tagArray[a]);
                                }
                                else
                                {
                                    break;
                                }
                            }

                            HoldBulkScanAdding = true;
                            for (int a = 0; a < tagArray.length; a++) {
                                tagArray[a] = null;
                            }
                            HoldBulkScanAdding = false;
                        }
                        else
                        {
                            //Remove tags from ZoneOut that are no longer in the detected scan
                            for (int i = 0; i < ZoneOutBulkScanData.size(); i++) {

                                String Tag = ZoneOutBulkScanData.get(i);

                                Boolean TagInside = false;
                                for (int a = 0; a < tagArray.length; a++) {
                                    if(tagArray[a] != null){
                                        if(tagArray[a].contentEquals(Tag)){
                                            TagInside = true;
                                            break;
                                        }
                                    }
                                    else
                                    {
                                        break;
                                    }

                                }

                                if(!TagInside){
                                    //Remove from ZoneOut
                                    ZoneOutBulkScanData.remove(i);
                                }
                            }

                            //Check for ZoneIn tags that is not in the current detected tags
                            for (int i = 0; i < ZoneInBulkScanData.size(); i++) {

                                String Tag = ZoneInBulkScanData.get(i);

                                Boolean TagInside = false;
                                for (int a = 0; a < tagArray.length; a++) {
                                    if(tagArray[a] != null){
                                        if(tagArray[a].contentEquals(Tag)){
                                            TagInside = true;
                                            break;
                                        }
                                    }
                                    else
                                    {
                                        break;
                                    }

                                }

                                if(!TagInside){

                                    Boolean OutTagInside = false;
                                    for(int b = 0; b < ZoneOutBulkScanData.size(); b++){
                                        if(ZoneOutBulkScanData.get(b).contentEquals(Tag)){
                                            OutTagInside = true;
                                            break;
                                        }
                                    }
                                    if(!OutTagInside){
                                        ZoneOutBulkScanData.add(Tag);
                                    }

                                }
                            }

                            //Remove tags from ZoneIn that are now in ZoneOut
                            for(int c = 0; c < ZoneOutBulkScanData.size(); c++){
                                String OutTag = ZoneOutBulkScanData.get(c);

                                for (int i = 0; i < ZoneInBulkScanData.size(); i++) {

                                    if(ZoneInBulkScanData.get(i).contentEquals(OutTag)){
                                        ZoneInBulkScanData.remove(i);
                                        break;
                                    }
                                }

                            }


                            //Add new tags to ZoneIn tags
                            for (int a = 0; a < tagArray.length; a++) {
                                if(tagArray[a] != null){
                                    String BulkTag = tagArray[a];
                                    Boolean FoundInZone = false;
                                    Boolean FoundOutZone = false;

                                    //Check if the tag is already in the zone out
                                    for(int c = 0; c < ZoneOutBulkScanData.size(); c++){

                                        if(ZoneOutBulkScanData.get(c).contentEquals(BulkTag)){
                                            FoundOutZone = true;
                                            break;
                                        }

                                    }

                                    //Check if tag is in the zone in
                                    for(int c = 0; c < ZoneInBulkScanData.size(); c++){

                                        if(ZoneInBulkScanData.get(c).contentEquals(BulkTag)){
                                            FoundInZone = true;
                                            break;
                                        }

                                    }

                                    if(!FoundInZone && !FoundOutZone){
                                        ZoneInBulkScanData.add(BulkTag);
                                        CreateSessionTransaction(2,CurrentFormId,BulkTag);
                                    }

                                }
                                else
                                {
                                    break;
                                }
                            }

                        }

                        HoldBulkScanAdding = true;
                        for (int a = 0; a < tagArray.length; a++) {
                            tagArray[a] = null;
                        }
                        HoldBulkScanAdding = false;

                    }
                    else
                    {
                        //Move everything from zone in to zone out
                        if(ZoneOutBulkScanData.size() > 0){
                            ZoneOutBulkScanData.clear();
                        }
                        for (int c = 0; c < ZoneInBulkScanData.size(); c++) {

                            String InTag = ZoneInBulkScanData.get(c);
                            ZoneOutBulkScanData.add(InTag);
                        }

                        if(ZoneInBulkScanData.size() > 0){
                            ZoneInBulkScanData.clear();
                        }

                    }

                    String TagBlock = "";
                    for (int i = 0; i < ZoneInBulkScanData.size(); i++) {
                        String InTag = ZoneInBulkScanData.get(i);
                        TagBlock += "Tag: <font color='blue'>" + InTag + "</font><br>\n";
                    }

                    for (int i = 0; i < AllScanElements.size(); i++) {

                        if (AllScanElements.get(i) instanceof EditText) {
                            EditText testEdit = (EditText) AllScanElements.get(i);
                            Integer myNum = Integer.parseInt(testEdit.getTag().toString());

                            if(myNum == CaptureControlId){
                                testEdit.setText(Html.fromHtml(TagBlock));
                            }
                        }
                    }

                    BulkScanDataInUse = false;

                }

                handler.postDelayed(this, 1000); // 1000 milliseconds = 1 second
            }
        };
        handler.post(runnable);


        final Handler msghandler = new Handler();
        final Runnable msgrunnable = new Runnable() {
            @Override
            public void run() {

                String FoundMessage = "";
                Boolean StringFound = false;
                for (String str : StatusMessages) {
                    FoundMessage = str;
                    StringFound = true;
                    break;
                }

                if(StringFound){

                    if(GlobalStatusBar != null){
                        GlobalStatusBar.setText(FoundMessage);
                        StatusMessages.remove(FoundMessage);
                    }

                }

                msghandler.postDelayed(this, 1000); // 1000 milliseconds = 1 second
            }
        };
        msghandler.post(msgrunnable);


        mHandler = new Handler(Looper.getMainLooper()) {

            /*
             * handleMessage() defines the operations to perform when
             * the Handler receives a new Message to process.
             */
            @Override
            public void handleMessage(Message inputMessage) {

                switch (inputMessage.what) {

                    case 15: {
                        String TXData = (String) inputMessage.obj;
                        new Thread(new ServerSendData(TXData)).start();
                        break;
                    }

                    case 14: {
                        Integer DownloadProg = (Integer) inputMessage.obj;
                        GlobalAPKProgress = DownloadProg;
                        break;
                    }

                    case 13: {

                        //perform backup

                        File DBFile = new File ("/data/data/com.example.dynaformsv1/databases/rfiq_dynaforms.db");

                        try {
                            FileInputStream fis = new FileInputStream(DBFile);

                            String outFileName = Environment.getExternalStorageDirectory() + "/dynaforms_database_copy.db";
                            OutputStream output = new FileOutputStream(outFileName);
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = fis.read(buffer)) > 0) {
                                output.write(buffer, 0, length);

                            }

                            output.flush();
                            output.close();
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();

                            GlobalBackupState = 3;
                            LastCommandResult = "Backup Error";
                            LastCommandResultType = "FAILED";
                        }

                        if(GlobalBackupState != 3) {
                            BackupDB();
                        }
                        break;
                    }
                    case 12: {

                        Integer NewBackupState = (Integer) inputMessage.obj;

                        if(NewBackupState == 2){
                            GlobalBackupState = 2;
                            LastCommandResult = "Backup Completed";
                            LastCommandResultType = "SUCCESS";
                        }
                        if(NewBackupState == 3){
                            GlobalBackupState = 3;
                            LastCommandResult = "Backup Error";
                            LastCommandResultType = "FAILED";
                        }

                        break;
                    }

                    case 11: {
                        Integer NewState = (Integer) inputMessage.obj;

                        if(NewState == 2){
                            GlobalAPKDownloadState = 2;
                            LastCommandResult = "APK Download Completed";
                            LastCommandResultType = "SUCCESS";
                        }
                        if(NewState == 3){
                            GlobalAPKDownloadState = 3;
                            LastCommandResult = "APK Download Error";
                            LastCommandResultType = "FAILED";
                        }
                        break;
                    }

                    case 10: {

                        //download file update.apk

                        new DownloadFileFromURL().execute("http://downloads.example/updates/updatedynaforms.apk");

                        break;
                    }

                    case 9: {

                        String FilePath = Environment.getExternalStorageDirectory().toString() + "/Download/update.apk";

                        if (!hasSameSignerAsThisApp(FilePath)) {
                            Toast.makeText(getApplicationContext(), "Update package signature does not match", Toast.LENGTH_LONG).show();
                            break;
                        }

                        ShellUtil.execInstallCommand(getApplicationContext(), FilePath);
                        break;
                    }

                    case 8: {
                        ShellUtil.rebootPower(getApplicationContext());
                        Toast.makeText(getApplicationContext(), "Reboot", Toast.LENGTH_LONG).show();
                        break;
                    }

                    case 7: {
                        Long NewDateTime = (Long) inputMessage.obj;
                        Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME,0);
                        Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0);
                        String setStr = (String) TimeUtils.getZones(getApplicationContext()).get("GMT+0200");
                        SystemUtils.setSystemTimeZone(getApplicationContext(), setStr, NewDateTime);
                        Toast.makeText(getApplicationContext(), "Set Time", Toast.LENGTH_LONG).show();
                        break;
                    }

                    case 6: {

                        String ToastMessage = (String) inputMessage.obj;
                        Toast.makeText(getApplicationContext(), ToastMessage, Toast.LENGTH_LONG).show();

                        break;
                    }

                    case 3: {

                        FormAtStartOfOrder = false;
                        FormCanSwipe = false;
                        FirstFormId = 0;
                        PreviousSwipeFormId = 0;
                        MainViewTable.removeAllViews();
                        SwipeLeftFormId = 0;
                        SwipeRightFormId = 0;
                        CurrentFormLevel = 0;
                        UploadRerender = true;
                        RenderForm(CurrentFormId);

                        break;
                    }
                    case 4: {

                        String channel = (String) inputMessage.obj;
                        if(!BulkScanDataInUse){
                            if(CurrentFormType != 7){

                                String TagBlock = "";
                                Integer TagCount = 0;
                                for (int a = 0; a < tagArray.length; a++) {

                                    if(tagArray[a] != null){
                                        TagCount+=1;
                                        TagBlock += "Tag: <font color='blue'>" + tagArray[a] + "</font><br>\n";
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }

                                for (int i = 0; i < AllScanElements.size(); i++) {

                                    if (AllScanElements.get(i) instanceof EditText) {
                                        EditText testEdit = (EditText) AllScanElements.get(i);
                                        Integer myNum = Integer.parseInt(testEdit.getTag().toString());

                                        if(myNum == CaptureControlId){
                                            testEdit.setText(Html.fromHtml(TagBlock));
                                        }
                                    }
                                }

                                ScanCounterElementId.setText(TagCount.toString());

                            }
                        }

                        break;
                    }

                    case 1: {

                        String BarcodeDataText = (String) inputMessage.obj;

                        for (int i = 0; i < AllScanElements.size(); i++) {

                            if (AllScanElements.get(i) instanceof EditText) {
                                EditText testEdit = (EditText) AllScanElements.get(i);
                                Integer myNum = Integer.parseInt(testEdit.getTag().toString());

                                if(myNum == CaptureControlId){

                                    if(BarcodeQuickScan){
                                        testEdit.setText("");
                                    }

                                    testEdit.setText(BarcodeDataText);
                                }
                            }
                        }
                        break;
                    }

                    case 2: {

                        String RfidDataText = (String) inputMessage.obj;

                        for (int i = 0; i < AllScanElements.size(); i++) {

                            if (AllScanElements.get(i) instanceof EditText) {
                                EditText testEdit = (EditText) AllScanElements.get(i);
                                Integer myNum = Integer.parseInt(testEdit.getTag().toString());

                                if(myNum == CaptureControlId){
                                    testEdit.setText(RfidDataText);
                                }
                            }
                        }

                        break;
                    }



                    default:
                        break;
                }
            }
        };

        SelectOnImageClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int EntryId = v.getId();
                PictureCapId = EntryId;
                String ImageTag = v.getTag().toString();
                Integer CurSesId = (int) CurrentSessionId;
                if(ImageTag.contains(Integer.toString(EntryId)+"_"+CurSesId.toString())){
                    ImageSelected = 1;
                    }

                // 1888 is the request code for the camera capture result
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 1888);

            }
        };

        scrollView.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {

                for (Map.Entry<Integer, String> entry : RequiredEntries.entrySet()) {
                    Integer k = entry.getKey();
                    String v = entry.getValue();
                    if (v == "" || v == "0") {

                        Toast.makeText(MobileForms.this, "Fields Not Completed",
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (RequiredEntriesTypes.get(k) != null) {

                        if (RequiredEntriesTypes.get(k).equals("15")) {

                            Boolean PinPassed = false;
                            Integer EmployeeId = 0;

                            Cursor lresultSet = mydb.getReadableDatabase().rawQuery("Select * from employee_data where PinCode = ? OR TagNumber = ?",
                                    new String[]{String.valueOf(v), String.valueOf(v)});
                            if (lresultSet.moveToNext()) {
                                PinPassed = true;
                                EmployeeId = lresultSet.getInt(lresultSet.getColumnIndex("EmployeeId"));
                            }
                            lresultSet.close();

                            try {

                                Boolean FoundEntryInSession = false;
                                String JSONString = "";

                                Cursor ltresultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                if (ltresultSet.moveToNext()) {
                                    JSONString = ltresultSet.getString(ltresultSet.getColumnIndex("SessionData"));
                                }
                                ltresultSet.close();

                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                for (int i = 0; i < TempPostJsonArrObj.length(); i++) {

                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer ObjLen = jsonObj.length();

                                    Iterator<String> iter = jsonObj.keys();
                                    while (iter.hasNext()) {
                                        String keyName = "";
                                        String key = iter.next();
                                        keyName = key;

                                        if (!keyName.equals("EID")) {
                                            continue;
                                        }

                                        Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                        Integer LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());


                                        if (FoundEntryId.equals(k)) {
                                            FoundEntryInSession = true;
                                            jsonObj.put("SEQ", LastEntryNumber.toString());
                                            jsonObj.put("EID", k.toString());
                                            if(PinPassed){
                                                jsonObj.put("EVAL", EmployeeId.toString());
                                            }
                                            else{
                                                jsonObj.put("EVAL", "0");
                                            }
                                        }

                                    }
                                }

                                String UpdateJsonAData = TempPostJsonArrObj.toString();

                                mydb.updateSessionData((int) CurrentSessionId, UpdateJsonAData);
                                if(!PinPassed){
                                    Toast.makeText(MobileForms.this, "Pin Incorrect",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }

                            } catch (JSONException failure) {
                                failure.printStackTrace();
                            }


                        }
                    }
                }

                super.onSwipeLeft();
                SwipeDirection = 1;
                if (FormCanSwipe && !FormAtEndOfOrder && SwipeLeftFormId > 0) {
                    MainViewTable.removeAllViews();
                    PreviousFormId = CurrentFormId;
                    CameFromButtonJump = false;
                    PreviousSwipeFormId = CurrentFormId;
                    EmptyFormsCounter = EmptyFormsCounter + 1;
                    RenderForm(SwipeLeftFormId);

                }

            }

            @Override
            public void onSwipeRight() {

                for (Map.Entry<Integer, String> entry : RequiredEntries.entrySet()) {
                    Integer k = entry.getKey();
                    String v = entry.getValue();
                    if (v == "" || v == "0") {

                        Toast.makeText(MobileForms.this, "Fields Not Completed",
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (RequiredEntriesTypes.get(k) != null) {

                        if (RequiredEntriesTypes.get(k).equals("15")) {

                            Boolean PinPassed = false;
                            Integer EmployeeId = 0;

                            Cursor lresultSet = mydb.getReadableDatabase().rawQuery("Select * from employee_data where PinCode = ? OR TagNumber = ?",
                                    new String[]{String.valueOf(v), String.valueOf(v)});
                            if (lresultSet.moveToNext()) {
                                PinPassed = true;
                                EmployeeId = lresultSet.getInt(lresultSet.getColumnIndex("EmployeeId"));
                            }
                            lresultSet.close();

                            try {

                                Boolean FoundEntryInSession = false;
                                String JSONString = "";

                                Cursor ltresultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                if (ltresultSet.moveToNext()) {
                                    JSONString = ltresultSet.getString(ltresultSet.getColumnIndex("SessionData"));
                                }
                                ltresultSet.close();

                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                for (int i = 0; i < TempPostJsonArrObj.length(); i++) {

                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer ObjLen = jsonObj.length();

                                    Iterator<String> iter = jsonObj.keys();
                                    while (iter.hasNext()) {
                                        String keyName = "";
                                        String key = iter.next();
                                        keyName = key;

                                        if (!keyName.equals("EID")) {
                                            continue;
                                        }

                                        Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                        Integer LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());


                                        if (FoundEntryId.equals(k)) {
                                            FoundEntryInSession = true;
                                            jsonObj.put("SEQ", LastEntryNumber.toString());
                                            jsonObj.put("EID", k.toString());
                                            if(PinPassed){
                                                jsonObj.put("EVAL", EmployeeId.toString());
                                            }
                                            else{
                                                jsonObj.put("EVAL", "0");
                                            }
                                        }

                                    }
                                }

                                String UpdateJsonAData = TempPostJsonArrObj.toString();

                                mydb.updateSessionData((int) CurrentSessionId, UpdateJsonAData);
                                if(!PinPassed){
                                    Toast.makeText(MobileForms.this, "Pin Incorrect",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }

                            } catch (JSONException failure) {
                                failure.printStackTrace();
                            }


                        }
                    }
                }

                super.onSwipeRight();
                SwipeDirection = 2;
                if (FormCanSwipe && !FormAtStartOfOrder && SwipeRightFormId > 0) {
                    MainViewTable.removeAllViews();

                    PreviousFormId = CurrentFormId;
                    CameFromButtonJump = false;
                    PreviousSwipeFormId = CurrentFormId;
                    EmptyFormsCounter = EmptyFormsCounter - 1;
                    RenderForm(SwipeRightFormId);
                }
            }

        });

        ScanLostFocus = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    CaptureType = 0;
                    CaptureControlId = 0;

                    EditText genEdit = (EditText) v;
                    genEdit.setBackgroundColor(SelectedColor);
                    genEdit.setTextColor(SelectedTextColor);

                }
            }
        };

        ScanClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int EntryId = v.getId();
                Cursor EntryresultSet = mydb.getTableData("Select * from mobile_form_data WHERE EntryId = " + EntryId);
                if (EntryresultSet.moveToNext()) {

                    Integer FieldTypeId = EntryresultSet.getInt(EntryresultSet.getColumnIndex("FieldTypeId"));


                    switch (FieldTypeId) {

                        case 18://Scan capture
                        case 15://Scan capture
                            CaptureType = 1;
                            CaptureControlId = EntryId;
                            EditText EdittextView = (EditText) v;
                            EdittextView.setBackgroundColor(Color.GREEN);
                            SelectedColor = Color.BLUE;
                            SelectedTextColor = Color.WHITE;
                            if(FixedReader){
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            }

                            break;

                        case 25://RFID Bulk Capture

                            CaptureType = 2;
                            RFIDMode = 2;
                            CaptureControlId = EntryId;
                            EditText BulkEdittextView = (EditText) v;
                            if(FixedReader){
                                BulkEdittextView.setBackgroundColor(Color.WHITE);
                                SelectedColor = Color.WHITE;
                                SelectedTextColor =Color.BLACK;
                            }
                            else
                            {
                                BulkEdittextView.setBackgroundColor(Color.YELLOW);
                                SelectedColor = Color.RED;
                                SelectedTextColor = Color.WHITE;
                            }
                            break;

                        case 19:

                            //RFID SINGLE SCAN
                            CaptureType = 2;
                            RFIDMode = 1;
                            CaptureControlId = EntryId;
                            EditText RfidEdittextView = (EditText) v;
                            RfidEdittextView.setBackgroundColor(Color.YELLOW);
                            SelectedColor = Color.RED;
                            SelectedTextColor = Color.WHITE;

                            if(FixedReader) {

                                EditText rfidEdit = (EditText) v;
                                Handler handler = new Handler();
                                // Count down five seconds before starting the read
                                handler.postDelayed(new Runnable() {
                                    Integer DownCount = 5;
                                    @Override
                                    public void run() {

                                        if (DownCount == 0) {
                                            rfidEdit.setText("Double Tap to Scan");
                                            CaptureControlId = EntryId;
                                            readTag();
                                        } else {
                                            rfidEdit.setText("Scanning in " + DownCount + " seconds");
                                            handler.postDelayed(this, 1000);
                                        }
                                        DownCount -= 1;
                                    }
                                }, 1000);

                            }

                            break;

                    }

                }
                EntryresultSet.close();



            }
        };


        RFSettingsClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Integer EntryId = v.getId();

                Cursor EntryresultSet = mydb.getTableData("Select * from mobile_form_data WHERE EntryId = " + EntryId);
                if (EntryresultSet.moveToNext() || CurrentFormType == 7) {
                    Integer FieldTypeId = 27;

                    if(CurrentFormType != 7)
                    {
                        FieldTypeId = EntryresultSet.getInt(EntryresultSet.getColumnIndex("FieldTypeId"));
                    }

                    switch (FieldTypeId) {

                        case 27://RF_SETTINGS

                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View popupView = inflater.inflate(R.layout.rf_settings, null);

                            // create the popup window
                            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            boolean focusable = true; // lets taps outside the popup also dismiss it
                            final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

                            // show the popup window
                            // which view you pass in doesn't matter, it is only used for the window token
                            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                            if (RFIDScannerInstalled){
                                Cursor FindRFSettings = mydb.getTableData("SELECT * FROM rf_settings ");
                                Boolean FoundRFSettings = false;
                                String tRFPassword = "";
                                String tRFAntennaCombine = "";

                                while (FindRFSettings.moveToNext()) {
                                    GlobalTimeInZone = FindRFSettings.getInt(FindRFSettings.getColumnIndex("TimeInZone"));
                                    GlobalTimeOutZone = FindRFSettings.getInt(FindRFSettings.getColumnIndex("TimeOutZone"));
                                    GlobalAnt1Power= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant1Power"));
                                    GlobalAnt2Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant2Power"));
                                    GlobalAnt3Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant3Power"));
                                    GlobalAnt4Power = FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant4Power"));

                                    GlobalAnt1Status= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant1Status"));
                                    GlobalAnt2Status= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant2Status"));
                                    GlobalAnt3Status= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant3Status"));
                                    GlobalAnt4Status= FindRFSettings.getInt(FindRFSettings.getColumnIndex("Ant4Status"));

                                    tRFPassword = FindRFSettings.getString(FindRFSettings.getColumnIndex("RFPassword"));
                                    tRFAntennaCombine = FindRFSettings.getString(FindRFSettings.getColumnIndex("AntennaCombine"));

                                    FoundRFSettings = true;

                                }

                                FindRFSettings.close();


                                if(!FoundRFSettings){
                                    mydb.insertRFSettings(0,1,0,0,0,0,
                                            0,2,
                                            20,20,20,20,
                                            1,"1234","");
                                    GlobalAnt1Power = 20;
                                    GlobalAnt2Power = 20;
                                    GlobalAnt3Power = 20;
                                    GlobalAnt4Power = 20;
                                    tRFPassword = "1234";
                                    GlobalAntennaCombine = "";
                                    tRFAntennaCombine = "";

                                }

                                final String RFPassword = tRFPassword;

                                if(GlobalAnt1Power < 5){
                                    GlobalAnt1Power = 5;
                                }

                                if(GlobalAnt1Power > 30){
                                    GlobalAnt1Power = 30;
                                }

                                Att1Status = (CheckBox)popupView.findViewById(R.id.Att1);
                                Att2Status = (CheckBox)popupView.findViewById(R.id.Att2);
                                Att3Status = (CheckBox)popupView.findViewById(R.id.Att3);
                                Att4Status = (CheckBox)popupView.findViewById(R.id.Att4);
                                EditText RFPin = (EditText) popupView.findViewById(R.id.txtRFPin);
                                EditText RFAntennaCombine = (EditText) popupView.findViewById(R.id.txtRFAntennaCombine);

                                RFAntennaCombine.setText(tRFAntennaCombine);

                                Att1Status.setChecked(false);
                                Att2Status.setChecked(false);
                                Att3Status.setChecked(false);
                                Att4Status.setChecked(false);

                                if(GlobalAnt1Status == 1){
                                    Att1Status.setChecked(true);
                                }
                                if(GlobalAnt2Status == 1){
                                    Att2Status.setChecked(true);
                                }
                                if(GlobalAnt3Status == 1){
                                    Att3Status.setChecked(true);
                                }
                                if(GlobalAnt4Status == 1){
                                    Att4Status.setChecked(true);
                                }

                                final ArrayList<ListHolder> iDBList1 = new ArrayList<ListHolder>();
                                for(Integer cc=5;cc<31;cc++) {
                                    Integer ItemId = cc;
                                    String ItemIValue = cc.toString()+" dBm";
                                    String ItemSValue = cc.toString()+ " dBm";
                                    iDBList1.add(new ListHolder(ItemIValue, ItemId, ItemSValue,null));
                                }

                                Spinner Att1Spinner = (Spinner) popupView.findViewById(R.id.AttDB1);
                                Att1Spinner.setBackgroundColor(Color.LTGRAY);
                                ArrayAdapter<ListHolder> A1spinnerArrayAdapter = new ArrayAdapter<ListHolder>(popupWindow.getContentView().getContext(), android.R.layout.simple_spinner_dropdown_item, iDBList1);

                                Att1Spinner.setAdapter(A1spinnerArrayAdapter);

                                Att1Spinner.setSelection(GlobalAnt1Power-5);

                                Att1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

                                        Integer ListId = iDBList1.get(position).getListItemId();
                                        GlobalAnt1Power = ListId;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }

                                });

                                Button CloseRF = (Button) popupView.findViewById(R.id.btnCloseRF);
                                CloseRF.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                    }
                                });

                                Button SaveRF = (Button) popupView.findViewById(R.id.btnSaveRF);


                                SaveRF.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.setContentView(popupView);

                                        CheckBox Status1 = (CheckBox)popupView.findViewById(R.id.Att1);
                                        CheckBox Status2 = (CheckBox)popupView.findViewById(R.id.Att2);
                                        CheckBox Status3 = (CheckBox)popupView.findViewById(R.id.Att3);
                                        CheckBox Status4= (CheckBox)popupView.findViewById(R.id.Att4);
                                        String PinText =  RFPin.getText().toString();
                                        String AntCombineText = RFAntennaCombine.getText().toString();

                                        if(!PinText.equals(RFPassword)){
                                            Toast.makeText(MobileForms.this, "Invalid Pin",
                                                    Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        if(!AntCombineText.equals("")){
                                            String[] CustomDataArray = AntCombineText.split("\\|");
                                            for(int i=0;i<CustomDataArray.length; i++){
                                                String[] innerSplit = CustomDataArray[i].split(",");
                                                if(innerSplit.length == 1){
                                                    Toast.makeText(MobileForms.this, "Combines must use punctuation mark (,) to combine antenna's.",
                                                            Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                for(int iii=0;iii<innerSplit.length; iii++) {
                                                    if (!isNumeric(innerSplit[iii])){
                                                        Toast.makeText(MobileForms.this, "Antenna numbers can only be numeric",
                                                                Toast.LENGTH_LONG).show();
                                                        return;
                                                    }
                                                    else
                                                    {
                                                        Integer TestAnt = Integer.parseInt(innerSplit[iii]);
                                                        if(TestAnt < 1 || TestAnt > 4){
                                                            Toast.makeText(MobileForms.this, "Antenna number can only be between 1 and 4.",
                                                                    Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        //Ant1Power Spinner is already set

                                        Boolean S1 = Status1.isChecked();
                                        Boolean S2 = Status2.isChecked();
                                        Boolean S3 = Status3.isChecked();
                                        Boolean S4 = Status4.isChecked();
                                        Integer iS1=0;
                                        Integer iS2=0;
                                        Integer iS3=0;
                                        Integer iS4=0;

                                        if(S1){
                                            iS1= 1;
                                        }
                                        if(S2){
                                            iS2= 1;
                                        }
                                        if(S3){
                                            iS3= 1;
                                        }
                                        if(S4){
                                            iS4= 1;
                                        }

                                        mydb.updateRFSettings(0,GlobalAnt1Power,GlobalAnt2Power,GlobalAnt3Power,GlobalAnt4Power,
                                                iS1,iS2,iS3,iS4,AntCombineText);

                                        GlobalAntennaCombine = AntCombineText;

                                        //if real time form stop current scan
                                        if(CurrentFormType == 7){
                                            loopFlag = false;
                                            BulkScanStopped = true;
                                            stopBulkScan();
                                            CaptureType = 0;
                                            CaptureControlId = 0;
                                        }

                                        if(iuhf instanceof RFIDWithUHFA4)
                                        {
                                            ((RFIDWithUHFA4) iuhf).setAntennaPower(AntennaEnum.ANT1, GlobalAnt1Power);
                                            ((RFIDWithUHFA4) iuhf).setAntennaPower(AntennaEnum.ANT2, GlobalAnt2Power);
                                            ((RFIDWithUHFA4) iuhf).setAntennaPower(AntennaEnum.ANT3, GlobalAnt3Power);
                                            ((RFIDWithUHFA4) iuhf).setAntennaPower(AntennaEnum.ANT4, GlobalAnt4Power);

                                        }
                                        else
                                        {
                                            ((RFIDWithUHFUART) iuhf).setPower(GlobalAnt1Power);
                                        }

                                        int[] is = new int[]{iS1 == 1 ? 1 : 0, iS2 == 1 ? 1 : 0, iS3 == 1 ? 1 : 0, iS4 == 1 ? 1 : 0
                                                ,GlobalAnt5Status == 1 ? 1 : 0, GlobalAnt6Status == 1 ? 1 : 0, GlobalAnt7Status == 1 ? 1 : 0, GlobalAnt8Status == 1 ? 1 : 0};

                                        if (iuhf instanceof RFIDWithUHFA4) {

                                            List<AntennaState> antennaStateList = new ArrayList<>();
                                            antennaStateList.add(new AntennaState(AntennaEnum.ANT1, S1));
                                            antennaStateList.add(new AntennaState(AntennaEnum.ANT2, S2));
                                            antennaStateList.add(new AntennaState(AntennaEnum.ANT3, S3));
                                            antennaStateList.add(new AntennaState(AntennaEnum.ANT4, S4));

                                            ((RFIDWithUHFA4) iuhf).setANT(antennaStateList);
                                            ((RFIDWithUHFA4) iuhf).getANT();
                                        }

                                        //if real time form restart the scan
                                        if(CurrentFormType == 7){
                                            StreamStarted = true;
                                            RFIDMode = 2;
                                            CaptureType = 2;
                                            readTag();
                                            CaptureControlId = 123456789;
                                        }

                                        popupWindow.dismiss();
                                    }
                                });


                            }



                            break;

                    }

                }

            }
        };

        SelectAllClickHandler = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int EntryId = v.getId();
                Cursor EntryresultSet = mydb.getTableData("Select * from mobile_form_data WHERE EntryId = " + EntryId);
                if (EntryresultSet.moveToNext()) {
                    Integer LocalFormId = EntryresultSet.getInt(EntryresultSet.getColumnIndex("FormId"));
                    Integer TargetFormId = EntryresultSet.getInt(EntryresultSet.getColumnIndex("TargetFormId"));
                    Integer EventTypeId = EntryresultSet.getInt(EntryresultSet.getColumnIndex("EventTypeId"));
                    Integer ListId = EntryresultSet.getInt(EntryresultSet.getColumnIndex("ListId"));
                    String ItemValue = EntryresultSet.getString(EntryresultSet.getColumnIndex("ItemValue"));
                    Boolean SessionInProgress = false;
                    Boolean FoundEntryInSession = false;
                    String JSONString = "";


                    switch (EventTypeId) {

                        case 12: {
                            //Goto group forms or enter next form

                            MainViewTable.removeAllViews();

                            CurrentFormId = TargetFormId;
                            PreviousFormId = LocalFormId;
                            CameFromButtonJump = true;

                            Integer LastEntryNumber = 0;


                            try {

                                String UpdateJsonAData = "";
                                Cursor ltresultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                if (ltresultSet.moveToNext()) {
                                    UpdateJsonAData = ltresultSet.getString(ltresultSet.getColumnIndex("SessionData"));
                                }
                                ltresultSet.close();

                                JSONArray TempPostJsonArrObj = new JSONArray(UpdateJsonAData);

                                for (int i = 0; i < TempPostJsonArrObj.length(); i++) {

                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    Integer ObjLen = jsonObj.length();

                                    if (ObjLen == 2) {

                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String keyName = "";
                                            String key = iter.next();
                                            keyName = key;

                                            if (!keyName.equals("LastEntryNumber")) {
                                                continue;
                                            }

                                            LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                            LastEntryNumber = LastEntryNumber + 1;
                                            jsonObj.put("LastEntryNumber", LastEntryNumber.toString());
                                        }

                                    }

                                }

                                Map<String, String> updateparams = new HashMap<String, String>();
                                updateparams.put("SEQ", LastEntryNumber.toString());
                                updateparams.put("EID", Integer.toString(EntryId));
                                updateparams.put("EVAL", ItemValue);

                                JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                TempPostJsonArrObj.put(UpdatePostJsonObj);

                                UpdateJsonAData = TempPostJsonArrObj.toString();

                                mydb.updateSessionData((int) CurrentSessionId, UpdateJsonAData);


                            } catch (JSONException failure) {
                                failure.printStackTrace();
                            }

                            if(ListId > 0){
                                GlobalActiveVisibilityListId = ListId;
                                EmptyFormsCounter = 1;
                            }

                            if(IOTriggerEntryId > 0){
                                if(IOTriggerEntryId == EntryId){
                                    IOEventTriggered = true;
                                }
                            }

                            RenderForm(TargetFormId);
                            break;
                        }

                        case 10: {

                            Boolean CustomFieldCheckFound = false;
                            Boolean CheckPassed = false;
                            Integer CustomFieldCount = 0;
                            Integer CustomFieldPassed = 0;

                            outerloop:
                            for (Map.Entry<Integer, String> entry : RequiredEntries.entrySet()) {
                                    Integer k = entry.getKey();
                                    String sval = entry.getValue();
                                    if (sval == "" || sval == "0") {

                                        Toast.makeText(MobileForms.this, "Fields Not Completed",
                                                Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    if(FaceScanId > 0){

                                        String tJSONString = "";
                                        try {

                                            Cursor ltresultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                            if (ltresultSet.moveToNext()) {
                                                tJSONString = ltresultSet.getString(ltresultSet.getColumnIndex("SessionData"));
                                            }
                                            ltresultSet.close();

                                            JSONArray scanTempPostJsonArrObj = new JSONArray(tJSONString);

                                            for (int i = 0; i < scanTempPostJsonArrObj.length(); i++) {

                                                JSONObject jsonObj = scanTempPostJsonArrObj.getJSONObject(i);
                                                Integer ObjLen = jsonObj.length();

                                                Iterator<String> iter = jsonObj.keys();
                                                while (iter.hasNext()) {
                                                    String keyName = "";
                                                    keyName = iter.next();

                                                    if (!keyName.equals("EID")) {
                                                        continue;
                                                    }

                                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());

                                                    if (FoundEntryId.equals(FaceScanId)) {

                                                        String TempId = jsonObj.getString("EVAL");
                                                        if(TempId != "" && TempId !="0"){
                                                            GlobalEmployeeId = Integer.parseInt(TempId);
                                                        }

                                                    }

                                                }

                                            }

                                        }catch (JSONException failure) {
                                            failure.printStackTrace();
                                        }

                                    }

                                    if (RequiredEntriesTypes.get(k) != null) {

                                        String FieldTypeId = RequiredEntriesTypes.get(k);

                                        if (FieldTypeId.equals("29")) {

                                            CustomFieldCheckFound = true;
                                            CustomFieldCount += 1;
                                        }

                                        if(FieldTypeId.equals("29") && GlobalEmployeeId > 0){

                                            //CheckCustomData

                                            String TempItemValue = "";
                                            Integer TempListId = 0;

                                            Cursor lresultSet = mydb.getTableData("Select ItemValue,ListId from mobile_form_data WHERE EntryId = " + k);
                                            if (lresultSet.moveToNext()) {
                                                TempItemValue = lresultSet.getString(lresultSet.getColumnIndex("ItemValue"));
                                                TempListId = lresultSet.getInt(lresultSet.getColumnIndex("ListId"));
                                            }
                                            lresultSet.close();

                                            Cursor lresultSet2 = mydb.getTableData("Select * from employee_data where EmployeeId = "+ GlobalEmployeeId);
                                            if (lresultSet2.moveToNext()) {
                                                String CustomData = lresultSet2.getString(lresultSet2.getColumnIndex("CustomData"));

                                                byte[] data = Base64.decode(CustomData, Base64.DEFAULT);
                                                String CustomDataString = new String(data, StandardCharsets.UTF_8);

                                                try {
                                                    JSONArray newJArray = new JSONArray(CustomDataString);
                                                    Integer MatchingCustomFieldId = 0;
                                                    Integer MatchingRuleId = 0;

                                                    for(int iii=0; iii < newJArray.length(); iii++) {

                                                        JSONObject mainObject = newJArray.getJSONObject(iii);
                                                        Iterator<String> keys = mainObject.keys();
                                                        MatchingRuleId = 0;
                                                        MatchingCustomFieldId = 0;

                                                        while (keys.hasNext()) {

                                                            String currentDynamicKey = keys.next();

                                                            if(currentDynamicKey.contains("CustomFieldId")){

                                                                String SValue = mainObject.get(currentDynamicKey).toString();

                                                                Integer CurrentCustomFieldId = Integer.parseInt(SValue);

                                                                // First part is the rule id, the rest are ClientId;CustomFieldId pairs
                                                                String[] CustomDataArray = TempItemValue.split("\\|");

                                                                Integer FoundClientId = 0;
                                                                Integer FoundCustomFieldId = 0;

                                                                for (int i = 0; i < CustomDataArray.length; i++) {

                                                                    if (i <= 0) {
                                                                        MatchingRuleId = Integer.parseInt(CustomDataArray[i]);
                                                                        continue;
                                                                    }

                                                                    String[] innerSplit = CustomDataArray[i].split(";");
                                                                    FoundClientId = Integer.parseInt(innerSplit[0]);
                                                                    FoundCustomFieldId = Integer.parseInt(innerSplit[1]);

                                                                    if(FoundClientId.equals(GlobalClientId) && FoundCustomFieldId.equals(CurrentCustomFieldId)){
                                                                        MatchingCustomFieldId = FoundCustomFieldId;
                                                                        break;
                                                                    }

                                                                }

                                                            }

                                                            if(currentDynamicKey.contains("EmployeeCustomData")){

                                                                String sCustomValue = mainObject.get(currentDynamicKey).toString();
                                                                Boolean InternalCheckPassed = false;

                                                                if(MatchingCustomFieldId > 0){

                                                                    switch (TempListId) {

                                                                        case 4:

                                                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                                            Date strDate;
                                                                            try {
                                                                                strDate = sdf.parse(sCustomValue);
                                                                                if (MatchingRuleId == 1 && System.currentTimeMillis() > strDate.getTime()) {
                                                                                    InternalCheckPassed = true;
                                                                                    CustomFieldPassed += 1;
                                                                                }

                                                                                if (MatchingRuleId == 2 && System.currentTimeMillis() >= strDate.getTime()) {
                                                                                    InternalCheckPassed = true;
                                                                                    CustomFieldPassed += 1;
                                                                                }

                                                                                if (MatchingRuleId == 3 && System.currentTimeMillis() == strDate.getTime()) {
                                                                                    InternalCheckPassed = true;
                                                                                    CustomFieldPassed += 1;
                                                                                }

                                                                                if (MatchingRuleId == 4 && System.currentTimeMillis() <= strDate.getTime()) {
                                                                                    InternalCheckPassed = true;
                                                                                    CustomFieldPassed += 1;
                                                                                }

                                                                                if (MatchingRuleId == 5 && System.currentTimeMillis() < strDate.getTime()) {
                                                                                    InternalCheckPassed = true;
                                                                                    CustomFieldPassed += 1;
                                                                                }

                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            break;
                                                                    }

                                                                    for(int itt=0; itt< AllCheckElements.size(); itt++)
                                                                    {

                                                                        if (AllCheckElements.get(itt) instanceof TextView) {
                                                                            TextView testView = (TextView) AllCheckElements.get(itt);
                                                                            Integer myNum = Integer.parseInt(testView.getTag().toString());

                                                                            if(myNum.equals(k)){
                                                                                if(InternalCheckPassed){
                                                                                    testView.setText("Your Value: "+sCustomValue + " - VALID");
                                                                                }
                                                                                else{
                                                                                    testView.setText("Your Value: "+sCustomValue + " - INVALID");
                                                                                }

                                                                            }

                                                                        }

                                                                    }

                                                                    if(!InternalCheckPassed){
                                                                        Toast.makeText(MobileForms.this, "Check Failed",
                                                                                Toast.LENGTH_LONG).show();
                                                                        return;
                                                                    }

                                                                }
                                                            }

                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            lresultSet2.close();

                                        }

                                        if (FieldTypeId.equals("15")) {

                                            Boolean PinPassed = false;
                                            Integer EmployeeId = 0;

                                            Cursor lresultSet = mydb.getReadableDatabase().rawQuery("Select * from employee_data where PinCode = ? OR TagNumber = ?",
                                                    new String[]{String.valueOf(sval), String.valueOf(sval)});
                                            if (lresultSet.moveToNext()) {
                                                PinPassed = true;
                                                EmployeeId = lresultSet.getInt(lresultSet.getColumnIndex("EmployeeId"));
                                                GlobalEmployeeId = EmployeeId;
                                            }
                                            lresultSet.close();

                                            try {

                                                FoundEntryInSession = false;

                                                Cursor ltresultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                                if (ltresultSet.moveToNext()) {
                                                    JSONString = ltresultSet.getString(ltresultSet.getColumnIndex("SessionData"));
                                                }
                                                ltresultSet.close();

                                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                                for (int i = 0; i < TempPostJsonArrObj.length(); i++) {

                                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                                    Integer ObjLen = jsonObj.length();

                                                    Iterator<String> iter = jsonObj.keys();
                                                    while (iter.hasNext()) {
                                                        String keyName = "";
                                                        String key = iter.next();
                                                        keyName = key;

                                                        if (!keyName.equals("EID")) {
                                                            continue;
                                                        }

                                                        Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                                        Integer LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());


                                                        if (FoundEntryId.equals(k)) {
                                                            FoundEntryInSession = true;
                                                            jsonObj.put("SEQ", LastEntryNumber.toString());
                                                            jsonObj.put("EID", k.toString());
                                                            if (PinPassed) {
                                                                jsonObj.put("EVAL", EmployeeId.toString());
                                                            } else {
                                                                jsonObj.put("EVAL", "0");
                                                            }
                                                        }

                                                    }
                                                }

                                                String UpdateJsonAData = TempPostJsonArrObj.toString();

                                                mydb.updateSessionData((int) CurrentSessionId, UpdateJsonAData);
                                                if (!PinPassed) {
                                                    Toast.makeText(MobileForms.this, "Pin Incorrect",
                                                            Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                            } catch (JSONException failure) {
                                                failure.printStackTrace();
                                            }


                                        }
                                    }
                                }

                                if(CustomFieldCheckFound){

                                        if(CustomFieldPassed != CustomFieldCount){

                                            Toast.makeText(MobileForms.this, "Employee checks failed. Click Again.",
                                                    Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                }

                                GlobalEmployeeId = 0;


                                MainViewTable.removeAllViews();

                                CurrentFormId = TargetFormId;
                                PreviousFormId = LocalFormId;
                                CameFromButtonJump = true;

                                Integer LastEntryNumber = 0;

                                try {

                                    String UpdateJsonAData = "";
                                    Cursor ltresultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                    if (ltresultSet.moveToNext()) {
                                        UpdateJsonAData = ltresultSet.getString(ltresultSet.getColumnIndex("SessionData"));
                                    }
                                    ltresultSet.close();

                                    JSONArray TempPostJsonArrObj = new JSONArray(UpdateJsonAData);

                                    for (int i = 0; i < TempPostJsonArrObj.length(); i++) {

                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        Integer ObjLen = jsonObj.length();

                                        if (ObjLen == 2) {

                                            Iterator<String> iter = jsonObj.keys();
                                            while (iter.hasNext()) {
                                                String keyName = "";
                                                String key = iter.next();
                                                keyName = key;

                                                if (!keyName.equals("LastEntryNumber")) {
                                                    continue;
                                                }

                                                LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                                LastEntryNumber = LastEntryNumber + 1;
                                                jsonObj.put("LastEntryNumber", LastEntryNumber.toString());
                                            }

                                        }

                                    }

                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", Integer.toString(EntryId));
                                    updateparams.put("EVAL", ItemValue);

                                    JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                    TempPostJsonArrObj.put(UpdatePostJsonObj);

                                    UpdateJsonAData = TempPostJsonArrObj.toString();

                                    mydb.updateSessionData((int) CurrentSessionId, UpdateJsonAData);


                                } catch (JSONException failure) {
                                    failure.printStackTrace();
                                }

                                if(IOTriggerEntryId > 0){
                                    if(IOTriggerEntryId == EntryId){
                                        IOEventTriggered = true;
                                    }
                                }

                                RenderForm(TargetFormId);

                            }
                            break;


                        case 8:

                            //Handle next form and end the session

                            String LocalJSONString2 = "";
                            Boolean CustomFieldCheckFound = false;
                            Boolean CheckPassed = false;
                            Integer CustomFieldCount = 0;
                            Integer CustomFieldPassed = 0;
                            Integer LastEntryNumber2 = 0;

                            outerloop:
                            for (Map.Entry<Integer, String> entry : RequiredEntries.entrySet()) {
                                Integer k = entry.getKey();
                                String sval = entry.getValue();
                                if (sval == "" || sval == "0") {

                                    Toast.makeText(MobileForms.this, "Fields Not Completed",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }

                                if(FaceScanId > 0){

                                    String tJSONString = "";
                                    try {

                                        Cursor ltresultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                        if (ltresultSet.moveToNext()) {
                                            tJSONString = ltresultSet.getString(ltresultSet.getColumnIndex("SessionData"));
                                        }
                                        ltresultSet.close();

                                        JSONArray scanTempPostJsonArrObj = new JSONArray(tJSONString);

                                        for (int i = 0; i < scanTempPostJsonArrObj.length(); i++) {

                                            JSONObject jsonObj = scanTempPostJsonArrObj.getJSONObject(i);
                                            Integer ObjLen = jsonObj.length();

                                            Iterator<String> iter = jsonObj.keys();
                                            while (iter.hasNext()) {
                                                String keyName = "";
                                                keyName = iter.next();

                                                if (!keyName.equals("EID")) {
                                                    continue;
                                                }

                                                Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());

                                                if (FoundEntryId.equals(FaceScanId)) {

                                                    String TempId = jsonObj.getString("EVAL");
                                                    if(TempId != "" && TempId !="0"){
                                                        GlobalEmployeeId = Integer.parseInt(TempId);
                                                    }

                                                }

                                            }

                                        }

                                    }catch (JSONException failure) {
                                        failure.printStackTrace();
                                    }

                                }

                                if (RequiredEntriesTypes.get(k) != null) {

                                    String FieldTypeId = RequiredEntriesTypes.get(k);

                                    if (FieldTypeId.equals("29")) {

                                        CustomFieldCheckFound = true;
                                        CustomFieldCount += 1;
                                    }


                                    if(FieldTypeId.equals("29") && GlobalEmployeeId > 0){

                                        //CheckCustomData

                                        String TempItemValue = "";
                                        Integer TempListId = 0;

                                        Cursor lresultSet = mydb.getTableData("Select ItemValue,ListId from mobile_form_data WHERE EntryId = " + k);
                                        if (lresultSet.moveToNext()) {
                                            TempItemValue = lresultSet.getString(lresultSet.getColumnIndex("ItemValue"));
                                            TempListId = lresultSet.getInt(lresultSet.getColumnIndex("ListId"));
                                        }
                                        lresultSet.close();

                                        Cursor lresultSet2 = mydb.getTableData("Select * from employee_data where EmployeeId = "+ GlobalEmployeeId);
                                        if (lresultSet2.moveToNext()) {
                                            String CustomData = lresultSet2.getString(lresultSet2.getColumnIndex("CustomData"));

                                            byte[] data = Base64.decode(CustomData, Base64.DEFAULT);
                                            String CustomDataString = new String(data, StandardCharsets.UTF_8);

                                            try {
                                                JSONArray newJArray = new JSONArray(CustomDataString);
                                                Integer MatchingCustomFieldId = 0;
                                                Integer MatchingRuleId = 0;

                                                for(int iii=0; iii < newJArray.length(); iii++) {

                                                    JSONObject mainObject = newJArray.getJSONObject(iii);
                                                    Iterator<String> keys = mainObject.keys();
                                                    MatchingRuleId = 0;
                                                    MatchingCustomFieldId = 0;

                                                    while (keys.hasNext()) {

                                                        String currentDynamicKey = keys.next();

                                                        if(currentDynamicKey.contains("CustomFieldId")){

                                                            String SValue = mainObject.get(currentDynamicKey).toString();

                                                            Integer CurrentCustomFieldId = Integer.parseInt(SValue);

                                                            // First part is the rule id, the rest are ClientId;CustomFieldId pairs
                                                            String[] CustomDataArray = TempItemValue.split("\\|");

                                                            Integer FoundClientId = 0;
                                                            Integer FoundCustomFieldId = 0;

                                                            for (int i = 0; i < CustomDataArray.length; i++) {

                                                                if (i <= 0) {
                                                                    MatchingRuleId = Integer.parseInt(CustomDataArray[i]);
                                                                    continue;
                                                                }

                                                                String[] innerSplit = CustomDataArray[i].split(";");
                                                                FoundClientId = Integer.parseInt(innerSplit[0]);
                                                                FoundCustomFieldId = Integer.parseInt(innerSplit[1]);

                                                                if(FoundClientId.equals(GlobalClientId) && FoundCustomFieldId.equals(CurrentCustomFieldId)){
                                                                    MatchingCustomFieldId = FoundCustomFieldId;
                                                                    break;
                                                                }

                                                            }

                                                        }

                                                        if(currentDynamicKey.contains("EmployeeCustomData")){

                                                            String sCustomValue = mainObject.get(currentDynamicKey).toString();
                                                            Boolean InternalCheckPassed = false;

                                                            if(MatchingCustomFieldId > 0){

                                                                switch (TempListId) {

                                                                    case 4:

                                                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                                        Date strDate;
                                                                        try {
                                                                            strDate = sdf.parse(sCustomValue);
                                                                            if (MatchingRuleId == 1 && System.currentTimeMillis() > strDate.getTime()) {
                                                                                InternalCheckPassed = true;
                                                                                CustomFieldPassed += 1;
                                                                            }

                                                                            if (MatchingRuleId == 2 && System.currentTimeMillis() >= strDate.getTime()) {
                                                                                InternalCheckPassed = true;
                                                                                CustomFieldPassed += 1;
                                                                            }

                                                                            if (MatchingRuleId == 3 && System.currentTimeMillis() == strDate.getTime()) {
                                                                                InternalCheckPassed = true;
                                                                                CustomFieldPassed += 1;
                                                                            }

                                                                            if (MatchingRuleId == 4 && System.currentTimeMillis() <= strDate.getTime()) {
                                                                                InternalCheckPassed = true;
                                                                                CustomFieldPassed += 1;
                                                                            }

                                                                            if (MatchingRuleId == 5 && System.currentTimeMillis() < strDate.getTime()) {
                                                                                InternalCheckPassed = true;
                                                                                CustomFieldPassed += 1;
                                                                            }

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        break;
                                                                }

                                                                for(int itt=0; itt< AllCheckElements.size(); itt++)
                                                                {

                                                                    if (AllCheckElements.get(itt) instanceof TextView) {
                                                                        TextView testView = (TextView) AllCheckElements.get(itt);
                                                                        Integer myNum = Integer.parseInt(testView.getTag().toString());

                                                                        if(myNum.equals(k)){
                                                                            if(InternalCheckPassed){
                                                                                testView.setText("Your Value: "+sCustomValue + " - VALID");
                                                                            }
                                                                            else{
                                                                                testView.setText("Your Value: "+sCustomValue + " - INVALID");
                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                                if(!InternalCheckPassed){
                                                                    Toast.makeText(MobileForms.this, "Check Failed",
                                                                            Toast.LENGTH_LONG).show();
                                                                    return;
                                                                }

                                                            }
                                                        }

                                                    }
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        lresultSet2.close();

                                    }


                                    if (FieldTypeId.equals("15")) {

                                        //PinCode
                                        Boolean PinPassed = false;
                                        Integer EmployeeId = 0;

                                        Cursor lresultSet = mydb.getReadableDatabase().rawQuery("Select * from employee_data where PinCode = ? OR TagNumber = ?",
                                                new String[]{String.valueOf(sval), String.valueOf(sval)});
                                        if (lresultSet.moveToNext()) {
                                            PinPassed = true;
                                            EmployeeId = lresultSet.getInt(lresultSet.getColumnIndex("EmployeeId"));
                                            GlobalEmployeeId = EmployeeId;
                                        }
                                        lresultSet.close();

                                        try {

                                            FoundEntryInSession = false;

                                            Cursor ltresultSet = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                            if (ltresultSet.moveToNext()) {
                                                JSONString = ltresultSet.getString(ltresultSet.getColumnIndex("SessionData"));
                                            }
                                            ltresultSet.close();

                                            JSONArray TempPostJsonArrObj = new JSONArray(JSONString);

                                            for (int i = 0; i < TempPostJsonArrObj.length(); i++) {

                                                JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                                Integer ObjLen = jsonObj.length();

                                                Iterator<String> iter = jsonObj.keys();
                                                while (iter.hasNext()) {
                                                    String keyName = "";
                                                    String key = iter.next();
                                                    keyName = key;

                                                    if (!keyName.equals("EID")) {
                                                        continue;
                                                    }

                                                    Integer FoundEntryId = Integer.parseInt(jsonObj.get("EID").toString());
                                                    Integer LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());


                                                    if (FoundEntryId.equals(k)) {
                                                        FoundEntryInSession = true;
                                                        jsonObj.put("SEQ", LastEntryNumber.toString());
                                                        jsonObj.put("EID", k.toString());
                                                        if (PinPassed) {
                                                            jsonObj.put("EVAL", EmployeeId.toString());
                                                        } else {
                                                            jsonObj.put("EVAL", "0");
                                                        }
                                                    }

                                                }
                                            }

                                            String UpdateJsonAData = TempPostJsonArrObj.toString();

                                            mydb.updateSessionData((int) CurrentSessionId, UpdateJsonAData);
                                            if (!PinPassed) {
                                                Toast.makeText(MobileForms.this, "Pin Incorrect",
                                                        Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                        } catch (JSONException failure) {
                                            failure.printStackTrace();
                                        }


                                    }
                                }

                            }

                            if(CustomFieldCheckFound){

                                if(CustomFieldPassed != CustomFieldCount){

                                    Toast.makeText(MobileForms.this, "Employee checks done on second round. Click Again.",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            if(FaceScanId == 0){
                                GlobalEmployeeId = 0;
                            }

                            MainViewTable.removeAllViews();

                            CurrentFormId = TargetFormId;
                            PreviousFormId = LocalFormId;
                            CameFromButtonJump = true;

                            try {

                                Cursor lresultSet2 = mydb.getTableData("Select * from session_data where SessionId = " + Long.toString(CurrentSessionId));
                                if (lresultSet2.moveToNext()) {
                                    LocalJSONString2 = lresultSet2.getString(lresultSet2.getColumnIndex("SessionData"));
                                }
                                lresultSet2.close();

                                JSONArray TempPostJsonArrObj2 = new JSONArray(LocalJSONString2);


                                for (int i = 0; i < TempPostJsonArrObj2.length(); i++) {

                                    JSONObject jsonObj = TempPostJsonArrObj2.getJSONObject(i);
                                    Integer ObjLen = jsonObj.length();

                                    if(ObjLen == 1){

                                        Iterator<String> iter = jsonObj.keys();
                                        while (iter.hasNext()) {
                                            String keyName = "";
                                            String key = iter.next();
                                            keyName = key;

                                            if (!keyName.equals("LastEntryNumber")) {
                                                continue;
                                            }

                                            LastEntryNumber2 = Integer.parseInt(jsonObj.get("LastEntryNumber").toString());
                                            LastEntryNumber2 = LastEntryNumber2 + 1;
                                            JSONObject person = TempPostJsonArrObj2.getJSONObject(i).getJSONObject("LastEntryNumber");
                                            person.put("LastEntryNumber", LastEntryNumber2.toString());
                                        }

                                    }

                                }

                                Map<String, String> updateparams = new HashMap<String, String>();
                                updateparams.put("EndSession", SessionKey);

                                JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                TempPostJsonArrObj2.put(UpdatePostJsonObj);

                                String UpdateJsonAData = TempPostJsonArrObj2.toString();

                                mydb.updateSessionData((int) CurrentSessionId, UpdateJsonAData);

                                mydb.updateSessionStatus((int) CurrentSessionId,2);
                                mydb.updateSessionImageUploadStatus((int) CurrentSessionId,2);
                                GlobalActiveVisibilityListId = 0;

                            } catch (JSONException failure) {
                                failure.printStackTrace();
                            }

                            if(IOTriggerEntryId > 0){
                                if(IOTriggerEntryId == EntryId){
                                    IOEventTriggered = true;
                                }
                            }

                            RenderForm(TargetFormId);


                            break;

                        case 9:


                            if (SyncCount != 0) {

                                boolean Connected = isNetworkAvailable();
                                if (Connected) {
                                    GetAssetsDone = false;

                                    new UploadSyncData().execute();

                                    SyncData();

                                } else {
                                    Toast.makeText(MobileForms.this, "No Network Connection!", Toast.LENGTH_LONG).show();
                                }
                            }

                            break;


                        case 5:


                            if(IOTriggerEntryId > 0){
                                if(IOTriggerEntryId == EntryId){
                                    IOEventTriggered = true;
                                }
                            }


                            break;

                        case 7:

                            //Before you can move to the next form, verify that all required entries have a value.
                            for (Map.Entry<Integer, String> entry : RequiredEntries.entrySet()) {
                                Integer k = entry.getKey();
                                String sval = entry.getValue();
                                if (sval == "" || sval == "0") {

                                    Toast.makeText(MobileForms.this, "Fields Not Completed",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            if(IOTriggerEntryId > 0){
                                if(IOTriggerEntryId == EntryId){
                                    IOEventTriggered = true;
                                }
                            }

                            MainViewTable.removeAllViews();

                            CurrentFormId = TargetFormId;
                            PreviousFormId = LocalFormId;
                            CameFromButtonJump = true;

                            Date currentTime = Calendar.getInstance().getTime();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String NewDT = simpleDateFormat.format(currentTime);

                            // Start a new session for the next form
                            SessionKey = UUID.randomUUID().toString();

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("SessionKey", SessionKey);
                            params.put("LastEntryNumber", "1");
                            params.put("UserId", GlobalUserId.toString());
                            params.put("ClientId", GlobalClientId.toString());
                            params.put("SessionDT", NewDT);

                            JSONObject PostJsonObj = new JSONObject(params);
                            JSONArray PostJsonArrObj = new JSONArray();
                            PostJsonArrObj.put(PostJsonObj);

                            GlobalActiveVisibilityListId = 0;

                            String JsonAData = PostJsonArrObj.toString();
                            CurrentSessionId = mydb.insertSessionData(SessionKey, JsonAData,1,1);

                            RenderForm(TargetFormId);

                            break;
                    }
                }
                EntryresultSet.close();

            }
        };


        // Render the first form of the profile
        String FormT = "3";
        if(FixedReader) {
            FormT = "6,7";
        }

        Cursor resultSet1 = mydb.getTableData("Select * from mobile_forms WHERE FormTypeId IN ("+FormT+") AND SortOrder = 2 AND FormLevel = 1 AND ProfileId = " + GlobalProfileId);

        if(resultSet1.moveToNext()) {
            String FormName = resultSet1.getString(resultSet1.getColumnIndex("FormName"));
            Integer FormId = resultSet1.getInt(resultSet1.getColumnIndex("FormId"));
            CurrentFormId = FormId;
            PreviousFormId = FormId;
            RenderForm(FormId);
        }

        resultSet1.close();


    }

    private boolean hasSameSignerAsThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null || ownInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
