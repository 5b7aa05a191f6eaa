/**
 * Parses one tab-separated access-log line into eight display values, indexed by the DATE to COLOR
 * constants, with names holding the matching column titles. The constructor parses at once. Date,
 * weekday and hour are read from fixed character positions at the start of the line, and the
 * remaining values come from tab columns 1 to 4 through split. Empty values are replaced by a
 * placeholder, and toString returns the first tab column.
 */
public class Log {
	    static final int DATE = 0,
   		  	  		     WDAY = 1,
   		  	  		     HOUR = 2,
   		  	  		     MONTH= 3,
   		  	  		     OS = 4,
   		  	  		     BROWSER = 5,
   		  	  		     SCREEN = 6,
   		  	  		     COLOR = 7;
	    static final String[] names = {"日付","曜日","時間","月","ＯＳ","ブラウザ","画面","色数"};
	    private final String[] values = new String[names.length];
	    private String line = null;
	    public Log(String line) {
	        this.line = line;
	    	parse();
	    }
	    private void parse() {
	    	try {
		    	// Characters 3-4 and 6-7 are read as month and day numbers, and parseInt drops
		    	// leading zeros, so "07" shows as 7; a non-numeric or missing slice gives "?".
		    	values[DATE] = Integer.parseInt(line.substring(3,5)) + "月"
	    	                 + Integer.parseInt(line.substring(6,8)) + "日";     
	    	} catch (Exception e) {
	    		values[DATE] = "?";
	    	}
	    	// These slices need at least 14 characters, which LogReader ensures by skipping
	    	// shorter lines; otherwise substring throws out of the constructor.
	    	values[WDAY] = line.substring(9,10);
	    	values[HOUR] = line.substring(12,14);
	    	// A one-digit hour leaves the colon in the second slot, so "9:" is cut to "9".
	    	if (values[HOUR].charAt(1) == ':') {
	    		values[HOUR] = values[HOUR].substring(0,1);
	    	}
	    	values[HOUR] = values[HOUR] + '時';
	    	
	    	try {
	    		values[MONTH] = Integer.parseInt(line.substring(3,5)) + "月";
	    	} catch (Exception e) {
	    		values[MONTH] = "?";
	    	}
	    	values[OS] = split(line, '\t', 1);
	    	// Text longer than 30 characters is cut to 30 and followed by an ellipsis.
	    	if (values[OS].length() > 30) {
	    		values[OS] = values[OS].substring(0,30) + "...";
	    	}
	    	values[BROWSER] = split(line, '\t', 2);
	    	if (values[BROWSER].length() > 30) {
	    		values[BROWSER] = values[BROWSER].substring(0,30) + "...";
	    	}
	    	values[SCREEN] = split(line, '\t', 3);
	    	values[COLOR] = split(line, '\t', 4);
	    	// Columns that are empty or lie past the last tab end up as the placeholder, so every
	    	// value is non-empty.
	    	for (int i=0;i<values.length;i++) {
	    		if (values[i].length() == 0) {
	    			values[i] = "[unknown]";
	    		}
	    	}
	    }
	    public static String getName(int i) {
	    	return names[i];
	    }
	    public String getValue(int i) {
	    	// Only the upper bound is checked; a negative index still throws.
	    	if (i >= values.length) {
	    		return null;
	    	}
	    	return values[i];
	    }
	    public String toString() {
	        return split(line, '\t', 0);
	    }
	    public static int params() {
	    	return names.length;
	    }
	    /**
	     * Returns the text after the cnt-th separator. Each loop pass moves pos to the next
	     * separator, and then the text runs to the following separator or to the end. For
	     * "a\tb\tc", cnt 1 finds the tab at 1, starts at 2 and returns "b"; cnt 0 returns "a"; too
	     * few separators return an empty string.
	     */
	    private String split(String s, char cs, int cnt) {
	    	int pos = -1;
	    	while (cnt-- > 0) {
	    		pos = s.indexOf(cs, pos+1);
	    		if (pos == -1) {
	    			return "";
	    		}
	    	}
	    	pos++;
			final int pos2 = s.indexOf(cs, pos);
			if (pos2 == -1) {
	    		return s.substring(pos);
	    	} else {
	    		return s.substring(pos, pos2);
	    	}
	    }
}
