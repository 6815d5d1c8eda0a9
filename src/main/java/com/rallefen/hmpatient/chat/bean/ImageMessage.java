/*
 * Wraps the image element of an IM message for the chat list. Outgoing messages are built from a
 * local path at level 0 when the original is requested and level 1 otherwise. showMessage draws
 * the bubble by send status. While sending, and after a send started by this same instance, it
 * shows a downscaled, EXIF-rotated thumbnail that getThumb decodes from the local path and keeps
 * in localBp. In other cases it shows the server thumbnail from the cache, fetching it first when
 * it is missing. Taps on a sent image open the picture viewer, and save fetches the original image
 * into the cache.
 */
package com.rallefen.hmpatient.chat.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.activity.ImageViewActivity;
import com.rallefen.hmpatient.chat.util.FileUtil;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.io.IOException;

import app.chat.ChatMessageAdapter;

public class ImageMessage extends Message {

    /**
     * Holds the first decoded thumbnail; later getThumb calls return it without reading their
     * argument, so each instance decodes its local image at most once.
     */
    private Bitmap localBp = null;
    private boolean isDownloading;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    public ImageMessage(String imagePath) {
        this(imagePath, false);
    }

    public ImageMessage(String imagePath, boolean isOriginal) {
        message = new TIMMessage();
        TIMImageElem imageEleme = new TIMImageElem();
        imageEleme.setPath(imagePath);
        // The boolean picks the element level: true sends level 0, and the one-argument
        // constructor passes false, which sends level 1.
        imageEleme.setLevel(isOriginal ? 0 : 1);
        message.addElement(imageEleme);
    }

    private static final String TAG = "ImageMessage";

    /**
     * Builds the thumbnail in two passes. A bounds-only decode reads the size, a sample factor is
     * chosen, and then the real decode runs and the result is rotated to match its EXIF
     * orientation. It returns null when decoding fails or the EXIF data cannot be read.
     */
    private Bitmap getThumb(String imgPath) {
        int orientation;
        if (localBp == null) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, op); //获取尺寸信息

            int height;
            int width;
            // The longer side is fitted to 198 and the other side scaled to keep the aspect ratio.
            // A 4000x3000 image gives width 198 and height 198*3000/4000 = 148 with integer
            // division.
            if (op.outWidth > op.outHeight) {
                height = 198 * op.outHeight / op.outWidth;
                width = 198;
            } else {
                width = 198 * op.outWidth / op.outHeight;
                height = 198;
            }
            // be becomes a power of two used as inSampleSize, and it stays 1 when the image
            // already fits the target. The loop doubles it while half of each source side, divided
            // by be, is still above the target. For 4000x3000 against 198x148 the halves are 2000
            // and 1500, and be runs 1, 2, 4, 8, 16. At 16 the height gives 93, which is not above
            // 148, so be stays 16 and the decode comes out at 250x187.
            int be = 1;
            if (op.outHeight > height || op.outWidth > width) {
                int beHeight = op.outHeight / 2;
                int beWidth = op.outWidth / 2;
                while (beHeight / be > height && beWidth / be > width) {
                    be *= 2;
                }
            }

