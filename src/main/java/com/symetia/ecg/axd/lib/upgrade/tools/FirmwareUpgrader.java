/*
 * Connects to a Bluetooth device by address, reads its firmware version, compares that version
 * with a list fetched from a server, and, if the user agrees, downloads a binary and streams it to
 * the device in 128-byte CRC-checked blocks. start2 registers an ACL receiver and opens the
 * socket. A connect broadcast for the chosen address calls flushOutput. From then on one
 * PollThread reads replies and dispatches them on the shared mode field, which each send method
 * sets before it writes. Delayed device writes go through the Handler, network work runs on plain
 * threads, dialogs are shown on the activity's UI thread, and a disconnect broadcast dismisses
 * them all and tears the connection down.
 */
package com.symetia.ecg.axd.lib.upgrade.tools;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.btTools.BluetoothConnector;
import com.symetia.ecg.axd.lib.settings.ServerUrls;
import com.symetia.ecg.axd.lib.upgrade.views.CustomDownLoadDialog;
import com.symetia.ecg.axd.lib.upgrade.views.SelfDialogMix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one upgrade session: socket and streams, reader thread, downloaded firmware bytes and
 * dialogs. Methods that write to the device or show dialogs assume start2 has already set activity
 * and opened outputStream.
 */
public class FirmwareUpgrader {

    /**
     * Application context, used for the toast and the connector, so it does not tie the connection
     * to the activity's lifetime.
     */
    private Context appContext;
    public BluetoothAdapter bluetoothAdapter;
    public BroadcastReceiver bluetoothReceiver;
    /**
     * Set by start2. connect uses it to pick the remote device, and the ACL connected branch
     * compares it case-insensitively with each broadcast's device address; while null, connect
     * does not try to connect.
     */
    private String deviceAddress = null;

    /**
     * Selects which read method PollThread calls for each batch of waiting bytes. flushOutput,
     * sendVersionQuery, startUpgrade and startReading set it before writing, so the reply is
     * parsed by the matching reader.
     */
    private int mode;
    private static final int MODE_HANDLE_UPGRADE = 5;
    private static final int MODE_HANDLE_VERSION = 6;
    private static final int MODE_HANDLE_DEVICE_STATUS = 4;

    /**
     * Static, so one socket is shared by every instance; connect sets it and both close paths null
     * it after closing.
     */
    public static BluetoothConnector.BluetoothSocketWrapper socketWrapper;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Set by the download thread in downloadFirmware to a timestamped name; startUpgrade builds
     * the same path under /doctor/ on external storage to read the file back.
     */
    private String binFileName;

