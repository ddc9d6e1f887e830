/*
 * Times nested profiles on a stack of stop-watches and totals them per (system id, description)
 * pair. beginProfile pushes and starts a watch, endProfile pops and stops the innermost one, and
 * recordProfile adds that watch's time to the pair's entry, so each record must follow an end.
 */
package norvora.util.common.profile;

import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Times nested profiles and totals them per (system id, description) pair.
 */
public class DefaultProfileManager implements ProfileManager {

  private Deque<StopWatch> running = new ArrayDeque<StopWatch>();

  /**
   * Recording twice without a new end adds this same time again.
   */
  private StopWatch lastEnded;

  /** Calls and total nanoseconds per (system id, description), in the order first recorded. */
  private Map<List<String>, long[]> entries = new LinkedHashMap<List<String>, long[]>();

  public void beginProfile() {
    StopWatch watch = BestStopWatchFactory.getInstance().newStopWatch();
    running.push(watch);
    watch.start();
  }

  public void endProfile() {
    lastEnded = running.pop();
    lastEnded.stop();
  }

  public void recordProfile(String aSystemId, String aDescription) {
    // Arrays.asList compares by content, so equal pairs share one entry, including pairs with a
    // null system id.
    List<String> key = Arrays.asList(aSystemId, aDescription);
    long[] entry = entries.get(key);
    if (entry == null) {
      entry = new long[2];
      entries.put(key, entry);
    }
    entry[0]++;
    entry[1] += lastEnded.getElapsedTime();
  }

  public void writeCSV(PrintWriter aWriter) {
    aWriter.println("\"System ID\",\"Description\",\"Calls\",\"Total Time (ns)\"");
    for (Map.Entry<List<String>, long[]> entry : entries.entrySet()) {
      aWriter.println(quote(entry.getKey().get(0)) + "," + quote(entry.getKey().get(1)) + ",\""
          + entry.getValue()[0] + "\",\"" + entry.getValue()[1] + "\"");
    }
  }

  private String quote(String aField) {
    // Doubles embedded quotes, so *[@x="1"] becomes "*[@x=""1""]", and null becomes an empty
    // field.
    return "\"" + (aField == null ? "" : aField.replace("\"", "\"\"")) + "\"";
  }
}
