/*
 * Feeds two logs into a LogTotalizator and checks its per-item counter lists. The weekday and hour
 * lists are filled before any log arrives. Other items gain a Counter for each new value, and a
 * repeated value raises that Counter's count.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogTotalizatorTest {

    @Test
    public void seedsWeekdaysAndHoursThenCountsEachValue() {
        LogTotalizator totalizator = new LogTotalizator();
        assertEquals(7, totalizator.size(Log.WDAY));
        assertEquals(24, totalizator.size(Log.HOUR));
        assertEquals(0, totalizator.size(Log.OS));

        totalizator.add(new Log("02/05/01(水) 9:05:00\tLinux\tOpera 6.0\t800x600\t8bit"));
        Counter linux = (Counter) totalizator.getCounters(Log.OS).elementAt(0);
        assertEquals("Linux", linux.getName());
        assertEquals(1, linux.getCount());

        totalizator.add(new Log("02/05/02(木) 9:15:00\tLinux\tMSIE 6.0\t800x600\t8bit"));
        assertEquals(2, linux.getCount());
        assertEquals(2, totalizator.size());
        assertEquals(2, totalizator.size(Log.DATE));
        // The two logs fall on different dates but both at hour 9, so dates peak at 1 and hours at
        // 2.
        assertEquals(1, totalizator.getMax(Log.DATE));
        assertEquals(2, totalizator.getMax(Log.HOUR));
        assertEquals(24, totalizator.size(Log.HOUR));
        assertEquals(1, ((Counter) totalizator.getCounters(Log.WDAY).elementAt(3)).getCount());
    }
}
