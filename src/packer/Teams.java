import java.io.File;
import java.io.IOException;

/** Packer part: not written yet. */
final class Teams {

    private Teams() {
    }

    static void pack(File data, File out) throws IOException {
    }
}
