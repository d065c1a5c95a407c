import java.io.File;
import java.io.IOException;

/** Packer part: not written yet. */
final class Menus {

    private Menus() {
    }

    static void pack(File data, File out) throws IOException {
    }
}
