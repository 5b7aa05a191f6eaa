/*
 * Puts the given panel in a top-level AWT window with a 750 by 500 content area and shows it at
 * once. Closing the window tells the LogViewer to land.
 */
import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.WindowEvent;

class FlyingFrame extends Frame {
private LogViewer logViewer;
	public FlyingFrame(Panel p, LogViewer logViewer) {
		super("ログビューアー");
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		this.logViewer = logViewer;
		add(p);
		// The window needs its native peer before getInsets can report the real border sizes, so
		// addNotify comes before the size is worked out.
		addNotify();
    	Insets insets = getInsets();
    	setSize(750+insets.left+insets.right, 500+insets.top+insets.bottom);
    	validate();
		show();
	}
    protected void processWindowEvent(WindowEvent e) {
    	super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			logViewer.land();
		}
    }
}
