/*
 * Stand-in for a browser's Java plug-in / the JDK's old appletviewer, which JDK 17 no longer has.
 * It plays the applet host's part and no more: reads the <applet> tag and its <param>s from a page,
 * creates the applet, is its AppletStub and AppletContext (showStatus goes to a status line under
 * the applet), calls init() and start(), and stop() and destroy() when the window closes.
 *
 *   java -Dfile.encoding=UTF-8 -cp target/classes stubs/AppletViewer.java src/main/html/index.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"removal", "deprecation", "unchecked"})
public class AppletViewer extends Frame implements AppletStub, AppletContext {

    private Applet applet = null;
    private URL codeBase = null;
    private Hashtable params = new Hashtable();
    private Label status = new Label();

    public static void main(String[] args) throws Exception {
        new AppletViewer(new File(args[0]));
    }

    public AppletViewer(File page) throws Exception {
        super(page.getName());
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
        Matcher tag = Pattern.compile("(?is)<applet\\b([^>]*)>").matcher(html);
        if (!tag.find()) {
            throw new IllegalArgumentException("no <applet> tag in " + page);
        }
        Hashtable attributes = attributes(tag.group(1));
        Matcher param = Pattern.compile("(?is)<param\\b([^>]*)>").matcher(html);
        while (param.find()) {
            Hashtable p = attributes(param.group(1));
            params.put(((String) p.get("name")).toLowerCase(), p.get("value"));
        }
        codeBase = page.getAbsoluteFile().getParentFile().toURI().toURL();
        String code = ((String) attributes.get("code")).replaceFirst("\\.class$", "");
        applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(Integer.parseInt((String) attributes.get("width")),
                                              Integer.parseInt((String) attributes.get("height"))));
        applet.init();
        add(applet, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        pack();
        show();
        applet.start();
    }

    private static Hashtable attributes(String s) {
        Hashtable h = new Hashtable();
        Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(s);
        while (m.find()) {
            String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            h.put(m.group(1).toLowerCase(), v);
        }
        return h;
    }

    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            applet.stop();
            applet.destroy();
            dispose();
            System.exit(0);
        }
    }

    //-- AppletStub
    public boolean isActive() { return true; }
    // Returns null, unlike a real applet host, which gives the URL of the page containing the
    // applet.
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return (String) params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    // Ignores resize requests, where a real host would resize the applet.
    public void appletResize(int width, int height) { }

    //-- AppletContext
    public void showStatus(String s) { status.setText(s); }
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    // Returns null, where the AppletContext contract gives an enumeration of the page's applets.
    public Enumeration getApplets() { return null; }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator getStreamKeys() { return null; }
}
