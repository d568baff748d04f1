/*
 * Holds the pack search query as a shared static string; setQuery maps null to empty, so getQuery
 * never returns null.
 */
package zenvera.x_x.packfolder;

public final class PackSearchState {

    private static String query = "";

    private PackSearchState() {}

    public static void reset() {
        query = "";
    }

    public static String getQuery() {
        return query;
    }

    public static void setQuery(String value) {
        query = value == null ? "" : value;
    }
}
