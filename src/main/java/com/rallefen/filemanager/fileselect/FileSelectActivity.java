/*
 * Lets the user pick a storage root and then files, and returns the chosen paths to the caller.
 * onCreate locks the orientation from the "extra.islandscape" extra and reads the "chice" mode
 * flag. It builds the storage list through init only when write-storage permission is granted,
 * then adds a FileTypeFragment under the "single_pane" tag. Tapping a root opens ExActivity for a
 * result with request code 1, and that child's RESULT_OK data is passed straight back. The
 * fragment reports each pick through onFileSelected, which keeps selectedPaths and the size label
 * in step; the confirm button returns those paths.
 */
package com.rallefen.filemanager.fileselect;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.filemanager.ActivityHelper;
import com.rallefen.filemanager.Resources.ResourceAnim;
import com.rallefen.filemanager.Resources.ResourceDrawable;
import com.rallefen.filemanager.Resources.ResourceId;
import com.rallefen.filemanager.Resources.ResourceLayout;
import com.rallefen.filemanager.filetypeselect.FileSelectListener;
import com.rallefen.filemanager.filetypeselect.FileTypeFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectActivity extends FragmentActivity implements
		OnItemClickListener, FileSelectListener {

	private ImageButton backButton;
	private ListView mListView;
	// 标题
	private TextView titleText;
	// 标题
	private LinearLayout titleLayout;
	// 选中后底部布局
	private RelativeLayout bottomLayout;
	// 适配器
	private StorageAdapter adapter;
	// 路径列表
	private List<String> pathList;
	// 标识
	private int choice;

	private Button confirmButton;

	private TextView totalSizeText;

	private FileTypeFragment fileTypeFragment;

	/**
	 * Holds the paths ticked in the fragment. A call with isAdd false drops only the first
	 * matching entry, and this list is put as-is into the "paths" extra.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		// Clearing the support library's saved fragment state before super.onCreate stops old
		// fragments from being restored when the activity is recreated, so only the fragment added
		// below exists.
		if (savedInstanceState != null) {
			savedInstanceState.putParcelable("android:support:fragments", null);
		}
		super.onCreate(savedInstanceState);

		if (getIntent().getBooleanExtra("extra.islandscape",
				false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(ResourceLayout.sfm_activity_filselect);

		// 获得标志
		choice = getIntent().getIntExtra("chice", 0);

		// init runs only when the permission is granted. Without it the activity shows a toast and
		// finishes, and the views and pathList stay unset.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "请检查存储权限", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			init();
		}

		fileTypeFragment = new FileTypeFragment(choice);

		getSupportFragmentManager()
				.beginTransaction()
				.add(ResourceId.fragment, fileTypeFragment, "single_pane")
				.commit();
	}

	/**
	 * 初始化
	 */
	private void init() {
		new ActivityHelper(this);

		backButton = (ImageButton) findViewById(ResourceId.imgbtn_titlebar_back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleText = (TextView) findViewById(ResourceId.tv_titlebar_title);
		titleText.setText("选择文件");

		mListView = (ListView) findViewById(ResourceId.listview);

		titleLayout = (LinearLayout) findViewById(ResourceId.ll_title);

		// 底部布局
		bottomLayout = (RelativeLayout) findViewById(ResourceId.rl_bottom);

		// With choice 0 the bottom bar is hidden; any other value leaves it visible.
		if (choice == 0) {
			// 隐藏底部布局
			bottomLayout.setVisibility(View.GONE);
		}

		totalSizeText = (TextView) findViewById(ResourceId.tv_totle_size);

		confirmButton = (Button) findViewById(ResourceId.btn);
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result always carries "chice" set to 1, whatever mode was passed in,
				// together with the current selectedPaths.
				Intent requestIntent = new Intent();
				requestIntent.putExtra("chice", 1);

				requestIntent.putStringArrayListExtra("paths", selectedPaths);

				setResult(RESULT_OK, requestIntent);
				finish();
			}
		});

		titleLayout.setVisibility(View.GONE);

		// 加载数据
		pathList = new ArrayList<String>();

		// 手机存储
		pathList.add(FileSelectUtils.getInternalStoragePath());

		// Sd卡
		pathList.add(FileSelectUtils.getSdCardPath());

		// 外置存储卡
		pathList.addAll(FileSelectUtils.getExternalStoragePaths());

		adapter = new StorageAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, the one onItemClick uses, is handled. A successful child result is
		// forwarded unchanged, so its extras become this activity's result, and a cancel closes
		// this screen too.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent();
		// The row position indexes pathList directly, since the adapter shows one row per path in
		// the same order.
		Uri uri = Uri.fromFile(new File(pathList.get(position)));
		mIntent.setDataAndType(uri, "*/*");
		mIntent.putExtra("chice", choice);
		mIntent.setClass(FileSelectActivity.this, ExActivity.class);
		// Passes the same orientation flag on so the next screen matches this one.
		mIntent.putExtra("extra.islandscape", getIntent()
				.getBooleanExtra("extra.islandscape", false));
		startActivityForResult(mIntent, 1);
	}

	/**
	 * Rows come straight from pathList. Each label depends only on the row's position, not on the
	 * path text.
	 */
	public class StorageAdapter extends BaseAdapter {

		// 视图容器
		private LayoutInflater mInflater;

		// 初始化
		public StorageAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the holder stored in a recycled row's tag, which skips repeated findViewById
			// calls.
			FolderViewHolder holder = null;
			// 初始化
			if (convertView == null) {

				holder = new FolderViewHolder();

				convertView = mInflater.inflate(ResourceLayout.sfm_item_folder,
						null);
				holder.icon = (ImageView) convertView
						.findViewById(ResourceId.img);
				holder.title = (TextView) convertView
						.findViewById(ResourceId.title);

				convertView.setTag(holder);
			} else {
				holder = (FolderViewHolder) convertView.getTag();
			}

			// Rows 0 to 2 get fixed labels. Later rows number the external cards from 1, so
			// position 3 reads "外置存储卡1" and position 4 reads "外置存储卡2".
			if (position == 0) {
				holder.title.setText("手机内存");
				holder.icon
						.setBackgroundResource(ResourceDrawable.sfm_file_icon_memory);
			} else if (position == 1) {
				holder.title.setText("SD卡");
				holder.icon
						.setBackgroundResource(ResourceDrawable.sfm_file_icon_sdcard);
			} else if (position == 2) {
				holder.title.setText("外置存储卡");
				holder.icon
						.setBackgroundResource(ResourceDrawable.sfm_file_icon_sdcard);
			} else {
				holder.title.setText("外置存储卡" + (position - 2));
				holder.icon
						.setBackgroundResource(ResourceDrawable.sfm_file_icon_sdcard);
			}

			return convertView;
		}

	}

	public final class FolderViewHolder {
		public ImageView icon;
		public TextView title;
	}

	@Override
	public void onFileSelected(String filePath, boolean isAdd) {
		if (isAdd) {
			selectedPaths.add(filePath);
		} else {
			selectedPaths.remove(filePath);
		}

		// The size is recomputed from disk on every change rather than kept as a running sum, so
		// it reflects the current file lengths.
		totalSizeText.setText("已选："
				+ FileSizeFormatter.formatSize(total()));
	}

	/**
	 * Adds up the length of paths that are regular files only; directories and missing paths count
	 * as 0. Files of 100 and 250 bytes plus one folder give 350.
	 */
	private long total() {
		long totalSize = 0;

		File mFile = null;
		for (String filePath : selectedPaths) {

			mFile = new File(filePath);
			if (mFile.isFile()) {
				totalSize += mFile.length();
			}
		}

		return totalSize;
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit path calls finish, including back, confirm and forwarded results, so each one
		// gets this slide animation.
		overridePendingTransition(ResourceAnim.sfm_in_form_left,
				ResourceAnim.sfm_out_of_right);
	}

}
