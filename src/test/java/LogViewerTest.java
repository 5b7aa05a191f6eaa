/*
 * Runs LogViewer through an applet host's steps, with one dynamic proxy acting as both AppletStub
 * and AppletContext, on a 25-line log in a temporary folder. After the chart fills in, it
 * dispatches menu events on the event thread. It then checks the chart size, the selected chart
 * type, and where the main panel ends up when it is detached into a FlyingFrame and brought back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LogViewer をアプレットのホストと同じ手順で動かします.
 * ホスト側 (AppletStub, AppletContext) だけはこのテストが受け持ちます.
 */
public class LogViewerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Last text passed to showStatus, written by the proxy handler so the test can read the
     * viewer's status line.
     */
    private String status = null;

    @Test
    public void hostedViewerDoesEveryMenuJob() throws Exception {
        File file = folder.newFile("access.log");
        FileOutputStream out = new FileOutputStream(file);
        // Writes 25 different dates, 02/05/01 to 02/05/25, all at hour 9.
        for (int day = 1; day <= 25; day++) {
            out.write(("02/05/" + (day < 10 ? "0" : "") + day + "(水) 9:05:00\tLinux\tOpera 6.0\t800x600\t8bit\n").getBytes("UTF-8"));
        }
        out.close();
        final URL codeBase = folder.getRoot().toURI().toURL();
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { AppletStub.class, AppletContext.class }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getCodeBase")) return codeBase;
                if (method.getName().equals("getParameter")) return args[0].equals("data") ? "access.log" : null;
                // Returning the proxy itself makes the context the same object as the stub, so
                // showStatus calls reach this handler.
                if (method.getName().equals("getAppletContext")) return proxy;
                if (method.getName().equals("showStatus")) status = (String) args[0];
                return null;
            }
        });

        final LogViewer viewer = new LogViewer();
        viewer.setStub((AppletStub) host);
        viewer.init();
        Frame frame = new Frame();
        frame.add(viewer);
        frame.setSize(750, 500);
        frame.show();
        viewer.start();

        // The component indexes follow the viewer's layout: the ScrollPane holding the chart comes
        // first, then the menu, whose index 3 is not used here.
        final Container mainPanel = (Container) viewer.getComponent(0);
        final ScrollPane scrollPane = (ScrollPane) mainPanel.getComponent(0);
        final Container chart = (Container) scrollPane.getComponent(0);
        final Container menu = (Container) mainPanel.getComponent(1);
        final Choice itemType = (Choice) menu.getComponent(0);
        final Checkbox barChart = (Checkbox) menu.getComponent(1);
        final Checkbox circleChart = (Checkbox) menu.getComponent(2);
        final Button launch = (Button) menu.getComponent(4);

        // 25 日分の日付は棒グラフで、ビューの 2 倍の幅になる
        for (int i = 0; i < 200 && chart.getPreferredSize().width == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(barChart.getState());
        assertEquals(scrollPane.getSize().width * 2, chart.getPreferredSize().width);
        assertTrue(status.startsWith("JAVAヒープ: "));

        // invokeAndWait runs the block on the event thread, and dispatchEvent delivers each event
        // to the listeners at once, so each assertion sees its result.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                circleChart.dispatchEvent(new ItemEvent(circleChart, ItemEvent.ITEM_STATE_CHANGED, circleChart, ItemEvent.SELECTED));
                assertEquals(0, chart.getPreferredSize().width);

                itemType.select(Log.OS);
                // Choice.select does not fire item events, so the change is dispatched by hand
                // with the label ＯＳ.
                itemType.dispatchEvent(new ItemEvent(itemType, ItemEvent.ITEM_STATE_CHANGED, "ＯＳ", ItemEvent.SELECTED));
                assertTrue(circleChart.getState());

                // Each launch press toggles: the first moves the main panel into a FlyingFrame,
                // and the second puts it back in the viewer.
                launch.dispatchEvent(new ActionEvent(launch, ActionEvent.ACTION_PERFORMED, launch.getLabel()));
                assertTrue(mainPanel.getParent() instanceof FlyingFrame);
                launch.dispatchEvent(new ActionEvent(launch, ActionEvent.ACTION_PERFORMED, launch.getLabel()));
                assertEquals(viewer, mainPanel.getParent());

                launch.dispatchEvent(new ActionEvent(launch, ActionEvent.ACTION_PERFORMED, launch.getLabel()));
                Frame flyingFrame = (Frame) mainPanel.getParent();
                // Closing the detached window must also return the panel and reset the button
                // label.
                flyingFrame.dispatchEvent(new WindowEvent(flyingFrame, WindowEvent.WINDOW_CLOSING));
                assertEquals(viewer, mainPanel.getParent());
                assertEquals("ウィンドウ化", launch.getLabel());
            }
        });
        frame.dispose();
    }
}
