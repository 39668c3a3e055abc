package garrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void logger() throws Exception {
        new Logger();
    }

    @Test
    public void wildcardRecursionAndPrefixChooseTheEntries() throws Exception {
        File dir = tmp.newFolder("errors");
        Installation.write(new File(dir, "AMQERR01.LOG"), "log");
        Installation.write(new File(dir, "AMQ1.FDC"), "fdc");
        Installation.write(new File(dir, "sub/AMQERR02.LOG"), "sub log");
        File zip = new File(dir, "out.zip");

        ZipFile z = new ZipFile(zip);
        // The first call keeps sub/AMQERR02.LOG out. The last, with no pattern, takes every file,
        // sub folders too, under the prefix "all". out.zip lies in the same folder but never
        // becomes an entry of itself.
        assertTrue(z.addFiles(dir, true, false, false, "AMQ*.LOG", false, ""));
        assertTrue(z.addFiles(dir, true, false, true, "*.FDC", false, "fdc"));
        assertTrue(z.addFiles(dir, true, false, true, "", false, "all"));
        z.close();

        assertEquals(new HashSet<String>(Arrays.asList("AMQERR01.LOG", "fdc/AMQ1.FDC",
            "all/AMQERR01.LOG", "all/AMQ1.FDC", "all/sub/AMQERR02.LOG")), Installation.read(zip).keySet());
    }

    @Test
    public void filesAreConvertedFromEbcdicAndARepeatedNameIsSkipped() throws Exception {
        File ebcdic = tmp.newFile("qm.ini");
        Files.write(ebcdic.toPath(), "Log:\n   LogPath=/x\n".getBytes("Cp037"));
        File other = Installation.write(new File(tmp.getRoot(), "other.ini"), "other");
        File zip = new File(tmp.getRoot(), "out.zip");

        ZipFile z = new ZipFile(zip);
        // The file is written in Cp037, and the entry must hold it as plain text. A null name
        // keeps the file's own name.
        z.addFile(ebcdic.getPath(), null, true, false, true);
        // qm.ini is already an entry, so this file is skipped and the first one is kept.
        z.addFile(other.getPath(), "qm.ini", true, false, false);
        try {
            // A missing file throws from addFile, whereas addFiles on a missing folder returns
            // false.
            z.addFile(new File(tmp.getRoot(), "none").getPath(), null, true, false, false);
            fail("a missing file was added");
        } catch (Exception expected) {
        }
        assertFalse(z.addFiles(new File(tmp.getRoot(), "none"), true, false, false, false));
        z.close();

        assertEquals(Collections.singletonMap("qm.ini", "Log:\n   LogPath=/x\n"), Installation.read(zip));
    }
}
