/*
 * Runs a firmware upgrade on a background thread. It picks the image name from the pid, either
 * from the sdkConfig properties or the fixed boot_plus_app.img, then reads the image into memory
 * from a file path if one exists, otherwise from assets. It gets the Boot for bootId from
 * BootManager, starts bootUpgrade, and waits on this thread's monitor, for up to UPGRADE_TIMEOUT,
 * until the status callback notifies it. Results go to IOnUpdateCallback.onCode: 0 on success
 * (followed by a reboot), 8 when the image cannot be opened, 9 for an empty image, and 12 for an
 * unsupported pid, a missing boot or a refused start. Any path through the second try block that
 * ends without success also reports 11.
 */
package com.selvovel.glass3.platform.utils;

import android.content.Context;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.boot.Boot;
import com.selvovel.glass3.library.boot.BootManager;
import com.selvovel.glass3.library.boot.IBootUpgradeCallback;
import com.selvovel.glass3.library.utils.IOUtils;
import com.selvovel.glxss.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 启动更新线程
 *
 */
public class UpdateThread extends Thread {
    private static final String TAG = UpdateThread.class.getSimpleName();
    /**
     * 升级超时
     */
    public final static int UPGRADE_TIMEOUT = 120 * 1000;

    /**
     * Called without a null check for an unsupported pid, a refused start and status 0, so it must
     * be non-null.
     */
    private IOnUpdateCallback callback;

    private int pid;
    /**
     * Set only inside the status callback when the code is 0; the finally block reads it to decide
     * whether to report 11.
     */
    boolean upgraded = false;
    private Context context;
    private int bootId;
    /**
     * True only for pid 0x62 or 0x52, and passed to bootUpgrade with the image.
     */
    boolean bootPlusApp = false;
    /**
     * Guarded by this thread's monitor; it lets run skip the wait when the status arrives before
     * the wait starts.
     */
    private boolean statusReceived = false;

    public UpdateThread(Context c, int bootId, IOnUpdateCallback callback, int pid) {
        this.callback = callback;
        context = c;
        this.bootId = bootId;
        this.pid = pid;
    }

    @Override
    public void run() {
        InputStream inputStream;
        String bootFwName = null;
        try {
            // Each supported pid maps to a property key in sdkConfig, e.g. 0x50 reads
            // FirmwareNameG26X. A missing key leaves bootFwName null, so new File(null) throws
            // NullPointerException, which the catch turns into code 8.
            if (pid == 0x32) {// R10
                bootFwName = PropertiesUtils.getProperties(context, pid).getProperty("FirmwareNameR10");
            } else if (pid == 0x31) {// R10
                bootFwName = PropertiesUtils.getProperties(context, pid).getProperty("FirmwareNameR10");
            } else if (pid == 0x50) {// G26X
                bootFwName = PropertiesUtils.getProperties(context, pid).getProperty("FirmwareNameG26X");
            } else if (pid == 0x60) {// G30
                bootFwName = PropertiesUtils.getProperties(context, pid).getProperty("FirmwareNameG30");
            } else if (pid == 0x41) { // G26
                bootFwName = PropertiesUtils.getProperties(context, pid).getProperty("FirmwareNameG26");
            } else if (pid == 0x70) {
                bootFwName = PropertiesUtils.getProperties(context, pid).getProperty("FirmwareNameG40");
            } else if (pid == 0x80) {
                bootFwName = PropertiesUtils.getProperties(context, pid).getProperty("FirmwareNameG40A");
            } else if (pid == 0x62 || pid == 0x52) {// 0x62
                bootFwName = "boot_plus_app.img";
                bootPlusApp = true;
            } else {
                // This return is outside the second try, so an unsupported pid reports only 12 and
                // not 11.
                ToastUtils.showShort(GodApplicationHolder.sContext, "Un-support pid:"+pid);
                callback.onCode(12);
                return;
            }
            // The name is first tried as a file path, so an image on storage takes precedence over
            // the bundled asset of the same name.
            File firmwareDir = new File(bootFwName);
            if (firmwareDir.exists()) {
                inputStream = new FileInputStream(firmwareDir);
            } else {
                inputStream = context.getAssets().open(bootFwName);
            }
        } catch (Exception e) {
            // Any failure to find or open the image reports 8. This happens before the second try,
            // so 11 does not follow.
            if(callback!=null) {
                callback.onCode(8);
            }
            return;
        }
        if (inputStream == null) {
            if(callback!=null) {
                callback.onCode(8);
            }
            return;
        }
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // The whole image is collected in memory, because bootUpgrade takes the firmware as a
            // byte array plus its length.
            byte[] buffer = new byte[1024 * 1024];
            int readCount = -1;
            while ((readCount = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, readCount);
            }
            Boot boot = BootManager.getInstance().getBoot(bootId);
            // After this code 12, the finally block also reports 11.
            if(boot==null || !boot.bootIsInited()){
                if(callback!=null) {
                    callback.onCode(12);
                }
                LogUtil.e(TAG, "boot is null or not initial");
                return;
            }

            byte[] firmware = bos.toByteArray();
            // An empty image reports 9, then 11 from the finally block.
            if (firmware == null || firmware.length == 0) {
                if(callback!=null) {
                    callback.onCode(9);
                }
                return;
            }
            Thread.sleep(2000);
            LogUtil.i(TAG, "Begin update firmware...");
            // Status 0 marks success, forwards 0 and requests a reboot with argument 1000,
            // swallowing any exception. Every status, including failures, then sets statusReceived
            // and notifies so the wait below ends early. Non-zero codes are not forwarded; the run
            // ends with 11.
            int result = boot.bootUpgrade(bootPlusApp, firmware, firmware.length, new IBootUpgradeCallback() {
                @Override
                public void onBootUpgradeStatus(int code) {
                    LogUtil.i(TAG, "upgrade status = " + code);
                    if(code==0){
                        try {
                            upgraded = true;
                            callback.onCode(code);
                            boot.bootReboot(1000);
                        }catch (Exception e){}
                    }
                    synchronized (UpdateThread.this) {
                        statusReceived = true;
                        UpdateThread.this.notify();
                    }
                }
            });
            // If the upgrade does not start, the thread reports 12 and then 11 from the finally
            // block, without waiting.
            if(result!=0){
                callback.onCode(12);
                return;
            }
            // The wait is skipped when a status already arrived, and otherwise ends on the
            // callback's notify or after 120000 ms. Only an elapsed time above the timeout is
            // logged.
            synchronized (this) {
                long starTime = System.currentTimeMillis();
                if (!statusReceived) {
                    this.wait(UPGRADE_TIMEOUT);
                }
                if ((System.currentTimeMillis() - starTime) > UPGRADE_TIMEOUT) {
                    LogUtil.w(TAG, "Upgrade firmware to " + bootFwName + " failed!!!");
                }
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "", e);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            IOUtils.closeIO(inputStream);
            // Reports 11 whenever upgraded is still false, e.g. after a timeout, a failure status
            // such as 5, or an interrupt during the sleep or the wait.
            if (bos != null) {
                IOUtils.closeIO(bos);
            }
            if(!upgraded && callback!=null) {
                callback.onCode(11);
            }
            LogUtil.i(TAG, "Upgrade thread done");
        }
    }

    /**
     * Receives the result codes described for this thread; the same instance may get two codes in
     * one run, e.g. 12 and then 11.
     */
    public interface IOnUpdateCallback {
        void onCode(int code);
    }
}
