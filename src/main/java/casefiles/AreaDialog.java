/*
 * Shows a bottom dialog where the user picks an address down four levels (province, city, county,
 * town), one list at a time. loadAreas fetches a level's list using the parent's area code. Its
 * reply refills the shared areas list, checks the stored choice and sets the header title. A row
 * click stores that choice, clears the deeper levels, reports all four levels to
 * OnAreaSelectedListener and requests the next level, while the tab labels let the user go back to
 * an earlier level. selectedLevel and loadedLevels are shared by these paths; with nothing preset,
 * loadedLevels drives a chain of requests that takes province and city from each reply's own area
 * before showing the county list.
 */
package casefiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.family.bean.DistrictBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ApiConfig;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择地区的对话框
 */

public class AreaDialog extends Dialog implements View.OnClickListener{
    /**
     * Must be an Activity, because initView casts it to read the display size.
     */
    private Context context;

    /**
     * Tab row: one label per level, each with a marker image that is filled once the level is
     * chosen and hollow while it waits, plus a connector line; the county and town tabs sit in
     * llXian and llXiang, which are shown or hidden as the choice goes deeper.
     */
    private TextView tvProvince;
    private TextView tvCity;
    private ImageView ivShi;
    private View vlineShi;
    private LinearLayout llXian;
    private TextView tvCounty;
    private ImageView ivXian;
    private View vlineXian;
    private LinearLayout llXiang;
    private TextView tvTown;
    private ImageView ivXiang;
    private ListView listView;
    private AreaAdapter areaAdapter;
    /**
     * The adapter holds this same list instance, so clearing and refilling it here and then
     * calling notifyDataSetChanged redraws the rows.
     */
    private ArrayList<DistrictBean.Areas> areas = new ArrayList<>();
    /**
     * Made visible in onStart of each request and hidden in finished unless that reply sent a
     * chained request.
     */
    private LinearLayout llLoading;

    /**
     * The header takes list position 0, so a clicked row's position is one more than its index in
     * areas.
     */
    private View headerView;
    private TextView tvHeaderTitle;

    private OnAreaSelectedListener listener;

    /**
     * Current choice per level; null means not chosen yet. The constructor can preset them, and
     * initView then shows the preset choices.
     */
    private DistrictBean.Areas province;
    private DistrictBean.Areas city;
    private DistrictBean.Areas county;
    private DistrictBean.Areas town;

    /**
     * Values 1 and 2 run the first-open chain in onSuccessed, and 3 or more lets a reply fill the
     * list; initView sets 4 for any preset choice so the chain is skipped.
     */
    private int loadedLevels = 0;//已经加载过的区域级数
    /**
     * Also decides which stored choice a reply marks as checked and, at 3, whether the placeholder
     * row is added.
     */
    private int selectedLevel = 2;//当前选择区域等级，0-省，1-市，2-县，3-乡
    private int userClicked = 0;// 0-用户没有点击选择 1-用户点击了选择

    /**
     * The presets are stored before initView runs, because initView reads them to choose its
     * starting level; the deepest preset needs every level above it set, since their names are
     * read.
     */
    public AreaDialog(Context context, DistrictBean.Areas province, DistrictBean.Areas city,
                      DistrictBean.Areas county, DistrictBean.Areas town,
                      OnAreaSelectedListener listener) {
        super(context, R.style.HMDialogStyleBottom);
        this.context = context;
        this.listener = listener;
        this.province = province;
        this.city = city;
        this.county = county;
        this.town = town;
        initView(context);
    }

