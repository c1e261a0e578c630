/*
 * Builds a log folder with two year folders, each holding a day path and an operate.txt, and
 * backdates the year folders by 120 and 80 days. It then runs the clearer with a 90-day limit and
 * polls up to 5 seconds for the old folder to disappear. After releasing the clearer it checks
 * that only the older tree was removed.
 */
package com.draratra.utilslib.log.autoClear;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogAutoClearTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates log/<day>/operate.txt with its parent folders; the callers step up three parents to
     * reach the year folder.
     */
    private static File dayFile(File log, String day) throws Exception {
        File file = new File(log, day + "/operate.txt");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void foldersOlderThan90DaysAreDeletedWithTheirFiles() throws Exception {
        File log = tmp.newFolder("log");
        File old = dayFile(log, "2025/08/01").getParentFile().getParentFile().getParentFile();
        File current = dayFile(log, "2026/12/17").getParentFile().getParentFile().getParentFile();
        long day = TimeUnit.DAYS.toMillis(1);
        // Only the year folders are backdated; the files inside keep current times, yet the old
        // tree is still expected to go.
        old.setLastModified(System.currentTimeMillis() - 120 * day);
        current.setLastModified(System.currentTimeMillis() - 80 * day);

        LogAutoClear clear = LogAutoClear.getInstance().setVaildTime(90L, TimeUnit.DAYS);
        // The path is passed with a trailing separator.
        clear.addPath(log.getPath() + File.separator);
        clear.start();
        // Up to 100 polls of 50 ms, since start does not finish the clearing before returning.
        for (int i = 0; i < 100 && old.exists(); i++) Thread.sleep(50);
        clear.release();

        assertFalse(old.exists());
        assertTrue(new File(current, "12/17/operate.txt").exists());
    }
}
