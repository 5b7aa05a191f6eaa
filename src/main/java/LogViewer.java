/*
 * Applet that shows log charts: it builds a LogChartPanel from a URL given by the "data"
 * parameter, puts it in a scroll pane, and adds a menu bar. The menu has a parameter choice, three
 * mutually exclusive chart-type checkboxes and a button. Menu events are forwarded to the chart
 * panel. The button moves the whole main panel into a FlyingFrame and back again; land() and the
 * saved size restore the panel.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;

public class LogViewer extends Applet {

    private Panel mainPanel         = new Panel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private LogChartPanel logChartPanel = null;
    private Panel menuPanel = new Panel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private Choice itemType = new Choice();
    private FlowLayout flowLayout = new FlowLayout();
    private CheckboxGroup chartType = new CheckboxGroup();
    private Checkbox barChart = new Checkbox();
    private Checkbox circleChart = new Checkbox();
    private Checkbox lineChart = new Checkbox();
    private Button launch = new Button();
    private ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    private boolean isLaunch = false;
    private FlyingFrame flyingFrame = null;
    private Dimension mainPanelDim = null;

    public void init() {

        URL url = null;
        try {
            // The data path is resolved against the code base; a missing or malformed parameter is
            // caught and the chart panel receives a null URL.
            url = new URL(getCodeBase(), getParameter("data"));
        } catch(Exception e) {
            url = null;
            e.printStackTrace();
        }
        logChartPanel = new LogChartPanel(url, this);

        try {
            // Must run after logChartPanel exists, because jbInit adds it to the scroll pane.
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        logChartPanel.setViewItem(Log.DATE);

    }

    private void jbInit() throws Exception {

        this.setBackground(Color.white);
        this.setLayout(borderLayout1);
        mainPanel.setLayout(borderLayout2);
        menuPanel.setLayout(flowLayout);

        // Item
        for (int i = 0; i < Log.params(); i++) {
            // Items are added in index order, so getSelectedIndex() matches the Log index that
            // setViewItem expects.
            itemType.addItem(Log.getName(i));
        }
        itemType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                itemType_itemStateChanged(e);
            }
        });

        // Sharing one CheckboxGroup makes the three boxes act as radio buttons; none is selected
        // initially.
        barChart.setCheckboxGroup(chartType);
        barChart.setLabel("棒グラフ");
        barChart.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                barChart_itemStateChanged(e);
            }
        });

        circleChart.setCheckboxGroup(chartType);
        circleChart.setLabel("円グラフ");
        circleChart.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                circleChart_itemStateChanged(e);
            }
        });

        lineChart.setCheckboxGroup(chartType);
        lineChart.setLabel("折れ線グラフ");
        lineChart.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                lineChart_itemStateChanged(e);
            }
        });

        launch.setLabel("ウィンドウ化");
        launch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                launch_actionPerformed(e);
            }
        });

        this.add(mainPanel, BorderLayout.CENTER);
        menuPanel.setBackground(new Color(204,204,255));
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.add(logChartPanel);
        mainPanel.add(menuPanel, BorderLayout.SOUTH);
        menuPanel.add(itemType, null);
        menuPanel.add(barChart, null);
        menuPanel.add(circleChart, null);
        menuPanel.add(lineChart, null);
        menuPanel.add(launch, null);

    }

    /**
     * Only updates the checkbox state; programmatic selection in AWT fires no ItemEvent, so this
     * does not call back into the chart panel. Unknown values are ignored.
     */
    public void setChartType(int x) {

        if (x == LogChartPanel.BAR_CHART) {
            chartType.setSelectedCheckbox(barChart);
        } else if (x == LogChartPanel.CIRCLE_CHART) {
            chartType.setSelectedCheckbox(circleChart);
        } else if (x == LogChartPanel.LINE_CHART) {
            chartType.setSelectedCheckbox(lineChart);
        }
    }

    /**
     * Valid only after a launch, which sets flyingFrame and mainPanelDim. It re-adds the panel to
     * the applet, restores its saved size and revalidates so the layout is recomputed.
     */
    public void land() {

        launch.setLabel("ウィンドウ化");
        isLaunch = false;
        flyingFrame.dispose();
        this.add(mainPanel,BorderLayout.CENTER);
        mainPanel.setSize(mainPanelDim);
        validate();
    }

    void itemType_itemStateChanged(ItemEvent e) {
        logChartPanel.setViewItem(itemType.getSelectedIndex());
    }

    void barChart_itemStateChanged(ItemEvent e) {
        logChartPanel.setChartType(LogChartPanel.BAR_CHART);
    }

    void circleChart_itemStateChanged(ItemEvent e) {
        logChartPanel.setChartType(LogChartPanel.CIRCLE_CHART);
    }

    void lineChart_itemStateChanged(ItemEvent e) {
        logChartPanel.setChartType(LogChartPanel.LINE_CHART);
    }

    void launch_actionPerformed(ActionEvent e) {

        // isLaunch makes the one button toggle between detaching and re-attaching.
        if (isLaunch) {
            land();
        } else {
            // The size is captured before the panel moves into the frame, so land can restore it.
            mainPanelDim = mainPanel.getSize();
            launch.setLabel("非ウィンドウ化");
            flyingFrame = new FlyingFrame(mainPanel, this);
            isLaunch = true;
        }
    }

}
