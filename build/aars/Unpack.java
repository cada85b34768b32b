import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Flattens AARs for a Maven class path: each AAR's classes.jar and libs/*.jar are unpacked into one classes
 * folder (META-INF/*.kotlin_module kept), and its res/ folder, AndroidManifest.xml and R.txt into a folder of
 * its own, for the resource link. Run by the JDK's single-file launcher: java Unpack.java AARS CLASSES RES.
 */
public class Unpack {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), res = Paths.get(args[2]);
        Files.createDirectories(classes);
        File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (files == null) return;
        for (File aar : files) {
            String name = aar.getName().substring(0, aar.getName().length() - 4);
            Path resOut = res.resolve(name);
            Path stamp = resOut.resolve(".unpacked");
            if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() >= aar.lastModified()) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        copy(zip.getInputStream(e), resOut.resolve(n));
                    }
                }
            }
            Files.createDirectories(resOut);
            Files.write(stamp, new byte[0]);
        }
    }

    static void unjar(InputStream in, Path out) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                copy(jar, out.resolve(n));
            }
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
