package com.example.dynaformsv1;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.RequestQueue;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.interfaces.IUHF;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import dev.alridor.websocketclient.WebSocketClient;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.toolbox.Volley;
import com.example.dynaformsv1.utils.ShellUtil;
import com.example.dynaformsv1.utils.SystemUtils;
import com.example.dynaformsv1.utils.TimeUtils;
import com.rscja.barcode.BarcodeFactory;
import com.rscja.deviceapi.RFIDWithUHFA4;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.exception.ConfigurationException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Dialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import java.io.ByteArrayOutputStream;
import android.net.Uri;
import android.media.ThumbnailUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.TableRow;
import com.github.gcacace.signaturepad.views.SignaturePad;
import org.xmlpull.v1.XmlPullParser;
import android.content.ContextWrapper;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Random;
import android.os.AsyncTask;
import android.os.Vibrator;
import com.rscja.deviceapi.entity.BarcodeEntity;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import android.widget.BaseAdapter;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class MobileForms extends AppCompatActivity {

    private static final int CAMERA_REQUEST = 1888;

    private Context mContext;

    private static final int GLOBAL_TOAST = 6;
    private static final int GLOBAL_SET_TIME = 7;
    private static final int GLOBAL_REBOOT = 8;
    private static final int GLOBAL_INSTALL_APK = 9;
    private static final int GLOBAL_DOWNLOAD_APK = 10;
    private static final int GLOBAL_DOWNLOAD_APK_STATE = 11;
    private static final int GLOBAL_BACKUP_STATE = 12;
    private static final int GLOBAL_BACKUP_DB = 13;
    private static final int GLOBAL_DOWNLOAD_APK_PROGRESS = 14;
    private static final int SEND_FACE_SCAN = 15;
    /**
     * BULK_SCAN and SINGLE_SCAN reuse the values 2 and 1, and the message codes below start again
     * at 1, so these groups are told apart only by where they are used, not by their values.
     */
    private static final int BULK_SCAN = 2;
    private static final int SINGLE_SCAN = 1;

    /**
     * What mHandler receives as msg.what; BARCODE_DATA_RECEIVED carries the decoded barcode String
     * as obj.
     */
    private static final int BARCODE_DATA_RECEIVED = 1;
    private static final int RFID_DATA_RECEIVED = 2;
    private static final int UPLOAD_DONE = 3;
    private static final int RFID_BULK_DATA_RECEIVED = 4;
    private static final int RFID_BULK_DATA_BLANK = 5;

    private static final int SWIPING_LEFT = 1;
    private static final int SWIPING_RIGHT = 2;
    private static final int SWIPING_NONE = 3;

    public static final String GLOBAL_VARIABLES = "GlobalVars";

    public static final int progress_bar_type = 0;

    public Button GlobalSyncButton;
    public Button GlobalStatusBar;

    private static final int WS_DEVICE_REGISTER = 1;
    private MobileForms mobileContext;

    private ArrayList<Socket> connectedClients = null;
    private Handler mHandler;
    private ProgressDialog pDialog;

    private BufferedReader input;
    private PrintWriter output;

    public static String SERVER_IP = "";
    public static final int SERVER_PORT = 8080;
    ArrayList<String> StatusMessages = new ArrayList<>();
    public Boolean Flipper = false;
    public Boolean UploadRerender = false;
    DatePickerDialog picker;
    ImageView selectedImageview;
    TableLayout MainViewTable;
    ScrollView scrollView;
    Button ScanCounterElementId;
    Drawable img;
    /**
     * Status values kept for sessions; the upload loop above counts statuses '2' and '3' as
     * pending.
     */
    private static final int WS_STATE_NEW_ENTRY = 0;
    private static final int WS_STATE_PENDING_UPLOAD = 1;
    private static final int WS_STATE_DONE_UPLOAD = 2;
    private static final int WS_STATE_CONNECTION_BAD_RETRY = 10;

    private static final int WS_UPLOAD_PROFILES = 2;
    private static final int WS_UPLOAD_SESSIONS = 3;

    Thread ServerThread = null;
    boolean ADBStarted = false;

    public boolean ConnectionServer = false;

    /**
     * Called during field initialisation, before onCreate, so the value here can differ from
     * getWindow() called later.
     */
    Window window = getWindow();
    private WebSocketClient webSocketClient;

    String GlobalWebsocketHost = "sync.example";

    Integer GlobalWebsocketPort = 9502;

    public Boolean WebSocketStarted = false;
    List<int[]>     WebsocketQue = new ArrayList<int[]>();
    public boolean  WebSocketConnected = false;
    public boolean  HoldBulkScanAdding = false;

    public String GlobalAntennaCombine = "";

    public String LastCapturedBarcode = "";

    Integer GlobalEmployeeDownloadCount = 0;
    Integer GlobalLastEmployeeId = 0;
    Integer GlobalTotalEmployeeData = 0;
    public Integer GlobalAPKProgress = 0;

    public Integer GlobalEmployeeId = 0;

    public Integer UpdateBulkScanDisplayCounter = 0;

    public Integer GlobalAPKDownloadState = 0;
    public Integer GlobalBackupState = 0;
    private String LastCommandResult = "";
    private String LastCommandResultType = "";
    private Integer TotalPendingSessionsOnDevice = 0;
    private Integer TimeSinceLastPing = 0;
    private String ReceiveBuffer = "";
    private Boolean ReceiveBufferReady = false;
    private Boolean MultiFrameResponseStarted = false;
    private Integer LastTransmitPacketCounter = 0;
    Boolean StreamStarted = false;
    boolean RFInitPassOne = false;
    Boolean GlobalSyncButtonActive = false;
    public Integer IOTriggerEntryId = 0;
    public Integer IOStep = 1;
    public boolean IOEventTriggered = false;
    Integer[][] IOArray = new Integer[10][10];
    Integer[][] TempIOArray = new Integer[10][10];
    public String globalThisVersion = "4.1.0";
    public String globalNewVersion = "4.1.0";
    Integer SyncCounter = 0;
    /**
     * Fixed capacity of 2048 entries; storing more tags would need a larger array.
     */
    String[] tagArray = new String[2048];
    List<View> AllScanElements = new ArrayList<>();
    List<View> AllCheckElements = new ArrayList<>();
    List<View> AllDisplayElements = new ArrayList<>();
    List<View> AllFaceElements = new ArrayList<>();
    List<String> BulkScanData = new ArrayList<>();
    List<String> ZoneInBulkScanData = new ArrayList<>();
    List<String> ZoneOutBulkScanData = new ArrayList<>();
    List<EditText> AssetViewer = new ArrayList<>();
    HashMap<Integer, String> RequiredEntries = new HashMap<>();
    HashMap<Integer, String> RequiredEntriesTypes = new HashMap<>();
    Boolean RFIDScannerInstalled = false;
    int RFIDMode = SINGLE_SCAN;
    private boolean loopFlag = false;
    private boolean BulkScanStopped = false;
    private Boolean SocketFailed = false;
    String LocalDevCode = "";
    private boolean SettingsFound = false;
    private boolean GetAssetsDone = false;
    private boolean GetEmployeesDone = false;
    public boolean SlaveDeviceConnected = false;
    String uploadfilename = "";
    Integer CurrentFormType = 0;
    Boolean FormCanSwipe = false;
    Integer ImageSelected = 0;
    IUHF iuhf = null;
    private int inventoryFlag = 1;
    String barCode = "";
    String scanResult = "";
    BarcodeDecoder barcodeDecoder = null;
    String seldata = "ASCII";
    String TAG = "MobileForms";
    int CaptureType = 0;
    int CaptureControlId = 0;
    Integer FaceScanId = 0;
    boolean FormContainsJumpButton = false;
    boolean FormAtStartOfOrder = false;
    boolean FormAtEndOfOrder = false;
    boolean CameFromButtonJump = false;
    boolean CanBackButton = false;
    int FirstFormId = 0;
    int LastFormId = 0;
    int SwipeLeftFormId = 0;
    int SwipeRightFormId = 0;
    int CurrentFormLevel = 0;
    int CurrentSortOrder = 0;
    int SyncInterval = 5;
    Integer GeneralCounter = 0;
    Integer LastGeneralCounter = 0;
    int PreviousSwipeFormId = 0;
    int SwipeDirection = SWIPING_NONE;
    int BackButtonLastFormCameFrom = 0;
    int PictureCapId = 0;
    long CurrentSessionId = 0L;
    int SyncCount = 0;
    String SessionKey = "";
    ArrayList<ListHolder> OrgStructList = new ArrayList<>();
    String baseUrl = "https://sync.example/rest/";
    boolean SyncDataDone = true;
    boolean SyncImagesDone = true;
    Integer GlobalOrgSelection = 0;
    Integer GlobalActiveVisibilityListId = 0;
    Integer EmptyFormsCounter = 0;
    Integer SelectedColor = 0;
    Integer SelectedTextColor = 0;
    Integer GlobalUserLinkedOrgStructureId = 0;
    Integer GlobalUserId = 0;
    Integer GlobalClientId = 0;
    Integer GlobalOrgId = 0;
    Integer GlobalLinkedUserId = 0;
    boolean FixedReader = false;
    boolean BarcodeQuickScan = false;
    boolean MediaDevice = false;
    boolean BackgroundSync = false;
    Integer GlobalTimeInZone = 0;
    Integer GlobalTimeOutZone = 0;
    Integer GlobalAnt1Power = 0;
    Integer GlobalAnt2Power = 0;
    Integer GlobalAnt3Power = 0;
    Integer GlobalAnt4Power = 0;
    int GlobalAnt1Status = 0;
    int GlobalAnt2Status = 0;
    int GlobalAnt3Status = 0;
    int GlobalAnt4Status = 0;
    int GlobalAnt5Status = 0;
    int GlobalAnt6Status = 0;
    int GlobalAnt7Status = 0;
    int GlobalAnt8Status = 0;
    boolean BulkScanDataInUse = false;

    private CheckBox Att1Status;
    private CheckBox Att2Status;
    private CheckBox Att3Status;
    private CheckBox Att4Status;
    Integer CurrentFormId;
    Integer GlobalProfileId;
    Integer GlobalRFIQDeviceId;
    Integer PreviousFormId;
    View.OnClickListener RFSettingsClickHandler;
    View.OnClickListener ScanClickHandler;
    View.OnFocusChangeListener ScanLostFocus;
    View.OnClickListener SelectAllClickHandler;
    View.OnClickListener SelectOnImageClickHandler;
    private ArrayAdapter adapterTagType;
    Button btn;
    Tag myTag;
    DBHelper mydb;
    NfcAdapter nfcAdapter;
    Context nfccontext;
    PendingIntent pendingIntent;
    RequestQueue requestQueue;
    ServerSocket serverSocket;
    private Spinner spTagType;
    String url;
    boolean writeMode;
    IntentFilter[] writingTagFilters;

    // Receives decoded barcodes from the 2D scanner and forwards them to the UI handler
    public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int symbology, int length, byte[] bytes) {
            // The scanner reports failure through length: -1 means cancelled, 0 means timed out,
            // and any other value below 1 is only logged.
            if (length < 1) {
                if (length == -1) {
                    scanResult = "Scan cancel";
                } else if (length == 0) {
                    scanResult = "Scan TimeOut";
                } else {
                    Log.i(MobileForms.this.TAG, "Scan fail");
                }
            } else {
                // The success sound plays before decoding, so it sounds even if the decode then
                // fails.
                SoundManage.PlaySound(MobileForms.this, SoundManage.SoundType.SUCCESS);
                // Reset first so a failed decode leaves scanResult empty and not holding the previous
                // barcode.
                barCode = "";
                try {
                    Log.i("Ascii", seldata);
                    // Decodes exactly length bytes using the charset named in seldata; an unknown
                    // charset name throws and the catch below drops the scan.
                    barCode = new String(bytes, 0, length, seldata);
                    // Hands the text to mHandler as BARCODE_DATA_RECEIVED so UI work happens on
                    // the handler's thread and not inside the scanner callback.
                    Message ustatemessage = mHandler.obtainMessage(BARCODE_DATA_RECEIVED, barCode);
                    ustatemessage.sendToTarget();
                    vibrate();
                } catch (UnsupportedEncodingException e) {
                }
                scanResult = barCode;
            }
        }
    };

    /**
     * Returns the first non-loopback address of the requested family across all interfaces, or ""
     * when none is found or enumeration throws.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // An address with no ':' is treated as IPv4; every IPv6 text form contains
                        // a colon.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop the IPv6 zone suffix
                                // E.g. "fe80::1%wlan0" becomes "FE80::1"; IPv6 results are
                                // upper-cased, IPv4 results are returned as they are.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    // Every second refreshes the pending-upload count on the sync button and pushes images when online
    public void ImageUploadThread() {
        // Created on the calling thread, so that thread needs a Looper; called from the UI thread,
        // the runnable runs there and may touch GlobalSyncButton directly.
        Handler ImageSynchandler = new Handler();
        final Runnable ImageSyncrunnable = new Runnable() {
            @Override
            public void run() {
                // Reschedules first, so the loop keeps running once a second even if the body
                // below throws partway through.
                ImageSynchandler.postDelayed(this, 1000);

                // The database is read only while the sync button is active; the image push below
                // runs every tick regardless, whenever the network is up.
                if (GlobalSyncButtonActive) {
                    SQLiteDatabase db = mydb.getReadableDatabase();

                    // icount counts sessions with status '2' or '3' and is the number shown on the
                    // button; scount below counts only status '3' and decides whether the dots
                    // animate.
                    String count = "Select count(SessionId) as tot from session_data where Status IN ('2','3')";
                    Cursor mcursor = db.rawQuery(count, null);
                    mcursor.moveToFirst();
                    Integer icount = mcursor.getInt(0);
                    mcursor.close();

                    count = "Select count(SessionId) as tot from session_data where Status IN ('3')";
                    Cursor mcursor1 = db.rawQuery(count, null);
                    mcursor1.moveToFirst();

                    Integer scount = mcursor1.getInt(0);

                    mcursor1.close();

                    if (icount > 0) {
                        // Animates the label with one more dot per tick; SyncCounter cycles
                        // 0,1,2,3 and back to 0, so values 1 and 2 both show two dots and the
                        // cycle lasts four seconds.
                        String SyncText = "Syncing.";
                        if (SyncCounter == 0) SyncText = "Syncing.";
                        if (SyncCounter == 1) SyncText = "Syncing..";
                        if (SyncCounter == 2) SyncText = "Syncing..";
                        if (SyncCounter == 3) SyncText = "Syncing...";

                        // The dots show only while some sessions have status '3'; with pending
                        // sessions but none in '3' the button shows just the count, e.g. "(4 )".
                        if (scount == 0) {
                            SyncText = "";
                        }

                        String ButtonText = GlobalSyncButton.getText().toString();
                        // Keeps everything before the first "(" and rebuilds the count suffix, so
                        // the button text must always contain "("; without it indexOf returns -1
                        // and substring throws.
                        String CleanPart = ButtonText.substring(0, ButtonText.indexOf("("));
                        String NewPart = CleanPart + "(" + icount.toString() + " " + SyncText + ")";

                        GlobalSyncButton.setText(NewPart);

                        // SyncCount mirrors the displayed pending total so other code can read it
                        // without querying the table again.
                        SyncCount = icount;

                        SyncCounter++;
                        if (SyncCounter > 3) {
                            SyncCounter = 0;
                        }
                    } else {
                        String ButtonText = GlobalSyncButton.getText().toString();
                        // Same rule as the pending branch: the button text must already hold "("
                        // or substring throws.
                        String CleanPart = ButtonText.substring(0, ButtonText.indexOf("("));
                        String NewPart = CleanPart + "(0)";

                        GlobalSyncButton.setText(NewPart);

                        SyncCount = 0;
                        SyncCounter = 0;
                    }
                    mcursor1.close();
                }

                if (isNetworkAvailable()) {
                    SyncImage();
                }
            }

        };
        // Starts the loop on the handler's looper; each call to ImageUploadThread starts another
        // independent once-a-second loop.
        ImageSynchandler.post(ImageSyncrunnable);
    }



    /**
     * One row of an organisation-structure list: display name, id, value and an optional image.
     * toString returns the name, so adapters that display items by toString show ListItemName.
     */
    private class ListHolder {
        private String ListItemName;
        private Integer ListItemId;
        private String ListItemValue;

        private Bitmap listImage;

        public ListHolder(String list_item_name, Integer list_item_id, String list_item_value, Bitmap listImage) {
            this.ListItemName = list_item_name;
            this.ListItemId = list_item_id;
            this.ListItemValue = list_item_value;
            this.listImage = listImage;
        }

        public String getListItemName() {
            return ListItemName;
        }

        public void setListItemName(String list_item_name) {
            this.ListItemName = list_item_name;
        }

        public Integer getListItemId() {
            return ListItemId;
        }

        public void setListItemId(Integer list_item_id) {
            this.ListItemId = list_item_id;
        }

        public String getListItemValue() {
            return ListItemValue;
        }

        public void setListItemValue(String list_item_value) {
            this.ListItemValue = list_item_value;
        }

        public Bitmap getListImage() {
            return listImage;
        }

        @Override
        public String toString() {
            return this.ListItemName;
        }
    }


    private static String file_url = "http://updates.example/updates/app.apk";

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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        nfccontext = this;
        mobileContext = this;
        ScrollView scrollView = findViewById(R.id.formScrollView);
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
        scrollView = findViewById(R.id.formScrollView);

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

        MainViewTable = findViewById(R.id.Forms);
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
            RFIDScannerInstalled = false;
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
                                    i--;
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

                    case SEND_FACE_SCAN: {
                        String TXData = (String) inputMessage.obj;
                        new Thread(new ServerSendData(TXData)).start();
                        break;
                    }

                    case GLOBAL_DOWNLOAD_APK_PROGRESS: {
                        Integer DownloadProg = (Integer) inputMessage.obj;
                        GlobalAPKProgress = DownloadProg;
                        break;
                    }

                    case GLOBAL_BACKUP_DB: {

                        //perform backup

                        File DBFile = getDatabasePath("rfiq_dynaforms.db");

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
                    case GLOBAL_BACKUP_STATE: {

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

                    case GLOBAL_DOWNLOAD_APK_STATE: {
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

                    case GLOBAL_DOWNLOAD_APK: {

                        //download file update.apk

                        new DownloadFileFromURL().execute(getSharedPreferences(GLOBAL_VARIABLES, MODE_PRIVATE).getString("UpdateUrl", "http://downloads.example/updates/updatedynaforms.apk"));

                        break;
                    }

                    case GLOBAL_INSTALL_APK: {

                        String FilePath = Environment.getExternalStorageDirectory().toString() + "/Download/update.apk";

                        if (!hasSameSignerAsThisApp(FilePath)) {
                            Toast.makeText(getApplicationContext(), "Update package signature does not match", Toast.LENGTH_LONG).show();
                            break;
                        }

                        ShellUtil.execInstallCommand(getApplicationContext(), FilePath);
                        break;
                    }

                    case GLOBAL_REBOOT: {
                        ShellUtil.rebootPower(getApplicationContext());
                        Toast.makeText(getApplicationContext(), "Reboot", Toast.LENGTH_LONG).show();
                        break;
                    }

                    case GLOBAL_SET_TIME: {
                        Long NewDateTime = (Long) inputMessage.obj;
                        Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME,0);
                        Settings.Global.putInt(getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0);
                        String setStr = TimeUtils.getZones(getApplicationContext()).get("GMT+0200");
                        SystemUtils.setSystemTimeZone(getApplicationContext(), setStr, NewDateTime);
                        Toast.makeText(getApplicationContext(), "Set Time", Toast.LENGTH_LONG).show();
                        break;
                    }

                    case GLOBAL_TOAST: {

                        String ToastMessage = (String) inputMessage.obj;
                        Toast.makeText(getApplicationContext(), ToastMessage, Toast.LENGTH_LONG).show();

                        break;
                    }

                    case UPLOAD_DONE: {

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
                    case RFID_BULK_DATA_RECEIVED: {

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

                    case BARCODE_DATA_RECEIVED: {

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

                    case RFID_DATA_RECEIVED: {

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

                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);

            }
        };

        scrollView.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {

                for (Map.Entry<Integer, String> entry : RequiredEntries.entrySet()) {
                    Integer k = entry.getKey();
                    String v = entry.getValue();
                    if ("".equals(v) || "0".equals(v)) {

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
                            } catch (JSONException failure) {
                                failure.printStackTrace();
                            }
                            if(!PinPassed){
                                Toast.makeText(MobileForms.this, "Pin Incorrect",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }


                        }
                    }
                }

                super.onSwipeLeft();
                SwipeDirection = SWIPING_LEFT;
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
                    if ("".equals(v) || "0".equals(v)) {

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
                            } catch (JSONException failure) {
                                failure.printStackTrace();
                            }
                            if(!PinPassed){
                                Toast.makeText(MobileForms.this, "Pin Incorrect",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }


                        }
                    }
                }

                super.onSwipeRight();
                SwipeDirection = SWIPING_RIGHT;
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
                            RFIDMode = BULK_SCAN;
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
                            RFIDMode = SINGLE_SCAN;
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
                                    GlobalAnt1Status = 1;
                                    GlobalAnt2Status = 0;
                                    GlobalAnt3Status = 0;
                                    GlobalAnt4Status = 0;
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

                                Att1Status = popupView.findViewById(R.id.Att1);
                                Att2Status = popupView.findViewById(R.id.Att2);
                                Att3Status = popupView.findViewById(R.id.Att3);
                                Att4Status = popupView.findViewById(R.id.Att4);
                                EditText RFPin = popupView.findViewById(R.id.txtRFPin);
                                EditText RFAntennaCombine = popupView.findViewById(R.id.txtRFAntennaCombine);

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

                                Spinner Att1Spinner = popupView.findViewById(R.id.AttDB1);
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

                                Button CloseRF = popupView.findViewById(R.id.btnCloseRF);
                                CloseRF.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                    }
                                });

                                Button SaveRF = popupView.findViewById(R.id.btnSaveRF);


                                SaveRF.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.setContentView(popupView);

                                        CheckBox Status1 = popupView.findViewById(R.id.Att1);
                                        CheckBox Status2 = popupView.findViewById(R.id.Att2);
                                        CheckBox Status3 = popupView.findViewById(R.id.Att3);
                                        CheckBox Status4= popupView.findViewById(R.id.Att4);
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
                                            RFIDMode = BULK_SCAN;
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
                EntryresultSet.close();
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
                                    if ("".equals(sval) || "0".equals(sval)) {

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
                                                        if(!TempId.equals("") && !TempId.equals("0")){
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
                                                                        lresultSet2.close();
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
                                            } catch (JSONException failure) {
                                                failure.printStackTrace();
                                            }
                                            if (!PinPassed) {
                                                Toast.makeText(MobileForms.this, "Pin Incorrect",
                                                        Toast.LENGTH_LONG).show();
                                                return;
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
                                if ("".equals(sval) || "0".equals(sval)) {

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
                                                    if(!TempId.equals("") && !TempId.equals("0")){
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
                                                                    lresultSet2.close();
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
                                        } catch (JSONException failure) {
                                            failure.printStackTrace();
                                        }
                                        if (!PinPassed) {
                                            Toast.makeText(MobileForms.this, "Pin Incorrect",
                                                    Toast.LENGTH_LONG).show();
                                            return;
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
                                            JSONObject entryCounter = TempPostJsonArrObj2.getJSONObject(i).getJSONObject("LastEntryNumber");
                                            entryCounter.put("LastEntryNumber", LastEntryNumber2.toString());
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
                                if ("".equals(sval) || "0".equals(sval)) {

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
    * Dialog id progress_bar_type creates the "Fetching Projects" progress bar with a maximum of
    * 2000. It cannot be cancelled, so it stays up until the code dismisses it.
    */
   @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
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
                        // system treats that as a single separator. An unreadable image is skipped.
                        Bitmap bm = BitmapFactory.decodeFile(path + "/" + filename);
                        if (bm == null) continue;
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
        List<String> SentFiles = new ArrayList<String>();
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
                    if (bm == null) continue;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
                    byte[] b = baos.toByteArray();

                    String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

                    RecordsFound++;
                    SentFiles.add(filename);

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
                                                // On SYNC_DONE, only the .jpg files this request
                                                // carried are deleted.
                                                if (filename.endsWith(".jpg") && SentFiles.contains(filename)){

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


    private boolean RenderForm(Integer FormId){
        // Cleared first, except on an upload rerender, so the status-bar branch below starts from an
        // empty label on a plain render.
        if(!UploadRerender){
            GlobalStatusBar = null;
        }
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
                        RFIDMode = BULK_SCAN;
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
                    // The picture shown is the decoded file itself; a missing file shows the camera
                    // thumbnail instead.
                    Bitmap output = BitmapFactory.decodeFile(genfileUrlA, options);
                    Bitmap ThumbImageA = null;
                    if(genFoundFileA) {
                        ThumbImageA = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(genpic_path_A), 1900, 1070);
                    }else{
                        ThumbImageA = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.camera), 150, 250);
                    }
                    if(output == null){
                        output = ThumbImageA;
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
                // The password field uses the same load and save cycle as the text field, with a
                // password input type.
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
                    customPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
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
                    // The checkbox is joined to the session data and the required map as the text
                    // field is: ticked stores "1", unticked "0".
                    String FieldLabel1 = FieldLabel;
                    //Checkbox element
                    TableRow chkBoxRow = new TableRow(this);
                    CheckBox chkBox = new CheckBox(this);
                    chkBox.setId(EntryId);
                    chkBox.setTag(EntryId.toString());
                    chkBox.setBackgroundResource(R.color.white);
                    chkBox.setText(FieldLabel1);
                    //Tick the box if the session holds its value
                    try {
                        Cursor lresultSet = mydb.getTableData(
                                "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                        String JSONString = lresultSet.moveToNext() ? lresultSet.getString(lresultSet.getColumnIndex("SessionData")) : "";
                        lresultSet.close();
                        JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                        for (int i = 0; i < TempPostJsonArrObj.length(); i++) {
                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                            if (jsonObj.has("EID") && EntryId.equals(Integer.parseInt(jsonObj.get("EID").toString()))) {
                                String FoundTExt = jsonObj.get("EVAL").toString();
                                chkBox.setChecked(FoundTExt.equals("1"));
                                if(RequiredEntries.get(EntryId) != null) {
                                    RequiredEntries.put(EntryId, FoundTExt);
                                }
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String ThisIsFinal = isChecked ? "1" : "0";
                            if(RequiredEntries.get(EntryId) != null) {
                                RequiredEntries.put(EntryId, ThisIsFinal);
                            }
                            //Rewrite the entry for this element if it exists, else add it with the next SEQ
                            Integer LastEntryNumber = 0;
                            Boolean FoundEntryInside = false;
                            try {
                                Cursor lresultSet = mydb.getTableData(
                                        "Select * from session_data where SessionId = "+ Long.toString(CurrentSessionId));
                                String JSONString = lresultSet.moveToNext() ? lresultSet.getString(lresultSet.getColumnIndex("SessionData")) : "";
                                lresultSet.close();
                                JSONArray TempPostJsonArrObj = new JSONArray(JSONString);
                                for(int i = 0; i < TempPostJsonArrObj.length(); i++){
                                    JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                    if(jsonObj.has("EID")){
                                        LastEntryNumber = Integer.parseInt(jsonObj.get("SEQ").toString());
                                        if(EntryId.equals(Integer.parseInt(jsonObj.get("EID").toString()))){
                                            FoundEntryInside = true;
                                            jsonObj.put("EVAL",ThisIsFinal);
                                        }
                                    }
                                }
                                if(FoundEntryInside ==false) {
                                    for(int i = 0; i < TempPostJsonArrObj.length(); i++) {
                                        JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                        if (jsonObj.has("LastEntryNumber")) {
                                            LastEntryNumber = Integer.parseInt(jsonObj.get("LastEntryNumber").toString()) + 1;
                                            jsonObj.put("LastEntryNumber",LastEntryNumber.toString());
                                        }
                                    }
                                    Map<String, String> updateparams = new HashMap<String, String>();
                                    updateparams.put("SEQ", LastEntryNumber.toString());
                                    updateparams.put("EID", EntryId.toString());
                                    updateparams.put("EVAL", ThisIsFinal);
                                    TempPostJsonArrObj.put(new JSONObject(updateparams));
                                }
                                mydb.updateSessionData((int) CurrentSessionId,TempPostJsonArrObj.toString());
                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                    });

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
                    Cursor ListResultSet =
                            mydb.getTableData("Select * from mobile_form_list_data WHERE ListId = "+ListId+" ORDER BY ItemName ASC");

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
                                            jsonObj.put("EVAL",GlobalOrgSelection.toString());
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

                    final Integer currentFormId = FormId;
                    // A long press clears the selection: the entry is set to "0", and then the
                    // form is rebuilt.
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
                                    updateparams.put("EVAL", "0");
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
                    if(FoundTExt.equals("") && FixedReader){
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
                                RFIDMode = BULK_SCAN;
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
                                if(RFIDMode != BULK_SCAN) {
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
                                if(RFIDMode == BULK_SCAN) {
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
                            if(RequiredEntries.get(EntryId) != null) {
                                RequiredEntries.put(EntryId, TagBlock);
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
                                            // The save goes to this field's own entry.
                                            if(FoundEntryId.equals(EntryId)){
                                                FoundEntryInside = true;
                                                jsonObj.put("SEQ",LastEntryNumber.toString());
                                                jsonObj.put("EID",Integer.valueOf(EntryId).toString());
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
                                    updateparams.put("EID", Integer.valueOf(EntryId).toString());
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
                                        // The start command goes to the handler as SEND_FACE_SCAN and
                                        // is sent only when the server socket is bound.
                                        if(serverSocket.isBound()){
                                            //Send the start command to the connected device
                                            String StartData = "START;\n";
                                            Message ustatemessage = mHandler.obtainMessage(
                                                    SEND_FACE_SCAN, StartData);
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
                            if(!MainSplit[i].equals("")){
                                if(!DefaultsDone){
                                    DefaultsDone = true;
                                    IOStep = 1;
                                    String[] SubSplit = MainSplit[i].split(";");
                                    for(int a = 0; a < SubSplit.length; a++) {
                                        if(!SubSplit[a].equals("")){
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
                                        if(!SubSplit[a].equals("")){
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
            SwipeDirection = SWIPING_LEFT;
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
                if(SwipeDirection == SWIPING_LEFT){
                        SwipeRightFormId = PreviousFormId;
                        SwipeIndicator = ">";
                        IncDecIndicator = "ASC";
                }
                if(SwipeDirection == SWIPING_RIGHT){
                        SwipeLeftFormId = PreviousFormId;
                        SwipeIndicator = "<";
                        IncDecIndicator = "DESC";
                }
                // The comparison and sort are chosen together, for example "SortOrder > 5 ORDER BY
                // SortOrder ASC LIMIT 1" for direction 1 at SortOrder 5.
                DataresultSet2 =
                        mydb.getTableData("Select * from mobile_forms WHERE FormLevel = "+CurrentFormLevel+" AND ProfileId = "+GlobalProfileId+" AND SortOrder "+SwipeIndicator+" "+CurrentSortOrder+" ORDER BY SortOrder "+IncDecIndicator+" LIMIT 1");
                if (DataresultSet2.moveToNext()) {
                    if(SwipeDirection == SWIPING_LEFT){
                        SwipeLeftFormId = DataresultSet2.getInt(DataresultSet2.getColumnIndex("FormId"));
                    }
                    if(SwipeDirection == SWIPING_RIGHT){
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CAMERA_REQUEST with RESULT_OK is used further; request 2 may return no data.
        if (requestCode == 2 && data != null) {
            data.getStringExtra("MESSAGE");
        }

        if ((requestCode == CAMERA_REQUEST) && (resultCode == AppCompatActivity.RESULT_OK)) {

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
                        Integer myNum = testView.getId();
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
     * SINGLE_SCAN reads one tag and posts RFID_DATA_RECEIVED with "antenna;EPC" to mHandler. BULK_SCAN starts a
     * continuous read that runs until the key is released.
     */
    private void readTag() {
        if (RFIDMode == SINGLE_SCAN) {
            UHFTAGInfo tagInfo = iuhf.inventorySingleTag();
            if (tagInfo != null) {
                final String epc = tagInfo.getEPC();
                String antenna = tagInfo.getAnt();
                String AntEPCCombo = antenna + ";" + epc ;
                Message statusMessage = mHandler.obtainMessage(RFID_DATA_RECEIVED, AntEPCCombo);
                statusMessage.sendToTarget();
            }
        }

        if (RFIDMode == BULK_SCAN) {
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
                        if ((keyCode == 291 && CaptureType == 2) && ( RFIDMode == BULK_SCAN )) // bulk scan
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
                            if (RFIDMode != BULK_SCAN) {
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
                                Message statusMessage = mHandler.obtainMessage(RFID_BULK_DATA_RECEIVED, "");
                                statusMessage.sendToTarget();
                            }
                        }
                    } else {
                        if (CaptureType == 1) { barcodeDecoder.stopScan(); }
                        if ((CaptureType == 2) && ( RFIDMode == BULK_SCAN )) //Bulk scan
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
                            if (RFIDMode != BULK_SCAN) {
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
                                Message statusMessage = mHandler.obtainMessage(RFID_BULK_DATA_RECEIVED, "");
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



    private void createWebSocketClient() {
        URI uri;
        try {
            uri = new URI("ws://" + GlobalWebsocketHost + ":" + GlobalWebsocketPort);
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen() {
                Log.i("WebSocket", "Session is starting");
                Random rand = new Random();
                int int_random = rand.nextInt(1000);
                Boolean FoundDeviceRegister = false;

                for(int[] row : WebsocketQue)
                {
                    if(row[0] == WS_DEVICE_REGISTER)
                    {
                        FoundDeviceRegister = true;
                    }
                }


                // Queue a device registration request unless one is already pending
                if(!FoundDeviceRegister)
                {
                    WebsocketQue.add(new int[]{WS_DEVICE_REGISTER, WS_STATE_NEW_ENTRY, int_random,0});

                }


                String MyMsg = "Session is starting";
                Message message = mHandler.obtainMessage(GLOBAL_TOAST, MyMsg);
                message.sendToTarget();

                WebSocketConnected = true;
                SocketFailed = false;

            }

            @Override
            public void onTextReceived(String frame) {
                TimeSinceLastPing = 0;
                int findstx = frame.indexOf("stx;");
                int findtblocks = frame.indexOf("tblocks;");
                int findcbcount = frame.indexOf("cbcount;");
                int finddata = frame.indexOf("data;");
                int findfrmid = frame.indexOf("frmid;");
                int findend = frame.indexOf("etx;");


                Integer TotalBytes = 0;
                Integer CurrentBytes = 0;
                Integer FrameId = 0;

                String sTotalBlocks = "";
                String sCurrentBlocks = "";
                String sFrmId = "";
                String DataBlock = "";
                Integer FoundFrameId = 0;


                if ((findstx == -1) || (findtblocks == -1) || (findcbcount == -1) || (finddata == -1)|| (findfrmid== -1)|| (findend == -1)) {

                    Log.e("E/WS", "Error: Frame Header Incomplete; Data: " + frame);
                    return;
                }


                if (findstx != -1)
                {
                    try {
                        sTotalBlocks = frame.substring(findtblocks + 8, findcbcount - 1);
                        sCurrentBlocks = frame.substring(findcbcount + 8, finddata - 1);
                        sFrmId = frame.substring(findfrmid + 6, findtblocks - 1);
                        DataBlock = frame.substring(finddata + 5, findend - 1);
                        TotalBytes = Integer.parseInt(sTotalBlocks);
                        CurrentBytes = Integer.parseInt(sCurrentBlocks);
                        FrameId = Integer.parseInt(sFrmId);
                        FoundFrameId = Integer.parseInt(sFrmId);
                    } catch (Exception e)
                    {
                        Log.e("E/WS", "Error:" + e.getMessage()  +" Data: " + frame );
                        return;
                    }


                    if (CurrentBytes < TotalBytes)
                    {
                        ReceiveBuffer = ReceiveBuffer + DataBlock;
                        //Send Ack Back
                        String FinalBuffer = "stx;frmid;" + FoundFrameId.toString() + ";tblocks;1;cbcount;1;data;0;etx;";
                        MultiFrameResponseStarted = true;
                        if (!TextUtils.isEmpty(LocalDevCode))
                        {
                            if (isNetworkAvailable())
                                {
                                    webSocketClient.send(FinalBuffer);
                                }
                        }
                    }


                    if ((TotalBytes.compareTo(CurrentBytes) == 0) && (TotalBytes > 0))
                    {
                        if (MultiFrameResponseStarted)
                        {
                            //Send Last Ack Packet Back
                            Log.e("WebSocket", "Send Last Ack Frame");
                            String FinalBuffer = "stx;frmid;" + FoundFrameId.toString() + ";tblocks;1;cbcount;1;data;0;etx;";
                            if (isNetworkAvailable())
                            {
                                webSocketClient.send(FinalBuffer);
                            }

                            MultiFrameResponseStarted = false;
                        }
                        ReceiveBuffer = ReceiveBuffer + DataBlock;
                        ReceiveBufferReady = true;
                        Log.e("WebSocket", "Buffer Ready");


                    }


                    if ((TotalBytes == CurrentBytes) && (TotalBytes==1)&& (FoundFrameId.equals(LastTransmitPacketCounter)))
                    {
                        Log.e("WebSocket", "ACK Received from frame id:"+FoundFrameId.toString());
                    }

                    if (ReceiveBufferReady)
                    {
                        ReceiveBufferReady = false;

                        Boolean IsJsonObject = false;
                        Boolean IsJsonArray = false;

                        JSONObject DataJson = null;
                        JSONArray DataJsonArray = null;

                        try {
                            DataJson = new JSONObject(ReceiveBuffer);
                            IsJsonObject = true;
                        } catch (org.json.JSONException ex)
                        {
                            Log.e("WebSocket JSON", "Invalid JSON Object.");
                        }


                        if (!IsJsonObject)
                        {
                            try {
                                DataJsonArray = new JSONArray(ReceiveBuffer);
                                IsJsonArray = true;

                            } catch (org.json.JSONException ex)
                            {
                                Log.e("WebSocket JSON", "Invalid JSON Array.");
                            }
                        }

                        ReceiveBuffer="";


                        if (IsJsonArray)
                        {
                            Log.e("WebSocket JSON", "JSON Array Found");

                            for (int index = 0; index < DataJsonArray.length(); index++) {

                                try {
                                    JSONObject jsonObj = DataJsonArray.getJSONObject(index);
                                    Integer Result = Integer.valueOf(Integer.parseInt(jsonObj.get("Result").toString()));
                                    String ErrorCode = jsonObj.get("ErrorCode").toString();
                                    String messageText = jsonObj.get("Message").toString();
                                    String RequestType = jsonObj.get("REQTYPE").toString();

                                    switch (RequestType) {
                                        case "user_reg":
                                            break;
                                    }

                                    if (ErrorCode.equals("SQL_ERROR"))
                                    {
                                        Log.e("WS user_reg SQL_ERROR", messageText);
                                    }
                                }
                                catch(org.json.JSONException ex) {
                                    Log.e("WS user_reg", "Invalid JSON Object.");
                                }
                            }
                        }

                        if (IsJsonObject) {
                            Log.e("WebSocket JSON", "JSON Object Found");
                            try
                            {
                            Integer Result = Integer.valueOf(Integer.parseInt(DataJson.get("Result").toString()));
                            Integer QueCode = Integer.parseInt(DataJson.get("QueCode").toString());
                            String ErrorCode = DataJson.get("ErrorCode").toString();
                            String messageText = DataJson.get("Message").toString();
                            String RequestType = DataJson.get("REQTYPE").toString();

                            switch (RequestType) {
                                case "upgrade":
                                {
                                    Log.e("WebSocket", "Upgrade");
                                    LastCommandResult = "Upgrade";
                                    LastCommandResultType = "SUCCESS";

                                    String TempApkFinalBuffer = "stx;frmid;" + FoundFrameId.toString() + ";tblocks;1;cbcount;1;data;0;etx;";
                                    if (!TextUtils.isEmpty(LocalDevCode))
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(TempApkFinalBuffer);
                                        }
                                    }

                                    Message upgrademessage = mHandler.obtainMessage(GLOBAL_INSTALL_APK, "");
                                    upgrademessage.sendToTarget();
                                }
                                break;


                                case "reboot":
                                {
                                    Log.e("WebSocket", "Reboot");
                                    LastCommandResult = "Reboot";
                                    LastCommandResultType = "SUCCESS";

                                    String TempRebootFinalBuffer = "stx;frmid;" + FoundFrameId.toString() + ";tblocks;1;cbcount;1;data;0;etx;";
                                    if (!TextUtils.isEmpty(LocalDevCode))
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(TempRebootFinalBuffer);
                                        }
                                    }

                                    Message rebootmessage = mHandler.obtainMessage(GLOBAL_REBOOT, "");
                                    rebootmessage.sendToTarget();
                                }


                                break;
                                case "device_reg":
                                {


                                    if  (DataJson.has("NewVersion"))
                                    {
                                        globalNewVersion = DataJson.get("NewVersion").toString();
                                    }

                                    if (ErrorCode.equals("DEVICE_NOT_FOUND"))
                                    {

                                    }

                                    if (ErrorCode.equals("DEVICE_INSERTED"))
                                    {
                                        mydb.updateDeviceSettings(DataJson.get("DevCode").toString());
                                        LocalDevCode = DataJson.get("DevCode").toString();
                                    }

                                    if  (DataJson.has("SyncTime"))
                                    {
                                        long SyncTime = Long.parseLong(DataJson.get("SyncTime").toString().trim());

                                        Message synctimemessage = mHandler.obtainMessage(GLOBAL_SET_TIME, SyncTime);
                                        synctimemessage.sendToTarget();
                                    }

                                    if (ErrorCode.equals("DEVICE_FOUND"))
                                    {
                                        mydb.updateDeviceSettings(DataJson.get("DevCode").toString());
                                        LocalDevCode = DataJson.get("DevCode").toString();
                                    }

                                    for(int[] row : WebsocketQue)
                                    {
                                        if (row[2] == QueCode)
                                        {
                                            WebsocketQue.remove(row);
                                            break;
                                        }
                                    }
                                }
                                break;
                                case "update_time":
                                {
                                    Boolean IsRooted = true;
                                    if (IsRooted == false)
                                    {
                                        Log.e("WebSocket", "Update System TIme");
                                        LastCommandResult = "Device not Rooted";
                                        LastCommandResultType = "FAIL";
                                    }

                                    String TimeDeviceCode = DataJson.get("DeviceCode").toString();
                                    long SysTime = Long.parseLong(DataJson.get("SysTime").toString().trim());

                                    Message timemessage = mHandler.obtainMessage(GLOBAL_SET_TIME, SysTime);
                                    timemessage.sendToTarget();




                                    if (TimeDeviceCode.equals(LocalDevCode))
                                    {
                                        Log.e("WebSocket", "Update System TIme");
                                        LastCommandResult = "Update System Time";
                                        LastCommandResultType = "SUCCESS";
                                    }

                                    String TempFinalBuffer = "stx;frmid;" + FoundFrameId.toString() + ";tblocks;1;cbcount;1;data;0;etx;";
                                    if (!TextUtils.isEmpty(LocalDevCode))
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(TempFinalBuffer);
                                        }
                                    }

                                }
                                break;


                                case "ack_packet":
                                    for(int[] row : WebsocketQue)
                                    {
                                        if ((row[2] == QueCode) && (row[0]==WS_UPLOAD_SESSIONS) )
                                        {
                                            mydb.CustomQuery("UPDATE clockings SET Status = 1 WHERE id <" + (row[3]+1) );
                                            WebsocketQue.remove(row);

                                            String sql = "Select count(SessionId) as tot from session_data where Status = 2 ORDER BY SessionId ASC";
                                            Cursor resultSet = null;
                                            resultSet = mydb.getTableData(sql);

                                            if (resultSet != null) {
                                                resultSet.moveToFirst();
                                                TotalPendingSessionsOnDevice = resultSet.getInt(resultSet.getColumnIndex("tot"));
                                            }
                                            resultSet.close();
                                            break;
                                        }
                                    }

                                    break;

                                case "download_apk":
                                {
                                    Log.e("WebSocket", "Download APK");

                                    String TempDAPKFinalBuffer = "stx;frmid;" + FoundFrameId.toString() + ";tblocks;1;cbcount;1;data;0;etx;";
                                    if (!TextUtils.isEmpty(LocalDevCode))
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(TempDAPKFinalBuffer);
                                        }
                                    }

                                    if (GlobalAPKDownloadState != 1) {
                                        GlobalAPKDownloadState = 1;
                                        Message dapkmessage = mHandler.obtainMessage(GLOBAL_DOWNLOAD_APK, "");
                                        dapkmessage.sendToTarget();

                                        LastCommandResult = "APK Download Already Started";
                                        LastCommandResultType = "SUCCESS";
                                    }
                                }
                                break;

                                case "backup_db":
                                {
                                    Log.e("WebSocket", "Backup DB");

                                    String TempDBBFinalBuffer = "stx;frmid;" + FoundFrameId.toString() + ";tblocks;1;cbcount;1;data;0;etx;";
                                    if (!TextUtils.isEmpty(LocalDevCode))
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(TempDBBFinalBuffer);
                                        }
                                    }

                                  if (GlobalBackupState != 1) {
                                      GlobalBackupState = 1;
                                      Message dbbmessage = mHandler.obtainMessage(GLOBAL_BACKUP_DB, "");
                                      dbbmessage.sendToTarget();

                                      LastCommandResult = "Backup Started Started";
                                      LastCommandResultType = "SUCCESS";
                                  }
                                }
                                break;


                                case "ping":
                                    Log.e("WebSocket", "Ping Received from server");


                                    Map<String, String> params = new HashMap<String, String>();

                                    params.put("QUECODE", QueCode.toString());
                                    params.put("REQTYPE", "PONG");
                                    params.put("DEVCODE", LocalDevCode);
                                    params.put("LASTRESULTMSG", LastCommandResult);
                                    params.put("LASTRESULTMSGTYPE", LastCommandResultType);
                                    params.put("APKDOWNLOADSTATE",  GlobalAPKDownloadState.toString());
                                    params.put("BACKUPSTATE",  GlobalBackupState.toString());
                                    params.put("APKDOWNLOADPROG",  GlobalAPKProgress.toString());


                                    JSONObject PostJsonObj = new JSONObject(params);
                                    String JsonData   = PostJsonObj.toString();

                                    Integer TotalLength = JsonData.length();
                                    String FinalBuffer = "stx;frmid;"+ FoundFrameId.toString() +";tblocks;"+TotalLength.toString()+";cbcount;"+TotalLength.toString()+";data;" +
                                            JsonData + ";etx;" ;

                                    if (!TextUtils.isEmpty(LocalDevCode))
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(FinalBuffer);
                                        }
                                    }

                                    break;
                            }
                            }
                            catch(org.json.JSONException ex) {
                                Log.e("WS", "Invalid JSON Object.");
                            }
                        }


                    }
                }
            }

            @Override
            public void onBinaryReceived(byte[] data)
            {

                Integer ByteLength = data.length;

            }

            @Override
            public void onPingReceived(byte[] data)     {    }

            @Override
            public void onPongReceived(byte[] data)     { }


            @Override
            public void onException(Exception e) {
                String eMessage = e.getMessage();

                if(eMessage.equals("Unexpected end of stream"))
                {
                    Log.e("WS Server Disconnect: ",eMessage);
                }
                else
                if (eMessage.indexOf("ECONNREFUSED") > -1)
                {
                    Log.e("WS Reconnect Failed: ",eMessage);
                }
                else
                if (eMessage.indexOf("regionStart") > -1)
                {
                    Log.e("WS StrBoundsException: ",eMessage);
                    webSocketClient.close();
                    SocketFailed = true;
                }
                else
                if (e.getCause() != null)
                {
                    if (e.getCause().toString().indexOf("StringIndexOutOfBoundsException") > -1)
                    {
                        Log.e("WS StrBoundsException:",e.getMessage());
                        webSocketClient.close();
                        SocketFailed = true;
                    }

                }
                else
                if (eMessage.equals("Attempt to read from null array"))
                {
                    Log.e("WS StrBoundsException: ",eMessage);
                    webSocketClient.close();
                    SocketFailed = true;
                }

                WebsocketQue.clear();
                WebSocketConnected = false;
            }

            @Override
            public void onCloseReceived() {
                Log.e("WebSocket", "Closed ");
                WebsocketQue.clear();

                WebSocketConnected = false;

                String MyMsg = "Connection Closed";
                Message message = mHandler.obtainMessage(GLOBAL_TOAST, MyMsg);
                message.sendToTarget();


                System.out.println("onCloseReceived");
            }






        };

        webSocketClient.setConnectTimeout(10000);
        webSocketClient.setReadTimeout(600000);
        webSocketClient.enableAutomaticReconnection(10000);
        webSocketClient.connect();
    }


    private boolean isNetworkAvailable() {
        Integer ServerMode = 0;
        SharedPreferences prefs = getSharedPreferences("GlobalVars", MODE_PRIVATE);

        ServerMode =   (prefs.getInt("ServerMode", 0));

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()));
    }


	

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
            SharedPreferences ftpPrefs = getSharedPreferences(GLOBAL_VARIABLES, MODE_PRIVATE);
            con.connect(ftpPrefs.getString("BackupFtpHost", "203.0.113.10"), ftpPrefs.getInt("BackupFtpPort", 21));

            if (con.login("FTP_USER", "FTP_PASSWORD")) {
                con.enterLocalPassiveMode();
                con.setFileType(FTP.BINARY_FILE_TYPE);
                String data = Environment.getExternalStorageDirectory() + "/dynaforms_database_copy.db";

                FileInputStream in = new FileInputStream(new File(data));
                String address = getMacAddr().replace(":", "_");
                boolean result = con.storeFile(address + "_rfiq_dynaforms.db", in);
                in.close();
                if (result)
                {
                    Log.v("upload result", "succeeded");
                    Message dbbmessage = mHandler.obtainMessage(GLOBAL_BACKUP_STATE, 2);
                    dbbmessage.sendToTarget();
                }
                else
                {
                    Message dbbmessage = mHandler.obtainMessage(GLOBAL_BACKUP_STATE, 3);
                    dbbmessage.sendToTarget();
                }
                con.logout();
                con.disconnect();
            }
            else
            {
                con.disconnect();
                Message dbbmessage = mHandler.obtainMessage(GLOBAL_BACKUP_STATE, 3);
                dbbmessage.sendToTarget();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Message dbbmessage = mHandler.obtainMessage(GLOBAL_BACKUP_STATE, 3);
            dbbmessage.sendToTarget();
        }
    }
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
                            Message ustatemessage = mHandler.obtainMessage(BARCODE_DATA_RECEIVED, barCode);
                            ustatemessage.sendToTarget();
                            vibrate();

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
                            if (!FoundTag && OpenSpot != -1) {
                                tagArray[OpenSpot] = AntEPCCombo;
                            }
                        } else {
                            String[] CustomDataArray = GlobalAntennaCombine.split("\\|");
                            if (!("," + GlobalAntennaCombine.replace('|', ',') + ",").contains("," + tant + ",")) CustomDataArray = new String[]{tant};
                            for (int i = 0; i < CustomDataArray.length; i++) {
                                boolean FoundTag = false;
                                int OpenSpot = -1;
                                String[] innerSplit = CustomDataArray[i].split(",");
                                if (!Arrays.asList(innerSplit).contains(tant)) continue;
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
                                if (!FoundTag && OpenSpot != -1) {
                                    tagArray[OpenSpot] = innerSplit[0] + ";" + strEPC;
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

    void vibrate() {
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
            showDialog(progress_bar_type);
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
                    Message ustatemessage = mHandler.obtainMessage(GLOBAL_DOWNLOAD_APK_PROGRESS, (int)((total*100)/lenghtOfFile));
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
                Message ustatemessage = mHandler.obtainMessage(GLOBAL_DOWNLOAD_APK_STATE, 3);
                ustatemessage.sendToTarget();
                Log.e("Error: ", e.getMessage());
                return null;
            }
            Message ustatemessage = mHandler.obtainMessage(GLOBAL_DOWNLOAD_APK_STATE, 2);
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
            dismissDialog(progress_bar_type);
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
                showDialog(progress_bar_type);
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
                        Message ustatemessage = mHandler.obtainMessage(UPLOAD_DONE, "");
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
                dismissDialog(progress_bar_type);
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


    public class CustomSpinnerAdapter extends BaseAdapter {
        private Context context;
        private List<ListHolder> items;

        public CustomSpinnerAdapter(Context context, List<ListHolder> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.image_spinner, parent, false);
            }
            ImageView imageView = convertView.findViewById(R.id.image);
            TextView textView = convertView.findViewById(R.id.text);

            ListHolder item = items.get(position);
            imageView.setImageBitmap(item.getListImage());
            textView.setText(item.getListItemName());

            return convertView;
        }
    }


           /*Code to start Main Device as a server and to receive requests from Slaves*/

    class ServerThread implements Runnable {
        public void run() {
            Socket socket;
            try {
                serverSocket = new ServerSocket(SERVER_PORT);
                connectedClients = new ArrayList<Socket>();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toastMessage("Not connected\n");
                    toastMessage("IP: " + SERVER_IP);
                    toastMessage("Port: " + String.valueOf(SERVER_PORT));
                    SlaveDeviceConnected = false;
                }
            });

            try {
                socket = serverSocket.accept();

                connectedClients.add(socket);
                output = new PrintWriter(socket.getOutputStream());
                input = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        toastMessage("Connected\n");
                        SlaveDeviceConnected = true;
                    }
                });

                new Thread(new MobileForms.ConnectionThread()).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private class ConnectionThread implements Runnable {
        @Override
        public void run() {
            ConnectionServer = true;
            while (ConnectionServer) {
                try {
                    final String message = input.readLine();
                    if (message != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                StringTokenizer st = new StringTokenizer(message);
                                Boolean EmpPasssed = false;
                                Boolean Timeout=false;
                                Integer EmpId=0;
                                String EmpName="";
                                String EmpSurname="";
                                Integer TokenCounter=0;
                                while (st.hasMoreTokens()) {

                                    String TestString = st.nextToken(";");
                                    if(TestString.equals("PASS")){
                                        EmpPasssed=true;
                                    }
                                    if(TestString.equals("TIMEOUT")){
                                        Timeout=true;
                                    }

                                    if(EmpPasssed && TokenCounter==1){
                                        EmpId=Integer.parseInt(TestString);
                                    }
                                    if(EmpPasssed && TokenCounter==2){
                                        EmpName=TestString;
                                    }
                                    if(EmpPasssed && TokenCounter==3){
                                        EmpSurname=TestString;
                                    }
                                    TokenCounter++;
                                }

                                String FinalDisplay;

                                if(EmpPasssed){
                                    FinalDisplay="SCAN FACE: " + EmpName + " " +EmpSurname + "("+EmpId.toString() + ")";

                                    Integer LastEntryNumber=0;
                                    Boolean FoundEntryInside=false;
                                    String JSONString="";

                                    try {
                                        String selectSessionQuery = "Select * from session_data where SessionId = " +  Long.toString(CurrentSessionId);
                                        Cursor lresultSet = mydb.getTableData(selectSessionQuery);
                                        if(lresultSet.moveToNext()) {
                                            JSONString = lresultSet.getString(lresultSet.getColumnIndex("SessionData"));
                                        }
                                        lresultSet.close();


                                        JSONArray TempPostJsonArrObj  = new JSONArray(JSONString);
                                        for (int i = 0; i < TempPostJsonArrObj .length(); i++) {
                                            JSONObject jsonObj = TempPostJsonArrObj.getJSONObject(i);
                                            Integer max = jsonObj.length();
                                            Iterator iter = jsonObj.keys();
                                            while (iter.hasNext()) {
                                                String key = (String)iter.next();

                                                if(key.equals("EID")) {
                                                    Integer FoundEntryId=Integer.parseInt(jsonObj.get("EID").toString());
                                                    LastEntryNumber=Integer.parseInt(jsonObj.get("SEQ").toString());

                                                    if (FoundEntryId.equals(FaceScanId)) {
                                                        FoundEntryInside=true;
                                                        jsonObj.put("SEQ",LastEntryNumber.toString());
                                                        jsonObj.put("EID",FaceScanId.toString());
                                                        jsonObj.put("EVAL",EmpId.toString());

                                                        if(RequiredEntries.get(FaceScanId)!=null) {
                                                            RequiredEntries.put(FaceScanId, EmpId.toString());
                                                        }
                                                        break;
                                                    }
                                                }

                                            }
                                        }
                                        if(!FoundEntryInside){
                                            {
                                                String key=null;
                                                for(int j = 0; j < TempPostJsonArrObj .length(); j++) {
                                                    JSONObject jsonObj2 = TempPostJsonArrObj.getJSONObject(j);
                                                    Integer max2 = jsonObj2.length();
                                                    Iterator iter2 = jsonObj2.keys();
                                                    while (iter2.hasNext()) {
                                                        key = (String) iter2.next();
                                                        if (key.equals("LastEntryNumber")) {
                                                            LastEntryNumber = Integer.parseInt(jsonObj2.get("LastEntryNumber").toString());
                                                            LastEntryNumber = LastEntryNumber + 1;
                                                            jsonObj2.put("LastEntryNumber",LastEntryNumber.toString());
                                                        }
                                                    }
                                                }
                                            }

                                            Map<String, String> updateparams = new HashMap<String, String>();
                                            updateparams.put("SEQ", LastEntryNumber.toString());
                                            updateparams.put("EID", FaceScanId.toString());
                                            updateparams.put("EVAL", EmpId.toString());

                                            if(RequiredEntries.get(FaceScanId)!=null) {
                                                RequiredEntries.put(FaceScanId, EmpId.toString());
                                            }


                                            JSONObject UpdatePostJsonObj = new JSONObject(updateparams);
                                            TempPostJsonArrObj.put(UpdatePostJsonObj);
                                        }
                                        String UpdateJsonAData=TempPostJsonArrObj.toString();
                                        int UpdateSessionId=(int)CurrentSessionId;
                                        mydb.updateSessionData(UpdateSessionId,UpdateJsonAData);

                                    }catch (JSONException err){
                                        err.printStackTrace();
                                        FinalDisplay="SCAN FACE - Failed";
                                    }




                                }
                                else{
                                    if(Timeout){
                                        FinalDisplay="SCAN FACE - Time Out";
                                    }
                                    else{
                                        FinalDisplay="SCAN FACE - Failed";
                                    }

                                }
                                for(int i=0;i<AllFaceElements.size();i++){

                                    if(AllFaceElements.get(i) instanceof Button){
                                        Button testButton = (Button)AllFaceElements.get(i);
                                        Integer myNum = Integer.parseInt(testButton.getTag().toString());

                                        if(myNum.intValue() == FaceScanId.intValue()){
                                            testButton.setText(FinalDisplay);
                                        }
                                    }
                                }

                            }

                        });

                    } else {
                        output.close();
                        input.close();
                        serverSocket.close();
                        ServerThread = new Thread(new MobileForms.ServerThread());
                        ServerThread.start();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A broken connection ends the loop rather than failing on every read.
                    ConnectionServer = false;
                }
            }
        }
    }
}
