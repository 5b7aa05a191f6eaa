/*
 * Draws an animated chart for one selected log field from records that a LogReader is still
 * loading into a shared Vector, as a bar, pie or line chart. A background thread repaints about
 * every 30 ms and raises step. Each update feeds records up to step into a LogTotalizator that the
 * thread created, so the chart grows record by record. Once step passes the loaded count, the
 * remaining records are added, and the animation stops when reading has ended. Frames are drawn
 * offscreen, and status text goes to the LogViewer.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Vector;

public class LogChartPanel extends Panel implements Runnable {
    static final int BAR_CHART    =0,
	                 CIRCLE_CHART =1,
	                 LINE_CHART   =2;
    /**
     * Pie slice colours, picked cyclically by position in the sorted slice list.
     */
    static final Color[] COLOR = {new Color(0xff3333),
                                  new Color(0xffff33),
                                  new Color(0x33ff33),
                                  new Color(0x3333ff),
                                  new Color(0xff33ff)};
	private Font labelTitleFont = new Font("Dialog",Font.BOLD,  14),
	             labelRateFont  = new Font("Dialog",Font.PLAIN, 12),
	             scaleFont      = new Font("Dialog",Font.PLAIN, 12);
	/**
	 * Animation thread; setting it to null makes run end, because only the thread this field
	 * refers to keeps looping.
	 */
	private Thread thread = null;
	private Vector logs = null;
	/**
	 * step is how many records the animation has admitted so far; width and height are the panel
	 * size taken at each update.
	 */
	private int width = 0,
	            height = 0,
	            step = 0;
	private Image offscreen = null;
	private Dimension offscreenDim = null;
	private Graphics offgraphics = null;
	private int chartType = -1,
	            viewItem = -1;
	private LogTotalizator logTotalizator = null;
	private LogViewer logViewer = null;
	private String lastDate = null;
	private LogReader logReader = null;
	/**
	 * Amount added to step on each tick; start resets it to 1 and each mouse click doubles it.
	 */
	private int skip = 0;
	
	//-- Constructer
	public LogChartPanel(URL dataUrl, LogViewer logViewer) {
		this.logViewer = logViewer;
		setBackground(Color.white);
		logs = new Vector();
		logReader = new LogReader(dataUrl, logs);
		logReader.start();
	    addMouseListener(new MouseAdapter() {
	      public void mouseClicked(MouseEvent e) {
	        this_mouseClicked(e);
	      }
	    });
	}
	
	//-- Public method
	public void setViewItem(int i) {
		// Selecting the current field again does nothing, so the animation is not restarted.
		if (i == viewItem) return;
		stop();
		int newType = 0;
		switch (i) {
			case Log.DATE: newType = BAR_CHART;
				break;
			case Log.MONTH: newType = BAR_CHART;
				break;
			case Log.WDAY: newType = LINE_CHART;
				break;
			case Log.HOUR: newType = LINE_CHART;
				break;
			case Log.OS: newType = CIRCLE_CHART;
				break;
			case Log.BROWSER: newType = CIRCLE_CHART;
				break;
			case Log.SCREEN: newType = CIRCLE_CHART;
				break;
			case Log.COLOR: newType = CIRCLE_CHART;
				break;
			default: System.out.println("[ERROR: viewItem]");
		}
		logViewer.setChartType(newType);
		this.chartType = newType;
		this.viewItem = i;
		start();
	}
	/**
	 * Only changes how the current totals are drawn; unlike setViewItem it does not restart
	 * counting.
	 */
	public void setChartType(int i) {
		chartType = i;
		repaint();
	}
	/**
	 * For bar and line charts with many categories, the panel is widened inside its ScrollPane:
	 * more than 30 gives three times the viewport width, and more than 20 gives twice; otherwise
	 * the width is 0.
	 */
	public Dimension getPreferredSize() {
		Dimension dim = new Dimension(0,0);
		if (logTotalizator != null && chartType != CIRCLE_CHART) {
			// The hour chart keeps width 0 whatever its category count.
			if (viewItem == Log.HOUR) {
				dim = new Dimension(0,0);
				
			} else if (logTotalizator.size(viewItem) > 30) {
				dim = new Dimension(getParent().size().width*3,0);
				
			} else if (logTotalizator.size(viewItem) > 20) {
				dim = new Dimension(getParent().size().width*2,0);
				
			} else {
				dim = new Dimension(0,0);
			}
		} else {
			dim = new Dimension(0,0);
		}
		return dim;
	}
	public void update(Graphics g) {
		StringBuffer sb = new StringBuffer("JAVAヒープ: ");
		sb.append(NumberFormat.getInstance().format(Runtime.getRuntime().totalMemory()/1024))
		  .append("KB 中 ");
		sb.append(NumberFormat.getInstance().format((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1024))
		  .append("KB 使用");
		logViewer.showStatus(sb.toString());
		// Heap use is reported on every repaint, but drawing waits until run has created the
		// totalizer.
		if (logTotalizator == null) return;
		((ScrollPane)getParent()).doLayout();
		width = size().width;
	    height = size().height;
	    // The offscreen buffer is rebuilt only when the panel size changes, and the old Graphics
	    // is disposed first.
	    if (offscreen == null ||
	    	width != offscreenDim.width ||
	    	height != offscreenDim.height) {
			offscreen = createImage(width, height);
			offscreenDim = getSize();
			if (offgraphics != null) offgraphics.dispose();
			offgraphics = offscreen.getGraphics();
			offgraphics.setFont(getFont());
		}
		offgraphics.setColor(Color.white);
		offgraphics.fillRect(0,0,width,height);
		final int step = this.step; //- 描画中もアニメーションのスレッドが増やすため
		// Both loops resume at logTotalizator.size(), taken as the number already added. When step
		// has run past the loaded records, everything loaded is added; otherwise records are added
		// only up to step. For example, with 100 loaded, 39 added and step 40, only record 39 is
		// added.
		if (step > logs.size()) {
			for (int i = logTotalizator.size();i < logs.size(); i++) {
				Log l = (Log)logs.elementAt(i);
				logTotalizator.add(l);
				lastDate = l.toString();
			}
			// While the reader is still loading, the thread keeps running, so records that arrive
			// later are picked up on later frames.
			if (!logReader.isReading()) stop();
		} else {
			for (int i = logTotalizator.size();i < step; i++) {
				Log l = (Log)logs.elementAt(i);
				logTotalizator.add(l);
				lastDate = l.toString();
			}
		}
		Vector counter = logTotalizator.getCounters(viewItem);
		if (chartType == BAR_CHART) {
			int max = logTotalizator.getMax(viewItem);
			drawBarChart(offgraphics,counter, max);
			
		} else if  (chartType == CIRCLE_CHART) {
			drawCircleChart(offgraphics,counter);
			
		}  else if  (chartType == LINE_CHART) {
			int max = logTotalizator.getMax(viewItem);
			drawLineChart(offgraphics,counter, max);
			
		} else {
			System.out.println("[ERROR: chartType]");
		}
		//- ラベル
		drawInfo(offgraphics);
		// The finished frame is copied in one call, so the white clear is never seen on screen.
		g.drawImage(offscreen, 0,0,null);
	}
	private void drawInfo(Graphics g) {
		// Nothing is written until a record has been added or a read error exists.
		if (lastDate == null && logReader.getError() == null) return;
		g.setColor(Color.black);
		g.setFont(new Font("Dialog",Font.PLAIN,16));
		final int step = this.step;
		// The shown count is capped at the loaded count, because step can run ahead of the reader.
		int step2 = (step > logs.size()) ? logs.size() : step;
		
		String s = lastDate + " (" + step2 + ')';
		if (logReader.getError() != null) {
			s = (lastDate == null ? "" : s + ' ') + "読み込みエラー: " + logReader.getError();
		}
		final FontMetrics fmt = g.getFontMetrics();
		final int x = fmt.stringWidth(s);
		ScrollPane p = (ScrollPane)getParent();
		// Adding the scroll offset centres the text in the visible viewport rather than in the
		// possibly wider panel.
		g.drawString(s,(p.getScrollPosition().x + p.size().width/2) - x/2,25);
	}
	private void drawBarChart(Graphics g, Vector counter, int max) {
	    //- 外枠の表示
	    //    -- 座標
	    final int x = 32, y = x, w = width-x*2, h = (height-y*3);
	    g.setColor(Color.darkGray);
	    g.fillRect(x,y/2,2,y+h);
	    g.fillRect(x/2,y+h,x+w,2);
	    //- 目盛り
	    g.setFont(scaleFont);
	    FontMetrics fm = getFontMetrics(scaleFont);
	    // Five gridlines are labelled max*(5-i)/5 from the top; with max 50 they read 50, 40, 30,
	    // 20, 10.
	    for (int i = 0; i < 5 ; i++) {
	    	g.setColor(Color.lightGray);
	    	final int gx = x-4, gy = y + i*h/5;
	    	g.drawLine(gx,gy,x+w+x/2,gy);
	    	final String sc = String.valueOf(max*(5-i)/5);
	    	g.setColor(Color.black);
	    	g.drawString(sc,gx-fm.stringWidth(sc),gy);
	    }
	    // With max 0 only the frame and scale appear, and the division by max below is never
	    // reached.
	    if (max == 0) return;
	    g.setColor(Color.black);
	    //-- アイテム名、数
	    int cx = w/counter.size();
	    final int fHeight_Title = getFontMetrics(labelTitleFont).getHeight();
	    for (int i = 0; i < counter.size(); i++) {
	        final Counter c = (Counter)counter.elementAt(i);
	        //put item description
	        final String s = c.getName();
	        final String s2 = " (" + c.getCount() + ")";
	        final int x2 = x*3/2 + cx/2 + i*cx;
	        // Labels cycle over three rows by i%3, so labels in next-door columns sit at different
	        // heights.
	        final int y2 = y+h + fHeight_Title*(i%3+1);
	        final int title_len = getFontMetrics(labelTitleFont).stringWidth(s);
	        final int len = title_len + getFontMetrics(labelRateFont).stringWidth(s2);
	        g.setFont(labelTitleFont);
	        g.drawString(s ,x2-len/2,y2);
	        g.setFont(labelRateFont);
	        g.drawString(s2 ,x2-len/2 + getFontMetrics(labelTitleFont).stringWidth(s),y2);
	        g.drawLine(x2,y+h-3,x2,y+h+3);
	    }
	    final int CHART_WIDTH = cx/3*2;
	    for (int i = 0; i < counter.size(); i++) {
	        int count = ((Counter)counter.elementAt(i)).getCount(),
	            d = count*h/max;
	        g.setColor(Color.darkGray);
	        // The dark bar is drawn first, a tenth of the bar width lower and further right, so it
	        // shows as a shadow behind the blue bar.
	        g.fillRect(x*3/2 + cx/2 + i*cx - CHART_WIDTH*2/5,y+h-d+CHART_WIDTH/10,CHART_WIDTH,d-CHART_WIDTH/10);
	        g.setColor(Color.blue);
	        g.fillRect(x*3/2 + cx/2 + i*cx - CHART_WIDTH/2,y+h-d,CHART_WIDTH,d);
	    }
	}
	/**
	 * Draws a pie of the counters sorted by ascending count, starting at 12 o'clock and running
	 * counter-clockwise. Each slice gets a leader line and a label with its percentage, and slices
	 * past the halfway mark are labelled on the right.
	 */
	private void drawCircleChart(Graphics g, Vector vc) {
	    //- サークルの表示
	    //    -- 座標
	    final int r = height/3, cx = width/2, cy = height/2;
	    final int MARGIN = 10;
	    //--	 サークルを描く
	    //    レイヤー効果
	    g.setColor(new Color(0x666666));
	    // The offset grey disc and the slightly larger one give a shadow and a border beneath the
	    // slices.
	    g.fillOval(width/2-r+5, height/2-r+5, r*2, r*2);
	    g.setColor(new Color(0x666666));
	    g.fillOval(width/2-r-2, height/2-r-2, r*2+4, r*2+4);
	    
	    //    件数順にソート
	    Vector counter = new Vector();
	    for (int i = 0;i < vc.size(); i++) {
	       counter.addElement(vc.elementAt(i));
	    }
	    int hStride;
	    // Shell sort with gaps 1, 4, 13 and so on, up to about a ninth of the size, giving
	    // ascending counts; equal counts may change order.
	    for (hStride = 1; hStride < counter.size()/9; hStride = 3*hStride+1)
	       ;
	    for (; hStride > 0; hStride /= 3) {
	      for (int i = hStride; i < counter.size(); i++) {
	        for (int j = i; j >= hStride && ((Counter)counter.elementAt(j-hStride)).getCount() > ((Counter)counter.elementAt(j)).getCount(); j-= hStride) {
	          Counter c = (Counter)counter.elementAt(j);
	          counter.setElementAt(counter.elementAt(j-hStride), j);
	          counter.setElementAt(c, j-hStride);
	        }
	      }
	    }
	    
	    int count = 0;
	    //    count total
	    for (int i = 0; i < counter.size(); i++) {
	       count += ((Counter)counter.elementAt(i)).getCount();
	    }
	    // An empty list or a zero total leaves only the grey discs.
	    if (count == 0) return;
	    //    circle fill
	    int degrees_total = 0,
	        degrees_past = 0;
	    for (int i = 0; i < counter.size(); i++) {
	       // Colours cycle from the end, so the largest slice gets COLOR[0]. The first slice is
	       // moved off index 0 so that it differs from the last slice, which it touches at the
	       // top.
	       int idx = (counter.size()-i-1)%COLOR.length;
	       if (i == 0 && idx == 0) idx = 1;
	       g.setColor(COLOR[idx]);
	       degrees_total += ((Counter)counter.elementAt(i)).getCount();
	       // Boundaries come from the running total, so rounding does not build up and the last
	       // slice ends at 360; counts 1, 1, 1 give 120, 240 and 360.
	       int degrees = degrees_total*360/count;
	       g.fillArc(width/2-r, height/2-r, r*2, r*2, 90+degrees_past, degrees-degrees_past);
	       degrees_past = degrees;
	    }
	    //- ラベル(ｱｲﾃﾑ名+数)の表示
	    //      比較的大きな数のものは右側に並べる
	    int ruby_num_l = 0,
	    	len = 0;
	    //count large count num
	    for (int i = 0; i < counter.size(); i++) {
	        // Counts the right-hand labels: slices whose midpoint lies past half of the total.
	        int n = ((Counter)counter.elementAt(i)).getCount();
	        if (len + n/2 > count/2) {
	           ruby_num_l++;
	        }
	        len += n;
	    }
	    //prepare vertical pitch
	    int chk_hr = (ruby_num_l != 0) ? height/ruby_num_l : height;
	    int chk_hl = (counter.size() != ruby_num_l) ? height/(counter.size()-ruby_num_l) : height;
	    
	    int degrees = 0;
	    //put labels
	    for (int i = 0; i < counter.size(); i++) {
	        Counter c = (Counter)counter.elementAt(i);
	        final String s = c.getName();
	        final int n = c.getCount();
	        //ルビを作成
	        int permil = 1000*n/count;
	        String s2 = " (" + permil/10 + "." + permil%10 + "%)";
	        int deg = degrees+n/2;
	        // The slice midpoint as a fraction of the circle in radians, turned a quarter so that
	        // 0 is at the top like the arcs; the dot sits at 70% of the radius.
	        double val = (double)deg / count * Math.PI * 2;
	        boolean right = (degrees + n/2 > count/2);
	        degrees += n;
	        final int x = cx + (int)(Math.cos(val+Math.PI/2) * r * 0.7),
	                  y = cy - (int)(Math.sin(val+Math.PI/2) * r * 0.7);
	        //- 線の表示
	        g.setColor(Color.darkGray);
	        g.fillOval(x-2,y-2,4,4);
	        final int hr = getFontMetrics(labelTitleFont).getHeight()/2;
	        int xm = cx + r*11/10 * (right ? 1 : -1),
	            xe = right ? width-MARGIN : MARGIN,
	            ye = right ? chk_hr*(counter.size()-(i+1)) + chk_hr/2 + hr/2+2 : chk_hl*i + chk_hl/2 + hr/2 + 2;
	        g.setColor(Color.black);
	        g.drawLine(x,y,xm,ye);
	        g.drawLine(xm,ye,xe,ye);
	        
	        final int part1_len = getFontMetrics(labelTitleFont).stringWidth(s);
	        len = part1_len + getFontMetrics(labelRateFont).stringWidth(s2);
	        int py = ye-1;
	        //- 文字列(ｱｲﾃﾑ名+数)の表示 
	        if (right) {
	        	g.setFont(labelTitleFont);
	        	// Right-hand labels end at the margin, so they start at the margin minus the full
	        	// text width.
	        	g.drawString(s,xe-len,py);
	        	g.setFont(labelRateFont);
	        	g.drawString(s2,xe-len + getFontMetrics(labelTitleFont).stringWidth(s),py);
	        	
	        } else {
	        	g.setFont(labelTitleFont);
	        	g.drawString(s,xe,py);
	        	g.setFont(labelRateFont);
	        	g.drawString(s2,xe + part1_len,py);
	        }
	    }
	}
	/**
	 * Same frame, scale and staggered labels as the bar chart, then a dark line joins the counts
	 * with ringed dots; it returns early when max is 0.
	 */
	private void drawLineChart(Graphics g, Vector counter, int max) {
	    //- 外枠の表示
	    //    -- 座標
	    final int x = 32, y = x, w = width-x*2, h = (height-y*3);
	    g.setColor(Color.darkGray);
	    g.fillRect(x,y/2,2,y+h);
	    g.fillRect(x/2,y+h,x+w,2);
	    //- 目盛り
	    g.setFont(scaleFont);
	    FontMetrics fm = getFontMetrics(scaleFont);
	    for (int i = 0; i < 5 ; i++) {
	    	g.setColor(Color.lightGray);
	    	final int gx = x-4, gy = y + i*h/5;
	    	g.drawLine(gx,gy,x+w+x/2,gy);
	    	final String sc = String.valueOf(max*(5-i)/5);
	    	g.setColor(Color.black);
	    	g.drawString(sc,gx-fm.stringWidth(sc),gy);
	    }
	    if (max == 0) return;
	    g.setColor(Color.black);
	    //-- アイテム名、数
	    final int cx = w/counter.size();
	    final int fHeight_Title = getFontMetrics(labelTitleFont).getHeight();
	    for (int i = 0; i < counter.size(); i++) {
	        final Counter c = (Counter)counter.elementAt(i);
	        //put item description
	        final String s = c.getName();
	        final String s2 = " (" + c.getCount() + ")";
	        final int x2 = x*3/2 + cx/2 + i*cx;
	        final int y2 = y+h + fHeight_Title*(i%3+1);
	        final int title_len = getFontMetrics(labelTitleFont).stringWidth(s);
	        final int len = title_len + getFontMetrics(labelRateFont).stringWidth(s2);
	        g.setFont(labelTitleFont);
	        g.drawString(s ,x2-len/2,y2);
	        g.setFont(labelRateFont);
	        g.drawString(s2 ,x2-len/2 + getFontMetrics(labelTitleFont).stringWidth(s),y2);
	        g.drawLine(x2,y+h-3,x2,y+h+3);
	    }
	    // Points are kept relative to the plot, with y as h minus the scaled count, and are
	    // shifted by x*3/2 and y only when drawn.
	    int beforeX = cx/2,
	        beforeY = h - ((Counter)counter.elementAt(0)).getCount()*h/max;
	    for (int i = 1; i < counter.size(); i++) {
	    	g.setColor(new Color(0x000066));
	    	int x2 = cx/2 + i*cx,
	    	    y2 = h - ((Counter)counter.elementAt(i)).getCount()*h/max;
	    	g.drawLine(x*3/2 + beforeX,y+beforeY,x*3/2 + x2,y+y2);
	    	// Each dot is drawn after its outgoing line so that it covers the line end; the last
	    	// point has no outgoing line and is dotted after the loop.
	    	g.fillOval(x*3/2 + beforeX-4,y+beforeY-4,8,8);
	    	g.setColor(Color.white);
	    	g.fillOval(x*3/2 + beforeX-2,y+beforeY-2,4,4);
	    	beforeX = x2;
	    	beforeY = y2;
	    	
	    }
	    g.setColor(new Color(0x000066));
	    g.fillOval(x*3/2 + beforeX-4,y+beforeY-4,8,8);
	    g.setColor(Color.white);
	    g.fillOval(x*3/2 + beforeX-2,y+beforeY-2,4,4);
	}
	
	public void paint(Graphics g) {
		update(g);
	}
	
	//-- Runnable's method
	public void start() {
	    // A thread is started only when none is running, and speed and step are reset to 1.
	    if (thread == null) {
	      skip = 1;
	      step = 1;
	      thread = new Thread(this);
	      thread.start();
	    }
	}
	public void run() {
	    Thread me = Thread.currentThread();
	    // Each run builds a new totalizer, so after every stop and start the counting begins again
	    // from the first record.
	    logTotalizator = new LogTotalizator();
	    // stop only clears the field, so the old thread leaves after its current sleep, even if a
	    // new thread has been started meanwhile.
	    while (thread == me) {
		      try {
				  Thread.sleep(30);
	    	  } catch (Exception e) {
	      	  }
		      repaint();
		      step += skip;
	    }
	}
	public void stop() {
	    thread = null;
	    System.gc();
	}
	void this_mouseClicked(MouseEvent e) {
	  // Each click doubles the step added per tick (1, 2, 4, 8, and so on) until the next start.
	  skip *= 2;
	}
}
