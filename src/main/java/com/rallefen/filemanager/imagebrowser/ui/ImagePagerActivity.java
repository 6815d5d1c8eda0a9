/*
 * Shows a full-screen pager of images in which the user ticks images, up to a limit, and returns
 * that choice to the caller. onCreate reads the list, the selected paths and the start index from
 * the intent. If no list came, it starts a loader whose onImagesLoaded callback supplies one, and
 * either way init() then wires up the pager, checkmark and indicator. selectedPaths is the shared
 * selection that isSelectedAt, setImageSelected and updateCommitButton read and change. Both the
 * commit button and back press return it under "path" together with the original-image flag.
 */
package com.rallefen.filemanager.imagebrowser.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.filemanager.Resources;
import com.rallefen.filemanager.imageselect.ImageLoaderCallbacks;
import com.rallefen.filemanager.imageselect.MultiImageSelectorActivity;
import com.rallefen.filemanager.imageselect.bean.Image;
import com.rallefen.filemanager.imageselect.bean.ImageFolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片浏览Activity
 */
public class ImagePagerActivity extends FragmentActivity implements ImageLoaderCallbacks.ImageLoadListener {

	private HackyViewPager viewPager;
	private List<Image> images;
	
	//启动该ImagePagerActivity的参数
	private int startIndex;
	/**
	 * Mirrors the original-image checkbox and is returned under "extra.is.ori" on commit or back.
	 */
	private boolean isOriginal = false;
	private int maxSelectCount;//最多选中多少张
	public String listPath;//当前展示的是哪个文件夹下的内容
	public List<String> selectedPaths;// 整个activity的生命周期中选中的图片都放在这里，做统一传递
	
	private ImageLoaderCallbacks loaderCallbacks;
	
