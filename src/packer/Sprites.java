import java.io.File;
import java.io.IOException;

/** Packer part: not written yet. */
final class Sprites {

    private Sprites() {
    }

    static void pack(File data, File out) throws IOException {
    }
}
