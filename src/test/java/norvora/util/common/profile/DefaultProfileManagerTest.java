/*
 * Checks the nested timing and CSV quoting of DefaultProfileManager.
 */
package norvora.util.common.profile;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DefaultProfileManagerTest {

  @Test
  public void nestedProfilesAreTimedApartAndQuoted() throws Exception {
    ProfileManager manager = new DefaultProfileManager();
    manager.beginProfile();
    // The sleep falls only inside the outer profile, so its total must reach 50,000,000 ns while
    // the inner one stays below that.
    Thread.sleep(50);
    manager.beginProfile();
    manager.endProfile();
    manager.recordProfile("a.xsl", "Match: *[@x=\"1\"]\nLine: 3");
    manager.endProfile();
    manager.recordProfile(null, "Name: outer");
    StringWriter csv = new StringWriter();
    manager.writeCSV(new PrintWriter(csv));
    // The expected rows show doubled quotes, a newline kept inside a quoted field, and an empty
    // first field for the null system id.
    Matcher m = Pattern.compile("\"System ID\",\"Description\",\"Calls\",\"Total Time \\(ns\\)\"\n"
        + "\"a.xsl\",\"Match: \\*\\[@x=\"\"1\"\"\\]\nLine: 3\",\"1\",\"(\\d+)\"\n"
        + "\"\",\"Name: outer\",\"1\",\"(\\d+)\"\n").matcher(csv.toString());
    assertTrue(csv.toString(), m.matches());
    assertTrue(Long.parseLong(m.group(1)) < 50000000L);
    assertTrue(Long.parseLong(m.group(2)) >= 50000000L);
  }
}
