/*
 * Turns the flat list of pack entries into either search results or one level of a virtual folder
 * tree, and hands each row to a consumer in display order. A non-empty query from PackSearchState
 * gives a flat, title-sorted list of matches. Otherwise the path in PackFolderBrowseState picks
 * which entries with a "file/" id sit in the current folder. The folder rows and the parent row
 * come from PackFolderNavigationPack, whose open actions change that path.
 */
package zenvera.x_x.packfolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.class_5369;
import net.minecraft.class_5375;

public final class PackFolderBrowseLogic {

    private static final String FILE_PREFIX = "file/";

    private PackFolderBrowseLogic() {
    }

    public static void forEachFiltered(class_5375 screen, Stream<class_5369.class_5371> stream,
                                Consumer<class_5369.class_5371> each) {
        List<class_5369.class_5371> all = stream.toList();
        String query = PackSearchState.getQuery().trim().toLowerCase(Locale.ROOT);

        // Search ignores folders: an entry matches when its title or id contains the query,
        // ignoring case, and no parent or folder rows are emitted.
        if (!query.isEmpty()) {
            List<class_5369.class_5371> matches = new ArrayList<>();
            for (class_5369.class_5371 entry : all) {
                String title = entry.method_29650() == null ? "" : entry.method_29650().getString().toLowerCase(Locale.ROOT);
                String id = entry.method_48276() == null ? "" : entry.method_48276().toLowerCase(Locale.ROOT);

                if (title.contains(query) || id.contains(query)) {
                    matches.add(entry);
                }
            }
            matches.sort((a, b) -> a.method_29650().getString().compareToIgnoreCase(b.method_29650().getString()));
            for (class_5369.class_5371 entry : matches) {
                each.accept(entry);
            }
            return;
        }

        String current = PackFolderBrowseState.getCurrentPath().replace('\\', '/');
        // A path that is absolute or contains ".." resets the shared state to the root before
        // listing.
        if (current.startsWith("/") || current.contains("..")) {
            PackFolderBrowseState.reset();
            current = "";
        }

        String prefix = current.isEmpty() ? "" : current + "/";
        // The set ignores case, so folder names that differ only in case merge into one and are
        // listed in sorted order.
        Set<String> folders = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        List<class_5369.class_5371> packsHere = new ArrayList<>();

        for (class_5369.class_5371 entry : all) {
            String rel = nameToRelativePath(entry.method_48276());
            // An entry whose id lacks the "file/" prefix has no folder and appears only at the
            // root.
            if (rel == null) {
                if (current.isEmpty()) {
                    packsHere.add(entry);
                }
                continue;
            }

            rel = rel.replace('\\', '/');

            if (!prefix.isEmpty()) {
                if (!rel.startsWith(prefix)) {
                    continue;
                }
                rel = rel.substring(prefix.length());
            }

            if (rel.isEmpty()) {
                continue;
            }

            // Example: in folder "a", the ids "file/a/y.zip" and "file/a/b/x.zip" become "y.zip",
            // a pack shown here, and "b/x.zip", which adds folder "b"; "file/c.zip" fails the
            // prefix check and is skipped.
            int slash = rel.indexOf('/');
            if (slash < 0) {
                packsHere.add(entry);
            } else {
                folders.add(rel.substring(0, slash));
            }
        }

        packsHere.sort((a, b) -> a.method_48276().compareToIgnoreCase(b.method_48276()));

        // Output order is the parent row (except at the root), then folders, then packs sorted by
        // id.
        if (!current.isEmpty()) {
            each.accept(PackFolderNavigationPack.parentRow(screen));
        }
        for (String folder : folders) {
            each.accept(PackFolderNavigationPack.subfolder(folder, screen));
        }
        for (class_5369.class_5371 entry : packsHere) {
            each.accept(entry);
        }
    }

    private static String nameToRelativePath(String profileName) {
        if (profileName != null && profileName.regionMatches(true, 0, FILE_PREFIX, 0, FILE_PREFIX.length())) {
            return profileName.substring(FILE_PREFIX.length());
        }
        return null;
    }
}
