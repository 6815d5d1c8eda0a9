/*
 * Loads images into ImageViews, either local files through Picasso or server files through the
 * xUtils image loader. Each constructor builds one ImageOptions that fixes the scale types, the
 * loading and failure drawable taken from placeholderIds, and a params builder that adds the SSL
 * socket factory and hostname verifier from RallefenParamsBuilder to every download. The instance
 * methods build a download URL from ApiConfig.downloadFileUrl, the fileId and, for the user
 * variants, the current member's mid, then bind it with those shared options. When a checked
 * fileId is empty they show a placeholder from placeholderIds instead. The two static methods do
 * not use these options.
 */
package com.rallefen.hmpatient.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.squareup.picasso.Picasso;

import app.api.ApiConfig;

import java.io.File;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Function: 图片加载工具
 */

public class ImageLodUtil {

    /**
     * 图片加载资源库
     */

    private int placeholderIds[] = {
            R.mipmap.imgbg_default_face_doctor,
            R.mipmap.imgbg_default_face_member,
            R.mipmap.imgbg_default_pic,
            R.mipmap.icon_dataimg,
            R.mipmap.icon_default_service,
            R.mipmap.imgbg_default_healthcaredata,
            R.mipmap.bg_banner,
            R.mipmap.imgbg_default_homeservice,
            R.mipmap.pic_video_default,
            R.mipmap.icon_face_consultation,
            R.mipmap.icon_head_square
    };

    /**
     * 默认图在placeholderIds中的下标
     */
    private int placeholderIndex;

    /**
     * Built once per instance by the chosen constructor and reused by every bind call, so the
     * scale type and placeholder depend on which constructor created the object.
     */
    private ImageOptions imageOptions;