	private Button commitButton;
	private CheckBox originalCheckBox;
	private RelativeLayout footer;
	private ImageView checkmark;
	private TextView indicator;
	private RelativeLayout titleBar;
	private ImageView backButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 丢弃保存的Fragment状态，重建时不恢复旧的Fragment
		if (savedInstanceState != null) {
			// This has to happen before super.onCreate, because that call is where saved fragments
			// would be restored.
			savedInstanceState.putParcelable("android:support:fragments", null);
		}
		super.onCreate(savedInstanceState);
		// 设置屏幕方向
		if (MultiImageSelectorActivity.isLandscape) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(Resources.ResourceLayout.sfm_image_detail_pager);
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "请检查存储权限", Toast.LENGTH_SHORT).show();
			finish();
		}

		// 从Intent中得到必要的参数值
		getIntent().getIntExtra("browse_type", 10);
		// image_list may be absent; images then stays null and the loader branch below fills it.
		images = (List<Image>) getIntent().getSerializableExtra("image_list");
		selectedPaths = getIntent().getStringArrayListExtra("select_image_list");
		listPath = getIntent().getStringExtra("list_path");
		maxSelectCount = getIntent().getIntExtra("max_select_count", 9);
		startIndex = getIntent().getIntExtra("image_index", 0);
		
		//是否显示原图选择框并初始化
		originalCheckBox = (CheckBox) findViewById(Resources.ResourceId.cb_original_sfm_multi);
		if(getIntent().getBooleanExtra("extra.cb.ori", false)) {
			originalCheckBox.setVisibility(View.VISIBLE);
		}
		this.isOriginal = getIntent().getBooleanExtra("extra.is.ori", false);
		originalCheckBox.setChecked(isOriginal);
		originalCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isOriginal = isChecked;
			}
		});

		// 标题栏与底部栏
		titleBar = (RelativeLayout) findViewById(Resources.ResourceId.rl_titlebar);
		footer = (RelativeLayout) findViewById(Resources.ResourceId.footer);
		
		backButton = (ImageView) findViewById(Resources.ResourceId.iv_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		commitButton = (Button) findViewById(Resources.ResourceId.commit);
		
		if (savedInstanceState != null) {
			// A position saved by onSaveInstanceState wins over the image_index extra, so
			// recreation keeps the page that was on screen.
			startIndex = savedInstanceState.getInt("STATE_POSITION");
		}
		
		//若未传入已选图片列表，则使用空列表
		if(selectedPaths == null) {
			selectedPaths = new ArrayList<String>();
		}
		
		//如果没有图片，再去加载一遍
		if(images == null) {
			//准备一些参数，供数据加载器使用
			Bundle data = new Bundle();
			data.putString("path", listPath);
			
			loaderCallbacks = new ImageLoaderCallbacks(this, this);
			// An empty listPath starts loader id 0 with no arguments. Any other value, including
			// null, starts loader id 1 with the path in the bundle. init() then runs from
			// onImagesLoaded.
			if("".equals(listPath)) {
				//若是要看全部图片，使用全部模式的加载器
				getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
			}else{
				//若是要看指定文件夹下的图片，使用单个文件夹模式的加载器
				getSupportLoaderManager().initLoader(1, data, loaderCallbacks);
			}
		}else{
			init();
		}
	}

	@Override
	public void onImagesLoaded(List<Image> results, ArrayList<ImageFolder> folders) {
		images = results;
		init();
	}
	
	void init() {
		// The label depends only on selectedPaths, so it can be set before the pager exists; the
		// click handler reads viewPager only when tapped.
		updateCommitButton();
		// 完成按钮的响应事件（finish该Activity，回到上一层Activity，并把选中的图片列表传给上一层）
		commitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// With nothing ticked and at least one image, the image on screen becomes the
				// single result, so the caller still gets a non-empty list.
				if(selectedPaths.size() == 0 && !images.isEmpty()) {
					//若用户没选中图片去点完成按钮
					selectedPaths.add(images.get(viewPager.getCurrentItem()).path);
				}
				data.putStringArrayListExtra("path", (ArrayList<String>) selectedPaths);
				data.putExtra("extra.is.ori", isOriginal);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		
		viewPager = (HackyViewPager) findViewById(Resources.ResourceId.pager);
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		//当前图片选中状态及对应的底部文本框（"1/9"之类的）
		indicator = (TextView) findViewById(Resources.ResourceId.indicator);
		checkmark = (ImageView) findViewById(Resources.ResourceId.checkmark);
		checkmark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = viewPager.getCurrentItem();
				boolean selected = isSelectedAt(position);
				setImageSelected(!selected);
			}
		});

		// 更新当前位置的文本描述与选中状态（viewpager滑动时的响应）
		String text = getString(Resources.ResourceString.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		indicator.setText(text);
		// Registered before setCurrentItem below, so the jump to startIndex fires onPageSelected
		// and refreshes indicator and checkmark; e.g. startIndex 3 with 10 images passes 4 and 10
		// to the indicator string.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				String text = getString(Resources.ResourceString.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
				indicator.setText(text);
				if(isSelectedAt(position)) {
					checkmark.setImageResource(Resources.ResourceDrawable.sfm_btn_selected);
				}else {
					checkmark.setImageResource(Resources.ResourceDrawable.sfm_btn_unselected);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		//让选项从startIndex位置开始
		viewPager.setCurrentItem(startIndex);
		// Staying on page 0 is no page change, so onPageSelected does not run and the first
		// image's checkmark is set here instead.
		if(startIndex == 0) {
			if(isSelectedAt(0)) {
				checkmark.setImageResource(Resources.ResourceDrawable.sfm_btn_selected);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Result code 1 is not RESULT_OK; MultiImageSelectorActivity treats it as a sync of the
		// selection and stays open instead of finishing.
		Intent data = new Intent();
		data.putStringArrayListExtra("path", (ArrayList<String>)selectedPaths);
		data.putExtra("extra.is.ori", isOriginal);
		// 结果码1：由详情页返回，带回当前的选择
		setResult(1, data);
		finish();
	}
	
	public void toggleBars() {
		// Both bars follow the title bar's visibility; INVISIBLE keeps their layout space, so the
		// pager does not resize.
		if(titleBar.getVisibility() == View.VISIBLE) {
			titleBar.setVisibility(View.INVISIBLE);
			footer.setVisibility(View.INVISIBLE);
		}else{
			titleBar.setVisibility(View.VISIBLE);
			footer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 更新完成按钮上的文本
	 */
	private void updateCommitButton() {
		// Example: two selected paths with a limit of 9 give the done label followed by (2/9); an
		// empty selection shows the bare label.
		if(selectedPaths.size() == 0) {
			commitButton.setText(Resources.ResourceString.action_done);
		}else{
			commitButton.setText(
				String.format("%s(%d/%d)", 
					getString(Resources.ResourceString.action_done), selectedPaths.size(), maxSelectCount));
		}
	}
	
	/**
	 * 设置当前图片是否被选中，顺便做一些事
	 */
	public void setImageSelected(boolean isSelected) {
		if(isSelected) {//由图片没有选中到选中的过程
			// The limit is checked against the list size, so with maxSelectCount 9 and 9 paths
			// already held, the toast shows and nothing changes.
			if(selectedPaths.size() >= maxSelectCount) {	//已达到最多可选数量
				Toast.makeText(this, Resources.ResourceString.msg_amount_limit, Toast.LENGTH_SHORT).show();
				return;
			}
			checkmark.setImageResource(Resources.ResourceDrawable.sfm_btn_selected);
			selectedPaths.add(images.get(viewPager.getCurrentItem()).path);
		}else{											//由图片选中到没有选中的过程
			checkmark.setImageResource(Resources.ResourceDrawable.sfm_btn_unselected);
			// Removes the first entry equal to the current path; entries are matched by path
			// string, not by position.
			selectedPaths.remove(images.get(viewPager.getCurrentItem()).path);
		}
		updateCommitButton();
	}	
	
	/**
	 * 检测某个位置的选择状态（即是否已经选中）
	 */
	private boolean isSelectedAt(int position) {
		// A linear scan by string equality, so the cost grows with the selection size, and
		// matching is per path rather than per page.
		Iterator<String> it = selectedPaths.iterator();
		while(it.hasNext()) {
			if(images.get(position).path.equals(it.next())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Until the loader delivers, viewPager is still null, so the requested startIndex is saved
		// for onCreate to restore.
		outState.putInt("STATE_POSITION", viewPager == null ? startIndex : viewPager.getCurrentItem());
	}

	//继承FragmentStatePagerAdapter实现图片的滑动效果
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = "file://" + (images.get(position)).path;
			return ImagePreviewFragment.newInstance(url);
		}
	}
}
