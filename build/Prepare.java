/*
 * Runs once per build with the project root, the output folder and the folder of unpacked AARs as
 * arguments. main reads the exclusion lists, clears compiled classes and mirrors the sources while
 * noting which packages commit an R.java and which use R, then links the resources. The two sets
 * the source pass fills decide the link's extra packages and which generated R files are deleted
 * afterwards, so the source pass must run first. Every aapt2 step goes through one runner, which
 * stops the build on a non-zero exit.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build step before the compilers, run by the JDK's single-file launcher: java Prepare.java ROOT OUT AAR_RES [TAKE_BACK].
 * 1. Empties OUT/classes and copies src/main/java to OUT/src/main/java, less the files that build/excluded/*.txt list (one list, a line a
 *    path or a folder ending in '/', then its reason).
 * 2. Links the resources with Debian's aapt2 against framework-res.apk: the AARs' res/ folders, then src/main/res,
 *    with src/main/AndroidManifest.xml, keeping the ids of the committed R.java files (--stable-ids). It writes
 *    OUT/wearwow.apk and non-final R classes for the AARs' packages and the project's packages that use R, less
 *    the packages whose R.java is committed, and the Robolectric test_config.properties that points at them.
 */
public class Prepare {
    /**
     * aapt2 links against this APK as the framework, so its API level bounds which resources and
     * attributes the link accepts.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Package of the app's own R. Its ids win in stable-ids.txt, and it is left out of
     * --extra-packages because aapt2 already writes its R from the manifest.
     */
    static final String APP_PACKAGE = "com.renvozo.wearwow";

    public static void main(String[] args) throws Exception {
        // root must exist, because toRealPath resolves links and fails otherwise; out and AAR_RES
        // only become absolute and need not exist yet.
        Path root = Paths.get(args[0]).toRealPath(), out = Paths.get(args[1]).toAbsolutePath().normalize();
        Path aarRes = Paths.get(args[2]).toAbsolutePath().normalize();
        Path src = root.resolve("src/main/java");
        List<String> excluded = readExcluded(root.resolve("build/excluded"));
        // A trial build may take listed files back in (a comma-separated list of paths or folders), for that build only.
        if (args.length > 3 && !args[3].isBlank()) {
            // Spaces around the commas are dropped, so "a/, b.java" gives "a/" and "b.java".
            List<String> taken = Arrays.asList(args[3].trim().split("\\s*,\\s*"));
            // An entry is taken back when it equals a given path or lies under a given folder
            // ending in '/'. Naming one file inside an excluded folder leaves that folder's entry,
            // and so the file, still excluded.
            excluded.removeIf(e -> taken.stream().anyMatch(t -> e.equals(t) || (t.endsWith("/") && e.startsWith(t))));
        }
        // Every build compiles all sources: classes left from an earlier source set must not satisfy a reference.
        deleteTree(out.resolve("classes"));
        // The set is sorted, so the package order is the same on every run.
        Set<String> committedR = new TreeSet<>();
        Set<String> rUsers = new TreeSet<>();
        // Fills committedR and rUsers, which linkResources reads.
        syncSources(root, src, out.resolve("src/main/java"), excluded, committedR, rUsers);
        linkResources(root, out, aarRes, src, committedR, rUsers);
    }

    /**
     * Returns an empty, mutable list when the folder is missing; main calls removeIf on it.
     */
    static List<String> readExcluded(Path dir) throws IOException {
        List<String> paths = new ArrayList<>();
        if (!Files.isDirectory(dir)) return paths;
        try (Stream<Path> s = Files.list(dir)) {
            // Lists are read in file-name order, and only .txt files count.
            for (Path f : s.filter(p -> p.toString().endsWith(".txt")).sorted().collect(Collectors.toList())) {
                for (String line : Files.readAllLines(f)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    // Only the first whitespace-separated word is the path; the rest of the line
                    // is free text.
                    paths.add(line.split("\\s+", 2)[0]);
                }
            }
        }
        return paths;
    }

    /**
     * rel is relative to the root with '/' separators, so entries must start with src/main/java/.
     * Only entries ending in '/' match as folders, so "a/b" does not exclude "a/bc.java".
     */
    static boolean isExcluded(String rel, List<String> excluded) {
        for (String e : excluded) if (rel.equals(e) || (e.endsWith("/") && rel.startsWith(e))) return true;
        return false;
    }

