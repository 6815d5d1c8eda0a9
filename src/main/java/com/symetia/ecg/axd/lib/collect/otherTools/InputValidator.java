/*
 * Static yes-or-no checks for form input: dates, account codes, phone numbers, ID card lengths,
 * small numeric flags and length limits. Checks without a null test throw NullPointerException on
 * null; the Nullable and Strict variants return false, and the ID card and optional flag checks
 * accept null.
 */
package com.symetia.ecg.axd.lib.collect.otherTools;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
/**
 * Non-lenient parsing rejects out-of-range fields such as month 13, but parse can stop before
 * trailing text, so every dash-separated piece must then be all digits; any exception, null
 * included, gives false.
 */
public static boolean isValidDate(String value){
SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
try {
simple.setLenient(false);
simple.parse(value);
String[] queryFromDateArr = value.split("-");

for (String item : queryFromDateArr){
boolean result = Pattern.matches("[0-9]+", item);
if (!result) {
return false;
}
}

return true;
}catch (Exception e){
return false;
}
}

/**
 * The whole string must be 1 to 20 letters, digits, underscores, plus, equals or hyphens.
 */
public static boolean isValidAccountName(String accountName){
return matchesPattern("^[a-zA-Z0-9_+=-]{1,20}$", accountName);
}

public static boolean isAtMost20Chars(String value){
return value.length() <= 20;
}

public static boolean isNonEmptyAtMost20(String value){
return value.length() != 0 && value.length() <= 20;
}

public static boolean isNonEmptyAtMost40Nullable(String value){
return value == null ? false : (value.length() != 0 && value.length() <= 40);
}

public static boolean isNonEmptyAtMost20Nullable(String value){
return value == null ? false : (value.length() != 0 && value.length() <= 20);
}

public static boolean isAtMost20CharsAlt(String value){
return value.length() <= 20;
}

/**
 * Null or empty is valid; otherwise only the length, 15 or 18, is checked.
 */
public static boolean isValidIdCardOrEmpty(String idCard){
return idCard == null || idCard.length() == 0 ? true : (idCard.length() == 15 || idCard.length() == 18);
}

/**
 * Eleven digits starting with 1.
 */
public static boolean isValidPhone(String data){
return matchesPattern("^1[0-9]{10}$", data);
}

public static boolean isNonEmptyAtMost20Strict(String data){
return data != null && data.length() > 0 && data.length() <= 20;
}

public static boolean isNonEmptyAtMost40Strict(String data){
return data != null && data.length() > 0 && data.length() <= 40;
}

public static boolean isAtMost20CharsAlt2(String data){
return data.length() <= 20;
}

/**
 * Must parse as an int equal to 1 or 2: "01" passes, " 1" fails.
 */
public static boolean isOneOrTwo(String data){
if (data == null){
return false;
}
boolean result = false;
try {
int value = Integer.parseInt(data);
result = (value == 1 || value == 2);
}catch (NumberFormatException e){
result = false;
}

return result;
}

public static boolean isAtMost11Chars(String data){
return data.length() <= 11;
}

/**
 * Null or empty is accepted; otherwise the value must parse to -1, 0 or 1.
 */
public static boolean isValidOptionalFlag(String data){
if (data == null || data.length() == 0){
return true;
}

try {
int value = Integer.parseInt(data);
return !(value != -1 && value != 0 && value != 1);
}catch (NumberFormatException e) {
return false;
}
}

public static boolean isValidCode30(String data){
return InputValidator.matchesPattern("^[a-zA-Z0-9_+=-]{1,30}$", data);
}

public static boolean isAtMost100Chars(String data){
return data.length() <= 100;
}

private static boolean matchesPattern(String pattern, String data){
Pattern p = Pattern.compile(pattern);
Matcher m = p.matcher(data);
return m.matches();
}

}
