import java.io.File;
import java.io.IOException;

/** Packer part: not written yet. */
final class Art {

    private Art() {
    }

    static void pack(File data, File out) throws IOException {
    }
}
