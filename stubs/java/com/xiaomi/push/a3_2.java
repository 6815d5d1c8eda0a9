// Stand-in for Xiaomi's MiPush SDK (com.xiaomi.push, obfuscated in the SDK itself): the handler
// the SDK's broadcast receiver passes each broadcast to.
package com.xiaomi.push;

import android.content.Context;
import android.content.Intent;

public interface a3_2 {
    void a(Context context, Intent intent);
}
