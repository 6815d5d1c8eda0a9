/*
 * Holds integer codes for Laffe service commands and state-sync messages, plus an empty marker
 * annotation.
 */
package com.selvovel.glass3.ai.dao.cmd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LaffeCommand {

    public final static int LAFFE_CMD_SET_MODEL = 1;
    public final static int LAFFE_CMD_START_SERVICE = 2;
    public final static int LAFFE_CMD_STOP_SERVICE = 3;
    public final static int LAFFE_CMD_RECEIVE_DATA = 4;
    public final static int LAFFE_CMD_SEND_FRMAE = 5;

    public final static int LAFFE_CMD_SEND_EXTRA = 10;

    /**
     * Sync codes start at 32, apart from the command codes 1 to 5 and 10.
     */
    public final static int LAFFE_CMD_SYNC_MODEL_STATE = 32;

    public final static int LAFFE_CMD_SYNC_SERVICE_START_STATE = 33;

    public final static int LAFFE_CMD_SYNC_SERVICE_STOP_STATE = 34;

    /**
     * CLASS retention keeps this marker in class files but not for runtime reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface LaffeCommandDef {
    }
}
