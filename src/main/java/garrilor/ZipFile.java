package garrilor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The zip file that the collected files are written to
 */
public class ZipFile {

    private File file;
    private ZipOutputStream out;
    /** names of the entries written so far */
    private Set<String> names = new HashSet<String>();
    private Logger logger;

    /**
     * Creates the zip file
     * @param zip the file to write
     * @exception Exception when it cannot be created
     */
    public ZipFile(File zip) throws Exception {
        logger = Logger.getInstanceOf();
        file = zip.getAbsoluteFile();
        out = new ZipOutputStream(new FileOutputStream(file));
    }

    /** @return full path of the zip file */
    public String getFilename() {
        return file.getPath();
    }

    /**
     * Finishes the zip file
     * @exception IOException
     */
    public void close() throws IOException {
        out.close();
    }

    /**
     * Adds one file
     * @param from path of the file
     * @param name entry name, or null to derive it from the path
     * @param copy false to only log what would be added (demo mode)
     * @param fullPath entry name is the file's absolute path without its root,
     *        else the file's name
     * @param e2a convert the content from EBCDIC to ASCII
     * @exception Exception when the file cannot be read or written
     */
    public void addFile(String from, String name, boolean copy, boolean fullPath, boolean e2a) throws Exception {
        File f = new File(from);
        if (name == null) {
            name = fullPath ? withoutRoot(f) : f.getName();
        }
        add(f, name, copy, e2a);
    }

    /**
     * Adds every file of a folder
     * @return true when all were added
     */
    public boolean addFiles(File dir, boolean copy, boolean fullPath, boolean recursive, boolean e2a) {
        return addFiles(dir, copy, fullPath, recursive, "", e2a, "");
    }

    /**
     * Adds the files of a folder whose names match a pattern
     * @param dir the folder
     * @param copy false to only log what would be added (demo mode)
     * @param fullPath entry names are the files' absolute paths without their
     *        root, else their paths relative to dir
     * @param recursive descend into subfolders
     * @param pattern file names to take, with * as wildcard; "" takes all
     * @param e2a convert the content from EBCDIC to ASCII
     * @param prefix when not empty, entries go under prefix/ with their path
     *        relative to dir
     * @return true when all were added
     */
    public boolean addFiles(File dir, boolean copy, boolean fullPath, boolean recursive, String pattern, boolean e2a,
                            String prefix) {
        boolean ok = true;
        Pattern match = Pattern.compile(Arrays.stream(pattern.split("\\*", -1))
            .map(Pattern::quote).collect(Collectors.joining(".*")));
        Path base = dir.toPath();
        try (Stream<Path> paths = Files.walk(base, recursive ? Integer.MAX_VALUE : 1)) {
            Iterator<Path> it = paths.filter(Files::isRegularFile).iterator();
            while (it.hasNext()) {
                Path p = it.next();
                if (pattern.length() > 0 && !match.matcher(p.getFileName().toString()).matches()) {
                    continue;
                }
                String rel = base.relativize(p).toString();
                String name = prefix.length() > 0 ? prefix + File.separator + rel : fullPath ? withoutRoot(p.toFile()) : rel;
                try {
                    add(p.toFile(), name, copy, e2a);
                } catch (Exception e) {
                    logger.log("ZipFile", "Failed to add " + p + ": " + e);
                    ok = false;
                }
            }
        } catch (IOException | UncheckedIOException e) {
            logger.log("ZipFile", "Cannot read folder " + dir.getPath() + ": " + e);
            ok = false;
        }
        return ok;
    }

    private static String withoutRoot(File f) {
        Path p = f.toPath().toAbsolutePath().normalize();
        return p.getRoot().relativize(p).toString();
    }

    private void add(File f, String name, boolean copy, boolean e2a) throws Exception {
        name = name.replace(File.separatorChar, '/');
        if (!copy) {
            logger.log("ZipFile", "would add " + f.getPath() + " as " + name);
            return;
        }
        if (f.getAbsoluteFile().equals(file)) {
            return; // the zip itself
        }
        InputStream in = new FileInputStream(f);
        try {
            if (!names.add(name)) {
                logger.log("ZipFile", "Skipping " + name + ", already in the zip file");
                return;
            }
            logger.log("ZipFile", "adding " + name);
            out.putNextEntry(new ZipEntry(name));
            if (e2a) {
                out.write(new String(in.readAllBytes(), "Cp037").getBytes(StandardCharsets.US_ASCII));
            } else {
                in.transferTo(out);
            }
            out.closeEntry();
        } finally {
            in.close();
        }
    }
}
