/*
 * Holds fixed sizes and timeouts used by the AI code: a minimum packet length, a 102,400-byte
 * frame buffer size, durations in milliseconds and raw frame lengths.
 */
package com.selvovel.glass3.ai.constants;

/**
 * YUV420P uses 1.5 bytes per pixel, so 1280*720*3/2 = 1,382,400 bytes and 1920x1080 gives
 * 3,110,400.
 */
public class AiConstants {

    /**
     * AI 服务中一个包的默认最小长度，单位 byte
     */
    public static final int PACK_POTOCOL_DEFAULT_LEN = 3;

    /**
     * 默认一帧数据包的最大长度，单位 byte
     */
    public static final int DEFAULT_SHARE_MEMORY_FILE_DEFAULT_LEN = 100 * 1024;

    /**
     * 短时间，单位：ms
     */
    public static final int SHORT_TIME = 2 * 1000;
    /**
     * 长时间，单位：ms
     */
    public static final int LONG_TIME = 10 * 1000;

    /**
     * 指令快速执行的时间，单位：ms
     */
    public static final int TIME_EXECUTE_COMMAND_SHORTLY = 1000;

    /**
     * 帧长度格式 1280x720 YUV420P
     */
    public static final int FRAME_LEN_FORMAT_1280x720_YUV420P = 1280 * 720 * 3 / 2;

    /**
     * 帧长度格式 1920x1080 YUV420P
     */
    public static final int FRAME_LEN_FORMAT_FORMAT_1920x1080_YUV420P = 1920 * 1080 * 3 / 2;
}
