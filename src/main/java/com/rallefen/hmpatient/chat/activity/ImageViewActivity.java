/*
 * Shows the images of a chat conversation as swipeable full-screen pages, opening on the image
 * message whose id came in the intent. A ChatHistoryLoader fetches history in batches, and each
 * batch is put in front of messages. One PhotoView page per message sits behind a loading page
 * that stays at index 0 while more history remains, and selecting that page asks for the next
 * batch. ImagePagerAdapter maps each page back to its message. loadImage shows the original image
 * from the file cache or downloads it first, and loadedState and currentPage decide when the
 * shared loading bar shows.
 */
package com.rallefen.hmpatient.chat.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.videocall.ChatHistoryLoader;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.MessageFactory;
import com.rallefen.hmpatient.chat.util.FileUtil;
import com.rallefen.hmpatient.common.photoview.PhotoView;
import com.rallefen.hmpatient.common.view.ViewPagerFixed;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_image_view)
public class ImageViewActivity extends PermissionActivity {
	@ViewInject(R.id.loading_imageview)
	private ProgressBar loadingBar;
	@ViewInject(R.id.vpf_imageview)
	private ViewPagerFixed viewPager;

	/**
	 * -1 means the tapped message is not found yet, 0 or more is its page index, and -2 means the
	 * adapter is set up and later batches only add pages.
	 */
	private int targetIndex = -1; // 滑动到指定下标位置
	private String identify;
	private String msgId;
	/**
	 * Oldest first; while the loading page exists, page p shows messages.get(p - 1), and after its
	 * removal page p shows messages.get(p).
	 */
	private ArrayList<TIMMessage> messages = new ArrayList<>();
	private ArrayList<View> pageViews = new ArrayList<>();
	private ImagePagerAdapter pagerAdapter;
	private View loadingView;
	/**
	 * loadImage only toggles the loading bar for this page, so loads of neighbouring pages leave
	 * it alone.
	 */
	private int currentPage = 0;

	/**
	 * Keyed by page position: false while loading or after a failed download, true once shown, no
	 * entry if never requested.
	 */
	Map<Integer, Boolean> loadedState = new HashMap<>();

