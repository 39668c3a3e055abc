/*
 * Checks how queue managers and their data and log paths are found: through CS, from mqs.ini and
 * each qm.ini, and from Windows registry exports. It uses the files Installation writes into a
 * temporary folder. The logger is created and Registry.OS_NAME is set to this machine's os.name
 * once, before any test runs.
 */
package garrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** How the queue managers and their paths are found */
public class DiscoveryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void logger() throws Exception {
        // Created only for its side effect; the tests below fetch this instance through
        // Logger.getInstanceOf().
        new Logger();
        Registry.OS_NAME = Installation.OS;
    }

    @Test
    public void commonServicesReadTheInstallation() throws Exception {
        Installation mq = new Installation(tmp.getRoot());
        // CS finds the installation through this property, and the property is cleared in finally
        // so it cannot leak into later tests in the same JVM.
        System.setProperty("mq.data.path", mq.data.getPath());
        CS cs;
        try {
            cs = new CS();
        } finally {
            System.clearProperty("mq.data.path");
        }
        assertTrue(cs.getError(), cs.isOk());
        assertEquals(mq.data.getPath(), cs.getMq_directory());
        ArrayList qms = cs.getQm_list();
        assertEquals(2, qms.size());
        QM qm1 = (QM) qms.get(0);
        QM qm2 = (QM) qms.get(1);
        assertEquals("QM1", qm1.getName());
        // QM1 has no DataPath, so its data path is Prefix/qmgrs/Directory; its qm.ini LogPath
        // root/log/QM1/ comes back without the trailing slash.
        assertEquals(mq.data + "/qmgrs/QM1", qm1.getDataPath());
        assertEquals(tmp.getRoot() + "/log/QM1", qm1.getLogpath());
        assertEquals("QM2", qm2.getName());
        // QM2's DataPath takes precedence over its Prefix and Directory.
        assertEquals(tmp.getRoot() + "/qm2", qm2.getDataPath());

        // Once the property is cleared, a new CS is not ok, so the lookup above depended on the
        // property.
        assertFalse(new CS().isOk());
    }

    @Test
    public void mqsIniGivesEachQueueManagerItsLogPath() throws Exception {
        Installation mq = new Installation(tmp.getRoot());

        // mqs.ini is read directly here, without CS.
        ArrayList qms = new MqIniFile(new File(mq.data, "mqs.ini").getPath(), Logger.getInstanceOf()).getQueueManagers();

        assertEquals(2, qms.size());
        QM qm1 = (QM) qms.get(0);
        QM qm2 = (QM) qms.get(1);
        assertEquals(mq.data + "/qmgrs/QM1", qm1.getDataPath());
        assertEquals(tmp.getRoot() + "/log/QM1", qm1.getLogpath());
        // qm.ini of QM2 has no Log stanza: LogDefaults of mqs.ini
        assertEquals(tmp.getRoot() + "/qm2", qm2.getDataPath());
        // QM2's qm.ini has no Log stanza, so its log path is the LogDefaultPath from mqs.ini
        // followed by the queue manager's name: root/log + QM2.
        assertEquals(tmp.getRoot() + "/log/QM2", qm2.getLogpath());

        // other stanzas after the queue managers end the one before them
        File late = Installation.write(new File(tmp.getRoot(), "late.ini"), "AllQueueManagers:\n"
            + "QueueManager:\n   Name=QM1\n   Prefix=" + mq.data + "\n   Directory=QM1\n"
            + "DefaultQueueManager:\n   Name=QMD\nLogDefaults:\n   LogDefaultPath=" + tmp.getRoot() + "/deflog\n"
            + "QueueManager:\n   Name=QM2\n   Directory=QM2\n   DataPath=" + tmp.getRoot() + "/qm2\n");
        // In late.ini, DefaultQueueManager and LogDefaults sit between the two QueueManager
        // stanzas and still yield exactly two queue managers. QM1 keeps the log path from its
        // qm.ini, while QM2 takes the later LogDefaultPath: deflog/QM2.
        qms = new MqIniFile(late.getPath(), Logger.getInstanceOf()).getQueueManagers();
        assertEquals(2, qms.size());
        assertEquals("QM1", ((QM) qms.get(0)).getName());
        assertEquals(tmp.getRoot() + "/log/QM1", ((QM) qms.get(0)).getLogpath());
        assertEquals(tmp.getRoot() + "/deflog/QM2", ((QM) qms.get(1)).getLogpath());
    }

    @Test
    public void windowsRegistryExportsGiveWorkPathAndQueueManagers() throws Exception {
        // The registry's DataPath points at this folder, and its qm.ini is the only source of a
        // log path in the last export below.
        File qmData = tmp.newFolder("QM1");
        Installation.write(new File(qmData, "qm.ini"), "Log:\n   LogPath=C:\\log\\QM1\n");
        String key = "[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\MQSeries\\CurrentVersion";
        String qm = key + "\\Configuration\\QueueManager\\QM1";
        // The doubled backslashes in these literals write the escaped form "C:\\mq" to the export.
        // The reader returns it as C:\mq, as asserted below.
        File old = export("oldreg.out", key + "]", "\"WorkPath\"=\"C:\\\\mq\"", "",
            key + "\\Configuration]", key + "\\Configuration\\QueueManager]", "",
            qm + "]", "\"Name\"=\"QM1\"", "\"Directory\"=\"QM1\"", "\"DataPath\"=\"" + qmData + "\"", "",
            qm + "\\Log]", "\"LogPath\"=\"C:\\\\log\\\\QM1\"", "", key + "\\Services]");
        // An export under a different root key, checked against the key passed to its own
        // WinRegistry.
        File primary = export("reg.out", "[HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere MQ]",
            "\"WorkPath\"=\"D:\\\\mq\"");

        // WinRegistry takes the export file and the root key name without its brackets; queue
        // managers come from Configuration\QueueManager.
        WinRegistry reg = new WinRegistry(old.getPath(), "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\MQSeries", Logger.getInstanceOf());

        assertEquals("C:\\mq", reg.getWork_path());
        assertEquals(1, reg.getQueueManagers().size());
        QM qm1 = (QM) reg.getQueueManagers().get(0);
        assertEquals("QM1", qm1.getName());
        assertEquals(qmData.getPath(), qm1.getDataPath());
        assertEquals("C:\\log\\QM1", qm1.getLogpath());
        assertEquals("D:\\mq", new WinRegistry(primary.getPath(), "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere MQ",
            Logger.getInstanceOf()).getWork_path());

        // an export that ends in the last queue manager's keys
        File last = export("last.out", key + "]", key + "\\Configuration]", key + "\\Configuration\\QueueManager]",
            qm + "]", "\"Name\"=\"QM1\"", "\"DataPath\"=\"" + qmData + "\"");
        // This export ends right after QM1's values, with no Log subkey and no key after it. QM1
        // is still returned, and its log path C:\log\QM1 can only have come from the qm.ini in its
        // DataPath.
        reg = new WinRegistry(last.getPath(), "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\MQSeries", Logger.getInstanceOf());
        assertEquals(1, reg.getQueueManagers().size());
        assertEquals("C:\\log\\QM1", ((QM) reg.getQueueManagers().get(0)).getLogpath());
    }

    /** Writes the lines as reg EXPORT does: UTF-16 with a byte order mark */
    private File export(String name, String... lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_16LE)) {
            w.write("\uFEFFWindows Registry Editor Version 5.00\r\n\r\n" + String.join("\r\n", lines) + "\r\n");
        }
        return f;
    }
}