    static final Pattern R_IMPORT = Pattern.compile("^import\\s+([\\w.]+)\\.R;?\\s*$", Pattern.MULTILINE);
    /**
     * Group 1 holds a dotted prefix of lowercase-initial segments with its trailing dot. For
     * example, com.example.lib.R.string.x gives "com.example.lib.", and android.R.id.x gives
     * "android.".
     */
    static final Pattern R_QUALIFIED = Pattern.compile("\\b((?:[a-z]\\w*\\.)+)R\\.(?:id|layout|string|drawable|color|dimen|style|styleable|attr|anim|raw|xml|mipmap|array|bool|integer|font|menu|animator|interpolator|plurals)\\b");
    /**
     * Matches R.<type> only where no letter, digit, '_' or '.' comes before it, so qualified uses
     * are not counted twice.
     */
    static final Pattern R_BARE = Pattern.compile("(?<![\\w.])R\\.(?:id|layout|string|drawable|color|dimen|style|styleable|attr|anim|raw|xml|mipmap|array|bool|integer|font|menu|animator|interpolator|plurals)\\b");
    static final Pattern PACKAGE = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE);

    static void syncSources(Path root, Path src, Path to, List<String> excluded, Set<String> committedR,
                            Set<String> rUsers) throws IOException {
        Set<Path> kept = new HashSet<>();
        List<Path> files;
        // Every regular file is scanned and copied, not only .java files.
        try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            String rel = root.relativize(f).toString().replace('\\', '/');
            String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            Matcher pm = PACKAGE.matcher(text);
            String pkg = pm.find() ? pm.group(1) : "";
            // The package of a committed R.java is recorded even when that file is excluded, so
            // the link still drops the generated copy.
            if (f.getFileName().toString().equals("R.java")) committedR.add(pkg);
            Matcher m = R_IMPORT.matcher(text);
            boolean imported = false;
            // Each import of an R counts that import's package as a user.
            while (m.find()) { rUsers.add(m.group(1)); imported = true; }
            m = R_QUALIFIED.matcher(text);
            while (m.find()) rUsers.add(m.group(1).substring(0, m.group(1).length() - 1));
            // A bare R with no R import means the file's own package; a file with no package line
            // adds "", which linkResources removes.
            if (!imported && R_BARE.matcher(text).find()) rUsers.add(pkg);
            // The exclusion check comes after the R scan, so excluded files still add packages to
            // the link.
            if (isExcluded(rel, excluded)) continue;
            Path target = to.resolve(src.relativize(f));
            kept.add(target);
            FileTime mtime = Files.getLastModifiedTime(f);
            // A copy is skipped when size and modification time both match. Setting the time below
            // is what makes an unchanged file match on the next run.
            if (Files.exists(target) && Files.size(target) == Files.size(f)
                    && Files.getLastModifiedTime(target).equals(mtime)) continue;
            Files.createDirectories(target.getParent());
            Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
            Files.setLastModifiedTime(target, mtime);
        }
        // Copies whose source is gone or now excluded are deleted; only files are removed, and
        // emptied folders stay.
        if (Files.isDirectory(to)) {
            try (Stream<Path> s = Files.walk(to)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!kept.contains(f)) Files.delete(f);
            }
        }
    }

    /**
     * Any line with "class Name {" sets the current R inner type, for example string.
     */
    static final Pattern R_CLASS = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    /**
     * Accepts final or non-final fields and hex or decimal values.
     */
    static final Pattern R_FIELD = Pattern.compile("public\\s+static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

    /** The ids of the committed R.java files, as aapt2 --stable-ids lines. */
    static String stableIds(Path src) throws IOException {
        Map<String, Long> ids = new TreeMap<>();
        Set<Long> taken = new HashSet<>();
        List<Path> rs;
        try (Stream<Path> s = Files.walk(src)) {
            // Sorting by path gives a fixed order; the stable sort below keeps that order among
            // the non-app files.
            rs = s.filter(p -> p.getFileName().toString().equals("R.java")).sorted().collect(Collectors.toList());
        }
        // The app's own R first: where two committed R files disagree, the app's value stands.
        rs.sort(Comparator.comparing(p -> !p.toString().endsWith("com/renvozo/wearwow/R.java")));
        for (Path r : rs) {
            String type = null;
            for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
                Matcher c = R_CLASS.matcher(line);
                if (c.find()) { type = c.group(1); continue; }
                Matcher f = R_FIELD.matcher(line);
                // styleable is skipped because its entries are arrays and indices, not resource
                // ids.
                if (type == null || type.equals("styleable") || !f.find()) continue;
                String v = f.group(2);
                long id = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
                String key = type + "/" + f.group(1);
                // First value wins per type/name, and an id already used is not given to a second
                // name, so no id appears twice.
                if (ids.containsKey(key) || taken.contains(id)) continue;
                ids.put(key, id);
                taken.add(id);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Each line reads like APP_PACKAGE + ":id/title = 0x7f0a0012"; toHexString writes
        // lowercase digits without leading zeros.
        for (Map.Entry<String, Long> e : ids.entrySet())
            sb.append(APP_PACKAGE).append(':').append(e.getKey()).append(" = 0x").append(Long.toHexString(e.getValue())).append('\n');
        return sb.toString();
    }

    static void linkResources(Path root, Path out, Path aarRes, Path src, Set<String> committedR, Set<String> rUsers)
            throws Exception {
        Path flat = out.resolve("res-flat");
        Files.createDirectories(flat);
        List<String> links = new ArrayList<>();
        // Starts from the packages the sources use R from.
        Set<String> packages = new TreeSet<>(rUsers);
        File[] aars = aarRes.toFile().listFiles(File::isDirectory);
        // Sorting gives a fixed -R order, and with overlay semantics a later -R wins a conflict.
        Arrays.sort(aars);
        for (File aar : aars) {
            Path res = aar.toPath().resolve("res");
            Path rtxt = aar.toPath().resolve("R.txt");
            // An AAR with a non-empty R.txt adds its manifest package, so the link writes an R for
            // it.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(manifestPackage(aar.toPath().resolve("AndroidManifest.xml")));
            if (!Files.isDirectory(res)) continue;
            Path zip = flat.resolve(aar.getName() + ".zip");
            // The compiled zip of an AAR is reused while it exists; deleting res-flat forces a
            // recompile.
            if (!Files.exists(zip)) {
                Path filtered = out.resolve("res-filtered").resolve(aar.getName());
                copyFiltered(res, filtered);
                aapt2("compile", "--dir", filtered.toString(), "-o", zip.toString());
            }
            links.add(zip.toString());
        }
        Path appRes = root.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            Path zip = flat.resolve("app.zip");
            // The app's resources are recompiled on every run and linked last, so their values
            // override the AARs'.
            Files.deleteIfExists(zip);
            aapt2("compile", "--dir", appRes.toString(), "-o", zip.toString());
            links.add(zip.toString());
        }
        Path ids = out.resolve("stable-ids.txt");
        // Written before the link, which reads it through --stable-ids.
        Files.write(ids, stableIds(src).getBytes(StandardCharsets.UTF_8));
        Path gen = out.resolve("generated-sources/r");
        // Cleared so R files of packages no longer linked do not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        packages.remove(APP_PACKAGE);
        // Empty names and framework packages get no generated R.
        packages.removeIf(p -> p.isEmpty() || p.equals("android") || p.startsWith("android."));
        Path apk = out.resolve("wearwow.apk");
        List<String> cmd = new ArrayList<>(List.of("link", "-I", FRAMEWORK, "--manifest",
                root.resolve("src/main/AndroidManifest.xml").toString(), "-o", apk.toString(), "--java", gen.toString(),
                "--auto-add-overlay", "--non-final-ids", "--no-version-vectors", "--stable-ids", ids.toString(),
                "--extra-packages", String.join(":", packages)));
        Path assets = root.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (String l : links) { cmd.add("-R"); cmd.add(l); }
        aapt2(cmd.toArray(new String[0]));
        // Generated R files of packages with a committed R.java are deleted, so the committed
        // class is the only one.
        for (String p : committedR) Files.deleteIfExists(gen.resolve(p.replace('.', '/')).resolve("R.java"));
        // Runs after that deletion, so only generated R files are changed.
        addLStar(gen);
        // Placed on the test class path under com/android/tools, where Robolectric looks for this
        // file.
        Path config = out.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, ("android_resource_apk=" + apk + "\nandroid_merged_manifest="
                + root.resolve("src/main/AndroidManifest.xml") + "\nandroid_custom_package=" + APP_PACKAGE + "\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." in the file, or "" when there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : "";
    }

    /**
     * Captures the -vN qualifier at the end of a folder name or before another '-'. For example,
     * values-night-v31 gives 31 and drawable-v24 gives 24.
     */
    static final Pattern HIGH_API = Pattern.compile("-v(\\d+)(?:$|-)");

    /** framework-res.apk is API 29: folders qualified above it and attributes it lacks stay out of the link. */
    static void copyFiltered(Path res, Path to) throws IOException {
        // The target is emptied first, so files dropped since an earlier run do not stay.
        deleteTree(to);
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String folder = f.getParent().getFileName().toString();
                Matcher m = HIGH_API.matcher(folder);
                // Only folders qualified above 29 are skipped; v29 and below are kept.
                if (m.find() && Integer.parseInt(m.group(1)) > 29) continue;
                Path t = to.resolve(res.relativize(f).toString());
                Files.createDirectories(t.getParent());
                if (folder.startsWith("values")) {
                    String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                    // Only values folders are rewritten, and both the lStar attribute declaration
                    // and style items that set it are removed.
                    text = text.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "")
                            .replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
                    Files.write(t, text.getBytes(StandardCharsets.UTF_8));
                } else {
                    // No replace option is needed, because the target tree was just emptied.
                    Files.copy(f, t);
                }
            }
        }
    }

    /**
     * framework-res.apk lacks android:lStar (API 31), so the link drops it from ColorStateListItem; androidx.core reads
     * ColorStateListItem_android_lStar. Put the attribute (0x0101063d, which Robolectric's SDK 35 framework has) back
     * into each generated R: in the array in id order, and its index, the later indices moved up by one.
     */
    static void addLStar(Path gen) throws IOException {
        Pattern array = Pattern.compile("int\\[\\] ColorStateListItem=\\{\\s*([^}]*?)\\s*\\};");
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path f : s.filter(x -> x.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                Matcher m = array.matcher(text);
                // Skips files without the array and files that already have the index, so a second
                // run changes nothing.
                if (!m.find() || text.contains("ColorStateListItem_android_lStar")) continue;
                List<String> ids = new ArrayList<>(Arrays.asList(m.group(1).split(",\\s*")));
                int at = 0;
                while (at < ids.size() && Long.decode(ids.get(at)) < 0x0101063dL) at++;
                ids.add(at, "0x0101063d");
                StringBuilder b = new StringBuilder(text.substring(0, m.start(1))).append(String.join(", ", ids))
                        .append(text, m.end(1), m.end());
                // Only text after the array is searched for the ColorStateListItem_ indices.
                Matcher index = Pattern.compile("(int ColorStateListItem_\\w+=)(\\d+);").matcher(text.substring(m.end()));
                StringBuffer rest = new StringBuffer();
                while (index.find()) {
                    int i = Integer.parseInt(index.group(2));
                    // Indices at or past the insertion point move up by one. With at = 2, an index
                    // of 2 becomes 3 and an index of 1 stays.
                    index.appendReplacement(rest, index.group(1) + (i >= at ? i + 1 : i) + ";");
                }
                index.appendTail(rest);
                // The new index field goes right after the array, followed by the renumbered
                // remainder.
                b.append("\n    public static int ColorStateListItem_android_lStar=").append(at).append(";").append(rest);
                Files.write(f, b.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order deletes children before their folders; a missing path is a no-op.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static void aapt2(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        // aapt2 is found on the PATH.
        cmd.add("aapt2");
        cmd.addAll(Arrays.asList(args));
        // stderr is merged into stdout so the one full read below drains both before waitFor, and
        // the child cannot block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(output);
            // The message names the subcommand, for example "aapt2 link failed", after printing
            // aapt2's own output.
            throw new IllegalStateException("aapt2 " + args[0] + " failed");
        }
        // On success, any warnings are passed through.
        if (!output.isBlank()) System.out.print(output);
    }
}
