// Stand-in for the NemoSDK video-call SDK: whiteboard events of a call.
package com.valvirex.sdk.otf;

import java.util.ArrayList;

public interface WhiteboardChangeListener {
    void onWhiteboardStart();

    void onWhiteboardStop();

    void onWhiteboardMessage(String message);

    void onWhiteboardMessages(ArrayList<String> messages);

    void onAnnotationSending();
}
