// Stand-in for the NemoSDK video-call SDK: a user's action on a call control.
package com.valvirex.shared;

public interface UserActionListener {
    void onUserAction(int action, android.os.Bundle args);
}
