/*
 * Opens the camera as soon as the activity is created, writing the shot to a new file under the IM
 * photo directory, then previews it or closes. A returned photo is shown only if it exists, is
 * non-empty and is at most 10 MB; otherwise the activity finishes. The send button returns the
 * file path and the checkbox state to the caller.
 */
package com.rallefen.hmpatient.chat.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.activity.PermissionActivity;
import app.api.PhotoFileFactory;
import app.api.StoragePaths;

import com.phoenix.xphotoview.XPhotoView;
import com.rallefen.hmpatient.R;

import java.io.File;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_takephoto)
public class TakePhotoActivity extends PermissionActivity {

    /**
     * 启动相机
     */
    private void takePhoto() {
        try {
            //获取手机SDK版本
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
            // The file is created before the camera starts so onActivityResult can read its path;
            // if this throws, photoFile stays null and no camera opens.
            photoFile = PhotoFileFactory.createImageFile(this, StoragePaths.getImPhotosDir(this));
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below API 24 a plain file Uri is passed; from 24 on, a MediaStore row holding the
            // file path gives the camera a content Uri to write to.
            if (currentapiVersion < 24) {
                // 从文件中创建uri
                Uri uri = Uri.fromFile(photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, 100);
            } else {
                //兼容android7.0 使用共享文件的形式
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, 100);
            }
        } catch (Exception e) {
            // A failure is only logged, leaving the screen open with no camera result coming.
            LogUtil.e(String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code of both startActivityForResult calls.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && photoFile != null) {
                LogUtil.i("拍照：" + photoFile.getName());
                String file = photoFile.getAbsolutePath();
                if (photoFile.exists()) {
                    if (photoFile.length() == 0) finish();
                    else if (photoFile.length() > 10 * 1024 * 1024) {
                        finish();
                    } else {
                        photoView.setImage(file);
                    }
                } else finish();
            } else {
                finish();
            }
        }
    }

    @ViewInject(R.id.pv_takephoto)
    private XPhotoView photoView;

    @ViewInject(R.id.cb_takephoto)
    private CheckBox checkBox;

    private File photoFile;

    /**
     * Mirrors the checkbox, false until the user toggles it, and is returned as extra.pictype.
     */
    private boolean checked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
            }
        });

        takePhoto();
    }

    @Event(R.id.btn_takephoto)
    private void send(View view) {
        // With no existing photo no result is set, so the caller gets the default canceled result.
        if (photoFile != null && photoFile.exists()) {
            //返回照片路径和类型
            Intent intent = new Intent();
            intent.putExtra("extra.picpath", photoFile.getAbsolutePath());
            intent.putExtra("extra.pictype", checked);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
