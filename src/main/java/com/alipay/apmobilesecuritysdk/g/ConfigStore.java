/*
 * Keeps encrypted string values under a group name and a key in two places: per-context
 * preferences through PrefsStore, and a JSON object held in a system property named after the
 * group. Property writes also copy that JSON to a file under .SystemConfig on external storage.
 * Each value is encrypted with CipherUtils using the key from getKey before it is stored, and
 * decrypted on read. Every method swallows any Throwable, so a failure shows up only as a null
 * read or a write that did nothing. Both property methods lock on the class, so one property
 * write's read-modify-write of the JSON cannot interleave with another property call.
 */
package com.alipay.apmobilesecuritysdk.g;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import runMinIndex.TextUtils2;
import runCount.CipherUtils;
import storage.PrefsStore;
import storage.StorageUtils;
import storage.SystemPropertyReader;

public class ConfigStore {

    /**
     * Returns the decrypted value stored under key str2 in preference group str. It returns null
     * when the context is null, when either name is blank, when nothing non-blank is stored (the
     * default passed is an empty string), or when decryption throws.
     */
    public static String readValue(Context context, String str, String str2) {
        try {
            if (context == null) {
                return null;
            }
            if (!(TextUtils2.isBlank(str) || TextUtils2.isBlank(str2))) {
                String a2 = PrefsStore.getString(context, str, str2, "");
                if (!TextUtils2.isBlank(a2)) {
                    return CipherUtils.decrypt(CipherUtils.getKey(), a2);
                }
            }
            return null;
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Parses the text that SystemPropertyReader returns for str as JSON and decrypts the entry for
     * key str2; the file copy is not read here. A missing key makes getString throw, and
     * unparsable JSON does too; the catch turns both into null.
     */
    public static String readPropertyValue(String str, String str2) {
        synchronized (ConfigStore.class) {
            try {
                if (!(TextUtils2.isBlank(str) || TextUtils2.isBlank(str2))) {
                    String a2 = SystemPropertyReader.read(str);
                    if (!TextUtils2.isBlank(a2)) {
                        String string = new JSONObject(a2).getString(str2);
                        if (!TextUtils2.isBlank(string)) {
                            return CipherUtils.decrypt(CipherUtils.getKey(), string);
                        }
                    }
                    return null;
                }
                return null;
            } catch (Throwable th) {
            }
        }
        return null;
    }

    /**
     * Encrypts str3 and stores it as the single entry str2 in group str, taking no lock. Nothing
     * is written when the context is null or either name is blank.
     */
    public static void writeValue(Context context, String str, String str2, String str3) {
        try {
            if (!TextUtils2.isBlank(str) && !TextUtils2.isBlank(str2) && context != null) {
                String b2 = CipherUtils.encrypt(CipherUtils.getKey(), str3);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(str2, b2);
                PrefsStore.putStrings(context, str, hashMap);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Merges one encrypted entry into the JSON kept for property str. Existing text is parsed and
     * kept, so other keys survive; text that fails to parse is replaced by an empty object, which
     * drops its old entries. For example, an existing {"a":x} plus key b gives
     * {"a":x,"b":enc(str3)}.
     */
    public static void writePropertyValue(String str, String str2, String str3) {
        synchronized (ConfigStore.class) {
            try {
                if (!(TextUtils2.isBlank(str) || TextUtils2.isBlank(str2))) {
                    JSONObject jSONObject = new JSONObject();
                    String a2 = SystemPropertyReader.read(str);
                    if (TextUtils2.isNotBlank(a2)) {
                        try {
                            jSONObject = new JSONObject(a2);
                        } catch (Exception e) {
                            jSONObject = new JSONObject();
                        }
                    }
                    jSONObject.put(str2, CipherUtils.encrypt(CipherUtils.getKey(), str3));
                    a2 = jSONObject.toString();
                    try {
                        if (!TextUtils2.isBlank(a2)) {
                            // System properties live only in this process, so the external file
                            // written next is the only copy kept outside it.
                            System.setProperty(str, a2);
                        }
                    } catch (Throwable th) {
                    }
                    // Also mirror the JSON to a file on external storage
                    if (StorageUtils.isExternalStorageAvailable()) {
                        // The path is .SystemConfig/<str> under the external storage root, so each
                        // property name maps to its own file.
                        String str4 = ".SystemConfig" + File.separator + str;
                        if (StorageUtils.isExternalStorageAvailable()) {
                            File file = new File(Environment.getExternalStorageDirectory(), str4);
                            if (!file.exists()) {
                                // Parent folders are created only when the file itself is missing;
                                // an existing file is reused.
                                file.getParentFile().mkdirs();
                            }
                            str4 = file.getAbsolutePath();
                            FileWriter fileWriter = null;
                            try {
                                // The writer opens with append set to false, so each write
                                // replaces the whole file with the current JSON instead of adding
                                // to it.
                                FileWriter fileWriter2 = new FileWriter(new File(str4), false);
                                try {
                                    fileWriter2.write(a2);
                                    try {
                                        fileWriter2.close();
                                    } catch (IOException e2) {
                                    }
                                } catch (Exception e3) {
                                    fileWriter = fileWriter2;
                                    try {
                                        if (fileWriter != null) {
                                            fileWriter.close();
                                        }
                                    } catch (IOException e4) {
                                    }
                                } catch (Throwable th2) {
                                    fileWriter = fileWriter2;
                                    if (fileWriter != null) {
                                        fileWriter.close();
                                    }
                                }
                            } catch (Exception e5) {
                                if (fileWriter != null) {
                                    fileWriter.close();
                                }
                            } catch (Throwable th3) {
                                if (fileWriter != null) {
                                    fileWriter.close();
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th4) {
            }
        }
    }
}
