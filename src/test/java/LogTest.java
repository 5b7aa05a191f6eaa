/*
 * Parses single log lines with Log and checks the derived item values by index, including the
 * fallbacks for a bad date, over-long names and an empty field.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogTest {

    @Test
    public void fullLineGivesAllEightItems() {
        Log log = new Log("02/05/01(水) 14:05:00\tWindows 98\tMSIE 6.0\t1024x768\t16bit");
        // Order follows the item indexes: 02/05/01(水) 14:05 gives 5月1日, 水, 14時 and 5月, then the
        // four tab fields as written.
        String[] expected = { "5月1日", "水", "14時", "5月", "Windows 98", "MSIE 6.0", "1024x768", "16bit" };
        for (int i = 0; i < Log.params(); i++) {
            assertEquals(Log.getName(i), expected[i], log.getValue(i));
        }
        assertEquals("02/05/01(水) 14:05:00", log.toString());
    }

    @Test
    public void oneDigitHourBadDateLongAndEmptyFields() {
        String longName = "123456789012345678901234567890X";
        // Each name is 31 characters, and the expected value keeps the first 30 and appends "...".
        Log log = new Log("02/xx/01(水) 9:05:00\t" + longName + "\t" + longName + "\t\t16bit");
        assertEquals("9時", log.getValue(Log.HOUR));
        assertEquals("?", log.getValue(Log.DATE));
        assertEquals("?", log.getValue(Log.MONTH));
        assertEquals("123456789012345678901234567890...", log.getValue(Log.OS));
        assertEquals("123456789012345678901234567890...", log.getValue(Log.BROWSER));
        assertEquals("[unknown]", log.getValue(Log.SCREEN));
    }
}
