package com.melleria.base.utils;

/**
 * Checks on the texts that the game hands in.
 */
public class PreCheck {

    /**
     * @return true when any text is null, empty or white space
     */
    public static boolean isAnyBlank(String... texts) {
        for (String text : texts) {
            if (text == null || text.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when any text is blank or the text "null", which "" + null gives
     */
    public static boolean isAnyBlankOrNull(String... texts) {
        for (String text : texts) {
            if (isAnyBlank(text) || "null".equals(text)) {
                return true;
            }
        }
        return false;
    }
}
