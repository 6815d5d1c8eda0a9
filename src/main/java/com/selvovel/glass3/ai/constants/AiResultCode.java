/*
 * Defines the AI layer's integer result codes and turns them into readable messages. Engine codes
 * run from 1001 to 1032, framework codes from 1214 to 1250, plus a standalone 24 for a service
 * that is not running. getErrorMessage matches the exact value: most cases read a string resource
 * through the given Context, a few return fixed English text, and any other code goes to
 * ResultCode.getErrorMessage.
 */
package com.selvovel.glass3.ai.constants;

import android.content.Context;

import com.selvovel.glass3.ai.R;
import com.selvovel.glass3.library.ResultCode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AiResultCode {

    /**
     * Source retention drops this marker at compile time; since it has no members, it labels the
     * parameter of getErrorMessage but does not limit which ints are accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AiResultCodeDef {
    }

    /**
     * AI service is not running.
     */
    public static final int AI_SERVICE_NOT_RUNNING = 24;

    /**
     * AI 返回码基础值
     */
    private static final int AI_RESULT_BASE = 1000;

    //-----------------------------LAFFE返回的错误码-----------------------------

    private static final int LAFFE_BASE = 1000;

    /*LAFFE_OOM*/
    public static final int LAFFE_RET_OOM = LAFFE_BASE + 1;

    /*LAFFE_RET_UNSUPPORT_CMD*/
    public static final int LAFFE_RET_UNSUPPORT_CMD = LAFFE_BASE + 2;

    /*LAFFE_RET_NO_CORRESPONDING_SERVICE_ID*/
    public static final int LAFFE_RET_NO_CORRESPONDING_SERVICE_ID = LAFFE_BASE + 3;

    /*LAFFE_RET_PARA_ERROR*/
    public static final int LAFFE_RET_PARA_ERROR = LAFFE_BASE + 4;

    /*LAFFE_RET_CMD_TOO_SHORT*/
    public static final int LAFFE_RET_CMD_TOO_SHORT = LAFFE_BASE + 5;

    //model level
    /*LAFFE_RET_NET_SERVICE_ALREADY_EXIST*/
    public static final int LAFFE_RET_NET_SERVICE_ALREADY_EXIST = LAFFE_BASE + 7;

    /*LAFFE_RET_NET_MODEL_ALREADY_EXIST*/
    public static final int LAFFE_RET_NET_MODEL_ALREADY_EXIST = LAFFE_BASE + 8;

    /*LAFFE_RET_NET_ALREADY_START*/
    public static final int LAFFE_RET_NET_ALREADY_START = LAFFE_BASE + 9;

    /*LAFFE_RET_NET_ALREADY_STOP*/
    public static final int LAFFE_RET_NET_ALREADY_STOP = LAFFE_BASE + 11;

    /*LAFFE_RET_NET_PARA_MODEL_ERROR*/
    public static final int LAFFE_RET_NET_PARA_MODEL_ERROR = LAFFE_BASE + 12;

    /*LAFFE_RET_NET_START_FAIL*/
    public static final int LAFFE_RET_NET_START_FAIL = LAFFE_BASE + 13;

    /*LAFFE_RET_NET_STOP_FAIL*/
    public static final int LAFFE_RET_NET_STOP_FAIL = LAFFE_BASE + 14;

    /*LAFFE_RET_NET_VPU_INSUFFICIENT*/
    public static final int LAFFE_RET_NET_VPU_INSUFFICIENT = LAFFE_BASE + 15;

    /*LAFFE_RET_INPUT_DATA_SIZE_FAIL*/
    public static final int LAFFE_RET_INPUT_DATA_SIZE_FAIL = LAFFE_BASE + 16;

    /*LAFFE_RET_SERVICE_ID_ERROR*/
    public static final int LAFFE_RET_SERVICE_ID_ERROR = LAFFE_BASE + 17;

    //other level
    /*LAFFE_RET_NO_THIS_SERVICE_ID*/
    public static final int LAFFE_RET_NO_THIS_SERVICE_ID = LAFFE_BASE + 6;

    /*LAFFE_RET_ERROR*/
    public static final int LAFFE_RET_ERROR = LAFFE_BASE + 32;


    //-----------------------------SDK框架错误--------------------------------

    private static final int BASE = 1200;


    /*AI_LOAD_MODEL_ERROR*/
    public static final int AI_LOAD_MODEL_ERROR = BASE + 14;

    /*AI_LOAD_MODEL_RESULT_TIMEOUT*/
    public static final int AI_LOAD_MODEL_RESULT_TIMEOUT = BASE + 15;

    /*AI_START_ERROR*/
    public static final int AI_START_ERROR = BASE + 16;

    /*AI_START_RESULT_TIMEOUT*/
    public static final int AI_START_RESULT_TIMEOUT = BASE + 17;

    /*AI_STOP_ERROR*/
    public static final int AI_STOP_ERROR = BASE + 18;

    /*AI_STOP_RESULT_TIMEOUT*/
    public static final int AI_STOP_RESULT_TIMEOUT = BASE + 19;

    /*AI_MODEL_IO_ERROR*/
    public static final int AI_MODEL_IO_ERROR = BASE + 20;

    /*AI_HANDLE_FINALIZE*/
    public static final int AI_HANDLE_FINALIZE = BASE + 21;

    /*AI_FILE_IO_EXCEPTION*/
    public static final int AI_FILE_IO_EXCEPTION = BASE + 22;

    /*AI_PARMETER_CAST_EXCEPTION*/
    public static final int AI_PARMETER_CAST_EXCEPTION = BASE + 23;

    /*AI_EXECUTE_COMMAND_TIMEOUT*/
    public static final int AI_EXECUTE_COMMAND_TIMEOUT = BASE + 25;

    /*UNSUPPORT_PICTURE_SCALE*/
    public static final int UNSUPPORT_PICTURE_SCALE = BASE + 26;

    /*UNSUPPORT_AI_CMD*/
    public static final int UNSUPPORT_AI_CMD = BASE + 27;

    /*AI_ASSEMBLE_EXCEPTION*/
    public static final int AI_ASSEMBLE_EXCEPTION = BASE + 50;

    /*UNSUPPORT_NET*/
    public static final int UNSUPPORT_NET = BASE + 28;

    /**
     * check proguard
     */
    public static final int CHECK_PROGUARD = BASE + 29;

    /**
     * The Context is needed only to resolve string resources. For example, 1004 returns the
     * laffe_para text, 1226 returns the fixed aspect-ratio sentence, and 1010 or 1200, which no
     * constant defines, reach the default branch.
     */
    public static String getErrorMessage(Context context, @AiResultCodeDef int code) {
        // Every branch, default included, assigns message, so a single return at the end covers
        // all codes.
        String message;
        switch (code) {
            //-----------------------------LAFFE-----------------------------
            case LAFFE_RET_OOM:
                // Codes 1001 to 1005 report command-level engine failures, each with its own
                // resource.
                message = context.getString(R.string.selvovel_lib_code_error_laffe_oom);
                break;
            case LAFFE_RET_UNSUPPORT_CMD:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_unsupport_cmd);
                break;
            case LAFFE_RET_NO_CORRESPONDING_SERVICE_ID:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_wrong_service);
                break;
            case LAFFE_RET_PARA_ERROR:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_para);
                break;
            case LAFFE_RET_CMD_TOO_SHORT:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_cmd);
                break;
            case LAFFE_RET_NO_THIS_SERVICE_ID:
                // 1006 is declared in the other-level group but handled here; case order does not
                // matter because cases match exact values.
                message = context.getString(R.string.selvovel_lib_code_error_laffe_no_this_service);
                break;
            case LAFFE_RET_NET_SERVICE_ALREADY_EXIST:
                // 1007 to 1011 report a service, model, start or stop that already exists or
                // already happened.
                message = context.getString(R.string.selvovel_lib_code_error_laffe_duplicate_service_id);
                break;
            case LAFFE_RET_NET_MODEL_ALREADY_EXIST:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_duplicate_model);
                break;
            case LAFFE_RET_NET_ALREADY_START:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_duplicate_start_cmd);
                break;
            case LAFFE_RET_NET_ALREADY_STOP:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_duplicate_stop_cmd);
                break;
            case LAFFE_RET_NET_PARA_MODEL_ERROR:
                // This code shows the same text as LAFFE_RET_PARA_ERROR, so the message
                // alone cannot tell them apart.
                message = context.getString(R.string.selvovel_lib_code_error_laffe_para);
                break;
            case LAFFE_RET_NET_START_FAIL:
                // Start and stop failures (1013, 1014) keep separate texts.
                message = context.getString(R.string.selvovel_lib_code_error_laffe_start_fail);
                break;
            case LAFFE_RET_NET_STOP_FAIL:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_stop_fail);
                break;
            case LAFFE_RET_NET_VPU_INSUFFICIENT:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_insufficient_vpu);
                break;
            case LAFFE_RET_INPUT_DATA_SIZE_FAIL:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_input_data_size_error);
                break;
            case LAFFE_RET_SERVICE_ID_ERROR:
                message = context.getString(R.string.selvovel_lib_code_error_laffe_id_error);
                break;
            case LAFFE_RET_ERROR:
                // 1032 is the general engine error and sits well past the other engine codes.
                message = context.getString(R.string.selvovel_lib_code_error_laffe_ret_error);
                break;

            //-----------------------------SDK框架错误--------------------------------
            case AI_LOAD_MODEL_ERROR:
                // From here on the codes are framework values, 1214 and up.
                message = context.getString(R.string.selvovel_lib_code_error_ai_load_model);
                break;
            case AI_LOAD_MODEL_RESULT_TIMEOUT:
                // The load timeout reuses the load-error text, so the message alone does not say
                // it timed out.
                message = context.getString(R.string.selvovel_lib_code_error_ai_load_model);
                break;
            case AI_START_ERROR:
                message = context.getString(R.string.selvovel_lib_code_error_ai_start);
                break;
            case AI_START_RESULT_TIMEOUT:
                // Unlike load and stop, a start timeout has its own text.
                message = context.getString(R.string.selvovel_lib_code_error_ai_start_timeout);
                break;
            case AI_STOP_ERROR:
                message = context.getString(R.string.selvovel_lib_code_error_ai_stop);
                break;
            case AI_STOP_RESULT_TIMEOUT:
                // The stop timeout shares the stop-error text, as loading does.
                message = context.getString(R.string.selvovel_lib_code_error_ai_stop);
                break;
            case AI_MODEL_IO_ERROR:
                // Model IO errors (1220) and file IO exceptions (1222) show the same file-IO text.
                message = context.getString(R.string.selvovel_lib_code_error_ai_file_io_exception);
                break;
            case AI_HANDLE_FINALIZE:
                message = context.getString(R.string.selvovel_lib_code_error_ai_handle_exception);
                break;
            case AI_FILE_IO_EXCEPTION:
                message = context.getString(R.string.selvovel_lib_code_error_ai_file_io_exception);
                break;
            case AI_PARMETER_CAST_EXCEPTION:
                message = context.getString(R.string.selvovel_lib_code_error_ai_parameter_cast_exception);
                break;
            case AI_EXECUTE_COMMAND_TIMEOUT:
                // The command timeout, 1225, uses the calculate-timeout resource.
                message = context.getString(R.string.selvovel_lib_code_error_ai_calculate_timeout);
                break;
            case AI_ASSEMBLE_EXCEPTION:
                // 1250 sits well above the other framework codes, which end at 1229.
                message = context.getString(R.string.selvovel_lib_code_error_ai_assemble_exception);
                break;
            case UNSUPPORT_PICTURE_SCALE:
                // From here on the messages are fixed English strings rather than resources, so
                // the Context does not localize them.
                message = "Image aspect ratio must be less than 16:9";
                break;
            case UNSUPPORT_AI_CMD:
                message = "Unsupport Ai command";
                break;
            // 不支持的Net类型
            case UNSUPPORT_NET:
                message = "Unsupport net type,please checkout parameter.";
                break;
            case CHECK_PROGUARD:
                message = "Please don't proguard Ai code.";
                break;
            case AI_SERVICE_NOT_RUNNING:
                // 24 lies outside both ranges and is matched here before the default, so
                // ResultCode never receives it.
                message = "Ai service is not running.";
                break;

            default:
                // Any code without a case here, such as 1010 or 1200, goes to
                // ResultCode.getErrorMessage with the same Context, and its text is returned
                // unchanged.
                message = ResultCode.getErrorMessage(context, code);
                break;
        }
        return message;
    }
}
