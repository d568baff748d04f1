/*
 * Builds list rows that stand in for packs, so folder navigation can share the pack list with real
 * entries. Each row has a fixed id, title and description, plus a Runnable that open() runs. That
 * Runnable updates PackFolderBrowseState and then has the screen rebuild its list through
 * PackScreenRefreshInvoker. The other interface methods return constants or do nothing.
 */
package zenvera.x_x.packfolder;

import zenvera.x_x.mixin.PackScreenRefreshInvoker;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3281;
import net.minecraft.class_5352;
import net.minecraft.class_5369;
import net.minecraft.class_5375;

public final class PackFolderNavigationPack implements class_5369.class_5371 {

    public static final class_2960 ICON =
            new class_2960("x_x", "textures/gui/pack_folder_icon.png");

    private final String id;
    private final class_2561 title;
    private final class_2561 description;
    private final Runnable onOpen;

    private PackFolderNavigationPack(String id, class_2561 title, class_2561 description, Runnable onOpen) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.onOpen = onOpen;
    }

    /**
     * The screen must implement PackScreenRefreshInvoker; otherwise the cast throws
     * ClassCastException when the row is opened, not when it is built.
     */
    public static PackFolderNavigationPack parentRow(class_5375 screen) {
        return new PackFolderNavigationPack(
                "\0x_x:packfolder:..",
                class_2561.method_43470("\u2191 .."),
                class_2561.method_43470("Go to parent folder"),
                () -> {
                    // The state changes before the refresh, so the rebuilt list reads the new
                    // path.
                    PackFolderBrowseState.goUp();
                    ((PackScreenRefreshInvoker) screen).x_x$invokePackRefresh();
                }
        );
    }

    /**
     * The segment becomes part of the id, so each subfolder row in one listing gets a distinct id;
     * enterChild later rejects a segment that contains a slash or backslash.
     */
    public static PackFolderNavigationPack subfolder(String segment, class_5375 screen) {
        return new PackFolderNavigationPack(
                "\0x_x:packfolder:" + segment,
                class_2561.method_43470(segment),
                class_2561.method_43470("Open folder"),
                () -> {
                    PackFolderBrowseState.enterChild(segment);
                    ((PackScreenRefreshInvoker) screen).x_x$invokePackRefresh();
                }
        );
    }

    public void open() {
        onOpen.run();
    }

    public class_2960 method_30286() {
        return ICON;
    }

    public class_3281 method_29648() {
        return class_3281.field_14224;
    }

    @Override
    public String method_48276() {
        return id;
    }

    @Override
    public class_2561 method_29650() {
        return title;
    }

    public class_2561 method_29651() {
        return description;
    }

    public class_5352 method_29652() {
        return class_5352.field_25347;
    }

    /**
     * Every boolean query from here down returns false, and the void methods are empty, so the row
     * has no pack behaviour besides open().
     */
    public boolean method_29654() {
        return false;
    }

    public boolean method_29655() {
        return false;
    }

    public void method_29656() {
    }

    public void method_29657() {
    }

    public void method_29658() {
    }

    public void method_29659() {
    }

    public boolean method_29660() {
        return false;
    }

    public boolean method_29661() {
        return false;
    }

    public boolean method_29662() {
        return false;
    }

    public boolean method_29663() {
        return false;
    }

    public boolean method_29664() {
        return false;
    }
}
