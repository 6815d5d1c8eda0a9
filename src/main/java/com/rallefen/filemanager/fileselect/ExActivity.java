/*
 * A file browser activity starts in the directory taken from the intent's data Uri and treats that
 * directory as a root the Back action cannot go above. Each directory change rebuilds the shared
 * items list through loadFiles and installs a new adapter that reads that list. Tapping a folder
 * opens it. In mode 0 tapping a file returns its path at once; in mode 1 checkboxes add or remove
 * paths in selectedPaths, the running total size is shown, and the confirm button returns the
 * whole list. Results are RESULT_OK with extras, code 9 when leaving from the root, or no result
 * when cancelled.
 */
package com.rallefen.filemanager.fileselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallefen.filemanager.Resources;

import java.io.File;
import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExActivity extends Activity {
	/**
	 * Shared by the adapter and the click listener; it is replaced, not edited, on every
	 * navigation.
	 */
	private List<FileItem> items;// listview列表项
	private ListView listView;// listview
	private Button confirmButton;// 底部控制
	private TextView titleText;// 顶部titletext
	private ImageButton backButton;
	private Button cancelButton;
	private RuleBasedCollator collator = null;
	private TextView totalSizeText;
	private EditText pathEditText;
	private RelativeLayout bottomLayout;
	private String currentDir = "/";// 当前目录
	/**
	 * Selections persist across directory changes, so files can be picked from several folders.
	 * Adds go through isSelected, which keeps entries unique.
	 */
	public ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * Fixed to the start directory; goBack and loadFiles compare currentDir with it by exact
	 * string match.
	 */
	private String path = "/";// 根目录
	private int choiceMode;// 以单选，多选区分

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isLandscapeMode = getIntent().getBooleanExtra("extra.islandscape", false);
		if (isLandscapeMode) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(Resources.ResourceLayout.sfm_dialog_ex);
		// The cast holds only if the runtime returns a RuleBasedCollator for this locale; it is
		// used to order names.
		collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
		// The loader must be initialised before the adapter calls displayImage for picture rows.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		backButton = (ImageButton) findViewById(Resources.ResourceId.imgbtn_titlebar_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		cancelButton = (Button) findViewById(Resources.ResourceId.btn_titlebar_right);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText = (TextView) findViewById(Resources.ResourceId.tv_titlebar_title);
		titleText.setText("选择文件");

		// Mode 1 is multi-select with the bottom bar; any other value hides the bar.
		choiceMode = getIntent().getIntExtra("chice", 0);
		listView = (ListView) findViewById(Resources.ResourceId.listview);
		confirmButton = (Button) findViewById(Resources.ResourceId.btn);
		bottomLayout = (RelativeLayout) findViewById(Resources.ResourceId.rl_bottom);
		totalSizeText = (TextView) findViewById(Resources.ResourceId.tv_totle_size);
		pathEditText = (EditText) findViewById(Resources.ResourceId.et_dir);
		if (choiceMode != 1) {
			bottomLayout.setVisibility(View.GONE);
		}
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			b.getString("explorer_title");
		}
		Uri data = intent.getData();
		// The intent must carry a data Uri; its path becomes both the starting directory and the
		// root.
		String finalPath = data.getPath();
		currentDir = finalPath;
		path = currentDir;
		pathEditText.setText(currentDir);
		// 得到数据
		items = loadFiles();
		FileListAdapter adapter = new FileListAdapter(ExActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		if (!currentDir.equals(path)) {
			File parentFile = new File(currentDir);
			// getParent strips the last segment, e.g. /sdcard/a becomes /sdcard.
			currentDir = parentFile.getParent();
			pathEditText.setText(currentDir);
			pathEditText.setSelection(pathEditText.getText().length());

			items = loadFiles();
			FileListAdapter adapter = new FileListAdapter(ExActivity.this);
			listView.setAdapter(adapter);
		}
		else {
			// Code 9 tells the caller that the user backed out of the root, which differs from the
			// cancel button, which sets no result.
			setResult(9);
			finish();
		}
	}

	private List<FileItem> loadFiles() {
		List<FileItem> addItem = new ArrayList<FileItem>();
		File currentFile = new File(currentDir);
		File[] files = currentFile.listFiles();
		// 判断是否需要添加返回图标
		if (!currentDir.equals(path)) {
			FileItem fileitem = new FileItem();
			fileitem.title = "返回../";
			fileitem.kind = 1;
			fileitem.info = currentFile.getParent();
			fileitem.img = Resources.ResourceDrawable.sfm_file_icon_folder;
			addItem.add(fileitem);
		}
		// 创建文件列表
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				FileItem fileitem = new FileItem();
				fileitem.title = files[i].getName();
				fileitem.info = files[i].getPath();
				if (files[i].isDirectory()) {
					fileitem.img = Resources.ResourceDrawable.sfm_file_icon_folder;
				}
				else {
					// Only regular files get a size, an icon chosen by name and a modified time;
					// folders get just the folder icon.
					fileitem.sizeText = FileSizeFormatter.formatSize(new File(fileitem.info).length());
					fileitem.img = FileSizeFormatter.getFileIcon(ExActivity.this, new File(fileitem.info).getName());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					fileitem.timeText = sdf.format(new Date(new File(fileitem.info).lastModified()));
				}
				addItem.add(fileitem);
			}
		}
		// The back entry (kind 1) compares as equal to everything. Otherwise folders, detected by
		// their icon, sort before files, and ties are broken by locale collation of the titles.
		Collections.sort(addItem, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				return compareFileItems((FileItem) object1, (FileItem) object2);
			}

			public int compareFileItems(FileItem paramFileHelper1,
											   FileItem paramFileHelper2) {
				if ((paramFileHelper1.kind != 1)
						&& (paramFileHelper2.kind != 1)) {
					if (paramFileHelper1.img == Resources.ResourceDrawable.sfm_file_icon_folder
							&& paramFileHelper2.img != Resources.ResourceDrawable.sfm_file_icon_folder) {
						return -1;
					}
					else if (paramFileHelper2.img == Resources.ResourceDrawable.sfm_file_icon_folder
							&& paramFileHelper1.img != Resources.ResourceDrawable.sfm_file_icon_folder) {
						return 1;
					}
					else {
						// Only the keys' source strings are compared, so the result equals
						// collator.compare on the two titles.
						CollationKey collationKey1 = collator
								.getCollationKey(paramFileHelper1.title);
						CollationKey collationKey2 = collator
								.getCollationKey(paramFileHelper2.title);
						return collator.compare(
								collationKey1.getSourceString(),
								collationKey2.getSourceString());
					}

				}
				else {
					return 0;
				}
			}
		});
		return addItem;
	}

	private void updateTotalSize() {
		// Only existing regular files add to the sum; a missing path contributes nothing.
		long total = 0;
		for (String filePath : selectedPaths) {
			File f = new File(filePath);
			if (f.isFile()) {
				total = total + f.length();
			}
		}
		totalSizeText.setText("已选" + FileSizeFormatter.formatSize(total));
	}

	/**
	 * Single-choice result: mode 0 plus one path under "path".
	 */
	private void finishWithPath(String finalPath) {
		Intent intent = new Intent();
		intent.putExtra("chice", 0);
		intent.putExtra("path", finalPath);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public boolean isSelected(String path) {
		for (String filePath : selectedPaths) {
			if (path.equals(filePath)) {
				return true;
			}
		}
		return false;
	}

	public void deselect(String path) {
		// The break is required: removing from the list inside a for-each and then continuing
		// would throw ConcurrentModificationException. Only the first match is removed.
		for (String filePath : selectedPaths) {
			if (path.equals(filePath)) {
				selectedPaths.remove(filePath);
				break;
			}
		}
	}

	/**
	 * Multi-choice result: mode 1 plus the full selection under "paths".
	 */
	private void confirmSelection() {
		Intent intent = new Intent();
		intent.putExtra("chice", 1);
		intent.putStringArrayListExtra("paths", selectedPaths);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 自定义adapter类
	 */
	public class FileListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public FileListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemViewType(int position) {
			int type = 0;
			FileItem item = items.get(position);
			if (item.img == Resources.ResourceDrawable.sfm_file_icon_folder) {
				type = 0;
			}
			else {
				type = 1;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FileItem item = items.get(position);
			ViewHolder holder = null;

			// A holder is built only when a view is inflated; recycled views reuse the one stored
			// in their tag.
			if (convertView == null) {
				if (item.img == Resources.ResourceDrawable.sfm_file_icon_folder) {
					// 获取文件夹item
					convertView = mInflater.inflate(Resources.ResourceLayout.sfm_item_folder, null);
					holder = new ViewHolder();
					holder.icon = (ImageView) convertView.findViewById(Resources.ResourceId.img);
					holder.title = (TextView) convertView.findViewById(Resources.ResourceId.title);

				}
				else {
					// 获取文件item
					convertView = mInflater.inflate(Resources.ResourceLayout.sfm_item, null);
					holder = new ViewHolder();
					holder.icon = (ImageView) convertView.findViewById(Resources.ResourceId.img);
					holder.title = (TextView) convertView.findViewById(Resources.ResourceId.title);
					holder.sizeText = (TextView) convertView.findViewById(Resources.ResourceId.tv_size);
					holder.infoText = (TextView) convertView.findViewById(Resources.ResourceId.info);
					holder.timeText = (TextView) convertView.findViewById(Resources.ResourceId.tv_createtime);
					holder.checkBox = (CheckBox) convertView.findViewById(Resources.ResourceId.checkbox);
					holder.sizeText.setVisibility(View.VISIBLE);
					holder.timeText.setVisibility(View.VISIBLE);
					if (choiceMode == 1) {
						if (isSelected(item.info)) {
							holder.checkBox.setChecked(true);
							item.type = 1;
						}
						else {
							holder.checkBox.setChecked(false);
							item.type = 0;
						}
					}
					else {
						holder.checkBox.setVisibility(View.GONE);
					}
				}
				convertView.setTag(holder);

			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (items.get(position).img == Resources.ResourceDrawable.sfm_file_icon_folder) {
				// 设置文件夹icon
				imageLoader.cancelDisplayTask(holder.icon);
				holder.icon.setImageDrawable(null);
				holder.icon.setBackgroundResource(Integer.valueOf(item.img));
				holder.title.setText(item.title);
			}
			else {
				// 设置文件icon
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						if (arg1) {
							item.type = 1;
							if (!isSelected(item.info)) {
								selectedPaths.add(item.info);
							}
						}
						else {
							item.type = 0;
							deselect(item.info);
						}
						updateTotalSize();
					}
				});
				if (choiceMode == 1) {
					if (isSelected(item.info)) {
						item.type = 1;
						holder.checkBox.setChecked(true);
					}
					else {
						item.type = 0;
						holder.checkBox.setChecked(false);
					}
				}

				// 判断是否是图片是的话，直接使用imageloader
				if (Integer.valueOf(item.img).intValue() == Resources.ResourceDrawable.sfm_file_icon_picture) {
					imageLoader.displayImage("file://" + item.info, holder.icon);
				}
				else {
					imageLoader.cancelDisplayTask(holder.icon);
					holder.icon.setImageDrawable(null);
					holder.icon.setBackgroundResource(Integer.valueOf(item.img));
				}
				holder.title.setText(item.title);
				holder.sizeText.setText(item.sizeText);
				holder.infoText.setText(item.info);
				holder.timeText.setText(item.timeText);
			}
			return convertView;
		}

	}

	public final class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView sizeText;
		public TextView infoText;
		public TextView timeText;
		public CheckBox checkBox;
	}

	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d("MyListView4-click", items.get(position).info);
			// Folder rows, including the back entry, navigate into their path and place the cursor
			// at the end of the path text.
			if (Integer.valueOf(items.get(position).img).intValue() == Resources.ResourceDrawable.sfm_file_icon_folder) {
				currentDir = items.get(position).info;
				pathEditText.setText(currentDir);
				pathEditText.setSelection(pathEditText.getText().length());
				items = loadFiles();
				FileListAdapter adapter = new FileListAdapter(ExActivity.this);
				listView.setAdapter(adapter);
			}
			else if (choiceMode == 0) {
				finishWithPath(items.get(position).info);
			}
			else {
				// Toggling the checkbox fires the adapter's listener, which updates selectedPaths;
				// the total is then recomputed here as well.
				CheckBox checkBox = (CheckBox) view.findViewById(Resources.ResourceId.checkbox);
				if (checkBox.isChecked()) {
					items.get(position).type = 0;
					checkBox.setChecked(false);
				}
				else {
					items.get(position).type = 1;
					checkBox.setChecked(true);
				}
				updateTotalSize();
			}
		}
	}

	@Override
	public void finish() {
		// Every exit, including the paths that set a result, goes through this override and gets
		// the slide-out animation.
		super.finish();
		this.overridePendingTransition(Resources.ResourceAnim.sfm_in_form_left, Resources.ResourceAnim.sfm_out_of_right);
	}
}
