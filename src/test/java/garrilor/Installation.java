package garrilor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A stand-in MQ installation in a folder, with queue managers QM1 (found at
 * Prefix/qmgrs/Directory) and QM2 (at its DataPath), and garrilor.Zipper run
 * on it in a child JVM, as users run it.
 */
class Installation {

    static final String OS = System.getProperty("os.name");
    /** the platform attribute that matches this machine */
    static final String HERE = "platform='" + OS + "'";

    final File root;
    final File data;
    final File work;

    /** What a run left: exit code, what it printed, and its zip's entries */
    static class Result {
        int exit;
        String out;
        File zipFile;
        Map<String, String> zip = new LinkedHashMap<String, String>();
    }

    Installation(File root) throws IOException {
        this.root = root;
        data = new File(root, "data");
        work = new File(root, "work");
        // QM1 is found at Prefix/qmgrs/Directory, which is data/qmgrs/QM1. QM2's DataPath,
        // root/qm2, wins over its Prefix and Directory.
        write(new File(data, "mqs.ini"), "AllQueueManagers:\n   DefaultPrefix=" + data
            + "\nLogDefaults:\n   LogDefaultPath=" + root + "/log\n"
            + "QueueManager:\n   Name=QM1\n   Prefix=" + data + "\n   Directory=QM1\n"
            + "QueueManager:\n   Name=QM2\n   Prefix=" + data + "\n   Directory=QM2\n   DataPath=" + root + "/qm2\n");
        // The trailing slash checks that log paths come back without one.
        write(new File(data, "qmgrs/QM1/qm.ini"), "Log:\n   LogPath=" + root + "/log/QM1/\n");
        write(new File(data, "qmgrs/QM1/errors/AMQERR01.LOG"), "QM1 error log");
        // QM2's qm.ini has no Log stanza, so its log path comes from LogDefaults: root/log/QM2.
        write(new File(root, "qm2/qm.ini"), "Channels:\n   MaxChannels=10\n");
        write(new File(root, "qm2/errors/AMQERR01.LOG"), "QM2 error log");
        write(new File(data, "errors/AMQERR01.LOG"), "MQ error log");
    }

    static File write(File f, String text) throws IOException {
        // Parent folders are made so that nested paths can be written in one call.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Writes a RAS XML: its body is wrapped in &lt;body&gt; */
    File xml(String name, String body) throws IOException {
        return write(new File(root, name), "<?xml version=\"1.0\"?>\n<body>\n" + body + "\n</body>\n");
    }

    /** Runs Zipper with the given options and reads the zip it names */
    Result run(File xml, String... args) throws Exception {
        // The child uses this JVM and classpath. The -D properties steer the stub common services
        // and the default input and work folders. java.io.tmpdir keeps temporary files inside the
        // test folder.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"),
            "-Dmq.data.path=" + data, "-Dmq.install.path=" + root + "/inst", "-Dmq.version=9.9",
            "-DdefaultRasInput=" + xml, "-DdefaultRasWork=" + work, "-Djava.io.tmpdir=" + root,
            "garrilor.Zipper"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Result r = new Result();
        // The output is read before waiting, so the child never blocks on a full pipe.
        r.out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("Zipper did not end: " + r.out);
        }
        r.exit = p.exitValue();
        // The last such message names the zip. 29 is the length of "The zip file can be found at
        // ", and the path runs to the first whitespace.
        int at = r.out.lastIndexOf("The zip file can be found at ");
        // With no such message, zipFile stays null and zip stays empty.
        if (at >= 0) {
            r.zipFile = new File(r.out.substring(at + 29).split("\\s", 2)[0]);
            r.zip = read(r.zipFile);
        }
        return r;
    }

    /** @return the entries of a zip file with their text */
    static Map<String, String> read(File zip) throws IOException {
        Map<String, String> entries = new LinkedHashMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                // readAllBytes stops at the end of the current entry. Every entry is taken as
                // UTF-8 text.
                entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    /** @return the zip entry name of a file of this installation */
    String entry(String path) {
        String abs = new File(root, path).getAbsolutePath();
        // This drops the leading slash of a Unix path: /tmp/x/data/a becomes tmp/x/data/a.
        return abs.substring(1);
    }
}
