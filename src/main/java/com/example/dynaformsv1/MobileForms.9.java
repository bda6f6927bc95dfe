package com.example.dynaformsv1;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileForms extends AppCompatActivity {

    DBHelper mydb;

   /* Running as server variables */

    public static String SERVER_IP = "";
    public boolean SlaveDeviceConnected;
    ServerSocket serverSocket;
    Thread ServerThread;
    private ArrayList<Socket> connectedClients;
    public boolean ConnectionServer;
    private PrintWriter output;
    private BufferedReader input;

    long CurrentSessionId;
    Integer FaceScanId;
    List<View> AllFaceElements;
    HashMap<Integer, String> RequiredEntries;


    private class ListHolder {

        private String ListItemName;
        private Integer ListItemId;
        private String ListItemValue;
        private Bitmap listImage;

        public ListHolder(String ListItemName, Integer ListItemId, String ListItemValue, Bitmap listImage) {
            this.ListItemName = ListItemName;
            this.ListItemId = ListItemId;
            this.ListItemValue = ListItemValue;
            this.listImage = listImage;
        }

        public String getListItemName() {
            return ListItemName;
        }

        public void setListItemName(String ListItemName) {
            this.ListItemName = ListItemName;
        }

        public Integer getListItemId() {
            return ListItemId;
        }

        public void setContact_id(Integer ListItemId) {
            this.ListItemId = ListItemId;
        }

        public String getListItemValue() {
            return ListItemValue;
        }

        public void setListItemValue(String ListItemValue) {
            this.ListItemValue = ListItemValue;
        }

        public Bitmap getListImage() {
            return listImage;
        }

        public String toString() {
            return ListItemName;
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
                serverSocket = new ServerSocket(8080);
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
                    toastMessage("Port: " + String.valueOf(8080));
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
                        serverSocket.close();
                        ServerThread = new Thread(new MobileForms.ServerThread());
                        ServerThread.start();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    class ServerSendData implements Runnable {
        private String message;

        ServerSendData(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            output.write(this.message);
            output.flush();
        }
    }

}
