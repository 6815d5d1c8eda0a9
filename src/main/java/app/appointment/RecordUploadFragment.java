/*
 * Lists the uploaded materials of one service record, grouped by material type, and uploads new
 * images or videos to it. loadRecords fetches the groups and flattens them into header rows and
 * file rows. It runs when the view is created, on every resume and on pull-to-refresh. Tapping a
 * file row opens the viewer on all files of the record. The upload button either opens the picker
 * directly (service type 6) or first opens a type screen whose result (request 200) stores type
 * and date and then opens the picker. The picker result (request 100) is passed to uploadFiles,
 * which reloads the list after the success dialog is confirmed.
 */
package app.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.clinic.activity.ClinicDetailNewActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.CommDialog1;
import com.rallefen.hmpatient.common.dialog.UpLoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.consultation.activity.ConsultationDetailActivity;
import com.rallefen.hmpatient.consultation.bean.ConsulationDatasBean;
import com.rallefen.hmpatient.family.activity.DataTypeActivity;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.hmpatient.recover.activity.RecoverDataActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDetailActivity;
import com.rallefen.hmpatient.btype.activity.BTypeDetailActivity;
import com.rallefen.hmpatient.remoteroom.activity.RoomDetailActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionFragment;
import app.adapter.ConsultDataAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.ViewUtils;
import adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecordUploadFragment extends PermissionFragment
{
    /**
     * Set in onViewCreated. updateBottomVisibility casts it to the host activity class that
     * matches serviceTypeId.
     */
    private Activity activity2;
    private View rootView;

    /**
     * Created in the upload's onStart. The success dialog's OK button, the error branch and
     * finished all dismiss it.
     */
    private UpLoadingDialog loadingDialog5;
    /**
     * bigTypeId, materialTypeId and materialDate are set only from a request-200 result and sent
     * with the next upload. On the direct route for type 6 they stay null unless an earlier
     * request-200 result has set them.
     */
    private String bigTypeId;
    private String materialTypeId;
    private String materialDate;

    @ViewInject(R.id.btn_tl)
    private Button uploadButton;
    @ViewInject(R.id.include_nodata)
    private View noDataView;
    @ViewInject(R.id.btn_bottom)
    private View bottomView;

    @ViewInject(R.id.layout_refresh)
    private MSwipRefreshLayout refreshLayout;
    @ViewInject(com.symetia.ecg.axd.lib.R.id.list_item)
    private MRecyclerView recyclerView;

    /**
     * The adapter holds this list object. Loads clear and refill it in place instead of assigning
     * a new list, so the adapter keeps seeing the current rows.
     */
    private ArrayList<RecordDatasItem> items = new ArrayList<>();
    private ConsultDataAdapter adapter;
    /**
     * Only file rows (types 2 and 3), in display order. The viewer's list is built from it.
     */
    private ArrayList<RecordDatasItem> fileItems;
    /**
     * Header rows (type 1), each followed by its file rows. After a load, items is a copy of this
     * list, so a position means the same row in both.
     */
    private ArrayList<RecordDatasItem> displayItems;
    private String registId;
    private String serviceTypeId;
    private boolean isReadOnly;

    /**
     * registId and serviceTypeId pick the record and the upload target; isReadOnly switches
     * loadRecords to the read-only endpoint and turns off pull-to-refresh. They are kept in the
     * arguments too, so a fragment the system recreates restores them in onCreate.
     */
    public static RecordUploadFragment newInstance(String registId,String serviceTypeId, boolean isReadOnly)
    {
        RecordUploadFragment f = new RecordUploadFragment();
        f.registId = registId;
        f.serviceTypeId = serviceTypeId;
        f.isReadOnly = isReadOnly;
        Bundle args = new Bundle();
        args.putString("registId", registId);
        args.putString("serviceTypeId", serviceTypeId);
        args.putBoolean("isReadOnly", isReadOnly);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            registId = args.getString("registId");
            serviceTypeId = args.getString("serviceTypeId");
            isReadOnly = args.getBoolean("isReadOnly");
        }
    }

    /**
     * A RecoverDataActivity host always shows the upload bar. Otherwise the host is cast to the
     * activity class tied to serviceTypeId, and that cast assumes the host really is that class.
     * Any service type id not listed here leaves the bar's visibility unchanged.
     */
    private void updateBottomVisibility()
    {
        if (activity2 instanceof RecoverDataActivity)
        {
            bottomView.setVisibility(View.VISIBLE);
        }
        else
        {
            if ("14".equals(serviceTypeId))
            { // 远程B超
                // The bar shows only for status 2 or 3. Any other value, such as 1 or 4, hides it.
                if (((BTypeDetailActivity) activity2).bultStatusId == 2 || ((BTypeDetailActivity) activity2).bultStatusId == 3)
                {
                    bottomView.setVisibility(View.VISIBLE);
                }
                else
                {
                    bottomView.setVisibility(View.GONE);
                }
            }
            else if ("15".equals(serviceTypeId))
            { // 远程病房
                // The bar shows for status 3 or lower. For example, 3 shows it and 4 hides it.
                if (((RoomDetailActivity) activity2).wrStatusId <= 3)
                {
                    bottomView.setVisibility(View.VISIBLE);
                }
                else
                {
                    bottomView.setVisibility(View.GONE);
                }
            }
            else if ("2".equals(serviceTypeId))
            { // 会诊
                // Same threshold as the ward case: conStatusId 3 or lower shows the bar.
                if (((ConsultationDetailActivity) activity2).conStatusId <= 3)
                {
                    bottomView.setVisibility(View.VISIBLE);
                }
                else
                {
                    bottomView.setVisibility(View.GONE);
                }
            }
            else if ("20".equals(serviceTypeId))
            { // 康复指导，只读时不处理
                if (isReadOnly)
                {
                    // Returning here leaves the bar at whatever visibility it already has.
                    return;
                }

                // Status 3 or higher hides the bar, and anything below 3 shows it.
                if (((RecoverDetailActivity) activity2).guidStatus >= 3)
                {
                    bottomView.setVisibility(View.GONE);
                }
                else
                {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
            else if ("6".equals(serviceTypeId))
            { // 门诊
                // Visit status 3, 4 or 5 hides the bar. A status such as 2 or 6 shows it.
                if (((ClinicDetailNewActivity) activity2).recBean.getVisitStatus()>=3&&((ClinicDetailNewActivity) activity2).recBean.getVisitStatus()<6)
                {
                    bottomView.setVisibility(View.GONE);
                }
                else
                {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The inflated view is cached, so inflation and xUtils injection run only once per
        // fragment instance. onViewCreated still runs each time the view is returned, and it
        // rebuilds the adapter and listeners.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_clinicdata, null);
            x.view().inject(this, rootView);
        }

        return rootView;

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading here refreshes the list whenever the fragment comes back to the foreground,
        // for example after the viewer or the upload screens close.
        loadRecords();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Must be assigned before updateBottomVisibility, which casts it.
        activity2 = getActivity();
        ViewUtils.initButton(activity2, uploadButton, "上传资料");
        updateBottomVisibility(); // 根据不同的服务类型，确定是否显示bottom
        adapter = new ConsultDataAdapter(recyclerView, items, context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                // 标题项不可点击
                if (items.get(position).type == 1){
                    return;
                }
                // The viewer gets every file of the record, not only the tapped group, so it can
                // move across all of them. It opens at the tapped file, found by fileId.
                PicOrVideoBean bas = new PicOrVideoBean();
                bas.setNetWork(false);
                List<PicOrVideoItemBean> data = new ArrayList<>();
                for (int i = 0; i < fileItems.size(); i++){
                   RecordDatasItem recordDatasItem = fileItems.get(i);
                    PicOrVideoItemBean picOrVideoItemBean = new PicOrVideoItemBean();
                    picOrVideoItemBean.fileId = recordDatasItem.fileId;
                    picOrVideoItemBean.title1 = recordDatasItem.title1;
                    picOrVideoItemBean.title2 = recordDatasItem.title2;
                    picOrVideoItemBean.time = recordDatasItem.time;
                    picOrVideoItemBean.isBr = recordDatasItem.isBr;
                    picOrVideoItemBean.materialId = recordDatasItem.materialId;
                    picOrVideoItemBean.fileLength = recordDatasItem.fileLength;
                    picOrVideoItemBean.fileType = recordDatasItem.fileType;
                    data.add(picOrVideoItemBean);

                }
                // The tapped position indexes displayItems, which lines up with the clicked row
                // because items was filled from displayItems.
                bas.setCurrentFileId(displayItems.get(position).fileId);
                bas.setServiceTypeId(serviceTypeId);
                bas.setPicOrVideoList(data);
                Intent intent = new Intent(context, PicAndVideoViewerActivity.class);
                intent.putExtra("pic.video.bean", bas);
                // No branch of onActivityResult handles code 111. The list is refreshed on return
                // because onResume reloads it.
                startActivityForResult(intent, 111);
                ActivityUtils.applyOpenAnim(activity2);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                loadRecords();
            }
        });

        // Read-only mode only disables the pull gesture. The load below and the one in onResume
        // still run.
        if (isReadOnly)
        {
            refreshLayout.setEnabled(false);
        }
        loadRecords();
        super.onViewCreated(view, savedInstanceState);
    }

    @Event(R.id.btn_tl)
    private void upData(View view)
    {
        // 门诊资料直接选择文件上传
        if ("6".equals(serviceTypeId))
        {
            // The picker opens only from onGranted, and its selection comes back to
            // onActivityResult with request code 100.
            requestPermission(new FragmentPermissionCallback() {

                @Override
                public void onGranted() {
                    // Allows 1 to 9 items of any media type, with a single video. Results go to
                    // request code 100, the same code the type-first route uses.
                    PictureSelector.create(RecordUploadFragment.this)
                            .openGallery(PictureMimeType.ofAll())// 全部类型
                            .maxSelectNum(9)// 最大图片选择数量
                            .isShowYt(false)
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .selectionMode(2)// 多选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(true)// 是否可预览视频
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .sizeMultiplier(0.5f)// 加载图片大小 0~1之间
                            .setOutputCameraPath("/CustomPath") // 自定义拍照保存路径
                            .enableCrop(false)// 是否裁剪
                            .compress(false)// 是否压缩
                            .recordVideoSecond(60)// 录制视频秒数
                            .isVideoSingleSelect(true)// 视频单选
                            .isVideoCompress(true)// 视频压缩
                            .minVideoLengthCompress(20)
                            .maxVideoLengthCompress(200)
                            .forResult(100);
                }
            }, 1008);

        }
        else
        {
            Intent intent = new Intent(context, DataTypeActivity.class);
            // Remote B-ultrasound and remote ward add extra.wherefrom=1 for the type screen. Other
            // service types send no extra.
            if ("14".equals(serviceTypeId)||"15".equals(serviceTypeId))
            {
                intent.putExtra("extra.wherefrom", 1);
            }
            // 先选择资料类型，返回后再选择文件
            startActivityForResult(intent, 200);
            ActivityUtils.applyOpenAnim((Activity) context);
        }

    }

    /**
     * The endpoint and parameter names depend on isReadOnly. The read-only branch sends id and
     * registId. The other branch sends docId, conRecId and serviceTypeId, with the current user's
     * mid as docId. The refresh spinner starts in onStart and stops in finished.
     */
    private void loadRecords()
    {
        String url = ApiConfig.selectConZlUrl;
        if (isReadOnly)
        {
            url = ApiConfig.selectRecoGuidAllMRsUrl;
        }
        RallefenParams ps = new RallefenParams(url,
                new RallefenParamsBuilder(context));
        if (isReadOnly)
        {
            ps.addStr("id", HmApplication.getUserInfo().getMid());
            ps.addStr("registId", registId);
        }
        else
        {
            ps.addStr("docId", HmApplication.getUserInfo().getMid());
            ps.addStr("conRecId", registId);
            ps.addStr("serviceTypeId", serviceTypeId);
        }


        RequestUtils.sendPost(context, ps,
                new MRequestListener<ConsulationDatasBean>(context) {
                    @Override
                    public void onStart()
                    {
                        refreshLayout.setRefreshing(true);

                    }

                    @Override
                    public void onSuccessed(ConsulationDatasBean result)
                    {
                        // A false status shows the server's message and leaves the current rows
                        // untouched.
                        if (result.isStatus())
                        {
                            ArrayList<ConsulationDatasBean.ConBeanzlBean> conBeanzl = result.conBeanzl;
                            if (conBeanzl != null && !conBeanzl.isEmpty())
                            {
                                noDataView.setVisibility(View.GONE);
                            }
                            else
                            {
                                // An empty result clears the list, shows the no-data view and
                                // returns.
                                items.clear();
                                adapter.notifyDataSetChanged();
                                noDataView.setVisibility(View.VISIBLE);
                                return;
                            }

                            // Flattening example: one type A with two subgroups holding 2 and 1
                            // files gives displayItems = [header A (1), file (2), file (3), file
                            // (2)] and fileItems = the three files. Type 2 marks the first file of
                            // each subgroup. A subgroup with no files adds nothing, and a type
                            // with no subgroups adds only its header.
                            fileItems = new ArrayList<>();
                            displayItems = new ArrayList<>();
                            for (int i = 0; i < conBeanzl.size(); i++)
                            {
                                RecordDatasItem headItem = new RecordDatasItem();
                                headItem.type = 1;
                                headItem.title1 = conBeanzl.get(i).materialTypeName;
                                displayItems.add(headItem);

                                ArrayList<ConsulationDatasBean.ConBeanzlBean.XlListBean> xlList = conBeanzl.get(i).xlList;
                                for (int j = 0; j < xlList.size(); j++)
                                {
                                    ArrayList<ConsulationDatasBean.ConBeanzlBean.XlListBean.ZlListBean> zlList = xlList.get(j).zlList;
                                    for (int k = 0; k < zlList.size(); k++)
                                    {
                                        RecordDatasItem dataItem = new RecordDatasItem();
                                        // 每组第一条与其余条目类型不同
                                        if(k==0){
                                            dataItem.type = 2;
                                        }else{
                                             dataItem.type = 3;
                                        }

                                        // Each file row carries both group names along with its
                                        // file data, so the viewer items built in the click
                                        // handler can copy them without looking up the header.
                                        dataItem.title1 = conBeanzl.get(i).materialTypeName;
                                        dataItem.title2 = xlList.get(j).materialTypeNamex;
                                        dataItem.time = zlList.get(k).materialDate;
                                        dataItem.fileId = zlList.get(k).fileId;
                                        dataItem.isBr = zlList.get(k).isBr;
                                        dataItem.fileType = zlList.get(k).fileType;
                                        dataItem.fileLength = zlList.get(k).fileLength;
                                        dataItem.materialId = zlList.get(k).materialId;
                                        fileItems.add(dataItem);
                                        displayItems.add(dataItem);
                                    }

                                }

                            }
                            // The rows are swapped in only after the whole flattening is done, so
                            // the adapter is notified once with the complete list.
                            items.clear();
                            items.addAll(displayItems);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            ToastUtils.toast(activity2, result.getErrMsg());
                        }
                    }

                    @Override
                    public void finished()
                    {
                        refreshLayout.setRefreshing(false);
                    }

                });

    }

    /**
     * Builds one multipart post. Each selected file adds a "files" part and a matching
     * fileTypes[i] entry. All entries get the same type, because the caller decides the type from
     * the first selection only. Example: three images give fileTypes[0], fileTypes[1] and
     * fileTypes[2] all set to "1", plus three files parts.
     */
    private void uploadFiles(List<LocalMedia> fileList, String fileType)
    {
        RallefenParams ps = new RallefenParams(ApiConfig.uploadBzInfoUrl,
                new RallefenParamsBuilder(context));
        ps.addStr("mid", HmApplication.getUserInfo().getMid());
        ps.addStr("conRecId", registId);
        ps.addStr("loginRoleId", "1");
        ps.addStr("serviceTypeId", serviceTypeId);

        for (int i = 0; i < fileList.size(); i++)
        {
            ps.addStr("fileTypes[" + i + "]",fileType);
            ps.addFile("files", fileList.get(i).getPath().toString());
        }

        // Type and date come from the last request-200 result stored in the fields.
        ps.addStr("bigMaterialTypeId", bigTypeId);
        ps.addStr("materialTypeId", materialTypeId);
        ps.addStr("materialDate", materialDate);

        RequestUtils.sendPost(context, ps,
                new MRequestListener<ReturnBase>(context) {

                    @Override
                    public void onStart()
                    {
                        // Stored in a field so the success dialog, the error branch and finished
                        // can dismiss it.
                        loadingDialog5 = new UpLoadingDialog(context) {
                        };
                        loadingDialog5.setMessage("正在提交");
                        loadingDialog5.setCancelable(false);
                        loadingDialog5.show();
                    }

                    @Override
                    public void onSuccessed(ReturnBase result)
                    {
                        if (result.isStatus())
                        {
                            // The success dialog cannot be cancelled. Pressing OK dismisses both
                            // dialogs and reloads the list so the new files appear.
                            CommDialog1 d = new CommDialog1(context) {
                                @Override
                                public void onOkClicked()
                                {
                                    if (loadingDialog5 != null)
                                    {
                                        loadingDialog5.dismiss();
                                    }
                                    loadRecords();
                                    dismiss();
                                }
                            };

                            d.setMessage("上传成功");
                            d.setCancelable(false);
                            d.show();
                        }
                        else
                        {
                            if (loadingDialog5 != null)
                            {
                                loadingDialog5.dismiss();
                            }
                            ToastUtils.toast(context, result.getErrMsg());
                        }
                    }

                    @Override
                    public void onLoading(long count, long current, boolean isDownloading)
                    {
                        // Percent of bytes sent. For example, current 512 of count 2048 gives 512
                        // / 2048 = 0.25, then 25, shown as "25%". The division is done in double
                        // before the int cast, so values under 1% become 0.
                        int progress = (int) (current * 1.0 / count * 100);
                        loadingDialog5.setProgressText(progress + "%");
                    }

                    @Override
                    public void finished()
                    {
                        // Dismissing here also closes the progress dialog on paths where
                        // onSuccessed does not.
                        if (loadingDialog5 != null)
                        {
                            loadingDialog5.dismiss();
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the picker result from both upload routes.
        if (resultCode == Activity.RESULT_OK && requestCode == 100)
        {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0)
            {
                LocalMedia media = selectList.get(0);
                LogUtil.i("压缩::" + media.getCompressPath());
                LogUtil.i("原图::" + media.getPath());
                LogUtil.i("裁剪::" + media.getCutPath());
                LogUtil.i("类型::" + media.getPictureType());
                LogUtil.i("类型::" + media.getDuration());

                // The first selected item's MIME type decides the type for every file. "video/mp4"
                // splits to video and sends "4", and "image/jpeg" sends "1". Any other prefix, or
                // a value without exactly one slash, uploads nothing.
                String[] split = media.getPictureType().split("/");
                if (split.length == 2){
                    if (split[0].equals("video")){
                        //视频
                        uploadFiles(selectList, "4");
                    }else  if(split[0].equals("image")){
                        //图片
                        uploadFiles(selectList, "1");
                    }
                }

            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 200)
        {
            // Request 200 is the type screen's result. Its values are kept for the next
            // uploadFiles call, then the picker opens with the same settings as the direct route.
            bigTypeId = data.getStringExtra("bigTypeId");
            materialTypeId = data.getStringExtra("smallTypeId");
            materialDate = data.getStringExtra("data");
            LogUtil.i("REQUEST_DATATYPE" + bigTypeId + "," + materialTypeId + "," + materialDate);

            requestPermission(new FragmentPermissionCallback() {
                @Override
                public void onGranted()
                {
                    PictureSelector.create(RecordUploadFragment.this)
                            .openGallery(PictureMimeType.ofAll())// 全部类型
                            .maxSelectNum(9)// 最大图片选择数量
                            .isShowYt(false)
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(3)// 每行显示个数
                            .selectionMode(2)// 多选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(true)// 是否可预览视频
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .sizeMultiplier(0.5f)// 加载图片大小 0~1之间
                            .setOutputCameraPath("/CustomPath") // 自定义拍照保存路径
                            .enableCrop(false)// 是否裁剪
                            .compress(false)// 是否压缩
                            .recordVideoSecond(60)// 录制视频秒数
                            .isVideoSingleSelect(true)// 视频单选
                            .isVideoCompress(true)// 视频压缩
                            .minVideoLengthCompress(20)
                            .maxVideoLengthCompress(200)
                            .forResult(100);

                }

            }, 1008);

        }
    }

}