    // 默认使用
    public ImageLodUtil(Context context) {
        // Index 3 picks the fourth entry of placeholderIds as the loading and failure image; the
        // same index is the fallback when a checked fileId is empty.
        placeholderIndex = 3;

        imageOptions = new ImageOptions.Builder()
                .setSize(0, 0)
                .setRadius(0)//ImageView圆角半径
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(placeholderIds[placeholderIndex])
                .setFailureDrawableId(placeholderIds[placeholderIndex])
                .setAutoRotate(true)//自动旋转图片
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {

                    // Runs for each request and builds a new RallefenParamsBuilder to supply the SSL
                    // socket factory and hostname verifier. Any throwable is only logged, and the
                    // request proceeds without them.
                    @Override
                    public RequestParams buildParams(RequestParams requestParams, ImageOptions imageOptions) {

                        RallefenParamsBuilder paramsBuilder = new RallefenParamsBuilder(context);

                        try {
                            requestParams.setSslSocketFactory(paramsBuilder.getSSLSocketFactory());
                            requestParams.setHostnameVerifier(paramsBuilder.getHostnameVerifier());
                        } catch (Throwable throwable) {
                            LogUtil.e(throwable.getMessage());
                        }
                        return requestParams;
                    }
                })
                .build();
    }

    // 指定默认图样式
    public ImageLodUtil(final Context context, int placeholderIndex) {
        // Must be between 0 and 10, the last index of placeholderIds, or building the options
        // throws ArrayIndexOutOfBoundsException.
        this.placeholderIndex = placeholderIndex;
        
        // Same options as the default constructor except the loaded image uses CENTER_CROP, which
        // fills the view and crops the overflow, instead of FIT_CENTER.
        imageOptions = new ImageOptions.Builder()
                .setSize(0, 0)
                .setRadius(0)//ImageView圆角半径
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(placeholderIds[placeholderIndex])
                .setFailureDrawableId(placeholderIds[placeholderIndex])
                .setAutoRotate(true)//自动旋转图片
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {

                    // Adds the same SSL factory and verifier as the default constructor, once per
                    // request.
                    @Override
                    public RequestParams buildParams(RequestParams requestParams, ImageOptions imageOptions) {

                        RallefenParamsBuilder paramsBuilder = new RallefenParamsBuilder(context);

                        try {
                            requestParams.setSslSocketFactory(paramsBuilder.getSSLSocketFactory());
                            requestParams.setHostnameVerifier(paramsBuilder.getHostnameVerifier());
                        } catch (Throwable throwable) {
                            LogUtil.e(throwable.getMessage());
                        }
                        return requestParams;
                    }
                })
                .build();
    }

    // 不设置加载中和失败时的默认图
    public ImageLodUtil(final Context context, String type, String path) {
        // No loading or failure drawable is set, so nothing extra is shown while loading or after
        // a failure. placeholderIndex stays 0, so the empty-fileId fallbacks in the load methods
        // show the first entry of placeholderIds.
        imageOptions = new ImageOptions.Builder()
                .setSize(0, 0)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setAutoRotate(true)//自动旋转图片
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {

                    @Override
                    public RequestParams buildParams(RequestParams requestParams, ImageOptions imageOptions) {

                        RallefenParamsBuilder paramsBuilder = new RallefenParamsBuilder(context);

                        try {
                            requestParams.setSslSocketFactory(paramsBuilder.getSSLSocketFactory());
                            requestParams.setHostnameVerifier(paramsBuilder.getHostnameVerifier());
                        } catch (Throwable throwable) {
                            LogUtil.e(throwable.getMessage());
                        }
                        return requestParams;
                    }
                })
                .build();
    }

    /**
     * Function: 加载本地图片（在图片加载框架之外）
     *
     * @param imgPath
     * @param imgView
     */
    public static void loadLocalFaceImage(Context context, String imgPath, ImageView imgView) {

        // An empty path skips the load, and the view keeps whatever it showed before. Picasso's
        // centerCrop needs the resize before it. 50dp is converted to pixels for the screen
        // density, about 150 px at density 3.
        if (!MyTextUtils.isEmpty(imgPath)) {
            Picasso.with(context).load(new File(imgPath))
                    .placeholder(R.mipmap.imgbg_default_face_member)
                    .error(R.mipmap.imgbg_default_face_member)
                    .resize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                    .centerCrop()
                    .into(imgView);
        }
    }

    public static void loadLocalPicImage(Context context, String imgPath, ImageView imgView) {
        // Same flow as loadLocalFaceImage, but with the generic picture placeholder and a 100dp
        // square target.
        if (!MyTextUtils.isEmpty(imgPath)) {
            Picasso.with(context).load(new File(imgPath))
                    .placeholder(R.mipmap.imgbg_default_pic)
                    .error(R.mipmap.imgbg_default_pic)
                    .resize(DensityUtil.dip2px(100), DensityUtil.dip2px(100))
                    .centerCrop()
                    .into(imgView);
        }
    }

    public void loadFullImage(ImageView imageView, String fileId) {

        if (!MyTextUtils.isEmpty(fileId)) {

            // isThumb=0 requests the file without thumbnailing; for example, fileId "a1" gives
            // downloadFileUrl + "?typeId=5&isThumb=0&fileId=a1".
            String url = ApiConfig.downloadFileUrl
                    + "?typeId=5&isThumb=0&fileId=" + fileId;

            x.image().bind(imageView, url, imageOptions);

        } else {

            imageView.setImageResource(placeholderIds[placeholderIndex]);
        }
    }

    public void loadUserFullImage(ImageView imageView, String fileId) {

        // Adds the current member's mid as id. There is no empty check, so a null fileId is
        // appended as the text "null".
        String url = ApiConfig.downloadFileUrl
                + "?typeId=5&id="
                + HmApplication.getUserInfo().getMid()
                + "&isThumb=0&fileId="
                + fileId;

        x.image().bind(imageView, url, imageOptions);
    }

    //isThumb=1
    public void loadThumbImage(ImageView imageView, String fileId) {

        // Same URL as loadFullImage but with isThumb=1, and with no empty check or placeholder
        // fallback.
        String url = ApiConfig.downloadFileUrl
                + "?typeId=5&isThumb=1&fileId="
                + fileId;

        x.image().bind(imageView, url, imageOptions);

    }

    /**
     * desc:显示缩略图像
     *
     * @param imageView
     * @param fileId
     */
    public void loadUserThumbImage(ImageView imageView, String fileId) {

        // TextUtils.isEmpty treats both null and "" as empty. With mid 7 and fileId "a1", the URL
        // ends "?typeId=5&id=7&isThumb=1&fileId=a1".
        if (!TextUtils.isEmpty(fileId)) {

            //isThumb=1
            String url = ApiConfig.downloadFileUrl
                    + "?typeId=5&id="
                    + HmApplication.getUserInfo().getMid()
                    + "&isThumb=1&fileId="
                    + fileId;
            x.image().bind(imageView, url, imageOptions);
        } else {

            imageView.setImageResource(placeholderIds[placeholderIndex]);
        }

    }

    /**
     * Function: 显示缩略图像
     *
     * @param imageView
     * @param fileId
     * @param thumbFlag 0不缩略 1缩略
     */

    public void loadImageWithThumbFlag(ImageView imageView, String fileId, String thumbFlag) {

        if (!TextUtils.isEmpty(fileId)) {

            // thumbFlag is inserted verbatim, so whatever the caller passes reaches the server;
            // the doc gives "0" for full size and "1" for thumbnail.
            String url = ApiConfig.downloadFileUrl
                    + "?typeId=5&id="
                    + HmApplication.getUserInfo().getMid()
                    + "&isThumb=" + thumbFlag + "&fileId="
                    + fileId;

            x.image().bind(imageView, url, imageOptions);
        } else {

            imageView.setImageResource(placeholderIds[placeholderIndex]);
        }
    }

    /**
     * 显示缩略图像,不判空,不加载默认图片
     *
     * @param imageView
     * @param fileId
     */

    public void loadUserThumbImageNoCheck(ImageView imageView, String fileId) {

        // Unlike loadUserThumbImage, an empty or null fileId still produces a request instead of
        // showing the placeholder.
        String url = ApiConfig.downloadFileUrl
                + "?typeId=5&id="
                + HmApplication.getUserInfo().getMid()
                + "&isThumb=1&fileId="
                + fileId;

        x.image().bind(imageView, url, imageOptions);

    }

    public void loadImageByType(int type, ImageView imageView, String fileId) {

        if (!TextUtils.isEmpty(fileId)) {

            // Type 0 treats fileId as a local file path and binds its file: URI; any other type
            // fetches a server thumbnail for the current member.
            if (type == 0) {

                try {

                    x.image().bind(imageView, new File(fileId).toURI().toString(), imageOptions);

                } catch (Exception e) {

                    // A failure here is only logged, and the view is left unchanged.
                    LogUtil.i(e.getMessage());
                }

            } else {

                String url = ApiConfig.downloadFileUrl
                        + "?typeId=5&id="
                        + HmApplication.getUserInfo().getMid()
                        + "&isThumb=1&fileId="
                        + fileId;
                x.image().bind(imageView, url, imageOptions);
            }

        } else {

            // Here type, not placeholderIndex, selects the placeholder, so type must be a valid
            // index from 0 to 10 into placeholderIds.
            imageView.setImageResource(placeholderIds[type]);
        }
    }

    /**
     * 以isThumb=11加载图片
     *
     * @param imageView
     * @param fileId
     */
    public void loadUserOriginalImage(ImageView imageView, String fileId) {

        // Same URL as loadUserThumbImageNoCheck except isThumb=11, again with no empty check.
        String url = ApiConfig.downloadFileUrl
                + "?typeId=5&id="
                + HmApplication.getUserInfo().getMid()
                + "&isThumb=11&fileId="
                + fileId;

        x.image().bind(imageView, url, imageOptions);
    }
}
