package norvora.util.common.profile;

/**
 * Makes the stop-watches that profiles are timed with.
 */
public class BestStopWatchFactory {

  private static final BestStopWatchFactory INSTANCE = new BestStopWatchFactory();

  /**
   * @return the one shared factory
   */
  public static BestStopWatchFactory getInstance() {
    return INSTANCE;
  }

  /**
   * @return a new, unstarted stop-watch
   */
  public StopWatch newStopWatch() {
    return new StopWatch();
  }
}
