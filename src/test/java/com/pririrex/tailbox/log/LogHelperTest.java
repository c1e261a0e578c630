/*
 * Exercises a BaseLogHelper whose log path is built under a temporary folder from the mutable day
 * field, so changing day between calls sends later lines to another file. Writes are checked by
 * polling the file with waitFor, since the tests expect lines to land some time after log returns.
 * The last test uses LogSaveManager's addHead saver directly and checks that the newest line comes
 * first.
 */
package com.pririrex.tailbox.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratra.utilslib.log.logsave.LogSaveManager;
import com.draratra.utilslib.log.logsave.LogSaveType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String day;

    /**
     * The test that changes day between calls expects each line in the file of the day set when it
     * was logged, so logPath must be read again for each line.
     */
    private final BaseLogHelper helper = new BaseLogHelper() {
        @Override
        public String logPath() {
            return tmp.getRoot() + "/log/" + day + "/operate.txt";
        }
    };

    /**
     * Rereads the whole file every 50 ms, up to 100 times (about 5 s), until it contains text, and
     * returns what it read last, which may be empty; callers assert on it so a failure shows the
     * content.
     */
    private static String waitFor(File file, String text) throws Exception {
        String content = "";
        for (int i = 0; i < 100 && !content.contains(text); i++) {
            Thread.sleep(50);
            content = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        return content;
    }

    @Test
    public void linesGoToTheFileOfTheDayAndAreAppended() throws Exception {
        day = "2026/12/17";
        helper.log("请输入密码");
        helper.log("密码验证通过");
        day = "2026/12/18";
        helper.log("next day");

        String first = waitFor(new File(tmp.getRoot(), "log/2026/12/17/operate.txt"), "密码验证通过");
        assertTrue(first, first.indexOf("请输入密码") < first.indexOf("密码验证通过"));
        // Each line starts with a timestamp to the millisecond and a space, and the first line is
        // the first message logged.
        assertTrue(first, first.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} 请输入密码\n.*"));
        assertTrue(waitFor(new File(tmp.getRoot(), "log/2026/12/18/operate.txt"), "next day").contains("next day"));
        assertTrue(!first.contains("next day"));
    }

    @Test
    public void fileStaysWithinMaxSizeKeepingNewestLines() throws Exception {
        day = "size";
        helper.setMaxLogSize(500);
        for (int i = 0; i < 60; i++) helper.log("line " + i);
        File file = new File(helper.logPath());
        String content = waitFor(file, "line 59");
        assertTrue(content, content.contains("line 59"));
        assertTrue(content, !content.contains("line 1\n"));
        assertTrue(file.length() <= 500);
    }

    @Test
    public void headSaverPutsNewestLineFirst() throws Exception {
        String path = tmp.getRoot() + "/head/log.txt";
        LogSaveManager.instance().logServer(path, LogSaveType.addHead).log("old");
        // Asking twice for the same path and type gives equal savers, so the later call writes to
        // the same file.
        assertEquals(LogSaveManager.instance().logServer(path, LogSaveType.addHead), LogSaveManager.instance().logServer(path, LogSaveType.addHead));
        waitFor(new File(path), "old");
        LogSaveManager.instance().logServer(path, LogSaveType.addHead).log("new");
        String content = waitFor(new File(path), "new");
        assertTrue(content, content.indexOf("new") < content.indexOf("old"));
    }
}
