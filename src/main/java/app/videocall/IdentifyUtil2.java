package app.videocall;

/**
 * IM accounts are "<kind>_<id>": doc_ a doctor (role "2"), cs_ customer service (role "6"),
 * mem_ a member (role "1").
 */
public class IdentifyUtil2 {

    /** The role code of an IM account, or "" for an unknown kind. */
    public static String getRole(String identify) {
        if (identify == null) return "";
        int i = identify.indexOf('_');
        String kind = i < 0 ? "" : identify.substring(0, i);
        switch (kind) {
            case "doc":
                return "2";
            case "cs":
                return "6";
            case "mem":
                return "1";
            default:
                return "";
        }
    }

    public static String getIdentity(String identify) {
        return getRole(identify);
    }

    public static String identifyType(String identify) {
        return getRole(identify);
    }

    /** The id part of a doctor's IM account: "doc_001" gives "001". */
    public static CharSequence toDoctorId(String identify) {
        if (identify == null) return "";
        return identify.substring(identify.indexOf('_') + 1);
    }
}
