// Stand-in for the NemoSDK video-call SDK's native media layer: frames pushed into a stream are
// dropped, as no media engine runs here.
package vulture.module.call.nativemedia;

public class NativeDataSourceManager {
    public static void putVideoData(String sourceId, byte[] data, int size, int width, int height, int rotation, boolean mirror) {
    }

    public static void putContentData2(String sourceId, byte[] data, int size, int width, int height, int rotation, int fps, int format, boolean mirror) {
    }
}
