/*
 * Build helper run by Maven at generate-sources: java tools/AndroidBuild.java <basedir> <build dir>
 * 1. wipes <build>/classes and <build>/test-classes, then unzips each AAR's classes.jar and libs/*.jar into them
 *    (target/aar/main -> classes, target/aar/test -> test-classes), so kotlinc, javac and surefire see them;
 * 2. copies each main AAR's res (with fixes for Debian's aapt 1) and runs aapt once for the app's and the libraries'
 *    R classes and the resource apk that Robolectric loads;
 * 3. adds every R.txt entry that aapt did not produce, with fresh ids, so no library meets a NoSuchFieldError.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Everything runs from main, which is the only reader of the two static paths; each helper method
 * gets all its input as arguments.
 */
public class AndroidBuild {
    static Path base, build;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        build = Paths.get(args[1]);
        Path classes = build.resolve("classes"), testClasses = build.resolve("test-classes");
        // wipe deletes and then recreates each directory, so classes from AARs dropped since the
        // last run do not linger, and later copies always have a parent to write into.
        wipe(classes); wipe(testClasses);
        Path resRoot = build.resolve("aar-res");
        wipe(resRoot);
        // The TreeMap keeps packages sorted, so --extra-packages and the R.java patching run in a
        // stable order; merge joins the R.txt texts of two AARs that declare the same package.
        Map<String, String> rtxt = new TreeMap<>(); // package -> R.txt
        List<Path> resDirs = new ArrayList<>();
        for (String kind : new String[]{"main", "test"}) {
            Path dir = build.resolve("aar").resolve(kind);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting gives a fixed order: unzipJar overwrites existing files, so a class
                // found in two AARs of one kind ends up as the copy from the AAR that sorts last,
                // and resDirs reaches aapt in this order.
                for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                    Path out = kind.equals("main") ? classes : testClasses;
                    // Only a trailing .aar is stripped, e.g. "foo-1.2.aar" becomes "foo-1.2",
                    // which names the AAR's own folder under aar-res so equal res paths of
                    // different AARs do not collide.
                    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                    try (ZipFile z = new ZipFile(aar.toFile())) {
                        String pkg = null, r = null;
                        boolean hasRes = false;
                        for (ZipEntry e : Collections.list(z.entries())) {
                            String n = e.getName();
                            if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                                unzipJar(z.getInputStream(e), out);
                            } else if (n.equals("AndroidManifest.xml")) {
                                // The package is read with a regex over the manifest text; if
                                // nothing matches, pkg stays null and the AAR's R.txt is ignored.
                                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(z.getInputStream(e).readAllBytes()));
                                if (m.find()) pkg = m.group(1);
                            } else if (n.equals("R.txt")) {
                                r = new String(z.getInputStream(e).readAllBytes());
                            } else if (kind.equals("main") && n.startsWith("res/") && !e.isDirectory()) {
                                Path dest = resRoot.resolve(name).resolve(n);
                                Files.createDirectories(dest.getParent());
                                byte[] b = z.getInputStream(e).readAllBytes();
                                // XML files pass through fixXml first; all other resources are
                                // copied byte for byte.
                                if (n.endsWith(".xml")) b = fixXml(n, new String(b, "UTF-8")).getBytes("UTF-8");
                                Files.write(dest, b);
                                hasRes = true;
                            }
                        }
                        // Both a package and a non-blank R.txt are required, so an AAR with an
                        // empty R.txt adds no extra package.
                        if (kind.equals("main") && pkg != null && r != null && !r.isBlank()) rtxt.merge(pkg, r, (a, b2) -> a + "\n" + b2);
                        // hasRes is set only after a file was written, so aapt never gets -S for a
                        // folder that does not exist.
                        if (hasRes) resDirs.add(resRoot.resolve(name).resolve("res"));
                    }
                }
            }
        }
        Path gen = build.resolve("generated-sources/r");
        wipe(gen);
        Files.createDirectories(build.resolve("android"));
        // -m writes R.java into package folders under -J, and --auto-add-overlay lets the library
        // folders add resources that src/main/res does not declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "-F", build.resolve("android/resources.ap_").toString()));
        // Packages are joined with colons, e.g. "a.b:c.d", and aapt writes an R.java in each.
        if (!rtxt.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", rtxt.keySet())); }
        // Each failed run's log is scanned for unknown android: attributes, which are removed
        // before the next run; no such attribute, or a failure on attempt 6, prints the log and
        // exits with 1, so aapt runs at most seven times.
        for (int attempt = 0; ; attempt++) {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Output is read to the end before waitFor so the child cannot block on a full pipe;
            // stderr is merged in, so the error lines land in log.
            String log = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() == 0) break;
            // unknown framework attributes (newer than API 29): drop them from the libraries' styleables and retry
            Matcher m = Pattern.compile("unable to find attribute (android:[A-Za-z0-9_]+)").matcher(log);
            Set<String> unknown = new HashSet<>();
            while (m.find()) unknown.add(m.group(1));
            if (unknown.isEmpty() || attempt > 5) { System.err.println(log); System.exit(1); }
            for (Path d : resDirs) dropAttrs(d, unknown);
        }
        // This runs only after aapt succeeded; package "com.x.y" maps to gen/com/x/y/R.java.
        for (Map.Entry<String, String> e : rtxt.entrySet()) addMissing(gen.resolve(e.getKey().replace('.', '/')).resolve("R.java"), e.getValue());
    }

    static String fixXml(String name, String s) {
        if (name.startsWith("res/values")) {
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        } else {
            s = s.replace("=\"@id/", "=\"@+id/");
        }
        return s;
    }

    static void dropAttrs(Path dir, Set<String> attrs) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Only XML whose parent folder starts with "values" is scanned, e.g. values or
            // values-v21.
            for (Path f : s.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                String t = Files.readString(f), o = t;
                // Only self-closing tags such as <attr name="android:foo"/> are removed;
                // Pattern.quote keeps the name literal.
                for (String a : attrs) t = t.replaceAll("<attr name=\"" + Pattern.quote(a) + "\"\\s*/>", "");
                if (!t.equals(o)) Files.writeString(f, t);
            }
        }
    }

    static void addMissing(Path rjava, String rtxt) throws IOException {
        if (!Files.exists(rjava)) return;
        String src = Files.readString(rjava);
        Map<String, StringBuilder> add = new LinkedHashMap<>();
        int fresh = 0x7f400000;
        Set<String> seen = new HashSet<>();
        for (String line : rtxt.split("\n")) {
            String[] p = line.trim().split(" ", 4);
            // Lines are split into kind, type, name and value, e.g. "int string app_name
            // 0x7f0e0001"; shorter lines are skipped.
            if (p.length < 4) continue;
            String type = p[1], field = p[2];
            // seen keeps the first of duplicate entries from merged R.txt texts, and fields aapt
            // already wrote are left alone.
            if (!seen.add(type + "/" + field) || hasField(src, type, field)) continue;
            String decl = p[0].equals("int[]")
                    ? "public static final int[] " + field + " = " + p[3].replace("{", "{ ").trim() + ";"
                    : "public static final int " + field + " = " + (type.equals("styleable") ? p[3] : "0x" + Integer.toHexString(fresh++)) + ";";
            add.computeIfAbsent(type, k -> new StringBuilder()).append("        ").append(decl).append("\n");
        }
        for (Map.Entry<String, StringBuilder> e : add.entrySet()) {
            String head = "public static final class " + e.getKey() + " {";
            int i = src.indexOf(head);
            // New fields go right after the existing class header; otherwise a new nested class is
            // placed before the file's last brace, and that brace is written again after it.
            if (i >= 0) src = src.substring(0, i + head.length()) + "\n" + e.getValue() + src.substring(i + head.length());
            else { int j = src.lastIndexOf('}'); src = src.substring(0, j) + "    " + head + "\n" + e.getValue() + "    }\n}\n"; }
        }
        Files.writeString(rjava, src);
    }

    static boolean hasField(String src, String type, String field) {
        int i = src.indexOf("public static final class " + type + " {");
        if (i < 0) return false;
        // The nested class is taken to end at the first "\n    }" after its header, and the field
        // counts as present if "name =" or "name=" occurs in that span.
        int end = src.indexOf("\n    }", i);
        return Pattern.compile("\\b" + Pattern.quote(field) + "\\s*=").matcher(src.substring(i, end < 0 ? src.length() : end)).find();
    }

    static void unzipJar(InputStream in, Path out) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            Path dest = out.resolve(e.getName()).normalize();
            // Entries whose normalized path falls outside out, such as "../x.class", are skipped.
            if (!dest.startsWith(out)) continue;
            Files.createDirectories(dest.getParent());
            // Files.copy reads z only up to the end of the current entry.
            Files.copy(z, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void wipe(Path dir) throws IOException {
        if (Files.exists(dir)) try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their folders, because a folder that is not
            // empty cannot be deleted.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        Files.createDirectories(dir);
    }
}
