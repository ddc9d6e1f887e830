package norvora.util.common.profile;

import java.io.PrintWriter;

/**
 * Collects nested, timed profiles and writes them as CSV.
 */
public interface ProfileManager {

  /**
   * Starts timing a new profile inside any profile already begun.
   */
  void beginProfile();

  /**
   * Stops timing the innermost profile begun and not yet ended.
   */
  void endProfile();

  /**
   * Adds the time of the profile just ended to the entry for this pair, and counts one call.
   * 
   * @param aSystemId
   *          the system id of the profiled source, may be null
   * @param aDescription
   *          what was profiled
   */
  void recordProfile(String aSystemId, String aDescription);

  /**
   * @param aWriter
   *          receives a header row, then one row per entry in the order first recorded
   */
  void writeCSV(PrintWriter aWriter);
}
