/*
 * Builds binary frames and writes them to a SocketClient held by the single shared FrameSender.
 * connect must run before any send, because frames go out through the client it creates;
 * disconnect drops the client and resets the sequence counter. Command, status and payload frames
 * share one layout: header 0xAA 0x58, a big-endian two-byte sequence number, type bytes, content,
 * an XOR checksum and the trailer 0xCB. Each of these calls advances the shared counter.
 * sendMacAddress writes two fixed-layout frames with header 0xAA 0x55 instead.
 */
package com.symetia.ecg.axd.lib.collect.frame;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.symetia.ecg.axd.lib.collect.bean.CompletePackageData;
import com.symetia.ecg.axd.lib.serverplayback.socket.SocketClient;
import com.symetia.ecg.axd.lib.serverplayback.socket.interfaces.SocketClientResponseInterface;
import com.symetia.ecg.axd.lib.utils.AndroidUtils;

public class FrameSender {

    private static FrameSender instance;

    public static FrameSender getInstance() {
        if (instance == null) {
            synchronized (FrameSender.class) {
                if (instance == null) {
                    instance = new FrameSender();
                }
            }
        }
        return instance;
    }

    private FrameSender() {

    }

    public void onDisconnect() {

    }

    public void onReset() {

    }

    private SocketClient socketClient;
    public void connect() {
        // The callbacks have empty bodies, so connection events, received data and failures are
        // not acted on here.
        socketClient= new SocketClient(new SocketClientResponseInterface() {
            @Override
            public void onSocketConnect() {

            }

            @Override
            public void onSocketReceive(Object lpBytes, int dwTransCount) {

            }

            @Override
            public void onSocketDisable(String lpszErrorInfo, int reason) {

            }
        });

    }


    /**
     * Sequence number written into bytes 2 and 3 of the next frame; each command, status or
     * payload send advances it, it wraps from 65535 to 0, and disconnect sets it back to 0.
     */
    private int frameSequence;

    public void pause() {
        SystemClock.sleep(100);
    }

    /**
     * Reports only that connect has run since the last disconnect; the socket itself is not
     * checked.
     */
    public boolean isConnected() {
        return socketClient!=null;
    }

    public void disconnect() {
        onDisconnect();
        onReset();
        socketClient = null;
        frameSequence = 0;
    }


    /**
     * Sends an 11-byte frame with type bytes 05 00 02 and the command code in bytes 7 and 8, high
     * byte first.
     */
    public void  sendCommandCode( int Command_code ){

        byte[] b = new byte[11];
        b[0] = (byte)0xAA;
        b[1] = (byte)0x58;
        // With frameSequence 300 this gives b[2] = 1 and b[3] = 44; at 255 or below the high byte
        // is simply 0.
        if (frameSequence > 255) {
            b[2] = (byte) (Math.floor(frameSequence / 256));
            b[3] = (byte) (frameSequence % 256);
        } else {
            b[2] = (byte)0x00;
            b[3] = (byte) frameSequence;
        }
        // The counter advances even when there is no client and the frame is not sent.
        frameSequence++;
        if (frameSequence == 65536) {
            frameSequence = 0;
        }
        b[4] = (byte)0x05;
        b[5] = (byte)0x00;
        b[6] = (byte)0x02;
        // Code 0x0102 gives b[7] = 1 and b[8] = 2; the byte casts carry only the low 16 bits of
        // the code.
        if (Command_code > 255) {
            b[7] = (byte) (Math.floor(Command_code / 256));
            b[8] = (byte) (Command_code % 256);
        } else {
            b[7] = (byte)0x00;
            b[8] = (byte) Command_code;
        }
        // XOR checksum over the frame from the sequence number on
        b[9] = b[2];
        for (int i = 3; i < 9; i++) {
            b[9] = (byte) (b[i] ^ b[9]);
        }
        b[10] = (byte)0xCB;
        if (socketClient != null) {
            CompletePackageData.bytesToHexString(b);
            socketClient.send(b);
            Log.e("TAG","Frame_Sequence_Number1:"+frameSequence);
        }
    }


    /**
     * Sends an 11-byte status frame with type bytes 00 00 02; byte 7 is always 0 and only the low
     * byte of Status_code goes into byte 8.
     */
    public void  sendStatusCode( int Status_code ) {

        byte[] b = new byte[11];
        b[0] = (byte) 0xAA;
        b[1] = (byte) 0x58;
        if ( frameSequence > 255 )
        {
            b[2] = (byte)(Math.floor( frameSequence / 256 ));
            b[3] = (byte)( frameSequence % 256 );
        }
        else
        {
            b[2] = (byte) 0x00;
            b[3] = (byte)frameSequence;
        }

        frameSequence++;
        if ( frameSequence == 65536 )
        {
            frameSequence = 0;
        }

        b[4] = (byte) 0x00;
        b[5] = (byte) 0x00;
        b[6] = (byte) 0x02;

        b[7] = (byte) 0x00;
        b[8] = (byte)Status_code;

        // The checksum XORs bytes 2 through 8, starting from byte 2, so it does not cover the
        // header or the trailer.
        b[9] = b[2];
        for (int i = 3; i < 9; i++)
        {
            b[9] = (byte)(b[i] ^ b[9]);
        }

        b[10] = (byte) 0xCB;
        if (socketClient != null) {
            socketClient.send(b);
        }

         Log.e("TAG","Frame_Sequence_Number:"+frameSequence);
    }


