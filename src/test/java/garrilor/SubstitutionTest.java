/*
 * Builds one Registry for the whole class from a temporary installation, with the data and install
 * paths passed as system properties. The tests then check how tokens are replaced in XML lines and
 * argument lines, how queue manager names are escaped, and how command names are shortened for
 * display.
 */
package garrilor;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** What the RAS XML's tokens become, and how commands are shown */
public class SubstitutionTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Installation mq;
    private static Registry reg;

    @BeforeClass
    public static void registry() throws Exception {
        mq = new Installation(tmp.getRoot());
        new Logger();
        System.setProperty("mq.data.path", mq.data.getPath());
        System.setProperty("mq.install.path", "/opt/mq");
        try {
            // The properties are cleared once the Registry is built so they do not leak into other
            // test classes.
            reg = new Registry(null, false, null, 10);
        } finally {
            System.clearProperty("mq.data.path");
            System.clearProperty("mq.install.path");
        }
    }

    @Test
    public void tokensBecomeTheInstallationAndQueueManagerPaths() {
        MQStringSubstitution sub = new MQStringSubstitution(reg);
        QM qm = new QM("QM.A", "/d/QM!A", "QM!A", "/l/QM!A/", "");

        // MQ:: becomes the install path, MQD:: the data path and QM:: the name. SQM:: becomes the
        // safe name, QML:: the log path without its trailing slash, and QMD:: the data path.
        assertEquals("/opt/mq " + mq.data + " QM.A QM!A /l/QM!A /d/QM!A",
            sub.processLine("MQ:: MQD:: QM:: SQM:: QML:: QMD::", qm));
        // With no queue manager, QM:: stays as it is.
        assertEquals("/opt/mq/bin QM::", sub.processLine("MQ::/bin QM::", null));
        // WorkDir:: and ZIP:: become the two folder arguments, so "WorkDir::a" turns into "/w/a".
        assertEquals("-f /w/a /w/z", sub.processArgLine("-f WorkDir::a ZIP::z", "/w/", "/w/"));
    }

    @Test
    public void unsafeCharactersOfQueueManagerNamesAreEscaped() {
        MQStringSubstitution sub = new MQStringSubstitution(reg);

        assertEquals("A\\/B\\%C\\&D", sub.makeNameSafe("A/B%C&D"));
        // makeNameSafe escapes / % and & with backslashes, while SQM:: replaces each of them with
        // _.
        assertEquals("A_B_C_D", sub.processLine("SQM::", new QM("A", "", "A/B%C&D", "", "")));
    }

    @Test
    public void commandNamesDropPathsKeepAndsAndPipesAndAreCut() throws Exception {
        Logger logger = Logger.getInstanceOf();
        myHandler handler = new myHandler(null, reg, null, new CommandLineArguments(logger), logger);

        // Paths before the command names are dropped and so are their arguments, while && and |
        // stay.
        assertEquals("dspmq && ps | grep", handler.commandNameToUse("/opt/mqm/bin/dspmq", " -m QM1 && /bin/ps -ef | grep amq"));
        // The full name would be 62 characters. Only its last 43 characters are kept, after a
        // "..." prefix.
        assertEquals("...bbbb | cccccccccc | dddddddddd | eeeeeeeeee",
            handler.commandNameToUse("aaaaaaaaaa", "| bbbbbbbbbb | cccccccccc | dddddddddd | eeeeeeeeee"));
    }
}
