import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The build's packer: turns the plain text sources in src/main/data into the resources the game reads.
 * Run by Maven before the resources are copied: Packer <data dir> <output dir>.
 */
public final class Packer {

    private Packer() {
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args[0]);
        File out = new File(args[1]);
        out.mkdirs();
        Tables.pack(data, out);
        Strings.pack(data, out);
        Art.pack(data, out);
        Teams.pack(data, out);
        Sprites.pack(data, out);
        Menus.pack(data, out);
    }

    /** Writes one plain JAR entry. */
    static void write(File out, String name, byte[] bytes) throws IOException {
        FileOutputStream stream = new FileOutputStream(new File(out, name));
        try {
            stream.write(bytes);
        } finally {
            stream.close();
        }
    }
}
