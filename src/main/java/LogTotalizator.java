/*
 * Tallies access-log records per parameter: it keeps one list of named counters for each Log
 * parameter index and counts how often each distinct value appears. The constructor pre-fills the
 * weekday and hour lists so those show every slot in fixed order, even with zero hits. Each add
 * call walks every parameter, bumps the matching counter or appends a new one, and counts the
 * record.
 */
import java.util.Vector;

/**
 * この人に解釈は不要です.
 * わからなければアクセスログがどのような形式なのか考えてみると良いです.
 *
 */
class LogTotalizator {

    /**
     * One Vector per Log parameter index, holding Counter objects whose names are distinct within
     * that Vector.
     */
    private Vector[] totalization           = null;
    /**
     * Number of records passed to add, unrelated to how many counters exist.
     */
    private int      size                   = 0;

    public LogTotalizator() {

        // Sized by Log.params so that slot i lines up with log.getValue(i) in add.
        totalization = new Vector[Log.params()];
        for (int i = 0; i < totalization.length; i++) {

            Vector vector = new Vector();

            // for day of week
            if (i == Log.WDAY) {
                // Seven counters at zero, Sunday first, so every weekday is listed in this order
                // even when it never occurs.
                String[] dayOfWeek = { "日", "月", "火", "水", "木", "金", "土" };
                for (int j = 0; j < dayOfWeek.length; j++) {
                    vector.addElement(new Counter(dayOfWeek[j], 0));
                }

            } else
            // for time
            if (i == Log.HOUR) {
                // Inclusive bound gives 24 counters, "0時" through "23時".
                for (int j = 0; j <= 23; j++) {
                    vector.addElement(new Counter(j + "時", 0));
                }
            }

            totalization[i] = vector;
        }
        size = 0;
    }

    public void add(final Log log) {

        for (int index = 0; index < totalization.length; index++) {

            String value   = log.getValue(index);
            Vector vector  = totalization[index];
            boolean exists = false;

            // Linear search by exact name; a record's value reuses a preset counter only when it
            // equals the label exactly, for example "月" or "13時".
            for (int i = 0; i < vector.size(); i++) {
                Counter counter = (Counter) vector.elementAt(i);
                if (counter.getName().equals(value)) {
                    counter.add();
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                // An unseen value goes to the end, so lists without presets keep first-appearance
                // order.
                vector.addElement(new Counter(value));
            }
        }

        size++;
    }

    public Vector getCounters(int index) {
        return totalization[index];
    }

    /**
     * Returns the largest count in one list, or 0 when the list is empty or every count is zero.
     */
    public int getMax(int index) {

        Vector vector = totalization[index];

        int max = 0;

        for (int i = 0; i < vector.size(); i++) {

            Counter counter = (Counter) vector.elementAt(i);
            int     tmp     = counter.getCount();

            if (tmp > max) {
                max = tmp;
            }
        }

        return max;
    }

    /**
     * Number of distinct counters for one parameter, as opposed to size(), which counts records.
     */
    public int size(int index) {
        return totalization[index].size();
    }

    public int size() {
        return size;
    }

}
