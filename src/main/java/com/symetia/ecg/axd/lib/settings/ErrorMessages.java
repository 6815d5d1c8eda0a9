/*
 * Holds the texts and numeric codes for request-field validation errors. Each text names a field
 * in snake case and its fault, such as empty, overlong or bad format. Only some texts have a code
 * of their own. Fields such as app_id have a single code constant next to several message texts.
 * The codes are kept as strings, not ints.
 */
package com.symetia.ecg.axd.lib.settings;

/**
 * All fields are public static and not final, so any caller can replace a text or code at runtime,
 * and every later reader sees the new value.
 */
public class ErrorMessages {
    public static String physSignOverlongMsg = "phys_sign超长";
    /**
     * Codes are Strings, so compare them with equals rather than ==.
     */
    public static String physSignOverlongCode = "11218";
    public static String ecgModeFormatErrorMsg = "ecg_mode格式错误";
    public static String ecgModeFormatErrorCode = "11220";
    public static String sourceEmptyMsg = "source为空";
    public static String sourceFormatErrorMsg = "source格式错误";
    public static String sourceFormatErrorCode = "11217";
    public static String appEcgIdOverlongMsg = "app_ecg_id超长";
    public static String appEcgIdOverlongCode = "11216";
    public static String ecgIdEmptyMsg = "ecg_id为空";
    public static String holterDataNotFoundMsg = "未找到心电数据";
    public static String ecgCardNoEmptyCode = "11213";
    public static String ecgCardNoEmptyMsg = "ecg_card_no为空";
    public static String ecgCardNoOverlongMsg = "ecg_card_no超长";
    public static String ecgCardNoFormatErrorMsg = "ecg_card_no格式错误";
    public static String ecgCardNoFormatErrorCode = "11214";
    public static String ecgCardKeyCode = "11215";
    public static String ecgCardKeyEmptyMsg = "ecg_card_key为空";
    public static String ecgCardKeyOverlongMsg = "ecg_card_key超长";
    public static String ecgCardKeyOverlong2Msg = "ecg_card_key超长";
    public static String appIdEmptyCode = "11207";
    public static String appIdEmptyMsg = "app_id为空";
    public static String appIdOverlongMsg = "app_id超长";
    public static String appIdFormatErrorMsg = "app_id格式错误";
    public static String appSecretEmptyCode = "11208";
    public static String appSecretEmptyMsg = "app_secret为空";
    public static String appSecretOverlongMsg = "app_secret超长";
    public static String userNameEmptyCode = "11201";
    public static String userNameEmptyMsg = "user_name为空";
    public static String userNameOverlongMsg = "user_name超长";
    public static String sexEmptyCode = "11202";
    public static String sexEmptyMsg = "sex为空";
    public static String sexFormatErrorMsg = "sex格式错误";
    public static String birthdayEmptyCode = "11203";
    public static String birthdayEmptyMsg = "birthday为空";
    public static String birthdayFormatErrorMsg = "birthday格式错误";
    public static String phoneNumberEmptyCode = "11204";
    public static String phoneNumberEmptyMsg = "phone_number为空";
    public static String phoneNumberFormatErrorMsg = "phone_number格式错误";
    public static String phoneNumberOverlongMsg = "phone_number超长";
    public static String userIdEmptyCode = "11209";
    public static String userIdEmptyMsg = "user_id为空";
    public static String userIdFormatErrorMsg = "user_id格式错误";
    public static String userIdOverlongMsg = "user_id超长";
    public static String pacemakerIndCode = "11205";
    public static String pacemakerIndFormatErrorMsg = "pacemaker_ind格式错误";
    public static String idCardCode = "11210";
    public static String idCardFormatErrorMsg = "id_card格式错误";
    public static String ecgNoCode = "11212";
    public static String ecgNoEmptyMsg = "ecg_no为空";
    public static String ecgNoOverlongMsg = "ecg_no超长";
    /**
     * Same text as holterDataNotFoundMsg, so the text alone cannot tell the two cases apart.
     */
    public static String ecgDataNotFoundMsg = "未找到心电数据";
    public static String ecgDataCode = "11206";
}
