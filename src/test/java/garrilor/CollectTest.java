/*
 * Runs the collector end to end in a child JVM against a temporary installation, then checks the
 * zip it leaves: output of commands run once per queue manager, each queue manager's error files,
 * the console log, the input XML and an environment file. It also checks that only the zip is left
 * in the work folder.
 */
package garrilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CollectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void collectsCommandOutputAndFilesOfEachQueueManager() throws Exception {
        Installation mq = new Installation(tmp.getRoot());
        // qm='*' runs echo once for each queue manager, and SQM:: in the output name gives each
        // run its own entry, such as echo_QM1.stdout. The sh command prints 200000 bytes with no
        // output attribute and then creates "done" in the work folder.
        File xml = mq.xml("ras.xml",
            "<commands " + Installation.HERE + "><command name='echo' args='hello QM::' output='echo_SQM::' qm='*'/>"
            + "<command name='sh' args='-c \"head -c 200000 /dev/zero; touch WorkDir::done\"'/></commands>"
            + "<files " + Installation.HERE + "><file path='QMD::/errors' detail='*' qm='*'/></files>");

        Installation.Result r = mq.run(xml);

        assertEquals(r.out, 0, r.exit);
        assertEquals("hello QM1\n", r.zip.get("echo_QM1.stdout"));
        assertEquals("hello QM2\n", r.zip.get("echo_QM2.stdout"));
        // entry() gives the absolute path without its leading slash, which is how files added with
        // their full path are named in the zip.
        assertEquals("QM1 error log", r.zip.get(mq.entry("data/qmgrs/QM1/errors/AMQERR01.LOG")));
        assertEquals("QM2 error log", r.zip.get(mq.entry("qm2/errors/AMQERR01.LOG")));
        assertTrue(r.zip.get("console.log").contains("Executing command: echo"));
        // a command that prints more than a pipe holds, with no output file, still ends
        assertEquals("", r.zip.get("done"));
        // The input XML is stored as written, with its tokens unreplaced.
        assertTrue(r.zip.get("ras.xml").contains("echo_SQM::"));
        assertTrue(r.zip.containsKey("autopdzip/autopd/autopd-collection-environment-v2.xml"));
        // nothing but the zip is left of the work directory
        assertArrayEquals(new String[] {r.zipFile.getName()}, mq.work.list());
    }
}
