import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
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
        for (int i = 0; i < 100 && reader.isReading(); i++) {
            Thread.sleep(50);
        }
        assertEquals(false, reader.isReading());
        assertEquals(2, logs.size());
        assertEquals("02/05/02(木) 10:15:00", logs.elementAt(1).toString());
        assertEquals(null, reader.getError());
    }

    private boolean closed = false;

    @Test
    public void failureMidwayIsKeptAndClosesTheStream() throws Exception {
        final InputStream in = new InputStream() {
            private final byte[] line = "02/05/01(水) 9:05:00\tLinux\tOpera 6.0\t800x600\t8bit\n".getBytes("UTF-8");
            private int pos = 0;
            public int read() throws IOException {
                if (pos == line.length) throw new IOException("connection reset");
                return line[pos++] & 0xff;
            }
            public void close() {
                closed = true;
            }
        };
        URL url = new URL(null, "test:access.log", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() {
                    }
                    public InputStream getInputStream() {
                        return in;
                    }
                };
            }
        });
        Vector logs = new Vector();
        LogReader reader = new LogReader(url, logs);
        reader.start();
        for (int i = 0; i < 100 && reader.isReading(); i++) {
            Thread.sleep(50);
        }
        assertEquals(false, reader.isReading());
        assertEquals(1, logs.size());
        assertEquals("connection reset", reader.getError().getMessage());
        assertTrue(closed);
    }
}