    /**
     * Wraps paramData in a frame 9 bytes longer than the data: header, sequence, type 01, a
     * big-endian two-byte length, the data, the checksum and the trailer.
     */
    public void sendPayload(byte[] paramData) {
        byte[] b = new byte[9 + paramData.length];
        b[0] = (byte) 0xAA;
        b[1] = (byte) 0x58;

        if (frameSequence > 255) {
            b[2] = (byte) (Math.floor(frameSequence / 256));
            b[3] = (byte) (frameSequence % 256);
        } else {
            b[2] = (byte) 0x00;
            b[3] = (byte) frameSequence;
        }

        frameSequence++;
        if (frameSequence == 65536) {
            frameSequence = 0;
        }

        b[4] = (byte) 0x01;

        // A 300-byte payload gives b[5] = 1, b[6] = 44 and a 309-byte frame.
        if (paramData.length > 255) {
            b[5] = (byte) (Math.floor(paramData.length / 256));
            b[6] = (byte) (paramData.length % 256);
        } else {
            b[5] = (byte) 0x00;
            b[6] = (byte) paramData.length;
        }

        for (int i = 0; i < paramData.length; i++) {
            b[i + 7] = paramData[i];
        }

        // The checksum sits right after the data and XORs every byte from index 2 through the last
        // data byte.
        b[paramData.length + 7] = b[2];
        for (int i = 3; i < paramData.length + 7; i++) {
            b[paramData.length + 7] = (byte) (b[i] ^ b[paramData.length + 7]);
        }

        b[paramData.length + 8] = (byte) 0xCB;

        String aa="";
        for (int i=0;i<b.length;i++){
            aa=aa+b[i]+",";
        }
        CompletePackageData.bytesToHexString(b);
        // socketClient is used without a null check, so connect must have run first or this throws
        // NullPointerException.
        socketClient.send(b);
        Log.e("TAG","Frame_Sequence_Number:"+frameSequence);
    }



    /**
     * Sends two frames for a colon-separated MAC address; does nothing when Mac is null or empty.
     */
    public void sendMacAddress(String Mac) {
        if(!TextUtils.isEmpty(Mac)){
            // Colons are removed, "000" is appended and the first character is then replaced by
            // '0', so "AB:CD:EF:01:23:45" becomes "0BCDEF012345000".
            String MAC=Mac.replace(":","")+"000";
            String mac="0"+MAC.substring(1);
            Log.e("TAG", "Mac:" + mac);
            byte[] b = new byte[30];
            byte[] m = AndroidUtils.str2HexByte(mac);
            b[0] = (byte) 0xAA;
            b[1] = (byte) 0x55;
            b[2] = (byte) 0x01;
            b[3] = (byte) 0x18;
            b[4] = (byte) 0x01;
            // The converted bytes are copied in from index 5; the fixed fields start at index 20.
            for (int i = 0; i < m.length; i++) {
                b[i + 5] = m[i];
            }

            b[20] = (byte) 0x02;
            b[21] = (byte) 0x00;
            b[22] = (byte) 0x00;
            b[23] = (byte) 0x01;
            b[24] = (byte) 0x00;
            b[25] = (byte) 0x00;
            b[26] = (byte) 0x00;
            b[27] = (byte) 0x00;

            // The checksum XORs bytes 2 through 27.
            b[28] = b[2];
            for (int i = 3; i < 28; i++) {
                b[28] = (byte) (b[i] ^ b[28]);
            }
            b[29] = (byte) 0xCB;

            String aa="";
            for (int i=0;i<b.length;i++){
                aa=aa+b[i]+",";
            }
            Log.e("TAG", "第一步：" + aa);
            socketClient.send(b);

            // The second frame is a constant apart from its computed checksum, and it needs
            // connect to have run, just as the first one does.
            byte[] ff = new byte[11];
            ff[0] = (byte) 0xAA;
            ff[1] = (byte) 0x55;
            ff[2] = (byte) 0x02;
            ff[3] = (byte) 0x05;
            ff[4] = (byte) 0x01;
            ff[5] = (byte) 0x03;
            ff[6] = (byte) 0x01;
            ff[7] = (byte) 0x01;
            ff[8] = (byte) 0x01;
            ff[9] = ff[2];
            for (int i = 3; i < 9; i++) {
                ff[9] = (byte) (ff[i] ^ ff[9]);
            }
            ff[10] = (byte) 0xCB;
            String tt="";
            for (int i=0;i<ff.length;i++){
                tt=tt+ff[i]+",";
            }
            Log.e("TAG", "第二步：" + tt);
            CompletePackageData.bytesToHexString(ff);
            socketClient.send(ff);
        }
    }
}
