/*
 * Shows live 12-lead cardiograph data that arrives over a socket and asks a server which group to
 * join. onCreate builds the view, then creates the SocketClient whose receive callback reads one
 * chunk per call, parses it into lead samples and draws them. It then fires an asynchronous HTTP
 * request whose response supplies a client id. That id is passed through clientIdHandler, which
 * sends it to the socket as a JSON group message. socketClient is assigned before the request is
 * enqueued, so it is always set when the handler runs.
 */
package com.symetia.ecg.axd.lib.serverplayback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.symetia.ecg.axd.lib.collect.btTools.BluetoothTools;
import com.symetia.ecg.axd.lib.collect.controls.Cardiograph12View;
import com.symetia.ecg.axd.lib.playback.bean.EffectivePackageData;
import com.symetia.ecg.axd.lib.serverplayback.socket.SocketClient;
import com.symetia.ecg.axd.lib.serverplayback.socket.interfaces.SocketClientResponseInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerPlaybackActivity extends Activity {

    private Cardiograph12View cardiographView;

    //-------蓝牙工具类------
    private BluetoothTools bluetoothTools;
    private InputStream inputStream;

    private static int RETRY_LIMIT = 8;


    SocketClient socketClient;
    String clientId;
    /**
     * The handler is created with the activity, so handleMessage runs on that thread rather than
     * on the HTTP callback thread. It stores the id and sends {"group": id} as bytes; an id of ""
     * still gets sent.
     */
    private Handler clientIdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This sets the field; the local of the same name in onResponse only carries the value
            // here.
            clientId = (String) msg.obj;
            JSONObject uobj = new JSONObject();
            try {
                uobj.put("group", clientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            socketClient.send(uobj.toString().getBytes());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view are looked up by name at runtime, so they need no generated R constant
        // in this module; getIdentifier returns 0 when a name is not found.
        setContentView(getResources().getIdentifier("cardiograph_view_layout", "layout", getPackageName()));
        cardiographView = (Cardiograph12View) findViewById(getResources().getIdentifier("digestView", "id", getPackageName()));

        // The shared Bluetooth tools instance is only read here for the muscle filter switch.
        bluetoothTools = BluetoothTools.getBluetoothToolsInstance();


         socketClient = new SocketClient(new SocketClientResponseInterface() {
            @Override
            public void onSocketReceive(Object inputs, int length) {

                inputStream = (InputStream) inputs;
                try {
                    // Each callback does one read of at most 4096 bytes and treats whatever
                    // arrives as one package; a read returning 300 bytes yields a 300-byte array
                    // for parsing.
                    byte[] recBytes = new byte[1024 * 4];
                    int retSize = inputStream.read(recBytes);
                    // A result of -1 means end of stream, and nothing is drawn.
                    if(retSize != -1) {
                        byte[] effectiveData = new byte[retSize];
                        System.arraycopy(recBytes,0,effectiveData,0,retSize);
                        EffectivePackageData effectivePackageData = new EffectivePackageData(effectiveData);
                        short[][] eData = effectivePackageData.getDataFromPackage();
                                cardiographView.drawData(eData, bluetoothTools.getMuscleFilterSwitch());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onSocketConnect() {

            }

            @Override
            public void onSocketDisable(String errMsg, int code) {

            }
        });


        String url = "http://api.example/v1_9/doctor/ecg/1/ecg_monitor";
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
            .url(url)
            .build();
        final Call call = okHttpClient.newCall(request);
        // The callbacks run off the UI thread, which is why the id goes through clientIdHandler
        // instead of being sent here; on failure no id is ever sent.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body and closes it, so only the unsuccessful branch closes
            // the response explicitly.
            if (response.isSuccessful()){
                String data = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    // A missing "datas" key or an empty array throws JSONException, which is
                    // caught, so no group message is sent.
                    JSONObject object = jsonArray.getJSONObject(0);
                    // optString returns "" instead of null when client_id is absent.
                    String clientId = object.optString("client_id");
                    Message msg = new Message();
                    // The handler does not check what; any message it receives is treated as a
                    // client id.
                    msg.what = 1;
                    msg.obj = clientId;
                    clientIdHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                response.close();
            }
            }
        });
    }



    private List<EffectivePackageData> packageDataList = new ArrayList<>();

}
