package norvora.util.common.profile;

/**
 * Measures elapsed time in nanoseconds with System.nanoTime().
 */
public class StopWatch {

  private long startTime;

  private long elapsedTime;

  public void start() {
    startTime = System.nanoTime();
  }

  public void stop() {
    elapsedTime = System.nanoTime() - startTime;
  }

  /**
   * @return the nanoseconds from the last start to the last stop
   */
  public long getElapsedTime() {
    return elapsedTime;
  }

  public String toString() {
    return "StopWatch reading System.nanoTime()";
  }
}
