package com.example.dynaformsv1;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import dev.alridor.websocketclient.WebSocketClient;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileForms extends AppCompatActivity {
DBHelper mydb;
    public Integer GlobalAPKDownloadState;
    public Integer GlobalAPKProgress;
    public Integer GlobalBackupState;


    private String ReceiveBuffer;
    private Boolean ReceiveBufferReady;

    private Handler mHandler;

    private String LastCommandResult;
    private String LastCommandResultType;
    private Integer LastTransmitPacketCounter;

    public  String globalNewVersion;

private WebSocketClient webSocketClient;

   	List<int[]> WebsocketQue;
  public boolean WebSocketConnected;
  private Boolean MultiFrameResponseStarted;

    private Integer TotalPendingSessionsOnDevice;


    private Boolean SocketFailed;
    String LocalDevCode;

    private void createWebSocketClient() {
        URI uri;
        try {
            uri = new URI("ws://rfid.server.example:9502");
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
                    if(row[0] == 1)
                    {
                        FoundDeviceRegister = true;
                    }
                }


                // Queue a device registration request unless one is already pending
                if(!FoundDeviceRegister)
                {
                    WebsocketQue.add(new int[]{1, 0, int_random,0});

                }


                String MyMsg = "Session is starting";
                Message message = mHandler.obtainMessage(6, MyMsg);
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
                        if (LocalDevCode != "")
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
                                    if (LocalDevCode != "")
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(TempApkFinalBuffer);
                                        }
                                    }

                                    Message upgrademessage = mHandler.obtainMessage(9, "");
                                    upgrademessage.sendToTarget();
                                }
                                break;


                                case "reboot":
                                {
                                    Log.e("WebSocket", "Reboot");
                                    LastCommandResult = "Reboot";
                                    LastCommandResultType = "SUCCESS";

                                    String TempRebootFinalBuffer = "stx;frmid;" + FoundFrameId.toString() + ";tblocks;1;cbcount;1;data;0;etx;";
                                    if (LocalDevCode != "")
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(TempRebootFinalBuffer);
                                        }
                                    }

                                    Message rebootmessage = mHandler.obtainMessage(8, "");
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

                                        Message synctimemessage = mHandler.obtainMessage(7, SyncTime);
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

                                    Message timemessage = mHandler.obtainMessage(7, SysTime);
                                    timemessage.sendToTarget();




                                    if (TimeDeviceCode.equals(LocalDevCode))
                                    {
                                        Log.e("WebSocket", "Update System TIme");
                                        LastCommandResult = "Update System Time";
                                        LastCommandResultType = "SUCCESS";
                                    }

                                    String TempFinalBuffer = "stx;frmid;" + FoundFrameId.toString() + ";tblocks;1;cbcount;1;data;0;etx;";
                                    if (LocalDevCode != "")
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
                                        if ((row[2] == QueCode) && (row[0]==3) )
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
                                    if (LocalDevCode != "")
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(TempDAPKFinalBuffer);
                                        }
                                    }

                                    if (GlobalAPKDownloadState != 1) {
                                        GlobalAPKDownloadState = 1;
                                        Message dapkmessage = mHandler.obtainMessage(10, "");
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
                                    if (LocalDevCode != "")
                                    {
                                        if (isNetworkAvailable())
                                        {
                                            webSocketClient.send(TempDBBFinalBuffer);
                                        }
                                    }

                                  if (GlobalBackupState != 1) {
                                      GlobalBackupState = 1;
                                      Message dbbmessage = mHandler.obtainMessage(13, "");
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

                                    if (LocalDevCode != "")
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
                else
                    {
                        Integer tempInt = 0;
                        Integer tempInt2 = 1;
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
                Message message = mHandler.obtainMessage(6, MyMsg);
                message.sendToTarget();


                System.out.println("onCloseReceived");
            }






        };

        webSocketClient.setConnectTimeout(10000);
        webSocketClient.setReadTimeout(600000);
        webSocketClient.enableAutomaticReconnection(10000);
        webSocketClient.connect();
    }



    private Integer TimeSinceLastPing;


    private boolean isNetworkAvailable() {
        Integer ServerMode = 0;
        SharedPreferences prefs = getSharedPreferences("GlobalVars", MODE_PRIVATE);

        ServerMode =   (prefs.getInt("ServerMode", 0));

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()));
    }


	}
