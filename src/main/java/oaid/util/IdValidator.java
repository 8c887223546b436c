package oaid.util;

public class IdValidator {

    /** A usable id is non-blank text other than "null". */
    public static boolean isValid(String id) {
        return id != null && !id.trim().isEmpty() && !"null".equalsIgnoreCase(id.trim());
    }
}
