// Stand-in for the app's REST server (not to be had here): a small HTTP server on localhost that
// does the real work of sync_data.php, sync_images.php, get_assets.php and get_employee_pins.php,
// and serves the update file. Its devices, assets and employees come from stubs/data/rest_data.json
// or from the caller.
package com.example.dynaformsv1.standins;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class RestServer {

    public static final String UPDATE_PATH = "/updates/updatedynaforms.apk";
    private static final int EMPLOYEE_PAGE = 2;

    private final HttpServer server;
    private final Set<String> activatedDevices = new TreeSet<>();
    public final Map<Integer, JSONObject> assets = new TreeMap<>();
    public final Map<Integer, JSONObject> employees = new TreeMap<>();
    /** Sessions received, by SID; each holds SID, SDT, SKEY and SD. */
    public final Map<Integer, JSONObject> sessions = new ConcurrentHashMap<>();
    /** Images received, by FILENAME. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private volatile byte[] updateFile = new byte[0];

    public RestServer() throws Exception {
        JSONObject data;
        try (InputStream in = RestServer.class.getResourceAsStream("/rest_data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray devices = data.getJSONArray("activated_devices");
        for (int i = 0; i < devices.length(); i++) {
            activatedDevices.add(devices.get(i).toString());
        }
        JSONArray assetRows = data.getJSONArray("assets");
        for (int i = 0; i < assetRows.length(); i++) {
            putAsset(assetRows.getJSONObject(i));
        }
        JSONArray employeeRows = data.getJSONArray("employees");
        for (int i = 0; i < employeeRows.length(); i++) {
            employees.put(employeeRows.getJSONObject(i).getInt("EmployeeId"), employeeRows.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sync_data.php", exchange -> answer(exchange, syncData(request(exchange))));
        server.createContext("/sync_images.php", exchange -> answer(exchange, syncImages(request(exchange))));
        server.createContext("/get_assets.php", exchange -> answer(exchange, getAssets(request(exchange))));
        server.createContext("/get_employee_pins.php", exchange -> answer(exchange, getEmployees(request(exchange))));
        server.createContext(UPDATE_PATH, exchange -> {
            byte[] body = updateFile;
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The GlobalServer setting that points the app here. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an asset; AssetData is given as text and sent base64 encoded, as the real server does. */
    public void putAsset(JSONObject asset) throws Exception {
        JSONObject stored = new JSONObject(asset.toString());
        stored.put("AssetData", Base64.encodeToString(asset.getString("AssetData").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        assets.put(asset.getInt("AssetId"), stored);
    }

    public void setDeviceActivated(String deviceId, boolean activated) {
        if (activated) {
            activatedDevices.add(deviceId);
        } else {
            activatedDevices.remove(deviceId);
        }
    }

    public void setUpdateFile(byte[] updateFile) {
        this.updateFile = updateFile;
    }

    private JSONArray request(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange exchange, List<JSONObject> records) throws IOException {
        byte[] body = new JSONArray(records).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject record(int result, String errorCode, String message) {
        JSONObject record = new JSONObject();
        try {
            record.put("Result", result).put("ErrorCode", errorCode).put("Message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return record;
    }

    private List<JSONObject> notActivated(JSONArray request) {
        try {
            if (activatedDevices.contains(request.getJSONObject(0).optString("DEVICEID"))) {
                return null;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<JSONObject> answer = new ArrayList<>();
        answer.add(record(0, "DEVICE_NOT_ACTIVATED", "Device not activated"));
        return answer;
    }

    private List<JSONObject> syncData(JSONArray request) throws IOException {
        List<JSONObject> refused = notActivated(request);
        if (refused != null) {
            return refused;
        }
        try {
            StringBuilder ids = new StringBuilder();
            for (int i = 1; i < request.length(); i++) {
                JSONObject session = request.getJSONObject(i);
                sessions.put(session.getInt("SID"), session);
                ids.append(ids.length() > 0 ? "," : "").append(session.getInt("SID"));
            }
            List<JSONObject> answer = new ArrayList<>();
            answer.add(record(1, "SYNC_DONE", "Sessions stored").put("SessionIds", ids.toString()));
            return answer;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private List<JSONObject> syncImages(JSONArray request) throws IOException {
        List<JSONObject> refused = notActivated(request);
        if (refused != null) {
            return refused;
        }
        try {
            for (int i = 1; i < request.length(); i++) {
                JSONObject image = request.getJSONObject(i);
                images.put(image.getString("FILENAME"), Base64.decode(image.getString("IMG"), Base64.DEFAULT));
            }
            List<JSONObject> answer = new ArrayList<>();
            answer.add(record(1, "SYNC_DONE", "Images stored"));
            return answer;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private List<JSONObject> getAssets(JSONArray request) throws IOException {
        List<JSONObject> refused = notActivated(request);
        if (refused != null) {
            return refused;
        }
        List<JSONObject> answer = new ArrayList<>();
        try {
            for (JSONObject asset : assets.values()) {
                JSONObject found = record(1, "ASSET_FOUND", "Asset found");
                for (String key : new String[]{"AssetId", "AssetIdentifier", "AssetData", "AssetStatus", "AssetStatus_C"}) {
                    found.put(key, asset.get(key));
                }
                answer.add(found);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (answer.isEmpty()) {
            answer.add(record(1, "NO_ASSETS", "No assets"));
        }
        return answer;
    }

    /** One page of the employees whose id is above LASTEMPLOYEEID, each record carrying TotalRows. */
    private List<JSONObject> getEmployees(JSONArray request) throws IOException {
        List<JSONObject> refused = notActivated(request);
        if (refused != null) {
            return refused;
        }
        List<JSONObject> answer = new ArrayList<>();
        try {
            int lastEmployeeId = Integer.parseInt(request.getJSONObject(0).getString("LASTEMPLOYEEID"));
            for (JSONObject employee : employees.values()) {
                if (employee.getInt("EmployeeId") > lastEmployeeId && answer.size() < EMPLOYEE_PAGE) {
                    JSONObject found = record(1, "EMPLOYEES_FOUND", "Employee found").put("TotalRows", employees.size());
                    for (String key : new String[]{"EmployeeId", "FirstName", "LastName", "PinCode", "TagNumber", "CustomData"}) {
                        found.put(key, employee.get(key));
                    }
                    answer.add(found);
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (answer.isEmpty()) {
            answer.add(record(1, "NO_EMPLOYEES_FOUND", "No employees found"));
        }
        return answer;
    }
}
