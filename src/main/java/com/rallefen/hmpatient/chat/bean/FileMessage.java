/*
 * Wraps the file element of an IM message for the chat list. One constructor wraps a received
 * TIMMessage and the other builds an outgoing message from a local path. showMessage puts the file
 * name in the bubble and sends taps to navToFileView, which opens a cached copy or downloads one
 * into the cache first. The isDownloading flag is shared between that tap handler and the download
 * callbacks. save copies the file into the public Downloads directory unless a file with that name
 * is already there.
 */
package com.rallefen.hmpatient.chat.bean;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.util.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

import app.chat.ChatMessageAdapter;

import common.FileOpenHelper;

public class FileMessage extends Message {

    /**
     * Set when a cache download starts and cleared in both callbacks, so taps made during a
     * download only show a toast instead of starting a second fetch; the flag belongs to this
     * instance only.
     */
    private boolean isDownloading;

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem fileElem = new TIMFileElem();
        fileElem.setPath(filePath);
        // The display name is the part after the last slash, so "/sdcard/a/report.pdf" gives
        // "report.pdf"; a path with no slash gives lastIndexOf -1, and the whole path is kept.
        fileElem.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
        message.addElement(fileElem);
    }

    @Override
    public String getSummary() {
        // A revoked message reports the revoke text instead of the generic file label.
        String summary = getRevokeSummary();
        if (summary != null) {
            return summary;
        }
        return HmApplication.getAppContext().getString(R.string.summary_file);
    }

    @Override
    public void save() {
        if (message == null) return;
        // Only the first element is read, and the cast expects it to be a file element.
        TIMFileElem e = (TIMFileElem) message.getElement(0);
        // The stored name may still contain slashes, so only its last segment becomes the target
        // name: "dir/x.txt" becomes "x.txt".
        String[] sArray = e.getFileName().split("/");
        String fileName = sArray[sArray.length - 1];

        // A file with the same name already in Downloads stops the save with a toast; nothing is
        // overwritten.
        if (FileUtil.isFileExist(fileName, Environment.DIRECTORY_DOWNLOADS)) {
            Toast.makeText(HmApplication.getAppContext(), HmApplication.getAppContext().getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        // A successful copy gives no feedback, and a failure is only logged.
        e.getToFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).getPath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("Message", "getFile failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Override
    public void showMessage(final ChatMessageAdapter.ViewHolder holder, final Context context) {

        // View holders are reused across messages, so the bubble is emptied before this message's
        // view is added; a revoked message stops after checkRevoke has drawn it.
        clearView(holder);
        if (checkRevoke(holder)) return;
        final TIMFileElem fileElem = (TIMFileElem) message.getElement(0);
        TextView fileInfo = new TextView(HmApplication.getAppContext());
        fileInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        fileInfo.setTextColor(HmApplication.getAppContext().getResources().getColor(R.color.tblack));
        fileInfo.setText(fileElem.getFileName());
        getBubbleView(holder).addView(fileInfo);
        getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToFileView(fileElem, context);
            }
        });

        showStatus(holder);
    }

    private void navToFileView(final TIMFileElem e, final Context context){
        final String fileName;
        // The cache file is keyed by the element UUID. If it exists but is shorter than the size
        // the element reports, it counts as still downloading: 40 KB on disk for a 100 KB file
        // shows the toast and does not open.
        if (FileUtil.isCacheFileExist(e.getUuid())) {
            fileName = FileUtil.getCacheFilePath(e.getUuid());

            File file = new File(fileName);
            if (file.length() < e.getFileSize()) {
                Toast.makeText(context, HmApplication.getAppContext().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                return;
			}
            FileOpenHelper.openFile(context, e.getFileName(), file);
        } else {

            if(!isDownloading) {

                isDownloading = true;
                // The download goes to the same cache path the check above looks at, so the next
                // tap after a success takes the first branch and opens it directly.
                fileName = FileUtil.getCacheFilePath(e.getUuid());
                e.getToFile(fileName, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("Message", "getImage failed. code: " + code + " errmsg: " + desc);
                        Toast.makeText(context, HmApplication.getAppContext().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                        isDownloading = false;
                    }

                    @Override
                    public void onSuccess() {
                        isDownloading = false;
                        FileOpenHelper.openFile(context, e.getFileName(), new File(fileName));
                    }
                });

            }
			else 
			{
				Toast.makeText(context, HmApplication.getAppContext().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
			}

        }
    }

}
