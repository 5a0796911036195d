/*
 * Holds the string rules shared by the log provider and the share helper: the provider authority,
 * accepted file names and the two category directories.
 */
package com.mellaren.pub.debug;

final class ConsoleLogUriPolicy {
    private static final String PROVIDER_SUFFIX = ".psvdebugger.logs";

    private ConsoleLogUriPolicy() {
    }

    static boolean hasExpectedAuthority(String packageName, String authority) {
        return packageName != null
                && packageName.length() > 0
                && (packageName + PROVIDER_SUFFIX).equals(authority);
    }

    /**
     * Rejects any "..", even inside a name such as "a..txt", as well as both separator characters.
     */
    static boolean hasSafeFilename(String filename) {
        return filename != null
                && filename.length() > 0
                && !filename.contains("/")
                && !filename.contains("\\")
                && !filename.contains("..");
    }

    static boolean hasSafeCategory(String category) {
        return "Logs".equals(category) || "Reports".equals(category);
    }
}
