/*
 * Hosts the image grid fragment and turns its selection callbacks into an activity result that
 * holds a list of paths under "path". onCreate reads the limit, mode and crop settings from the
 * intent and checks permissions. init() then adds the fragment under the tag "MainFragment" and
 * wires the buttons. mResultList is the selection that the grid callbacks, the camera callback and
 * onActivityResult all change, and mBtnOk is enabled while it holds paths. In single mode with
 * cropping, a picked or captured image goes through Crop first, and the cropped file's path is
 * returned.
 */
package com.rallefen.filemanager.imageselect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.rallefen.filemanager.ActivityHelper;
import com.rallefen.filemanager.Resources;
import com.soundcloud.android.crop.Crop;
import com.rallefen.filemanager.fileselect.FileSelectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class MultiImageSelectorActivity extends FragmentActivity implements ImageGridFragment.ImageSelectListener {
  private Button mBtnOk;
  /**
   * The current selection; in multi mode it may be replaced by the default_list extra, and it is
   * passed to the fragment as default_result.
   */
  private ArrayList<String> mResultList = new ArrayList<String>();
  private int maxSelectCount;
  private boolean isCut;
  private int cropAspectX = 1;
  private int cropAspectY = 1;
  private int mode = 1;// 0：单选，1：多选
  private boolean isShow;
  /**
   * Static, so it outlives this instance and is read by ImagePagerActivity; each onCreate here
   * overwrites it.
   */
  public static boolean isLandscape = false; 

  /**
   * Output path of the current crop, rewritten by startCrop; presetCropPath keeps the intent's
   * value so that every crop reuses it when one was given.
   */
  private String cropPath;
  
  private boolean isOriginal = false;
  
  private String presetCropPath;//预定义的crop路径

  private static final String baseDirectory = FileSelectUtils.getBaseDirectory() + "/";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 设置屏幕方向
    isLandscape = getIntent().getBooleanExtra("extra.islandscape", false);
    if (isLandscape) {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(Resources.ResourceLayout.sfm_activity_default);

    final Intent intent = getIntent();
    maxSelectCount = intent.getIntExtra("max_select_count", 9);
    mode = intent.getIntExtra("select_count_mode", 1);
    isCut = getIntent().getBooleanExtra("is_cut", false);
    cropPath = intent.getStringExtra("crop.path");
    presetCropPath = cropPath;
    int[] modeCut = getIntent().getIntArrayExtra("mode_cut");
    // Exactly two ints turn cropping on and set the aspect ratio, e.g. {16, 9} gives
    // withAspect(16, 9); any other array keeps the is_cut value and 1:1.
    if (modeCut != null && modeCut.length == 2) {
      isCut = true;
      cropAspectX = modeCut[0];
      cropAspectY = modeCut[1];
    }
    isShow = intent.getBooleanExtra("show_camera", true);

    if (mode == 1 && intent.hasExtra("default_list")) {
      mResultList = intent.getStringArrayListExtra("default_list");
    }
    if (isShow) {
        // With the camera tile shown, both storage and camera permissions are required; otherwise
        // storage alone is. If one is missing, the activity finishes without calling init().
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED||
              ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                      PackageManager.PERMISSION_GRANTED){
            Toast.makeText(this, "请检查摄像头、存储权限", Toast.LENGTH_SHORT).show();
            finish();
        } else {
        	init();      	
        }
    }else{
    	 if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED){
            Toast.makeText(this, "请检查存储权限", Toast.LENGTH_SHORT).show();
            finish();
        } else {
        	init();
        }
    }

  }
  
  public void init(){
	  new ActivityHelper(this);
	  
	  Bundle bundle = new Bundle();
      bundle.putInt("max_select_count", maxSelectCount);
      bundle.putInt("select_count_mode", mode);
      bundle.putBoolean("show_camera", isShow);
      bundle.putStringArrayList("default_result", mResultList);
      bundle.putBoolean("extra.cb.ori", getIntent().getBooleanExtra("extra.cb.ori", false));
      Fragment fragment = Fragment.instantiate(this, ImageGridFragment.class.getName(), bundle);
      getSupportFragmentManager().beginTransaction().add(Resources.ResourceId.image_grid, fragment, "MainFragment").commitAllowingStateLoss();
      
      findViewById(Resources.ResourceId.btn_back).setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
      });

      mBtnOk = (Button) findViewById(Resources.ResourceId.commit);
      // Single mode (0) has no commit button; its result comes straight from
      // onSingleImageSelected.
      if (mode == 0) {
    	  mBtnOk.setVisibility(View.GONE);
      }
      // The button starts disabled for an empty or null selection; otherwise it shows the count,
      // e.g. 3 defaults with a limit of 9 give (3/9).
      if (mResultList == null || mResultList.size() <= 0) {
        mBtnOk.setText(Resources.ResourceString.action_done);
        mBtnOk.setEnabled(false);
      } else {
    	  updateCommitButton();
    	  mBtnOk.setEnabled(true);
      }
      mBtnOk.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          if (mResultList != null && mResultList.size() > 0) {
            // 返回已选择的图片数据
            Intent data = new Intent();
            data.putStringArrayListExtra("path", mResultList);
            data.putExtra("extra.is.ori", isOriginal);
            setResult(RESULT_OK, data);
            finish();
          }
        }
      });
  }

  private void updateCommitButton() {
      mBtnOk.setText(String.format("%s(%d/%d)", getString(Resources.ResourceString.action_done), mResultList.size(),maxSelectCount));
  }
    @Override public void onSingleImageSelected(String path) {
        // Cropping applies only in single mode: the selection becomes just this path, and the
        // result is sent later from onActivityResult.
        if(isCut&&mode==0) {
            replaceSelection(path);
            startCrop(new File(path));
        }else{
        	Intent data = new Intent();
            // Otherwise the path is appended and the activity finishes at once with the list.
            mResultList.add(path);
            data.putStringArrayListExtra("path", mResultList);
            setResult(RESULT_OK, data);
            finish();
        }
        
        
    }

    @Override public void onImageSelected(String path) {
        // The contains check keeps a path that is reported twice from appearing twice in the
        // result.
        if (!mResultList.contains(path)) {
            mResultList.add(path);
       }
      if (mResultList.size() > 0) {
    	  updateCommitButton();
    	  if (!mBtnOk.isEnabled()) {
    		  mBtnOk.setEnabled(true);
    	  }
      }
    }

    @Override public void onImageUnselected(String path) {
      if (mResultList.contains(path)) {
        mResultList.remove(path);
      }
      // updateCommitButton runs first and would show (0/max); the empty case then overwrites that
      // with the bare label and disables the button.
      updateCommitButton();
      if (mResultList.size() == 0) {
        mBtnOk.setText(Resources.ResourceString.action_done);
        mBtnOk.setEnabled(false);
      }
    }

  	@Override public void onCameraImageTaken(File file) {
            // A null file is ignored. The media scanner broadcast registers the new photo with the
            // system, and the photo then replaces the whole selection.
            if (file != null) {
                // notify system
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
                replaceSelection(file.getAbsolutePath());
                if(isCut&&mode==0){
                    startCrop(file);
                }else{
                  Intent data = new Intent();
  	            data.putStringArrayListExtra("path", mResultList);
  	            setResult(RESULT_OK, data);
  	            finish();
                }
            }
  	}
  	
	@Override
	public void onOriginalChanged(boolean isOriginal) {
		this.isOriginal = isOriginal;
	}
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6709：裁剪的请求码
        if (resultCode == Activity.RESULT_OK && requestCode == 6709) {
            // After a successful crop, the selected path is swapped for cropPath, so the caller
            // receives the cropped file rather than the source; an empty list shows a toast
            // instead, and the activity stays open.
            if (mResultList!=null&&mResultList.size()>0){
                mResultList.clear();
                mResultList.add(cropPath);
                Intent data1 = new Intent();
                data1.putExtra("path", mResultList);
                setResult(RESULT_OK, data1);
                finish();
            }else{
                Toast.makeText(this, "拍照失败，请重新拍摄！", Toast.LENGTH_SHORT).show();

            }
        }
        // 999：图片详情页的请求码
    	if (requestCode == 999) {          
    		if(resultCode == Activity.RESULT_OK) {
    				ArrayList<String> selectedPaths = data.getStringArrayListExtra("path");
    				isOriginal = data.getBooleanExtra("extra.is.ori", false);
    				Intent d = new Intent();
    	            d.putStringArrayListExtra("path", selectedPaths);
    	            d.putExtra("extra.is.ori", isOriginal);
    	            setResult(RESULT_OK, d);
    	            finish();
    		}else if(resultCode == 1) {
    			// 由详情页返回，同步其中的选择
    			ArrayList<String> list = data.getStringArrayListExtra("path");
    			isOriginal = data.getBooleanExtra("extra.is.ori", false);
    			// Code 1 means the pager was left with back: its list is copied into mResultList,
    			// the button is refreshed, and the grid fragment receives the same result.
    			mResultList.clear();
    			Iterator<String> it = list.iterator();
    			while(it.hasNext()) {
    				mResultList.add(it.next());
    			}
    			if (mResultList.size() == 0) {
  	        		mBtnOk.setText(Resources.ResourceString.action_done);
  	        		mBtnOk.setEnabled(false);
  	      		}
  	      		if (mResultList.size() > 0) {
  				  updateCommitButton();
  				  if (!mBtnOk.isEnabled()) {
  					  mBtnOk.setEnabled(true);
  				  }
  			  }
    			getSupportFragmentManager().findFragmentByTag("MainFragment").onActivityResult(requestCode, resultCode, data);
    		}
       } 
    }
	public  void createDirectories(String path) {
			// Creates each parent directory one segment at a time and skips the last segment as
			// the file name; e.g. /x/y/z.jpg splits into "", x, y and z.jpg, so the loop runs
			// twice and makes /x, then /x/y.
			String[] directories = path.split("/");
			int directoryCount = directories.length;
			String temSavePath = directories[0];
			for (int i = 0; i < directoryCount - 2; i++) {
				try{
					String temp = directories[i + 1];
					temSavePath = temSavePath + "/" + temp;
					File file = new File(temSavePath);
					if (!file.exists()) {
						file.mkdir();
						System.out.println("创建目录为：" + temSavePath);
					}
				}catch(Exception ex){
					System.err.println("ELS - Chart : 文件夹创建发生异常");
				}
			}
	}
	
	private void  replaceSelection(String path) {
        // Clears before adding, so the list ends up holding only this path.
        if(mResultList!=null){
            mResultList.clear();
        }
        mResultList.add(path);
    }

    private void  startCrop(File file) {
        String outPath;
        file.getName().substring(file.getName().lastIndexOf(".") + 1);
        // A preset path is used as given; otherwise a random name under baseDirectory is built,
        // e.g. package a.b.c gives baseDirectory + c/temp/ + 32 hex characters + .jpg.
        if (presetCropPath != null) {
            outPath = presetCropPath;
            cropPath = outPath;
        } else {
            String packageName = getPackageName();
            int lastStrat = packageName.lastIndexOf(".");
            String subPackageName = packageName.substring(lastStrat + 1);
            UUID uuid = UUID.randomUUID();
            outPath = baseDirectory + subPackageName + "/temp/" + uuid.toString().replaceAll("-", "");
            cropPath = outPath;
            cropPath = cropPath + 	".jpg";
        }

        Uri source = Uri.fromFile(file);
        File newFile = new File(cropPath);
        Uri uriDestination = Uri.fromFile(newFile);
        // Missing parent folders are created before Crop starts, so the destination URI points
        // into an existing directory.
        if(!(newFile.getParentFile().exists())) {
            createDirectories(cropPath);
        }
        Crop.of(source, uriDestination)
                .withAspect(cropAspectX, cropAspectY)
                .start(this);
    }
    
    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(Resources.ResourceAnim.sfm_in_form_left, Resources.ResourceAnim.sfm_out_of_right);
    }
}