	/**
	 * Each page starts with the placeholder picture, and a tap on it closes the viewer.
	 */
	private PhotoView createPhotoView() {
		PhotoView photoView = new PhotoView(this);
		photoView.setImageResource(R.mipmap.default_black_pic);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photoView.enable();
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ActivityUtils.afterFinish(ImageViewActivity.this);
			}
		});
		return photoView;
	}

	/**
	 * Reads only the size in a first pass, picks a power-of-two inSampleSize, then decodes for
	 * real; returns null after a toast if decoding fails, or null silently if the EXIF data cannot
	 * be read.
	 */
	private Bitmap loadScaledBitmap(String filePath){
		int dw, dh;
        Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		
		// Landscape images are bounded by half the screen width, portrait or square ones by half
		// the height; e.g. 4000x3000 on a 1080-wide screen gives dw 540 and dh 405.
		if(width > height) {
			dw = getWindowManager().getDefaultDisplay().getWidth() / 2;
			dh = dw * height / width;
		}
		else {
			dh = getWindowManager().getDefaultDisplay().getHeight() / 2;
			dw = width * dh / height;
		}
		
		int sampleSize = 1;
		if(height > dh || width > dw) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// For that example halfHeight 1500 and halfWidth 2000 still exceed 405 and 540 at
			// sizes 1 and 2, but 1500/4 = 375 does not, so the decode runs at 1000x750.
			while((halfHeight / sampleSize) > dh && (halfWidth / sampleSize) > dw) {
				sampleSize *= 2;
			}
		}
		
		try {
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
	        Matrix m = new Matrix();
			bmp = BitmapFactory.decodeFile(filePath, options);
			if(bmp == null) {
				Toast.makeText(ImageViewActivity.this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
				return null;
			}
			
			//防止图片因为decode处理产生旋转
			int roatet = new ExifInterface(filePath).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
			// Only the 180, 90 and 270 EXIF orientations are applied; any other value keeps the
			// decoded orientation.
			if(roatet == ExifInterface.ORIENTATION_ROTATE_180){
				m.postRotate(180);
			} else if(roatet == ExifInterface.ORIENTATION_ROTATE_90){
				m.postRotate(90);
			} else if(roatet == ExifInterface.ORIENTATION_ROTATE_270){
				m.postRotate(270);
			}
			
			// Applies the rotation matrix, which is identity when no rotation matched, so the page
			// shows the image upright.
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);

		} catch (IOException ex) {
			bmp = null;
		}

		return bmp;
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogUtil.i("destroyItem");
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogUtil.i("instantiateItem");
			try {
				// While pageViews holds one more view than messages, position 0 is the loading
				// page and gets no image, and other positions shift back by one. Any failure is
				// only logged, and the page is still added.
				if (messages.size() != 0 && position != 0 && pageViews.size() != messages.size()) {
					TIMImage timImage = getOriginalImage(messages.get(position - 1));
					loadImage(timImage, ImageViewActivity.this, (ImageView) pageViews.get(position), position, loadedState);
				} else if(pageViews.size() == messages.size()){
					TIMImage timImage = getOriginalImage(messages.get(position));
					loadImage(timImage, ImageViewActivity.this, (ImageView) pageViews.get(position), position, loadedState);
				}
			} catch (Exception e) {
				LogUtil.e("Exception:" + e.getMessage());
			}

			container.addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		// 返回不同position时，永远重新加载页面
		@Override
		public int getItemPosition(Object object) {
			// Batches insert pages at the front and the loading page is later removed, shifting
			// every position, so all pages must be rebuilt and re-mapped.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private TIMImage getOriginalImage(TIMMessage message) {
		// Treats element 0 as an image element and returns its Original entry, or null; a null
		// makes loadImage throw, which instantiateItem logs.
		TIMImageElem timImageElem = (TIMImageElem) MessageFactory.getMessage(message).getMessage().getElement(0);

		for (TIMImage timImage : timImageElem.getImageList()) {
			if (timImage.getType() == TIMImageType.Original) {
				return timImage;
			}
		}
		return null;
	}

	/**
	 * The cache file is keyed by the image uuid; a large enough file is decoded at once, otherwise
	 * the image is downloaded there first.
	 */
	private void loadImage(final TIMImage timImage, final Context context, final ImageView image, final int position, final Map<Integer, Boolean> loadedState) {
		loadedState.put(position, false);
		// A cached file shorter than the expected size counts as incomplete and is downloaded
		// again.
		if (FileUtil.isCacheFileExist(timImage.getUuid()) && new File(FileUtil.getCacheFilePath(timImage.getUuid())).length() >= timImage.getSize()) {
			if(position == currentPage){
				loadingBar.setVisibility(View.VISIBLE);
			}

			Bitmap bitmap = loadScaledBitmap(FileUtil.getCacheFilePath(timImage.getUuid()));
			if(bitmap != null) {
				image.setImageBitmap(bitmap);
			}
			loadedState.put(position, true);
			if(position == currentPage){
				loadingBar.setVisibility(View.GONE);
			}
		} else {
			if(position == currentPage){
				loadingBar.setVisibility(View.VISIBLE);
			}
			// On success the file is decoded like a cache hit; on error the page stays marked not
			// loaded.
			timImage.getImage(FileUtil.getCacheFilePath(timImage.getUuid()), new TIMCallBack() {
				@Override
				public void onError(int code, String desc) {
					Toast.makeText(context, HmApplication.getAppContext().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
					loadedState.put(position, false);
					if(position == currentPage){
						loadingBar.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSuccess() {
					Bitmap bitmap = loadScaledBitmap(FileUtil.getCacheFilePath(timImage.getUuid()));
					if(bitmap != null) {
						image.setImageBitmap(bitmap);
					}
					loadedState.put(position, true);
					if(position == currentPage){
						loadingBar.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			LogUtil.i("onPageSelected" + position);
			currentPage = position;
			// The size check stops this once the loading page has been removed.
			if(position == 0 && pageViews.size() != messages.size()){
				LogUtil.i("onPageSelected 最后一页开始加载" + position);
				historyLoader.loadMore();
			}
			if(loadedState.get(position) == null){

			} else if(loadedState.get(position)){
				loadingBar.setVisibility(View.GONE);
			} else{
				loadingBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private ChatHistoryLoader historyLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// identify picks the conversation for the history loader, and msgId names the tapped
		// message.
		identify = getIntent().getStringExtra("identify");
		msgId = getIntent().getStringExtra("msgId");

		loadingView = LayoutInflater.from(this).inflate(R.layout.layout_imageview_loading, null);
		pageViews.add(loadingView);
		viewPager.addOnPageChangeListener(pageChangeListener);

		historyLoader = new ChatHistoryLoader(identify, new ChatHistoryLoader.HistoryLoadCallback() {

			@Override
			public void onHistoryLoaded(ArrayList<TIMMessage> msgList, int remind) {

				// remind of 0 means nothing is left: this batch is not added, and the loading page
				// is dropped so positions map straight to messages.
				if (remind == 0) {
					ToastUtils.toast(ImageViewActivity.this, "已经加载全部数据");
					pageViews.remove(0);
					if (pagerAdapter != null) {
						pagerAdapter.notifyDataSetChanged();
					}
				} else if (msgList.size() > 0) {
					for (TIMMessage timMessage : msgList) {
						// Inserting each at index 0 leaves the batch reversed at the front of
						// messages.
						messages.add(0, timMessage);
					}
					if (targetIndex == -1) {
						// 初次加载历史记录，定位点击的消息
						for (int i = 0; i < messages.size(); i++) {
							if (messages.get(i).getMsgId().equals(msgId)) {
								// Plus one skips the loading page; e.g. the message at index 3
								// opens on page 4.
								targetIndex = i + 1;
								break;
							}
						}
					}
					if (targetIndex >= 0) {
						// Builds pages for every message so far, including batches stored during
						// the search.
						for (int i = 0; i < messages.size(); i++) {
							LogUtil.i("listMsg index:" + i);
							PhotoView photoView = createPhotoView();
							pageViews.add(i + 1,photoView);
						}

						pagerAdapter = new ImagePagerAdapter();
						viewPager.setAdapter(pagerAdapter);
						viewPager.setCurrentItem(targetIndex);
						targetIndex = -2;
						loadingBar.setVisibility(View.GONE);
					} else if(targetIndex == -2){
						int index = 0;
						// One page per new message goes right after the loading page, matching the
						// messages just put in front.
						for (int i = 0; i < msgList.size(); i++) {
							LogUtil.i("listMsg index:" + i);
							PhotoView photoView = createPhotoView();
							pageViews.add(i + 1,photoView);
							index ++;
						}
						pagerAdapter.notifyDataSetChanged();
						// index is the batch size k; page k shows messages.get(k - 1), the new
						// entry just before the old first page, so after 10 new messages the pager
						// moves to page 10.
						viewPager.setCurrentItem(index);
					} else {
						// The tapped message is not loaded yet, so older batches keep being
						// fetched and stored without pages.
						historyLoader.loadMore();
					}


				} else {
					// An empty batch with history still remaining also asks for the next one.
					historyLoader.loadMore();
				}
			}

			@Override
			public void onError() {

			}
		});
		historyLoader.loadMore();
	}
}
