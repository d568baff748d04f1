package zenvera.x_x.packfolder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import zenvera.x_x.mixin.FileResourcePackProviderMixin;
import zenvera.x_x.mixin.PackScreenRefreshInvoker;

import net.minecraft.class_2561;
import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_5369;
import net.minecraft.class_5375;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class PackFolderBrowseTest {
    @TempDir
    Path packsDir;

    /**
     * Every scanned pack, fed to the filter on each refresh; rows holds what the screen currently
     * shows.
     */
    private final List<class_5369.class_5371> available = new ArrayList<>();
    private List<class_5369.class_5371> rows = List.of();

    /** The pack screen, with the refresh invoker its mixin gives it: a refresh lists the available packs anew. */
    private final class Screen extends class_5375 implements PackScreenRefreshInvoker {
        Screen() {
            super(class_2561.method_43470("Select Resource Packs"));
        }

        @Override
        public void x_x$invokePackRefresh() {
            List<class_5369.class_5371> shown = new ArrayList<>();
            // The filter decides the rows from the browse path and search query, adding folder and
            // parent rows as needed.
            PackFolderBrowseLogic.forEachFiltered(this, available.stream(), shown::add);
            rows = shown;
        }
    }

    private final Screen screen = new Screen();

    private void pack(String relative) throws IOException {
        Path dir = Files.createDirectories(packsDir.resolve(relative));
        // A folder becomes a pack once it holds a pack.mcmeta.
        Files.writeString(dir.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":15,\"description\":\"\"}}");
    }

    @BeforeEach
    void scanFolder() throws Exception {
        // Faithful at the root, two folder packs under pvp, an empty zip in pvp/old and a text
        // file that is no pack.
        pack("Faithful");
        pack("pvp/Blue Sky");
        pack("pvp/old/Red Fade");
        Files.createDirectories(packsDir.resolve("pvp/old"));
        Files.write(packsDir.resolve("pvp/old/Aqua.zip"), new byte[0]);
        Files.writeString(packsDir.resolve("notes.txt"), "not a pack");

        List<class_3288> profiles = new ArrayList<>();
        class_3279 provider = new class_3279(packsDir, class_3264.field_14188, class_5352.field_25347);
        // The vanilla scan, whose found profiles go into the same list.
        provider.method_14453(profiles::add);
        // FileResourcePackProviderMixin's TAIL handler, called as its hook would after register().
        FileResourcePackProviderMixin handler = new FileResourcePackProviderMixin() {
        };
        // The handler's shadow fields are filled from the provider's fields of the same names, as
        // the mixin would have linked them.
        for (String[] shadow : new String[][] {{"field_14218", ""}, {"field_40045", ""}, {"field_25345", ""}}) {
            Field field = FileResourcePackProviderMixin.class.getDeclaredField(shadow[0]);
            field.setAccessible(true);
            Field source = class_3279.class.getDeclaredField(shadow[0]);
            source.setAccessible(true);
            field.set(handler, source.get(provider));
        }
        Method register = FileResourcePackProviderMixin.class.getDeclaredMethod("x_x$registerNestedPackProfiles", Consumer.class, CallbackInfo.class);
        register.setAccessible(true);
        // The nested handler adds its profiles to the same list as the vanilla scan.
        register.invoke(handler, (Consumer<class_3288>) profiles::add, new CallbackInfo("method_14453", false));

        for (class_3288 profile : profiles) {
            available.add(new class_5369.class_5371() {
                public String method_48276() {
                    return profile.method_14463();
                }

                public class_2561 method_29650() {
                    return profile.method_14457();
                }
            });
        }
        // The states are reset before the first refresh so that each test starts at the root with
        // no query.
        PackFolderBrowseState.reset();
        PackSearchState.reset();
        screen.x_x$invokePackRefresh();
    }

    private List<String> shown() {
        return rows.stream().map(row -> row.method_29650().getString()).toList();
    }

    private void open(String title) {
        rows.stream().filter(row -> row.method_29650().getString().equals(title)).map(PackFolderNavigationPack.class::cast)
                .findFirst().orElseThrow().open();
    }

    @Test
    void foldersAreEnteredAndLeftRowByRow() {
        // At the root a folder row comes before packs, and nested packs stay hidden.
        assertEquals(List.of("pvp", "Faithful"), shown());

        open("pvp");
        assertEquals(List.of("↑ ..", "old", "Blue Sky"), shown());

        open("old");
        // Paths join folder names with a forward slash.
        assertEquals("pvp/old", PackFolderBrowseState.getCurrentPath());
        assertEquals(List.of("↑ ..", "Aqua.zip", "Red Fade"), shown());

        open("↑ ..");
        open("↑ ..");
        assertEquals(List.of("pvp", "Faithful"), shown());
    }

    @Test
    void searchMatchesNamesAcrossFoldersWithoutFolderRows() {
        open("pvp");
        // The query is trimmed and case-insensitive, and it searches every folder from inside pvp;
        // Blue Sky holds no "a" and folder rows are left out.
        PackSearchState.setQuery("  A ");
        screen.x_x$invokePackRefresh();
        assertEquals(List.of("Aqua.zip", "Faithful", "Red Fade"), shown());

        // The query also matches the folder path, so "OLD/" finds both packs under pvp/old.
        PackSearchState.setQuery("OLD/");
        screen.x_x$invokePackRefresh();
        assertEquals(List.of("Aqua.zip", "Red Fade"), shown());
    }

    @Test
    void aPathThatClimbsOutOfTheRootFallsBackToIt() {
        // A path that climbs above the root is reset to the root on refresh.
        PackFolderBrowseState.enterChild("..");
        screen.x_x$invokePackRefresh();
        assertEquals(List.of("pvp", "Faithful"), shown());
        assertEquals("", PackFolderBrowseState.getCurrentPath());
    }
}
