// Stand-in for the Tencent IM SDK (com.tencent.imsdk): profiles kept in process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** Each user gets the profile known here, or one holding only the id. */
    public void getUsersProfile(List<String> users, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(() -> cb.onError(6014, "not logged in"));
            return;
        }
        List<TIMUserProfile> list = new ArrayList<>();
        synchronized (profiles) {
            for (String u : users) {
                TIMUserProfile p = profiles.get(u);
                if (p == null) profiles.put(u, p = new TIMUserProfile(u, "", ""));
                list.add(p);
            }
        }
        TIMManager.post(() -> cb.onSuccess(list));
    }
}
