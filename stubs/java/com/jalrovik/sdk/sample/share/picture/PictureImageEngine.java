// Stand-in for the video-call SDK sample: loads pictures for the picture chooser.
package com.jalrovik.sdk.sample.share.picture;

import com.zhihu.matisse.engine.ImageEngine;

public class PictureImageEngine implements ImageEngine {
}
