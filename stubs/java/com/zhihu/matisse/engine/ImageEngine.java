// Stand-in for the Matisse picture chooser (com.zhihu.matisse): the type of the engine the chooser
// is handed; the stand-in chooser hands picking to the system's picker, which draws its own
// thumbnails, so it has no members.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
