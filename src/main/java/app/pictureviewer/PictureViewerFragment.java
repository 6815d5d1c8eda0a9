/*
 * Shows one image from a PicOrVideoBean list full screen inside PicAndVideoViewerActivity, with
 * its counter, titles and date, a loading progress ring, and a menu for download, rotation and
 * delete. newInstance must supply the position and bean before the view is built, because
 * onCreateView reads both. The image is loaded from the item's local path, or from a download URL
 * built from its file id. Deleting either calls the server or records the item with the host
 * activity. If it was the last item, the viewer closes and returns the deleted items as its
 * result; otherwise the item is removed from the shared list and the host receives the updated
 * bean.
 */
package app.pictureviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.photoview.PhotoView;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.RoundProgressBar;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.dialog2.PictureViewerDialog;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Closing, deleting and refreshing cast getActivity() to PicAndVideoViewerActivity, so those paths
 * need that host.
 */
public class PictureViewerFragment extends PermissionFragment {
    @ViewInject(R.id.iv_pic)
    private PhotoView imageView;
    @ViewInject(R.id.loadingp)
    private RoundProgressBar loadingp;
    @ViewInject(R.id.rl_top)
    private RelativeLayout topLayout;
    @ViewInject(R.id.iv_close)
    private ImageView closeButton;
    @ViewInject(R.id.iv_more)
    private ImageView moreButton;
    @ViewInject(R.id.tv_num)
    private TextView numTv;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(com.luck.picture.lib.R.id.rl_bottom)
    private RelativeLayout bottomLayout;
    /**
     * Index of this page's item in picBean's list; it is assigned only through newInstance.
     */
    private int position;
    /**
     * Cached so a recreated view reuses the already inflated and injected layout. Listeners and
     * texts are still set again on every onCreateView call.
     */
    private View rootView;
    private ImageOptions imageOptions;
    private PicOrVideoBean picBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_picture, null);
            x.view().inject(this, rootView);
        }

        imageView.enable();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles both bars together, so they always share the same visibility
                // state.
                if (topLayout.getVisibility() == View.GONE) {
                    topLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
        // Shows a one-based counter; position 0 of 5 items reads "1/5".
        numTv.setText((position + 1) + "/" + picBean.getPicOrVideoList().size());
        tv_title.setText(picBean.getPicOrVideoList().get(position).title1);
        tv_name.setText(picBean.getPicOrVideoList().get(position).title2);
        tv_date.setText(picBean.getPicOrVideoList().get(position).time);
		 // 加载图片
        imageOptions = new ImageOptions.Builder().setSize(0, 0)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setFailureDrawableId(R.mipmap.imgbg_default_pic)// 加载失败后默认显示图片
                .setAutoRotate(true)
                .setParamsBuilder(new ImageOptions.ParamsBuilder() {
                    // Each image request gets the SSL socket factory and hostname verifier from
                    // RallefenParamsBuilder. If either call throws, the error is logged and the
                    // params are returned as they stand.
                    @Override
                    public RequestParams buildParams(RequestParams params, ImageOptions options) {
                        RallefenParamsBuilder builder = new RallefenParamsBuilder(activity);
                        try {
                            params.setSslSocketFactory(builder.getSSLSocketFactory());
                            params.setHostnameVerifier(builder.getHostnameVerifier());
                        } catch (Throwable e) {
                            LogUtil.e(e.getMessage());
                        }
                        return params;
                    }
                })
                .build();
        String path = null;
        // A non-empty local filePath wins; otherwise the image is fetched from the server by its
        // file id, converted to a string.
        if (TextUtils.isEmpty(picBean.getPicOrVideoList().get(position).filePath)) {
            path = buildImageUrl(picBean.getPicOrVideoList().get(position).fileId + "");
        } else {
            path = picBean.getPicOrVideoList().get(position).filePath;
        }
        // ImageLoadCallback drives the progress ring for this request.
        x.image().bind(imageView, path, imageOptions, new ImageLoadCallback());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns RESULT_OK with the host's collected result under the key
                // "result,deletepics", so the caller receives what was deleted while viewing.
                Intent intent = new Intent();
                intent.putExtra("result,deletepics", ((PicAndVideoViewerActivity) getActivity()).getResult());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                ActivityUtils.animateClose(getActivity());
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActionMenu();
                // Returning true consumes the long press, so the tap toggle does not also run.
                return true;
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showActionMenu();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle rootView) {
        super.onViewCreated(view, rootView);
    }

    /**
     * Keeps the progress ring visible while the request waits, starts and downloads, and hides it
     * on success, error and finish.
     */
    public class ImageLoadCallback implements Callback.ProgressCallback<Drawable> {

        @Override
        public void onWaiting() {
            loadingp.setVisibility(View.VISIBLE);
            LogUtil.i("onWaiting");
        }

        @Override
        public void onStarted() {
            loadingp.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Computes a percentage from the bytes read, using double arithmetic to avoid integer
            // division; 512 of 2048 gives 25. When total is 0, Java's double-to-int rules give 0
            // if current is also 0 (NaN), and Integer.MAX_VALUE otherwise.
            int progress = (int) ((current / (double) total) * 100);
            loadingp.setVisibility(View.VISIBLE);
            loadingp.setProgress(progress);
            LogUtil.i("onLoading:" + progress + ",current:" + current + ",total:" + total);
        }

        @Override
        public void onSuccess(Drawable result) {
            loadingp.setVisibility(View.GONE);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingp.setVisibility(View.GONE);
            LogUtil.i("onError");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            loadingp.setVisibility(View.GONE);
            LogUtil.i("onFinished");
        }
    }

    /**
     * Builds the download URL from ApiConfig.downloadFileUrl, fixed typeId and isThumb values, the
     * logged-in user's mid as id, and the file id. For example, fileId 42 gives
     * downloadFileUrl?typeId=5&id=<mid>&isThumb=0&fileId=42.
     */
    private String buildImageUrl(String fileId) {
        String url = ApiConfig.downloadFileUrl;
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        sb.append("typeId=5").append("&");
        sb.append("id=").append(HmApplication.getUserInfo().getMid()).append("&");
        sb.append("isThumb=0").append("&");
        sb.append("fileId=").append(fileId);
        return sb.toString();
    }

    /**
     * Sets the fields directly rather than through arguments; onCreateView needs both of them.
     */
    public static PictureViewerFragment newInstance(int position, PicOrVideoBean picBean) {
        PictureViewerFragment fragment = new PictureViewerFragment();
        fragment.position = position;
        fragment.picBean = picBean;
        return fragment;
    }

    /**
     * Hides both bars before the menu opens. The download flag and the item's isBr value passed at
     * the end are read from the bean at that moment.
     */
    private void showActionMenu() {
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        new PictureViewerDialog(activity,
                new PictureViewerDialog.Listener() {
                    @Override
                    public void onDownload() {
                        // Download is forwarded only when the host is PicAndVideoViewerActivity;
                        // with any other host the choice does nothing.
                        if (activity instanceof PicAndVideoViewerActivity) {
                            ((PicAndVideoViewerActivity) activity).confirmDownload(picBean.getPicOrVideoList().get(position));
                        }
                    }

                    @Override
                    public void onLeftClick() {
                        // Left and right rotate the PhotoView by 90 degrees in opposite
                        // directions.
                        imageView.rotate(-90);
                    }

                    @Override
                    public void onRightClick() {
                        imageView.rotate(90);
                    }

                    @Override
                    public void onDelete() {
                        // Delete asks for confirmation first, and only the OK button acts.
                        HintDialog2 dialog2 = new HintDialog2(activity) {
                            @Override
                            public void onCancelClicked() {
                                dismiss();
                            }

                            @Override
                            public void onOkClicked() {
                                dismiss();
                                if (position >= 0) {
                                    // There are three outcomes. Without the return-all flag, an
                                    // item with no local path is deleted on the server. A local
                                    // item, or any item when the flag is set, is only recorded
                                    // with the host through addDeletedItem.
                                    if (!picBean.isReturnAllDeleteData()) {
                                        if (TextUtils.isEmpty(picBean.getPicOrVideoList().get(position).filePath)) {
                                            deleteFromServer(picBean.getPicOrVideoList().get(position).fileId + "", picBean.getPicOrVideoList().get(position).materialId);
                                        } else {
                                            ((PicAndVideoViewerActivity) getActivity()).addDeletedItem(picBean.getPicOrVideoList().get(position));
                                            // Size is checked before removal, so deleting the only
                                            // item closes the viewer with the result instead of
                                            // leaving an empty list.
                                            if (picBean.getPicOrVideoList().size() == 1) {
                                                Intent intent = new Intent();
                                                intent.putExtra("result,deletepics", ((PicAndVideoViewerActivity) getActivity()).getResult());
                                                getActivity().setResult(Activity.RESULT_OK, intent);
                                                getActivity().finish();
                                                ActivityUtils.animateClose(getActivity());
                                            } else {
                                                try {
                                                    // Removing at position shifts the later items down
                                                    // by one, and updatePicOrVideo then hands the
                                                    // shortened bean to the host.
                                                    picBean.getPicOrVideoList().remove(position);
                                                    ((PicAndVideoViewerActivity) getActivity()).updatePicOrVideo(picBean);
                                                } catch (Exception e) {
                                                    LogUtil.e(e.getMessage(), e);
                                                }
                                            }
                                        }
                                    } else {
                                        ((PicAndVideoViewerActivity) getActivity()).addDeletedItem(picBean.getPicOrVideoList().get(position));
                                        // Same close-or-remove handling as the local-file branch
                                        // above, reached whenever the bean asks for all deletions
                                        // to be returned.
                                        if (picBean.getPicOrVideoList().size() == 1) {
                                            Intent intent = new Intent();
                                            intent.putExtra("result,deletepics", ((PicAndVideoViewerActivity) getActivity()).getResult());
                                            getActivity().setResult(Activity.RESULT_OK, intent);
                                            getActivity().finish();
                                            ActivityUtils.animateClose(getActivity());
                                        } else {
                                            try {
                                                picBean.getPicOrVideoList().remove(position);
                                                ((PicAndVideoViewerActivity) getActivity()).updatePicOrVideo(picBean);
                                            } catch (Exception e) {
                                                LogUtil.e(e.getMessage(), e);
                                            }
                                        }
                                    }
                                }
                            }
                        };
                        dialog2.setMessage("您确定删除此图片吗？");
                        dialog2.show();
                    }
                }, picBean.isCanDownLoad(), picBean.getPicOrVideoList().get(position).isBr).show();
    }

    private void deleteFromServer(String fileId, String materialId) {
        // Server delete request carrying the user's mid as docId, plus the material id, file id,
        // the bean's service type and the item's isBr as a string.
        RallefenParams params = new RallefenParams(ApiConfig.deleteConMaterialUrl, new RallefenParamsBuilder(activity));
        params.addStr("docId", HmApplication.getUserInfo().getMid());
        params.addStr("materialId", materialId);
        params.addStr("fileId", fileId);
        params.addStr("serviceTypeId", picBean.getServiceTypeId());
        params.addStr("isBr", picBean.getPicOrVideoList().get(position).isBr + "");
        RequestUtils.sendPost(activity, params, new MRequestListener<ReturnBase>(activity) {
            @Override
            public void onStart() {
                // The loading dialog is shown when the request starts and dismissed when it
                // finishes. It is also dismissed on success, before the status is checked.
                showLoadingDialog();
            }

            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccessed(ReturnBase result) {
                dismissLoadingDialog();
                // A false status leaves the list untouched and shows the server's error message;
                // only a successful delete changes the list.
                if (result.isStatus()) {
                    ToastUtils.toast(activity, "删除成功");
                    // As in the local path, deleting the last remaining item closes the viewer;
                    // otherwise the item is removed and the host receives the updated bean.
                    if (picBean.getPicOrVideoList().size() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("result,deletepics", ((PicAndVideoViewerActivity) getActivity()).getResult());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        ActivityUtils.animateClose(getActivity());
                    } else {
                        try {
                            picBean.getPicOrVideoList().remove(position);
                            ((PicAndVideoViewerActivity) getActivity()).updatePicOrVideo(picBean);
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                    }
                } else {
                    ToastUtils.toast(activity, result.getErrMsg());
                }
            }
        });
    }
}