    private void initView(final Context context) {
        // requestWindowFeature has to run before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choiceaddress);
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        Point outSize = new Point();
        display.getSize(outSize);
        // The height is three quarters of the display, e.g. a 2000 px tall display gives a 1500 px
        // dialog; the width fills the screen and the gravity pins the dialog to the bottom.
        layoutParams.height = (int) (outSize.y*0.75);
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        // Inflated without a parent; onSuccessed sets its title text for each level.
        headerView = LayoutInflater.from(context).inflate(R.layout.view_choiceaddress_header_item,null);
        tvHeaderTitle = headerView.findViewById(R.id.tv_title_choiceaddress);

        findViewById(R.id.iv_close).setOnClickListener(this);
        tvProvince = findViewById(R.id.tv_sheng_choiceaddress);
        tvProvince.setOnClickListener(this);
        tvCity = findViewById(R.id.tv_shi_choiceaddress);
        tvCity.setOnClickListener(this);
        ivShi = findViewById(R.id.iv_shi_choiceadress);
        vlineShi = findViewById(R.id.vline_shi_choiceadress);
        llXian = findViewById(R.id.ll_xian_choiceaddress);
        tvCounty = findViewById(R.id.tv_xian_choiceaddress);
        tvCounty.setOnClickListener(this);
        ivXian = findViewById(R.id.iv_xian_choiceadress);
        vlineXian = findViewById(R.id.vline_xian_choiceadress);
        llXiang = findViewById(R.id.ll_xiang_choiceaddress);
        tvTown = findViewById(R.id.tv_xiang_choiceaddress);
        tvTown.setOnClickListener(this);
        ivXiang = findViewById(R.id.iv_xiang_choiceadress);
        listView = findViewById(R.id.lv_choiceaddress);
        llLoading = findViewById(R.id.ll_loading);
        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(headerView);
        // Single choice makes setItemChecked(…, true) uncheck the other rows, and the adapter
        // reads isItemChecked to style each row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        areaAdapter = new AreaAdapter(context,areas,listView);
        listView.setAdapter(areaAdapter);
        // 列表项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header clicks are ignored; the position-1 lookups below rely on this single
                // header, so list position 1 is areas index 0.
                if(position < listView.getHeaderViewsCount()){
                    return;
                }
                userClicked = 1;
                switch (selectedLevel){
                    // Picking a province drops city, county and town, reports the province alone,
                    // hides the county and town tabs and requests that province's cities.
                    case 0:
                        province = areas.get(position-1);
                        tvProvince.setText(province.getAreaName());
                        city = null;
                        county = null;
                        town = null;
                        listener.onAreaSelected(province,city,county,town);
                        tvCity.setText("请选择城市");
                        tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
                        tvCity.setTextColor(ContextCompat.getColor(context,R.color.m10));
                        ivShi.setImageResource(R.drawable.bg_green_hollow_circle_shape);
                        vlineShi.setVisibility(View.INVISIBLE);
                        llXian.setVisibility(View.GONE);
                        llXiang.setVisibility(View.GONE);
                        selectedLevel = 1;
                        loadAreas(String.valueOf(selectedLevel),province.getAreaCode());
                        break;
                    // Picking a city drops county and town, shows the county tab with its prompt
                    // and requests the city's counties.
                    case 1:
                        city = areas.get(position-1);
                        tvCity.setText(city.getAreaName());
                        county = null;
                        town = null;
                        listener.onAreaSelected(province,city,county,town);
                        tvCounty.setText("请选择县");
                        tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
                        tvCity.setTextColor(ContextCompat.getColor(context,R.color.t10));
                        tvCounty.setTextColor(ContextCompat.getColor(context,R.color.m10));
                        ivShi.setImageResource(R.drawable.bg_green_circle_shape);
                        vlineShi.setVisibility(View.VISIBLE);
                        ivXian.setImageResource(R.drawable.bg_green_hollow_circle_shape);
                        vlineXian.setVisibility(View.INVISIBLE);
                        llXian.setVisibility(View.VISIBLE);
                        llXiang.setVisibility(View.GONE);
                        selectedLevel = 2;
                        loadAreas(String.valueOf(selectedLevel),city.getAreaCode());
                        break;
                    // Picking a county drops the town, shows the town tab and requests level 3;
                    // that reply puts the placeholder row first.
                    case 2:
                        county = areas.get(position-1);
                        tvCounty.setText(county.getAreaName());
                        town = null;
                        listener.onAreaSelected(province,city,county,town);
                        tvTown.setText("请选择街道");
                        tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
                        tvCity.setTextColor(ContextCompat.getColor(context,R.color.t10));
                        tvCounty.setTextColor(ContextCompat.getColor(context,R.color.t10));
                        tvTown.setTextColor(ContextCompat.getColor(context,R.color.m10));
                        ivXian.setImageResource(R.drawable.bg_green_circle_shape);
                        vlineXian.setVisibility(View.VISIBLE);
                        ivXiang.setImageResource(R.drawable.bg_green_hollow_circle_shape);
                        llXian.setVisibility(View.VISIBLE);
                        llXiang.setVisibility(View.VISIBLE);
                        selectedLevel = 3;
                        loadAreas(String.valueOf(selectedLevel),county.getAreaCode());
                        break;
                    // Last level: id "-1" marks the placeholder row added in onSuccessed, which
                    // reports the county as the final choice with a null town, and any other row
                    // reports all four levels. The dialog closes in both cases.
                    case 3:
                        town = areas.get(position-1);
                        if(town.getAreaId().equals("-1")){
                            tvTown.setText(town.getAreaName());
                            listener.onAreaSelected(province,city,county,null);
                            ivXiang.setImageResource(R.drawable.bg_green_circle_shape);
                            listView.setItemChecked(position,true);
                            areaAdapter.notifyDataSetChanged(); // 刷新列表选中样式
                        }else{
                            tvTown.setText(town.getAreaName());
                            listener.onAreaSelected(province,city,county,town);
                            ivXiang.setImageResource(R.drawable.bg_green_circle_shape);
                            listView.setItemChecked(position,true);
                            areaAdapter.notifyDataSetChanged(); // 刷新列表选中样式
                        }
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // 回显地址信息
        if(town!=null){
            // A full preset opens on the town list with every tab filled and marked; with
            // loadedLevels at 4, the reply skips the chain and fills the list straight away.
            tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
            tvCity.setTextColor(ContextCompat.getColor(context,R.color.t10));
            tvCounty.setTextColor(ContextCompat.getColor(context,R.color.t10));
            tvTown.setTextColor(ContextCompat.getColor(context,R.color.m10));
            ivShi.setImageResource(R.drawable.bg_green_circle_shape);
            vlineShi.setVisibility(View.VISIBLE);
            ivXian.setImageResource(R.drawable.bg_green_circle_shape);
            vlineXian.setVisibility(View.VISIBLE);
            ivXiang.setImageResource(R.drawable.bg_green_circle_shape);
            tvTown.setVisibility(View.VISIBLE);
            llXian.setVisibility(View.VISIBLE);
            llXiang.setVisibility(View.VISIBLE);
            tvProvince.setText(province.getAreaName());
            tvCity.setText(city.getAreaName());
            tvCounty.setText(county.getAreaName());
            tvTown.setText(town.getAreaName());
            selectedLevel = 3;
            loadedLevels = 4;
            loadAreas("3",county.getAreaCode());
        }else if(county!=null){
            // A county without a town also opens the town list, and the town tab shows its prompt.
            tvTown.setText("请选择街道");
            tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
            tvCity.setTextColor(ContextCompat.getColor(context,R.color.t10));
            tvCounty.setTextColor(ContextCompat.getColor(context,R.color.t10));
            tvTown.setTextColor(ContextCompat.getColor(context,R.color.m10));
            ivShi.setImageResource(R.drawable.bg_green_circle_shape);
            vlineShi.setVisibility(View.VISIBLE);
            ivXian.setImageResource(R.drawable.bg_green_circle_shape);
            vlineXian.setVisibility(View.VISIBLE);
            ivXiang.setImageResource(R.drawable.bg_green_hollow_circle_shape);
            llXian.setVisibility(View.VISIBLE);
            llXiang.setVisibility(View.VISIBLE);
            tvProvince.setText(province.getAreaName());
            tvCity.setText(city.getAreaName());
            tvCounty.setText(county.getAreaName());
            selectedLevel = 3;
            loadedLevels = 4;
            loadAreas("3",county.getAreaCode());
        }else if(city!=null){
            // A city without a county opens the county list and hides the town tab.
            tvCounty.setText("请选择县");
            tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
            tvCity.setTextColor(ContextCompat.getColor(context,R.color.t10));
            tvCounty.setTextColor(ContextCompat.getColor(context,R.color.m10));
            ivShi.setImageResource(R.drawable.bg_green_circle_shape);
            vlineShi.setVisibility(View.VISIBLE);
            ivXian.setImageResource(R.drawable.bg_green_hollow_circle_shape);
            vlineXian.setVisibility(View.INVISIBLE);
            llXian.setVisibility(View.VISIBLE);
            llXiang.setVisibility(View.GONE);
            tvProvince.setText(province.getAreaName());
            tvCity.setText(city.getAreaName());
            selectedLevel = 2;
            loadedLevels = 4;
            loadAreas("2",city.getAreaCode());
        }else if(province!=null){
            // A province only opens the city list, with both deeper tabs hidden.
            tvCity.setText("请选择城市");
            tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
            tvCity.setTextColor(ContextCompat.getColor(context,R.color.m10));
            ivShi.setImageResource(R.drawable.bg_green_hollow_circle_shape);
            vlineShi.setVisibility(View.INVISIBLE);
            llXian.setVisibility(View.GONE);
            llXiang.setVisibility(View.GONE);
            tvProvince.setText(province.getAreaName());
            selectedLevel = 1;
            loadedLevels = 4;
            loadAreas("1",province.getAreaCode());
        }else{
            // With nothing preset, provinces are requested while loadedLevels is 0. This starts
            // the chain in onSuccessed, which takes the province and the city from the replies and
            // ends on a county list.
            loadAreas("0","0");
        }
    }

    /**
     * 请求地址信息列表
     * @param level 0-省，1-市，2-县，3-乡
     * @param parentId 上级区域编码
     */
    private void loadAreas(String level , String parentId){
        LogUtil.i(level+","+parentId);
        // Each request sends the user's mid as salesmanId plus the level and parent code; every
        // call makes a new listener, so its chained flag covers this request only.
        RallefenParams params = new RallefenParams(ApiConfig.queryAreasUrl,new RallefenParamsBuilder(context));
        params.addStr("salesmanId", HmApplication.getUserInfo().getMid());
        params.addStr("areaLevel",level);
        params.addStr("parentId",parentId);
        RequestUtils.sendPost(context, params, new MRequestListener<DistrictBean>(context) {
            // Set when this reply has sent the next request of the first-open chain.
            private boolean chained;

            @Override
            public void finished() {
                // The loading view stays up while the chain has sent its next request, so it
                // remains visible across the chained first-open requests instead of flickering
                // between them. A failed or refused request ends the chain and hides it.
                if(!chained){
                    llLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                LogUtil.i("onStart");
                // Shown at the start of each request; it covers the list until finished hides it.
                llLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccessed(DistrictBean response) {
                // Counted before the status check, so a reply with a false status still raises
                // loadedLevels.
                loadedLevels++;
                if(response.isStatus()){
                    // First-open chain: reply 1 gives the province through getArea and asks for
                    // its cities, then reply 2 gives the city and asks for its counties; neither
                    // of them fills the list.
                    if(loadedLevels==1){
                        province = response.getArea();
                        tvProvince.setText(province.getAreaName());
                        chained = true;
                        loadAreas("1",province.getAreaCode());
                    }else if(loadedLevels==2){
                        city = response.getArea();
                        tvCity.setText(city.getAreaName());
                        chained = true;
                        loadAreas("2",city.getAreaCode());
                    }else if(loadedLevels==3){ // 第一次加载数据只加载县级地址。
                        // Reply 3 ends the chain on the county list and reports the chained
                        // province and city, with county and town still unset.
                        selectedLevel = 2;
                        tvCounty.setText("请选择县");
                        tvCounty.setTextColor(ContextCompat.getColor(context,R.color.green));
                        llXian.setVisibility(View.VISIBLE);
                        listener.onAreaSelected(province,city,county,town);
                    }
                    // From the third reply on, each reply replaces the list contents.
                    if(loadedLevels>=3){
                        areas.clear();
                        // On the town level a placeholder row with id and code "-1" goes first;
                        // picking it reports no town.
                        if(selectedLevel==3){
                            DistrictBean.Areas areas = new DistrictBean.Areas();
                            areas.setAreaName("暂不选择");
                            areas.setAreaId("-1");
                            areas.setAreaCode("-1");
                            AreaDialog.this.areas.add(areas);
                        }
                        areas.addAll(response.getAreas());
                        // Checks the row whose code matches the stored choice for the current
                        // level, and rows are unchecked only until that match is found. For
                        // example, if the stored county matches index 4, indexes 0 to 3 are
                        // unchecked and index 4 is checked.
                        int selectPosition = -1;
                        for (int i = 0;i<areas.size();i++){
                            DistrictBean.Areas areas = AreaDialog.this.areas.get(i);
                            switch (selectedLevel){
                                case 0:
                                    if(province!=null
                                            &&province.getAreaCode().equals(areas.getAreaCode())){
                                        listView.setItemChecked(i,true);
                                        selectPosition = i;
                                    }
                                    break;
                                case 1:
                                    if(city!=null
                                            &&city.getAreaCode().equals(areas.getAreaCode())){
                                        listView.setItemChecked(i,true);
                                        selectPosition = i;
                                    }
                                    break;
                                case 2:
                                    if(county!=null
                                            &&county.getAreaCode().equals(areas.getAreaCode())){
                                        listView.setItemChecked(i,true);
                                        selectPosition = i;
                                    }
                                    break;
                                case 3:
                                    if(town!=null
                                            &&town.getAreaCode().equals(areas.getAreaCode())){
                                        listView.setItemChecked(i,true);
                                        selectPosition = i;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if(selectPosition==-1){
                                listView.setItemChecked(i,false);
                            }
                        }
                        // The header row's title names the level being listed.
                        switch (selectedLevel){
                            case 0:
                                tvHeaderTitle.setText("选择省份/地区");
                                break;
                            case 1:
                                tvHeaderTitle.setText("选择城市");
                                break;
                            case 2:
                                tvHeaderTitle.setText("选择区/县");
                                break;
                            case 3:
                                tvHeaderTitle.setText("选择街道/镇");
                                break;
                            default:
                                break;
                        }
                        areaAdapter.notifyDataSetChanged();
                        // With no match the list scrolls to position 0, and on the town level
                        // position 0 is also checked.
                        if(selectPosition==-1){
                            if(selectedLevel==3){
                                listView.setItemChecked(0,true);
                            }
                            selectPosition = 0;
                        }
                        // Scrolls so that the matched or fallback position is at the top.
                        listView.setSelection(selectPosition);
                    }
                }else{
                    // A false status shows the server's message and leaves the list as it was.
                    ToastUtils.toastLong(context,response.getErrMsg());
                }
            }
        });
    }

    /**
     * 更新标题文字颜色
     */
    private void updateTitleColors(){
        userClicked = 0;
        // Reads selectedLevel, so callers set it first; the current level's label gets m10 and the
        // others get t10.
        switch (selectedLevel){
            case 0:
                tvProvince.setTextColor(ContextCompat.getColor(context,R.color.m10));
                tvCity.setTextColor(ContextCompat.getColor(context,R.color.t10));
                tvCounty.setTextColor(ContextCompat.getColor(context,R.color.t10));
                tvTown.setTextColor(ContextCompat.getColor(context,R.color.t10));
                break;
            case 1:
                tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
                tvCity.setTextColor(ContextCompat.getColor(context,R.color.m10));
                tvCounty.setTextColor(ContextCompat.getColor(context,R.color.t10));
                tvTown.setTextColor(ContextCompat.getColor(context,R.color.t10));
                break;
            case 2:
                tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
                tvCity.setTextColor(ContextCompat.getColor(context,R.color.t10));
                tvCounty.setTextColor(ContextCompat.getColor(context,R.color.m10));
                tvTown.setTextColor(ContextCompat.getColor(context,R.color.t10));
                break;
            case 3:
                tvProvince.setTextColor(ContextCompat.getColor(context,R.color.t10));
                tvCity.setTextColor(ContextCompat.getColor(context,R.color.t10));
                tvCounty.setTextColor(ContextCompat.getColor(context,R.color.t10));
                tvTown.setTextColor(ContextCompat.getColor(context,R.color.m10));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click reopens that level: it sets the level, recolors the labels and reloads the
        // list from the parent code held in province, city or county. Deeper choices stay stored
        // until a new row is clicked.
        switch (v.getId()){
            case R.id.iv_close:
                // Closing this way sends no callback; the listener only hears about choices that
                // were already made.
                dismiss();
                break;
            case R.id.tv_sheng_choiceaddress:
                selectedLevel = 0;
                updateTitleColors();
                loadAreas("0","0");
                break;
            case R.id.tv_shi_choiceaddress:
                selectedLevel = 1;
                updateTitleColors();
                loadAreas("1",province.getAreaCode());
                break;
            case R.id.tv_xian_choiceaddress:
                selectedLevel = 2;
                updateTitleColors();
                loadAreas("2",city.getAreaCode());
                break;
            case R.id.tv_xiang_choiceaddress:
                selectedLevel = 3;
                updateTitleColors();
                loadAreas("3",county.getAreaCode());
                break;
            default:
                break;
        }
    }

    /**
     * 地区选择适配器
     */
    class AreaAdapter extends BaseAdapter{

        /**
         * areas is the dialog's own list rather than a copy, and listView is read for each row's
         * checked state.
         */
        private Context context;
        private ArrayList<DistrictBean.Areas> areas;
        private ListView listView;

        public AreaAdapter(Context context, ArrayList<DistrictBean.Areas> areas,ListView listView) {
            this.context = context;
            this.areas = areas;
            this.listView = listView;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the rows carry no stable key of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the ViewHolder stored in its tag; a new row is inflated, and
            // xUtils fills its fields from the @ViewInject ids.
            ViewHolder viewHolder ;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.view_choiceaddress_item,null);
                viewHolder = new ViewHolder();
                org.xutils.x.view().inject(viewHolder,convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // The pinyin letter shows on the first row of a group and is hidden, while still
                // taking up space, on following rows with the same letter. For example, letters A,
                // A, B show on rows 0 and 2.
                viewHolder.pinyinView.setText(areas.get(position).getPy());
                viewHolder.pinyinView.setVisibility(View.VISIBLE);
                if (position > 0) {
                    String currentLetter = areas.get(position).getPy();
                    String previousLetter = areas.get(position - 1).getPy();
                    if (currentLetter.equals(previousLetter)) {
                        viewHolder.pinyinView.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.pinyinView.setVisibility(View.VISIBLE);
                    }
                }
                // Checked rows get the highlight color, background and check icon, and all other
                // rows are reset, because recycled views keep their old styling.
                if(listView.isItemChecked(position)){ // 设置被选中样式
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(context,R.color.m10));
                    viewHolder.bgLayout.setBackgroundResource(R.color.b11);
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                }else{ // 设置默认样式
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(context,R.color.t10));
                    viewHolder.bgLayout.setBackgroundResource(R.color.b20);
                    viewHolder.checkIcon.setVisibility(View.INVISIBLE);
                }
                viewHolder.titleView.setText(areas.get(position).getAreaName());
            } catch (Exception e) {
                // Any exception while binding is printed, and the row is returned as bound so far.
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * These fields are filled by xUtils injection from the ids in the row layout.
         */
        class ViewHolder{
            @ViewInject(R.id.tv_szm_choiceaddress)
            TextView pinyinView;
            @ViewInject(R.id.tv_title_choiceaddress)
            TextView titleView;
            @ViewInject(R.id.iv_check_choiceaddress)
            ImageView checkIcon;
            @ViewInject(R.id.ll_bg_choiceaddress)
            LinearLayout bgLayout;
        }
    }

    /**
     *自定义事件
     */
    public interface OnAreaSelectedListener {
        /**
         * Called with all four levels whenever a level is chosen and at the end of the first-open
         * chain. Levels below the new choice are null, and town is null when the placeholder row
         * is picked.
         */
        void onAreaSelected(DistrictBean.Areas prov, DistrictBean.Areas city, DistrictBean.Areas county, DistrictBean.Areas town);
    }
}
