// Stand-in for the video-call SDK sample's layout helpers (util): asks the SDK for the gallery layout.
package util;

public class GalleryLayoutBuilder {
}
