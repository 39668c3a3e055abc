package garrilor;

import java.io.File;

/**
 * The work directory: commands write their output into it, and what it
 * holds is added to the zip file. It is removed when the zip is complete.
 */
public class ZipFolder {

    /** the one work directory of this run */
    private static ZipFolder the_folder = null;

    private File dir;

    private ZipFolder(File dir) {
        this.dir = dir;
    }

    /**
     * Checks that a work directory can be used
     * @param dir path of the work directory
     * @throws Exception naming the path when it is not a directory, or
     * cannot be created or written
     */
    public static void validateTempDir(String dir) throws Exception {
        File f = new File(dir);
        if (f.exists() && !f.isDirectory()) {
            throw new Exception("Work directory '" + dir + "' is not a directory");
        }
        if (!f.exists() && !f.mkdirs()) {
            throw new Exception("Work directory '" + dir + "' cannot be created");
        }
        if (!f.canWrite()) {
            throw new Exception("Work directory '" + dir + "' cannot be written");
        }
    }

    /**
     * Creates the work directory, with its parents, if needed
     * @param dir path of the work directory
     * @return the work directory, or null when it cannot be created
     */
    public static ZipFolder createInstanceOf(String dir) {
        if (the_folder == null) {
            File f = new File(dir);
            if (!f.isDirectory() && !f.mkdirs()) {
                return null;
            }
            the_folder = new ZipFolder(f);
        }
        return the_folder;
    }

    /** @return the work directory */
    public File getHandle() {
        return dir;
    }

    /** @return path of the work directory */
    @Override
    public String toString() {
        return dir.getPath();
    }

    /**
     * Removes the work directory and all it holds, except one file
     * @param keep the file to keep (the zip file when it was written there)
     */
    public static void destroy(String keep) {
        if (the_folder != null) {
            delete(the_folder.dir.getAbsoluteFile(), new File(keep).getAbsoluteFile());
        }
    }

    private static void delete(File f, File keep) {
        if (f.equals(keep)) {
            return;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, keep);
            }
        }
        f.delete();
    }
}
