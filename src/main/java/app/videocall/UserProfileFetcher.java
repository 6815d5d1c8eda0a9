/*
 * Wraps a single-user profile lookup in the IM friendship manager. It hands the result list, or on
 * failure the requested identifier, to a caller-supplied callback.
 */
package app.videocall;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/*
* 获取用户资料工具类
* */
public class UserProfileFetcher {

    public interface ProfileCallback{
        void onSuccess(List<TIMUserProfile> timUserProfiles);
        void onError(String identify);
    }

    /**
     * The identifier is sent as a one-element list. Errors are only logged with their code, and
     * callback must be non-null since both paths call it.
     */
    public static void getUserProfile(final String identify,final ProfileCallback callback){
        List<String> users = new ArrayList<String>();
        users.add(identify);
        TIMFriendshipManager.getInstance().getUsersProfile(users, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                LogUtil.i(i+","+s);
                callback.onError(identify);
            }
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                callback.onSuccess(timUserProfiles);
            }
        });
    }
}
