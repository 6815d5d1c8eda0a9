// Stand-in for the Matisse picture chooser (com.zhihu.matisse): loads one picture into a view.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
