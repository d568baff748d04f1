/*
 * Keeps the current virtual folder path as one static, slash-separated string shared by all pack
 * screens, where an empty string means the root.
 */
package zenvera.x_x.packfolder;

public final class PackFolderBrowseState {

    private static String currentPath = "";

    private PackFolderBrowseState() {}

    public static void reset() {
        currentPath = "";
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    public static void enterChild(String segment) {
        // Only a single non-empty segment without separators is accepted, so each call goes down
        // exactly one level.
        if (segment == null || segment.isEmpty() || segment.contains("/") || segment.contains("\\")) {
            return;
        }
        if (currentPath.isEmpty()) {
            currentPath = segment;
        } else {
            currentPath = currentPath + "/" + segment;
        }
    }

    public static void goUp() {
        if (currentPath.isEmpty()) {
            return;
        }
        // Drops the last segment: "a/b" becomes "a", and "a" becomes the root.
        int i = currentPath.lastIndexOf('/');
        currentPath = i < 0 ? "" : currentPath.substring(0, i);
    }
}