    /**
     * Zero-based index of the next 128-byte block to send. startUpgrade resets it,
     * sendFirmwarePacket increments it after each written block, and readUpgradeResponse passes it
     * to scheduleMessage.
     */
    private int packetIndex = 0;
    /**
     * Parsed from the version reply by readVersionMsg, or overwritten by readStatus, then passed
     * to checkVersionOnline.
     */
    private float deviceVersion;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs this
     * object; every delayed device write (blocks, end byte, restart and address commands) runs
     * there, one message at a time.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 carries the block index set by scheduleMessage; this local shadows the
                // packetIndex field.
                case PACKET_INDEX:
                    int packetIndex = msg.arg1;
                    sendFirmwarePacket(packetIndex);
                    break;
                case CONNECT_BT_MESSAGE:
                    break;
                case CANCEL_MESSAGE:
                    sendCancelByte();
                    break;
                case RESTART_MESSAGE:
                    sendRestartCommand();
                    break;
                // 169 has no named constant; only startReading posts it, 500 ms after switching to
                // result mode, and only when protocolVersion is 2.
                case 169: {
                    sendRandomAddrCommand();
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * The message codes are compile-time constants, which lets the switch above use them even
     * though they are declared after it.
     */
    private static final int PACKET_INDEX = 0xa5;
    private static final int CONNECT_BT_MESSAGE = 0xa6;
    private static final int CANCEL_MESSAGE = 0xa7;
    private static final int RESTART_MESSAGE = 0xa8;

    /**
     * Stays 0 until readVersionMsg parses a reply; startUpgrade, sendVersionQuery and startReading
     * write nothing unless it is 2.
     */
    private int protocolVersion = 0;// protocol version reported by the device (1 or 2)
    private static final int MODE_HANDLE_PROTOCOL_VERSION = 7;

    /**
     * Loop flag of PollThread. Each starter sets it true when it starts a thread, and disconnect
     * sets it false so the loop ends at its next check.
     */
    private boolean running;
    private PollThread readerThread;

    /**
     * Lets sendCancelByte write its end byte only once per upgrade; startUpgrade resets it.
     */
    private boolean endSent = false;
    Activity activity;
    private CustomDownLoadDialog downloadDialog;
    private CustomDownLoadDialog upgradeDialog;
    private CustomDownLoadDialog restartDialog;
    private CustomDownLoadDialog unsupportedDialog;
    private CustomDownLoadDialog latestDialog;
    private CustomDownLoadDialog noUpgradeDialog;
    private CustomDownLoadDialog resourceDialog;
    /**
     * Counts sightings of the four-byte acknowledgement in readUpgradeResponse: the first may
     * resend the header, the second resets the count to 0.
     */
    private int ackCount = 0;
    /**
     * The 15-byte upgrade header, indices 0 to 14. startUpgrade fills it, and readUpgradeResponse
     * resends the same bytes after the first acknowledgement.
     */
    private byte[] commandBuffer = new byte[15];
    /**
     * Whole downloaded file. firmwareLength holds the count read returned and goes into the
     * header, while block slicing and progress use firmwareData.length.
     */
    private byte[] firmwareData;
    private int firmwareLength;

    /**
     * Set by readStatus; when false, the header is not resent after the first acknowledgement.
     */
    private boolean resumable = true;
    private String versionTag = "UpgradeDeviceVersion";
    SelfDialogMix confirmDialog;
    SelfDialogMix noticeDialog;
    private SelfDialogMix errorDialog;
    private ProgressBar progressBar;
    /**
     * Ensures the first 'C' reply in upgrade mode starts the block stream only once per upgrade;
     * startUpgrade resets it.
     */
    private boolean headerSent;

    /**
     * Stores only the application context; the activity field stays null until start2, so anything
     * that shows a dialog or uses the receiver needs start2 first.
     */
    public FirmwareUpgrader(Activity activity) {
        super();
        this.appContext = activity.getApplicationContext();
        init();
    }

    private void init() {
        // Any exception from setupBluetooth is only logged, so construction does not fail.
        try {
            setupBluetooth();
        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    /**
     * Gets the default bluetooth adapter and creates the ACL connect/disconnect receiver.
     */
    private void setupBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth; the toast is the only
        // handling and the field stays null.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(appContext, " No devices supporting Bluetooth! ", Toast.LENGTH_SHORT)
                    .show();
        }
        if (bluetoothAdapter != null) {
            bluetoothAdapter.isEnabled();
        }
        // bluetooth ACL connect/disconnect monitor
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Device disconnected
                if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String msg = "name:" + device.getName() + ", mac:" + device.getAddress()
                            + ", disconnected";
                    // Every dialog that may be open is checked for null and isShowing before
                    // cancelling, so the teardown below leaves no upgrade dialog on screen.
                    if (device.getAddress() != null && restartDialog != null && restartDialog.isShowing()) {
                        restartDialog.cancel();
                    }
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.cancel();
                    }
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.cancel();
                    }
                    if (unsupportedDialog != null && unsupportedDialog.isShowing()) {
                        unsupportedDialog.cancel();
                    }
                    if (latestDialog != null && latestDialog.isShowing()) {
                        latestDialog.cancel();
                    }
                    if (noUpgradeDialog != null && noUpgradeDialog.isShowing()) {
                        noUpgradeDialog.cancel();
                    }
                    if (resourceDialog != null && resourceDialog.isShowing()) {
                        resourceDialog.cancel();
                    }
                    if (errorDialog != null && errorDialog.isShowing()) {
                        errorDialog.cancel();
                    }
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.cancel();
                    }
                    if (noticeDialog != null && noticeDialog.isShowing()) {
                        noticeDialog.cancel();
                    }
                    // Runs on the main thread from onReceive and also unregisters this receiver.
                    disconnect();
                }
                if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    // Device Connected
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String msg = "name:" + device.getName() + ", mac:" + device.getAddress()
                            + ", connected";
                    // equalsIgnoreCase returns false for a null deviceAddress, so nothing starts
                    // before start2 sets an address; a match begins the version handshake through
                    // flushOutput.
                    if (device.getAddress() != null && device.getAddress().equalsIgnoreCase(deviceAddress)) {
                        flushOutput();
                    }
                }
            }
        };
    }

    /**
     * Full teardown: unregisters the receiver, whose exception is ignored when it was never
     * registered, then closes input, output and socket, each in its own try so one failure does
     * not skip the rest. Unlike closeConnection, it also unregisters and stops the reader.
     */
    private void disconnect() {
        try {
            activity.unregisterReceiver(bluetoothReceiver);
        } catch (Exception ignored) {

        }
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Exception ignored) {

        }
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (Exception ignored) {

        }
        try {
            if (socketWrapper != null) {
                socketWrapper.close();
                socketWrapper = null;
            }
        } catch (Exception ignored) {

        }
        // The reader leaves its loop at its next check of running; dropping the reference lets the
        // next starter create a fresh thread.
        running = false;
        if (readerThread != null) {
            readerThread = null;
        }
    }

    /**
     * Reads device replies and hands them to the handler of the current mode.
     */
    class PollThread extends Thread {
        private int pollIntervalMs = 50;

        public PollThread(int pollIntervalMs) {
            super();
            this.pollIntervalMs = pollIntervalMs;
        }

        @Override
        public void run() {
            try {
                // Takes one snapshot of inputStream; if openStreams has not set it, the thread
                // ends at once, and later reassignments of the field are not seen by this thread.
                InputStream localInputStream = inputStream;
                if (localInputStream == null) {
                    return;
                }
                // When bytes are waiting, one read method consumes a batch according to the
                // current mode; otherwise the thread sleeps 10 ms. Mode values other than the four
                // constants leave the bytes in the stream.
                while (running) {
                    try {
                        if (localInputStream.available() > 0) {
                            if (mode == MODE_HANDLE_UPGRADE) {
                                readUpgradeResponse(localInputStream);
                            } else if (mode == MODE_HANDLE_VERSION) {
                                readVersionMsg(localInputStream);
                            } else if (mode == MODE_HANDLE_DEVICE_STATUS) {
                                readStatus(localInputStream);
                            } else if (mode == MODE_HANDLE_PROTOCOL_VERSION) {
                                readResultMsg(localInputStream);
                            }
                        } else {
                            Thread.sleep(10L);
                        }
                    } catch (Exception localException) {
                        Log.e("", "-----exception read:" + localException.getMessage());
                        localException.printStackTrace();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after the user accepts the already-latest dialog. Switches the reader to
     * readResultMsg, ensures a reader is running, and for protocol 2 posts message 169 so
     * sendRandomAddrCommand writes 500 ms later, with the reader already in place for the reply.
     */
    private void startReading() {
        mode = MODE_HANDLE_PROTOCOL_VERSION;
        if ((readerThread == null) || (!readerThread.isAlive())) {
            readerThread = new PollThread(50);
            // running is set before start so the new thread enters its loop.
            running = true;
            readerThread.start();
        }
        if (protocolVersion != 1) {
            if (protocolVersion == 2) {
                handler.sendEmptyMessageDelayed(169, 500);
            }
        }
    }

    /**
     * Frames an ASCII command: two fixed bytes, command byte 0x0D, payload length, XOR of those
     * two, payload (text plus 0x0D), XOR of the payload, and a fixed trailing byte.
     * "AT+RANDOMADDR=1" is 15 bytes, so the payload is 16 and the frame 23: realCmd[3] is 0x10,
     * realCmd[4] is 0x0D ^ 0x10 = 0x1D, the checksum sits at index 21 and the trailer at 22.
     */
    private void sendRandomAddrCommand() {
        byte[] sendBytes = "AT+RANDOMADDR=1".getBytes();
        byte[] twoBytes = new byte[sendBytes.length + 1];
        System.arraycopy(sendBytes, 0, twoBytes, 0, sendBytes.length);
        twoBytes[sendBytes.length] = 0x0D;
        // Five leading bytes plus two for the payload checksum and the trailer.
        byte[] realCmd = new byte[twoBytes.length + 5 + 2];
        realCmd[0] = (byte) 0xAA;
        realCmd[1] = (byte) 0x55;
        realCmd[2] = (byte) 0x0D;
        realCmd[3] = (byte) twoBytes.length;
        realCmd[4] = (byte) ((realCmd[2]) ^ (realCmd[3]));
        System.arraycopy(twoBytes, 0, realCmd, 5, twoBytes.length);
        int lenOfCheckSum = 0;
        // The checksum starts as the first payload byte and XORs in the rest, giving the XOR of
        // all of twoBytes.
        realCmd[5 + twoBytes.length] = realCmd[5];
        lenOfCheckSum = 1;
        while (lenOfCheckSum < twoBytes.length) {
            realCmd[5 + twoBytes.length] ^= realCmd[5 + lenOfCheckSum];
            lenOfCheckSum++;
        }
        realCmd[realCmd.length - 1] = (byte) 0xCB;
        try {
            outputStream.write(realCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted by readUpgradeResponse 1.5 s after a reply with eight or more 0x53 bytes. Writes the
     * same framed text as sendRandomAddrCommand, then replaces the upgrade dialog with the restart
     * dialog, which the ACL disconnect branch dismisses later.
     */
    private void sendRestartCommand() {
        byte[] sendBytes = "AT+RANDOMADDR=1".getBytes();
        byte[] twoBytes = new byte[sendBytes.length + 1];
        System.arraycopy(sendBytes, 0, twoBytes, 0, sendBytes.length);
        twoBytes[sendBytes.length] = 0x0D;
        byte[] realCmd = new byte[twoBytes.length + 5 + 2];
        realCmd[0] = (byte) 0xAA;
        realCmd[1] = (byte) 0x55;
        realCmd[2] = (byte) 0x0D;
        realCmd[3] = (byte) twoBytes.length;
        realCmd[4] = (byte) ((realCmd[2]) ^ (realCmd[3]));
        System.arraycopy(twoBytes, 0, realCmd, 5, twoBytes.length);
        int lenOfCheckSum = 0;
        realCmd[5 + twoBytes.length] = realCmd[5];
        lenOfCheckSum = 1;
        while (lenOfCheckSum < twoBytes.length) {
            realCmd[5 + twoBytes.length] ^= realCmd[5 + lenOfCheckSum];
            lenOfCheckSum++;
        }
        realCmd[realCmd.length - 1] = (byte) 0xCB;
        try {
            outputStream.write(realCmd);
            if (upgradeDialog != null) upgradeDialog.cancel();
            restartDialog = new CustomDownLoadDialog(activity, false, false, false);
            restartDialog.setTitle("升级完毕，需要重新连接设备，正在断开!");
            // The dialog is shown through runOnUiThread because this method runs on the handler's
            // looper.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    restartDialog.show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted by sendFirmwarePacket 50 ms after it finds no data left. endSent is set even when the
     * write fails, so the end byte is never retried in the same upgrade.
     */
    private void sendCancelByte() {
        if (!endSent) {
            try {
                outputStream.write(new byte[]{0x04});
            } catch (IOException e) {
                e.printStackTrace();
            }
            endSent = true;
        }
    }

    /**
     * CRC-16 over len bytes starting at start.
     */
    private static int crc16(byte[] paramArrayOfByte, int start, int len) {
        // Starts at 0 and, for each byte, swaps the high and low halves of the running value, XORs
        // in the byte, then applies three shift-XOR steps. Because & binds tighter than ^, k ^
        // 0xFF & b means k ^ (b & 0xFF), which drops sign extension, and the 0xFFFF masks keep the
        // value in 16 bits. For the single byte 0x01: 0x0001, then 0x1001 after the shift by 12,
        // then 0x1021 after the shift by 5. With len 0 the result is 0; start + len must stay
        // within the array.
        int i = 0;
        for (int j = start; j < start + len; j++) {
            int k = (i << 8 | i >> 8) & 0xFFFF;
            i = k ^ 0xFF & paramArrayOfByte[j];
            i = (i ^ (0xFF & i) >> 4);
            i = (i ^ (i << 12 & 0xFFFF));
            i= (i ^ ((0xFF & i) << 5) & 0xFFFF);
        }
        return i;
    }

    /**
     * Called on the UI thread after the download. Switches the reader to upgrade mode, resets the
     * per-upgrade counters, and for protocol 2 reads the whole file, builds the header and writes
     * it; device replies then drive the block stream through readUpgradeResponse. With any other
     * protocol value nothing is written.
     */
    public void startUpgrade() {
        mode = MODE_HANDLE_UPGRADE;
        if ((readerThread == null) || (!readerThread.isAlive())) {
            readerThread = new PollThread(50);
            running = true;
            readerThread.start();
        }
        ackCount = 0;
        packetIndex = 0;
        endSent = false;
        headerSent = false;
        if (protocolVersion == 2) {
            // Header frame: two fixed bytes, command 0x0B, payload length 8 covering indices 5 to
            // 12, and the check byte 0x0B ^ 0x08 = 0x03.
            commandBuffer[0] = (byte) 0xAA;
            commandBuffer[1] = 0x55;
            commandBuffer[2] = 0x0B;
            commandBuffer[3] = 0x08;
            commandBuffer[4] = (byte) (commandBuffer[2] ^ commandBuffer[3]);//checkSum
            InputStream fis = null;
            try {
                // Uses binFileName from downloadFirmware; an open failure is swallowed here and
                // leaves fis null for the read below.
                String binFilePath = Environment.getExternalStorageDirectory()
                        + "/doctor/" + binFileName;
                fis = new FileInputStream(binFilePath);
            } catch (Exception e) {
            }
            try {
                // For a local FileInputStream, available() is used as the file size; read's return
                // value goes into firmwareLength for the header.
                firmwareData = new byte[fis.available()];
                String sizeMessage = "-------bin file size:" + firmwareData.length;
                firmwareLength = fis.read(firmwareData);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int crcValue = crc16(firmwareData, 0, firmwareData.length);
            // crcBytes is high byte first and the header stores it swapped: a CRC of 0x1021 gives
            // crcBytes {0x10, 0x21}, commandBuffer[5] = 0x21 and commandBuffer[6] = 0x10.
            byte[] crcBytes = {(byte) ((crcValue & 0xFF00) >> 8), (byte) (crcValue & 0xFF)};
            String crcMessage = "--all file crc result:" + toHex(crcBytes, 2);
            commandBuffer[5] = crcBytes[1];//checkSum,low and high byte
            commandBuffer[6] = crcBytes[0];
            // ByteBuffer defaults to big-endian, so a length of 300 (0x12C) is stored as 00 00 01
            // 2C at indices 7 to 10.
            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
            byteBuffer.putInt(firmwareLength);//actual file length
            byte[] lengthInts = byteBuffer.array();
            commandBuffer[7] = lengthInts[0];
            commandBuffer[8] = lengthInts[1];
            commandBuffer[9] = lengthInts[2];
            commandBuffer[10] = lengthInts[3];

            commandBuffer[11] = 0x02;
            commandBuffer[12] = 0x0C;
            commandBuffer[13] = commandBuffer[5];//check byte[5～12],xor
            for (int i = 6; i < 13; i++) {
                commandBuffer[13] ^= commandBuffer[i];
            }
            commandBuffer[14] = (byte) 0xCB;
            try {
                outputStream.write(commandBuffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from readVersionMsg once protocol 2 is detected. Switches the reader to readStatus
     * and, for protocol 2, writes a 6-byte frame: command 0x0C, payload length 0, check byte 0x0C
     * ^ 0x00 = 0x0C, trailer; with no payload there is no payload checksum byte.
     */
    public void sendVersionQuery() {
        mode = MODE_HANDLE_DEVICE_STATUS;
        if ((readerThread == null) || (!readerThread.isAlive())) {
            readerThread = new PollThread(50);
            running = true;
            readerThread.start();
        }
        byte[] sendMsg = null;
        if (protocolVersion == 2) {
            sendMsg = new byte[6];
            sendMsg[0] = (byte) 0xAA;
            sendMsg[1] = 0x55;
            sendMsg[2] = 0x0C;
            sendMsg[3] = 0x00;
            sendMsg[4] = (byte) (sendMsg[2] ^ sendMsg[3]);//checkSum
            sendMsg[5] = (byte) 0xCB;
            try {
                outputStream.write(sendMsg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First step after the ACL connect broadcast. Switches to version mode so the next reply
     * reaches readVersionMsg, then writes a zero-length array now and again 200 ms later from a
     * Timer thread; errors, such as outputStream still being null, are ignored. Unlike the other
     * starters, it creates a reader only when the field is null.
     */
    public void flushOutput() {
        mode = MODE_HANDLE_VERSION;
        if (readerThread == null) {
            readerThread = new PollThread(50);
            if (!readerThread.isAlive()) {
                readerThread.start();
            }
            running = true;
        }
        try {
            outputStream.write(new byte[]{});
        } catch (Exception e) {
        }
        Timer writeTimer = new Timer();
        writeTimer.schedule(new TimerTask() {
            public void run() {
                try {
                    outputStream.write(new byte[]{});
                } catch (Exception e) {
                }
            }
        }, 200);
    }

    /**
     * Must run after connect succeeds. Every writer shares outputStream, and PollThread snapshots
     * inputStream when it starts; on an exception the fields keep their previous values.
     */
    public void openStreams() {
        try {
            inputStream = socketWrapper.getInputStream();
            outputStream = socketWrapper.getOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = "" + e.toString();
        }
    }

    /**
     * Closes the input, output stream and bluetooth socket
     */
    public void closeConnection() {
        // Used by dialog buttons and reply handlers to end a session. Unlike disconnect, it leaves
        // the receiver registered and does not change running.
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Exception e) {
        }
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (Exception e) {
        }
        try {
            if (socketWrapper != null) {
                socketWrapper.close();
                socketWrapper = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles the reply to sendVersionQuery, read in one call of up to 300 bytes. Depending on the
     * reply's hex, it sets resumable true, or sets it false and overrides deviceVersion with 2.11,
     * and then runs checkVersionOnline on a new thread. Exceptions are swallowed, so a failed read
     * ends the flow without a dialog.
     */
    private void readStatus(InputStream is) {
        byte[] readBuffer = new byte[300];
        try {
            int readLen = is.read(readBuffer);
            String msgInfo = toHex(readBuffer, readLen);
            if (msgInfo.contains("")) {
                resumable = true;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        checkVersionOnline(deviceVersion);
                    }
                }.start();
            } else if (msgInfo.contains("")) {
                resumable = false;
                deviceVersion = 2.11f;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        checkVersionOnline(deviceVersion);
                    }
                }.start();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Connects to the device
     */
    public boolean connect() {
        // With deviceAddress null it skips connecting and only reports whether an earlier
        // socketWrapper is still set; a failed connect leaves socketWrapper null and returns
        // false.
        if (deviceAddress != null) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);

            BluetoothConnector connector = new BluetoothConnector(appContext, device, true,
                    bluetoothAdapter, null);
            try {
                socketWrapper = connector.connect();
            } catch (Exception e) {
                socketWrapper = null;
            }
        }
        return socketWrapper != null;
    }

    /**
     * Scans for the two fixed bytes followed by a type byte, and the first match wins. Type 0x86
     * sets protocolVersion 2 and builds the version from the bytes at offsets 9 and 10 as signed
     * decimals joined by a dot, so 2 and 11 give "2.11" and 2.11f, then sends the status query.
     * Type 0xAA sets protocol 1 and shows a dialog whose button closes the connection.
     */
    private void readVersionMsg(InputStream is) {
        byte[] readBuffer = new byte[300];
        try {
            int readLen = is.read(readBuffer);
            String msgInfo = toHex(readBuffer, readLen);
            for (int i = 0; i < readLen - 3; i++) {
                if (readBuffer[i] == (byte) 0xAA && readBuffer[i + 1] == 0x55
                        && readBuffer[i + 2] == (byte) 0x86) {
                    protocolVersion = 2;
                    String versionNumber = readBuffer[i + 9] + "." + readBuffer[i + 10];
                    deviceVersion = Float.parseFloat(versionNumber);
                    sendVersionQuery();
                    break;
                } else if (readBuffer[i] == (byte) 0xAA
                        && readBuffer[i + 1] == 0x55
                        && readBuffer[i + 2] == (byte) 0xAA) {
                    protocolVersion = 1;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unsupportedDialog = new CustomDownLoadDialog(activity, true, false, false);
                            unsupportedDialog.setTitle("心电记录仪不支持固件升级");
                            unsupportedDialog.setYesOption("", new CustomDownLoadDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    unsupportedDialog.cancel();
                                    closeConnection();
                                }
                            });
                            unsupportedDialog.show();
                            unsupportedDialog.findViewById(R.id.wr_extra_split_download_line_3).setVisibility(View.GONE);
                        }
                    });
                    break;
                }
            }
        } catch (Exception e) {
            String errorMessage = "----read version msg error:" + e.getMessage();
        }
    }

    /**
     * Counts 0x53 bytes anywhere in the first dataLen bytes, adjacent or not: eight or more return
     * true, so "SSSSSSSS" is true and seven are false. A dataLen of -1 or 0 gives false.
     */
    private boolean hasRepeatedS(byte[] bytes, int dataLen) {
        int count = 0;
        for (int i = 0; i < dataLen; i++) {
            if (bytes[i] == 0x53) {
                count++;
            }
        }
        if (count >= 8) {
            return true;
        }
        return false;
    }

    /**
     * Entry point. Stores the activity, registers the receiver on it (disconnect unregisters it
     * from the same activity), stops discovery, connects and opens the streams. Returns true when
     * a socket exists; openStreams handles its own errors, so the streams may still be null. The
     * version handshake starts later, from the ACL connected broadcast.
     */
    public boolean start2(Activity activity, String address) {
        this.activity = activity;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.activity.registerReceiver(bluetoothReceiver, intentFilter);

        // Make sure we're not doing discovery anymore
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        boolean isConnected = false;
        try {
            deviceAddress = address;
            connect();
            if (socketWrapper != null) {
                openStreams();
                isConnected = true;
            }
            return isConnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles replies in result mode after startReading, reading up to 150 bytes in one call.
     * Depending on the hex content, it posts to the UI thread to close the connection and dismiss
     * the resource dialog.
     */
    private void readResultMsg(InputStream is) {
        byte[] readBuffer = new byte[150];
        try {
            int readLen = is.read(readBuffer);
            String msgInfo = toHex(readBuffer, readLen);
            if (msgInfo.contains("")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeConnection();
                        if (resourceDialog != null && resourceDialog.isShowing()) {
                            resourceDialog.cancel();
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from a dialog button on the UI thread. Shows the download dialog, whose button cancels
     * and closes the connection, and creates the upgrade dialog now so the success path can show
     * it. A new thread then fetches the file with GET and 5 s timeouts, saves it, and on the UI
     * thread hides the download dialog, shows the upgrade dialog and calls startUpgrade.
     */
    private void downloadFirmware(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadDialog = new CustomDownLoadDialog(activity, true, false, true);
                downloadDialog.setTitle("下载升级文件中......");
                downloadDialog.setYesOption("", new CustomDownLoadDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        downloadDialog.cancel();
                        closeConnection();
                    }
                });
                downloadDialog.show();
            }
        });
        upgradeDialog = new CustomDownLoadDialog(activity, false, false, true);
        upgradeDialog.setTitle("升级文件准备完毕，升级中，请勿关闭心电记录仪电源！请勿执行其他操作！");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL downLoadUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) downLoadUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    InputStream is = connection.getInputStream();
                    File localPath = new File(Environment.getExternalStorageDirectory() + "/doctor/");
                    if (!localPath.exists()) {
                        localPath.mkdirs();
                    }
                    // A timestamped name gives each download its own file; startUpgrade opens the
                    // file through this shared field.
                    binFileName = System.currentTimeMillis() + "_launch.bin";
                    File file = new File(localPath, binFileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int hasRead = 0;
                    // Copies in 4 KB chunks until read returns -1.
                    while ((hasRead = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, hasRead);
                    }
                    is.close();
                    fos.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.cancel();
                            upgradeDialog.show();
                            startUpgrade();
                        }
                    });
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    String errorMessage = "exception message" + e.getMessage();
                    // The error dialog is built once and reused, so later failures only show it
                    // again. Both posts go to the UI thread in order, so creation runs before
                    // show; its button closes the connection and dismisses the download dialog.
                    if (errorDialog == null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorDialog = new SelfDialogMix(activity, false);
                                errorDialog.setMessage("");
                                errorDialog.setExtraOptions(false, null, false, null, true, "升级发生了异常，请重新升级");
                                errorDialog.setYesOption("", new SelfDialogMix.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        closeConnection();
                                        errorDialog.cancel();
                                        if (downloadDialog != null && downloadDialog.isShowing()) {
                                            downloadDialog.cancel();
                                        }
                                    }
                                });
                            }
                        });
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorDialog.show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Called from the network thread, so all UI work is posted. 0 shows the already-latest dialog,
     * whose button shows the resource dialog and calls startReading. 1 shows a confirm dialog with
     * the memo: yes downloads, no closes. 2 shows a notice dialog with only yes, which downloads.
     * Other values do nothing.
     */
    private void handleVersionResult(final int forceUpgrade, final String binUrl, final String memo) {
        if (forceUpgrade == 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Created once and reused; readResultMsg and the disconnect branch dismiss it.
                    if (resourceDialog == null) {
                        resourceDialog = new CustomDownLoadDialog(activity, false, false, false);
                        resourceDialog.setTitle("心电记录仪正在打开蓝牙资源!");
                    }
                    latestDialog = new CustomDownLoadDialog(activity, true, false, false);
                    latestDialog.setTitle("心电记录仪的固件已经是最新版本，需要发送开启设备蓝牙指令。");
                    latestDialog.setYesOption("", new CustomDownLoadDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            latestDialog.cancel();
                            resourceDialog.show();
                            startReading();
                        }
                    });
                    latestDialog.show();
                    latestDialog.findViewById(R.id.wr_extra_split_download_line_3).setVisibility(View.GONE);
                }
            });
        } else if (forceUpgrade == 1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    confirmDialog = new SelfDialogMix(activity, true);
                    confirmDialog.setExtraOptions(false, null, false, null, true, "" + memo);
                    confirmDialog.setMessage("");
                    confirmDialog.setYesOption("", new SelfDialogMix.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            confirmDialog.cancel();
                            downloadFirmware(binUrl);
                        }
                    });
                    confirmDialog.setNoOption("", new SelfDialogMix.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            confirmDialog.cancel();
                            closeConnection();
                        }
                    });
                    confirmDialog.show();
                }
            });
        } else if (forceUpgrade == 2) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noticeDialog = new SelfDialogMix(activity, false);
                    noticeDialog.setMessage("");
                    noticeDialog.setExtraOptions(false, null, false, null, true, "" + memo);
                    noticeDialog.setYesOption("", new SelfDialogMix.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            noticeDialog.cancel();
                            downloadFirmware(binUrl);
                        }
                    });
                    noticeDialog.show();
                }
            });
        }
    }

    /**
     * The block write runs on the handler's looper after the delay, not on the reader thread, so
     * the reader goes back to polling at once.
     */
    private void scheduleMessage(int packetIndex, int delayMillis) {
        Message message = handler.obtainMessage();
        message.what = PACKET_INDEX;
        message.arg1 = packetIndex;
        handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Reads up to 180 bytes in one call into a 200-byte buffer and takes the first matching case.
     * With 8 or more bytes, the first content check closes the connection, and eight or more 0x53
     * bytes post the restart after 1.5 s. A first 'C' sends block 0 after 400 ms. Otherwise three
     * 0x25 bytes mean ignore, the acknowledgement pattern is counted, and a leading 0x06 sends the
     * next block.
     */
    private void readUpgradeResponse(InputStream is) {
        try {
            int buffTotalLen = 200;
            int readLen = 180;
            byte[] readBuffer = new byte[buffTotalLen];
            int returnLen = is.read(readBuffer, 0, readLen);
            String msgInfo = toHex(readBuffer, returnLen);
            if (returnLen >= 8 && msgInfo.contains("")) {
                closeConnection();
            } else if (returnLen >= 8 && hasRepeatedS(readBuffer, returnLen)) {
                handler.sendEmptyMessageDelayed(RESTART_MESSAGE, 1500);
            } else if (readBuffer[0] == 'C' && !headerSent) {
                scheduleMessage(packetIndex, 400);
                headerSent = true;
            } else {
                boolean resultOK = false;
                // Three consecutive 0x25 bytes anywhere in the read end the handling with nothing
                // sent.
                for (int i = 0; i < returnLen - 3; i++) {
                    if (readBuffer[i] == 0x25 && readBuffer[i + 1] == 0x25
                            && readBuffer[i + 2] == 0x25) {
                        resultOK = true;
                        break;
                    }
                }
                if (resultOK) {
                    return;
                }
                // The pattern 8B 01 8A 00 is sought at offsets 0 to 9 whatever returnLen is; the
                // 200-byte buffer keeps offsets up to 12 in range even after a short read.
                for (int i = 0; i < 10; i++) {
                    if (readBuffer[i] == (byte) 0x8B && readBuffer[i + 1] == 0x01
                            && readBuffer[i + 2] == (byte) 0x8A
                            && readBuffer[i + 3] == 0x00) {
                        ackCount++;
                        // First sighting resends the header after 800 ms from a Timer thread when
                        // resumable; the second resets the count so a third counts as the first
                        // again. Both return, which skips the 0x06 check.
                        if (ackCount == 1) {
                            if (resumable) {
                                Timer writeTimer = new Timer();
                                writeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            outputStream.write(commandBuffer);
                                        } catch (Exception e) {
                                            String tag = versionTag;
                                        }
                                    }
                                }, 800);
                            }
                            return;
                        } else if (ackCount == 2) {
                            ackCount = 0;
                            return;
                        }
                    }
                }
                // A reply starting with 0x06 posts the next block 50 ms later; packetIndex was
                // already advanced by sendFirmwarePacket. Other replies send nothing, and the
                // stream waits for the next matching reply.
                if (readBuffer[0] == (byte) 0x06) {
                    scheduleMessage(packetIndex, 50);
                }
            }
        } catch (IOException ioException) {
            ioException.toString();
            ioException.printStackTrace();
        }
    }

    /**
     * Sends one 128-byte firmware packet with its CRC, or the end byte once all data is sent.
     */
    private int sendFirmwarePacket(int index) {
        // Block layout, 133 bytes: 0x01, the block number index + 1 truncated to a byte, its
        // bitwise complement, 128 data bytes, then CRC high and low. Index 0 starts 01 01 FE.
        byte[] tempBytes = new byte[133];
        tempBytes[0] = (byte) 0x01;
        tempBytes[1] = (byte) (index + 1);
        tempBytes[2] = (byte) (~tempBytes[1]);
        // With 300 bytes, indices 0 and 1 copy full blocks through the last branch. Index 2 passes
        // the first test (384 > 300, 256 < 300), copies 44 bytes and pads positions 47 to 130 with
        // 0x1A. Index 3 gives 384 >= 300, so the end byte is posted and nothing is written or
        // counted. A 256-byte file sends index 1 in full and ends at index 2.
        if ((index + 1) * 128 > firmwareData.length && index * 128 < firmwareData.length) {
            System.arraycopy(firmwareData, index * 128, tempBytes, 3,
                    firmwareData.length - index * 128);
            for (int lenIndex = 3 + firmwareData.length - index * 128; lenIndex < 3 + 128;
                 lenIndex++) {
                tempBytes[lenIndex] = 0x1A;
            }
        } else if (index * 128 >= firmwareData.length) {
            handler.sendEmptyMessageDelayed(CANCEL_MESSAGE, 50);
            return tempBytes[1] + 1;
        } else if ((index + 1) * 128 <= firmwareData.length) {
            System.arraycopy(firmwareData, index * 128, tempBytes, 3, 128);
        }
        // The CRC covers only the 128 data bytes, padding included, and is stored high byte first,
        // the reverse of the header's order.
        int crcValue = crc16(tempBytes, 3, 128);
        tempBytes[3 + 128] = (byte) ((crcValue & 0xFF00) >> 8);
        tempBytes[3 + 128 + 1] = (byte) (crcValue & 0xFF);
        try {
            outputStream.write(tempBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Progress is updated only while the upgrade dialog shows; the runnable reads packetIndex
        // when it runs. With 300 bytes, a bar max of 100 and packetIndex 1, 128.0 / 300 * 100 =
        // 42.67 truncates to 42.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            progressBar = (ProgressBar) upgradeDialog.findViewById(R.id.wr_download_processBar);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(
                            (int) (packetIndex * 128.0 / firmwareData.length * progressBar.getMax()));
                    String progressMessage = "progress value:" + (packetIndex * 128.0 / firmwareData.length *
                            progressBar.getMax());
                }
            });
        }
        String packetMessage = "---------upgrade bytes data4:" + toHex(tempBytes, tempBytes.length);
        // Advanced only after a block is written; the handler ignores the return value.
        packetIndex++;
        return tempBytes[1] + 1;
    }

    /**
     * Hex string of the first length bytes, or null for a null or empty array.
     */
    public static String toHex(byte[] data, int length) {
        // Two lowercase hex digits per byte, so {0x0A, 0xFF} gives "0aff". length must not exceed
        // data.length, and a length of 0 or -1 (a read at end of stream) yields an empty result.
        StringBuilder stringBuilder = new StringBuilder();
        if (data == null || data.length <= 0) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            int v = data[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Fetches JSON from the device-version URL on a new thread with 5 s timeouts and needs code 0.
     * A 2.x device is compared with the first datas entry whose version_name lies in [2, 3); a 3.x
     * device gets a no-upgrade dialog whose button closes the connection; other versions get
     * nothing. Any exception shows the shared error dialog.
     */
    private void checkVersionOnline(final float currentVersion) {
        String url = ServerUrls.getDeviceVersionUrl();
        try {
            final URL remoteUrl = new URL(url);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        HttpURLConnection connection =
                                (HttpURLConnection) remoteUrl.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        InputStream is = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        is.close();
                        String msg = "result string:" + sb.toString() + ", current version:" +
                                currentVersion;
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        // optInt returns 0 when "code" is absent, so a reply without it passes
                        // this check.
                        String respCode = jsonObject.optInt("code") + "";
                        if (respCode.equals("0")) {
                            final JSONArray jsonArray = jsonObject.getJSONArray("datas");
                            if (currentVersion >= 2 && currentVersion < 3) {
                                int forceUpgrade = 0;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                                    String versionName = itemJsonObject.optString("version_name");
                                    // version_name is parsed, turned back into a string and parsed
                                    // again, giving the same float: "2.5" becomes 2.5f.
                                    String dataItem = Float.parseFloat(versionName) + "";
                                    float needUpgradeVersion = Float.parseFloat(dataItem);
                                    String forceString = itemJsonObject.optString("");
                                    // A non-numeric flag makes parseInt throw, which the catch
                                    // turns into the error dialog.
                                    int intVersion = Integer.parseInt(forceString);
                                    String binUrl = itemJsonObject.optString("url");
                                    String memo = itemJsonObject.optString("memo");
                                    // Only the first entry in range is used. forceUpgrade stays 0
                                    // (the already-latest dialog) when the device is not older or
                                    // the flag is neither 0 nor 1. Current 2.11 against entry 2.5
                                    // with flag 1 gives 2: the notice dialog, then the download.
                                    if (needUpgradeVersion >= 2 && needUpgradeVersion < 3) {
                                        if (currentVersion < needUpgradeVersion) {
                                            if (intVersion == 0) {//optional
                                                forceUpgrade = 1;
                                            } else if (intVersion == 1) {//force
                                                forceUpgrade = 2;
                                            }
                                        }
                                        handleVersionResult(forceUpgrade, binUrl, memo);
                                        break;
                                    }
                                }
                            } else if (currentVersion >= 3 && currentVersion < 4) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        noUpgradeDialog = new CustomDownLoadDialog(activity, true, false, false);
                                        noUpgradeDialog.setTitle("心电记录仪的固件已经是最新版本，不需要升级。");
                                        noUpgradeDialog.setYesOption("", new CustomDownLoadDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                noUpgradeDialog.cancel();
                                                closeConnection();
                                            }
                                        });
                                        noUpgradeDialog.show();
                                        noUpgradeDialog.findViewById(R.id.wr_extra_split_download_line_3).setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String errorMessage = "exception message:" + e.getMessage();
                        if (errorDialog == null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    errorDialog = new SelfDialogMix(activity, false);
                                    errorDialog.setMessage("");
                                    errorDialog.setExtraOptions(false, null, false, null,
                                            true, "升级发生了异常，请重新升级");
                                    errorDialog.setYesOption("",
                                            new SelfDialogMix.onYesOnclickListener() {
                                                @Override
                                                public void onYesClick() {
                                                    closeConnection();
                                                    errorDialog.cancel();
                                                    if (downloadDialog != null &&
                                                            downloadDialog.isShowing()) {
                                                        downloadDialog.cancel();
                                                    }
                                                }
                                            });
                                }
                            });
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorDialog.show();
                            }
                        });
                    }
                }
            }.start();
        } catch (MalformedURLException e) {
            // A malformed URL is only printed and no thread is started.
            e.printStackTrace();
        }
    }
}
