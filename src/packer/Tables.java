import java.io.File;
import java.io.IOException;

/** Packer part: not written yet. */
final class Tables {

    private Tables() {
    }

    static void pack(File data, File out) throws IOException {
    }
}
