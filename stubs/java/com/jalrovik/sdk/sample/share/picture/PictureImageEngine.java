// Stand-in for the video-call SDK sample: the picture chooser's image engine, handed to the
// chooser's stand-in, which leaves drawing pictures to the system's picker.
package com.jalrovik.sdk.sample.share.picture;

import com.zhihu.matisse.engine.ImageEngine;

public class PictureImageEngine implements ImageEngine {
}
