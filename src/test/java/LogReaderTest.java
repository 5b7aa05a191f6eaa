/*
 * Runs LogReader on a temporary four-line log file. Once it stops reading, the test checks that
 * only the two full tab-separated lines reached the shared Vector, in file order.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsEveryLongLineThenStops() throws Exception {
        File file = folder.newFile("access.log");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("02/05/01(水) 9:05:00\tLinux\tOpera 6.0\t800x600\t8bit\n"
                 + "short\n"
                 + "02/05/01(水)\n"
                 + "02/05/02(木) 10:15:00\tMac OS 9\tMSIE 5.5\t1024x768\t16bit\n").getBytes("UTF-8"));
        out.close();
        Vector logs = new Vector();
        LogReader reader = new LogReader(file.toURI().toURL(), logs);
        reader.start();
        // Waits at most 100 × 50 ms, about five seconds, so a reader that never stops fails below
        // instead of hanging the test.
        for (int i = 0; i < 100 && reader.isReading(); i++) {
            Thread.sleep(50);
        }
        assertEquals(false, reader.isReading());
        assertEquals(2, logs.size());
        assertEquals("02/05/02(木) 10:15:00", logs.elementAt(1).toString());
    }
}
