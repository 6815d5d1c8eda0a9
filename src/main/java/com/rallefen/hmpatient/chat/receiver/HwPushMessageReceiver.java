/*
 * Extends the HMS push message service, adding only a log tag and overriding nothing.
 */
package com.rallefen.hmpatient.chat.receiver;

import com.huawei.hms.push.HmsMessageService;

public class HwPushMessageReceiver extends HmsMessageService
{
    private final String tag = "HwPushMessageReceiver";

}