            try {
                op.inSampleSize = be;
                // This second pass clears the bounds-only flag and decodes real pixels at the
                // chosen sample factor.
                op.inJustDecodeBounds = false;
                Matrix matrix = new Matrix();
                Bitmap bp = BitmapFactory.decodeFile(imgPath, op);
                // A failed decode returns null without touching localBp, so the next call tries
                // again.
                if (bp == null) {
                    return null;
                }
                // The EXIF data is read from the same file; an IOException here also returns null
                // and caches nothing.
                ExifInterface exif = new ExifInterface(imgPath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Only 90, 180 and 270 degree EXIF values rotate. Every other value keeps the
                // decoded orientation.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                    default:
                        break;
                }
                // The matrix is the identity unless a 90, 180 or 270 tag set a rotation, and the
                // filter flag smooths the rotation. With orientation 90, a 250x187 decode becomes
                // 187x250.
                localBp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
                return localBp;
            } catch (IOException e) {
                return null;
            }
        } else {
            return localBp;
        }
    }

    private void navToImageview(final TIMImage image, final Context context) {
        if (FileUtil.isCacheFileExist(image.getUuid())) {
            String fileName = FileUtil.getCacheFilePath(image.getUuid());

            File file = new File(fileName);
            if (file.length() < image.getSize()) {
                Toast.makeText(context, HmApplication.getAppContext().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("filename", image.getUuid());
            context.startActivity(intent);
        } else if (!isDownloading) {

            isDownloading = true;
            image.getImage(FileUtil.getCacheFilePath(image.getUuid()), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("ImageMessage", "getImage failed. code: " + code + " errmsg: " + desc);
                    Toast.makeText(context, HmApplication.getAppContext().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    isDownloading = false;
                }

                @Override
                public void onSuccess() {
                    isDownloading = false;
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("filename", image.getUuid());
                    context.startActivity(intent);
                }
            });
        } else {
            Toast.makeText(context, HmApplication.getAppContext().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
        }
    }

    private void setImageEvent(ChatMessageAdapter.ViewHolder holder, final String fileName, final Context context) {
        getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showThumb(ChatMessageAdapter.ViewHolder holder, final String fileName) {
        // The cached thumbnail is decoded at full size with no sampling; an unreadable file gives
        // a null bitmap and an empty ImageView.
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(fileName));
        ImageView imageView = new ImageView(HmApplication.getAppContext());
        imageView.setImageBitmap(bitmap);
        getBubbleView(holder).addView(imageView);
    }

    @Override
    public String getSummary() {
        // A revoked message reports the revoke text instead of the image label.
        String summary = getRevokeSummary();
        if (summary != null) {
            return summary;
        }
        return HmApplication.getAppContext().getString(R.string.summary_image);
    }

    @Override
    public void save() {
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        // Only entries of type Original are fetched. They are stored under their UUID plus ".jpg",
        // a different cache name from the plain UUID that the thumbnail display uses.
        for (TIMImage image : e.getImageList()) {
            if (image.getType() != TIMImageType.Original) continue;
            final String fileName = image.getUuid();
            // An existing file shows a toast and returns from the whole method, which also ends
            // the loop.
            if (FileUtil.isCacheFileExist(fileName + ".jpg")) {
                Toast.makeText(HmApplication.getAppContext(), HmApplication.getAppContext().getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            image.getImage(FileUtil.getCacheFilePath(fileName + ".jpg"), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("ImageMessage", "getFile failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(HmApplication.getAppContext(), HmApplication.getAppContext().getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Set once this instance has drawn the Sending state. After the send succeeds, the same object
     * keeps drawing its local thumbnail instead of loading the server one.
     */
    private boolean isShow = false;

    @Override
    public void showMessage(final ChatMessageAdapter.ViewHolder holder, final Context context) {
        clearView(holder);
        if (checkRevoke(holder)) return;
        final TIMImageElem e = (TIMImageElem) message.getElement(0);
        // Statuses other than Sending and SendSucc add no image; the bubble only gets clearView,
        // the revoke check and showStatus.
        switch (message.status()) {
            case Sending:
                ImageView imageView = new ImageView(HmApplication.getAppContext());
                imageView.setImageBitmap(getThumb(e.getPath()));
                clearView(holder);
                getBubbleView(holder).addView(imageView);
                isShow = true;
                break;
            case SendSucc:
                // Each pass over the image list sets the same click listener again. In the
                // local-thumbnail case the bubble is also cleared and refilled on each pass, so
                // only one image remains.
                for (final TIMImage image : e.getImageList()) {
                    if (isShow) {
                        ImageView imageView1 = new ImageView(HmApplication.getAppContext());
                        imageView1.setImageBitmap(getThumb(e.getPath()));
                        clearView(holder);
                        getBubbleView(holder).addView(imageView1);
                    } else {
                        // Only the Thumb entry is drawn, either straight from the cache or after
                        // fetching it there under its UUID, so the next render finds it.
                        if (image.getType() == TIMImageType.Thumb) {
                            final String fileName = image.getUuid();
                            if (FileUtil.isCacheFileExist(fileName)) {
                                showThumb(holder, fileName);
                            } else {
                                image.getImage(FileUtil.getCacheFilePath(fileName), new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        Log.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // A row reused meanwhile shows another message.
                                        if (holder.leftMessage.getTag() == ImageMessage.this) {
                                            showThumb(holder, fileName);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
							PicOrVideoBean picOrVideoBean = new PicOrVideoBean();
							picOrVideoBean.setNetWork(true);
							picOrVideoBean.setCanDownLoad(true);
							// The viewer identifies the message by its seq, rand and timestamp
							// joined with underscores, such as "12_345_67".
							picOrVideoBean.setMscUniqueId(getMessage().getSeq() + "_" + getMessage().getRand() + "_" +  getMessage().timestamp());
							Intent intent = new Intent(context, PicAndVideoViewerActivity.class);
							intent.putExtra("pic.video.bean", picOrVideoBean);
							context.startActivity(intent);
                        }
                    });
                }
                break;
        }
        // The send status is drawn after the image for every status, including those that added no
        // image.
        showStatus(holder);
    }
}
