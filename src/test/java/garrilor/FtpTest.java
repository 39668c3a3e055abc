/*
 * Starts an embedded FTP server on the loopback address before each test and stops it after. The
 * server has one user, whose home folder holds an "up" folder. Each test runs the collector with
 * the -ftp custom options against this server and checks the upload, a refused login and a
 * rejected option set.
 */
package garrilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** -ftp custom uploads the zip to an FTP server on this machine */
public class FtpTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FtpServer server;
    private File home;
    private String address;
    private Installation mq;
    private File xml;

    @Before
    public void start() throws Exception {
        home = tmp.newFolder("home");
        new File(home, "up").mkdir();
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("mq");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        // Gives the user write access, which the server needs to store the uploaded zip.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the operating system choose a free port; the real port is read back from the
        // factory's listener once the server has started.
        listener.setPort(0);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        address = "127.0.0.1:" + factory.getListener("default").getPort();

        mq = new Installation(tmp.newFolder("mq"));
        // An empty body gives a zip that holds only the collector's own files.
        xml = mq.xml("ras.xml", "");
    }

    @After
    public void stop() {
        // Ends the server after every test so its listener and threads do not stay behind.
        server.stop();
    }

    @Test
    public void uploadsTheZip() throws Exception {
        Installation.Result r = mq.run(xml, "-ftp", "custom", "-ftpserver", address,
            "-ftpusername", "mq", "-ftppassword", "secret", "-ftpdirectory", "up");

        // -ftpdirectory up places the upload under home/up, with the same name as the local zip.
        File uploaded = new File(home, "up/" + r.zipFile.getName());
        // The upload must match the local zip byte for byte; the child's output is the failure
        // message.
        assertArrayEquals(r.out, Files.readAllBytes(r.zipFile.toPath()), Files.readAllBytes(uploaded.toPath()));
        // The FTP log lands in the installation root, which Installation.run sets as the child's
        // java.io.tmpdir.
        assertTrue(new File(mq.root, "runmqrasFtpLogFile.txt").isFile());
    }

    @Test
    public void aRefusedLoginLeavesTheZipAndIbmNeedsAPmrNumber() throws Exception {
        Installation.Result r = mq.run(xml, "-ftp", "custom", "-ftpserver", address,
            "-ftpusername", "mq", "-ftppassword", "wrong");

        // After the wrong password, the local zip is kept and the transfer failure is printed.
        assertTrue(r.zipFile.isFile());
        assertTrue(r.out.contains("Exception occurred when trying to transfer file"));
        // The other -ftp mode without a -pmrno number is rejected with exit code 21.
        assertEquals(21, mq.run(xml, "-ftp", "IBM").exit);
    }
}
