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
    int RFIDMode = 1;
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
    String data1 = "";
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
    int Bla = 0;
    int SwipeLeftFormId = 0;
    int SwipeRightFormId = 0;
    int CurrentFormLevel = 0;
    int CurrentSortOrder = 0;
    int SyncInterval = 5;
    Integer GeneralCounter = 0;
    Integer LastGeneralCounter = 0;
    int PreviousSwipeFormId = 0;
    int SwipeDirection = 3;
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
                    data1 = "Scan cancel";
                } else if (length == 0) {
                    data1 = "Scan TimeOut";
                } else {
                    Log.i(MobileForms.this.TAG, "Scan fail");
                }
            } else {
                // The success sound plays before decoding, so it sounds even if the decode then
                // fails.
                SoundManage.PlaySound(MobileForms.this, SoundManage.SoundType.SUCCESS);
                // Reset first so a failed decode leaves data1 empty and not holding the previous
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
                    vibrate2();
                } catch (UnsupportedEncodingException e) {
                }
                data1 = barCode;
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

        /**
         * Despite its name, this setter replaces ListItemId.
         */
        public void setContact_id(Integer list_item_id) {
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

}
