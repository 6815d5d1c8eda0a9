/*
 * Shared string keys for passing a parameter, its type and an extra command.
 */
package com.selvovel.glass3.ai.constants;

public class IntentParameter {
    /**
     * extra parameter
     */
    public static final String PARAMETER = "parameter";

    /**
     * command
     */
    public static final String CMD_EXTRA = "extra_command";

    /**
     * 指令参数类型
     */
    public static final String PARAMETER_TYPE = "parameter_type";

}
