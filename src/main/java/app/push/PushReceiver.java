/*
 * Hands every broadcast it receives, with its context and intent, to the handler given at
 * construction, and ignores broadcasts when that handler is null.
 */
package app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.push.a3_2;

public class PushReceiver extends BroadcastReceiver {

    private a3_2 handler;

    public PushReceiver(a3_2 handler){
        this.handler = handler;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(null!=handler){
            handler.a(context,intent);
        }
    }
}
