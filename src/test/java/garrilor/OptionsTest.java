/*
 * Checks the collector's command-line options, each run in a child JVM on a fresh temporary
 * installation. Results are judged by the zip's entries, the printed output and the exit code.
 * command() builds one commands element for this platform, which is optionally a named section.
 * Every rejected option in these tests ends with exit code 21.
 */
package garrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The options of garrilor.Zipper, each run as users run it */
public class OptionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Installation mq;

    @Before
    public void install() throws Exception {
        mq = new Installation(tmp.getRoot());
    }

    private static String command(String section, String name, String args, String output) {
        // A null section leaves the attribute out, so the command belongs to the default section.
        // The output attribute names the entry, which ends in .stdout.
        return "<commands " + Installation.HERE + (section == null ? "" : " section='" + section + "'")
            + "><command name='" + name + "' args='" + args + "' output='" + output + "'/></commands>";
    }

    @Test
    public void sectionsRunIntoTheirOwnFolder() throws Exception {
        File xml = mq.xml("ras.xml", command(null, "echo", "default", "def")
            + command("extra", "echo", "in WorkDir::", "ext") + command("more", "echo", "more", "more"));

        // "extra,bogus" runs the default section plus extra. Extra's output is written under
        // extra/, and WorkDir:: becomes the work folder plus "extra/". The unknown name only
        // produces a warning.
        Installation.Result named = mq.run(xml, "-section", "extra,bogus");
        assertEquals("default\n", named.zip.get("def.stdout"));
        assertEquals("in " + mq.work + "/extra/\n", named.zip.get("extra/ext.stdout"));
        assertFalse(named.zip.containsKey("more.stdout"));
        assertTrue(named.out.contains("WARNING: A named section was not found: bogus"));
        // a section that printed nothing leaves the console on whole lines
        assertTrue(named.out, named.out.contains("\ngarrilor has successfully finished\n"));

        // nodefault skips the default section and all runs every named section. Here ext.stdout
        // sits at the top level rather than under extra/.
        Installation.Result all = mq.run(xml, "-section", "nodefault,all");
        assertNull(all.zip.get("def.stdout"));
        assertEquals("more\n", all.zip.get("more.stdout"));
        assertTrue(all.zip.containsKey("ext.stdout"));
    }

    @Test
    public void qmlistKeepsOnlyTheListedQueueManagers() throws Exception {
        File xml = mq.xml("ras.xml", "<commands " + Installation.HERE + ">"
            + "<command name='echo' args='QM::' output='all_QM::' qm='*'/>"
            + "<command name='echo' args='QM::' output='one_QM::' qm='QM1'/></commands>");

        // QM2 is kept and QMX only warns. The qm='*' command runs just for QM2, and the QM1-only
        // command does not run.
        Installation.Result r = mq.run(xml, "-qmlist", "QM2,QMX");

        assertEquals("QM2\n", r.zip.get("all_QM2.stdout"));
        assertFalse(r.zip.containsKey("all_QM1.stdout"));
        assertFalse(r.zip.containsKey("one_QM1.stdout"));
        assertTrue(r.out.contains("WARNING: A specified Queue Manager was not found: QMX"));

        // no mqs.ini: no queue managers, with or without a list
        new File(mq.data, "mqs.ini").delete();
        // Without mqs.ini there are no queue managers, so a listed name only warns and the run
        // still exits 0.
        Installation.Result none = mq.run(xml, "-qmlist", "QM2");
        assertEquals(none.out, 0, none.exit);
        assertTrue(none.out.contains("WARNING: A specified Queue Manager was not found: QM2"));
        assertEquals(0, mq.run(xml).exit);
    }

    @Test
    public void demoOnlyLogsTheWork() throws Exception {
        File xml = mq.xml("ras.xml", command(null, "echo", "hi", "hi")
            + "<files " + Installation.HERE + "><file path='MQD::/errors' detail='*'/></files>");

        // -demo only logs each command ("run: echo hi >") and each file it would add. The zip then
        // holds just the console log, the input XML and the environment file.
        Installation.Result r = mq.run(xml, "-demo");

        assertEquals(0, r.exit);
        assertEquals(new HashSet<String>(Arrays.asList("console.log", "ras.xml",
            "autopdzip/autopd/autopd-collection-environment-v2.xml")), r.zip.keySet());
        assertTrue(r.zip.get("console.log").contains("run: echo hi >"));
    }

    @Test
    public void customInputIsProcessedToo() throws Exception {
        File xml = mq.xml("ras.xml", command(null, "echo", "first", "first"));
        File custom = mq.xml("custom.xml", command(null, "echo", "second", "second"));

        Installation.Result r = mq.run(xml, "-custominput", custom.getPath());

        assertEquals("first\n", r.zip.get("first.stdout"));
        assertEquals("second\n", r.zip.get("second.stdout"));
        assertTrue(r.zip.containsKey("ras.xml"));
        assertTrue(r.zip.containsKey("custom.xml"));
    }

    @Test
    public void zipIsNamedAndPlacedByTheOptions() throws Exception {
        File xml = mq.xml("ras.xml", "");
        // Zip names below end in "-" plus this host name.
        String host = InetAddress.getLocalHost().getHostName();
        File out = tmp.newFolder("out");

        // -zipfile mine.zip with -outputdir out gives out/mine-host.zip. The work folder is
        // removed completely because the zip is written elsewhere.
        Installation.Result named = mq.run(xml, "-outputdir", out.getPath(), "-zipfile", "mine.zip");
        assertEquals(new File(out, "mine-" + host + ".zip"), named.zipFile);
        assertTrue(named.zipFile.isFile());
        assertFalse(mq.work.exists());

        // Three PMR parts give a name such as 12345.678.901.runmqras_ followed by twelve digits,
        // then -host.zip. This zip is placed in the work folder.
        Installation.Result pmr = mq.run(xml, "-pmrno", "12345,678,901");
        assertEquals(mq.work, pmr.zipFile.getParentFile());
        assertTrue(pmr.zipFile.getName(),
            pmr.zipFile.getName().matches("12345\\.678\\.901\\.runmqras_\\d{12}-" + host + "\\.zip"));

        // -pmrno cannot be combined with -zipfile, and a first part of four digits is rejected.
        assertEquals(21, mq.run(xml, "-pmrno", "12345,678,901", "-zipfile", "x.zip").exit);
        assertEquals(21, mq.run(xml, "-pmrno", "1234,678,901").exit);
    }

    @Test
    public void timeoutEndsALongCommand() throws Exception {
        File late = new File(tmp.getRoot(), "late");
        File xml = mq.xml("ras.xml", command(null, "sh", "-c \"sleep 3; touch " + late + "\"", "slow"));

        long start = System.currentTimeMillis();
        // -timeout 1 ends the 3-second command, so the run returns in under 3000 ms and the
        // console log shows exitValue 99.
        Installation.Result r = mq.run(xml, "-timeout", "1");
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertTrue(r.zip.get("console.log").contains("process exitValue = 99"));
        // The test waits until 3.5 s after the start, later than the sleep would end. "late" is
        // still missing then, so the process was killed rather than left running.
        Thread.sleep(start + 3500 - System.currentTimeMillis());
        assertFalse(late.exists());

        // A timeout of 3601 is rejected, and so is a value that is not a number.
        assertEquals(21, mq.run(xml, "-timeout", "3601").exit);
        assertEquals(21, mq.run(xml, "-timeout", "soon").exit);
    }

    @Test
    public void helpSubstitutionsAndErrors() throws Exception {
        File xml = mq.xml("ras.xml", "");

        // -help exits 0 and shows the -qmlist syntax; -sub lists the tokens. An unknown option and
        // a missing -inputfile both exit 21.
        Installation.Result help = mq.run(xml, "-help");
        assertEquals(0, help.exit);
        assertTrue(help.out.contains("-qmlist qm,qm"));
        assertTrue(mq.run(xml, "-sub").out.contains("QMD::     - Queue Manager data location"));

        Installation.Result unknown = mq.run(xml, "-bogus");
        assertEquals(21, unknown.exit);
        assertTrue(unknown.out.contains("Unexpected commandLine argument"));
        assertEquals(21, mq.run(xml, "-inputfile", new File(tmp.getRoot(), "none.xml").getPath()).exit);
    }
}
