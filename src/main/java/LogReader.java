/*
 * Reads the log source line by line on its own thread and appends a parsed Log to a shared Vector,
 * which the chart panel reads while loading goes on. The thread field serves as the running flag:
 * stop clears it and isReading reports it. Any IOException is kept for getError.
 */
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
  private IOException error = null;
  
  //-- Constructer
  LogReader(URL dataUrl, Vector logs) {
    this.dataUrl = dataUrl;
    this.logs = logs;
  }
  
  //-- Public method
  public boolean isReading() {
    return thread != null;
  }
  public IOException getError() {
    return error;
  }

  //-- Runnable's method
  public void run() {
    Thread me = Thread.currentThread();
    // After a full read or an error, stop clears thread, so the body runs once.
    while (thread == me) {
      try {
        if (br == null) {
          br = new BufferedReader(new InputStreamReader(dataUrl.openStream()));
        }
        String line = null;
        while ((line = br.readLine()) != null) {
            // Lines shorter than 14 characters are skipped, because Log reads fixed positions up
            // to index 13.
            if (line.length() < 14) {
              continue;
            }
            logs.addElement(new Log(line));
        }
        br.close();
        stop();
      } catch (IOException e) {
        error = e;
        stop();
        e.printStackTrace();
        try {
          if (br != null) br.close();
        } catch (IOException e2) {
        }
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
