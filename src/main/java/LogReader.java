import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

class LogReader implements Runnable {
  private URL dataUrl = null;
  private Vector logs = null;
  private Thread thread = null;
  private BufferedReader br = null;
  
  //-- Constructer
  LogReader(URL dataUrl, Vector logs) {
    this.dataUrl = dataUrl;
    this.logs = logs;
  }
  
  //-- Public method
  public boolean isReading() {
    return thread == null ? false : true;
  }

  //-- Runnable's method
  public void run() {
    Thread me = Thread.currentThread();
    while (thread == me) {
      try {
        if (br == null) {
          br = new BufferedReader(new InputStreamReader(dataUrl.openStream()));
        }
        String line = null;
        while ((line = br.readLine()) != null) {
            if (line.length() < 10) {
              continue;
            }
            logs.addElement(new Log(line));
        }
        br.close();
        stop();
      } catch (IOException e) {
        stop();
        e.printStackTrace();
      }
    }
  }
  public void start() {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }
  public void stop() {
    thread = null;
  }
}
