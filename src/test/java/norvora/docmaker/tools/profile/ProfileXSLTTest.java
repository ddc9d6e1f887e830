/*
 * Runs ProfileXSLT end to end on files in a temporary folder. With four arguments, main writes the
 * transform result and a CSV profile, and with three it writes neither. profile still writes the
 * CSV header when the source file is missing.
 */
package norvora.docmaker.tools.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProfileXSLTTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private String write(String aFileName, String aText) throws Exception {
    File file = new File(folder.getRoot(), aFileName);
    Files.writeString(file.toPath(), aText);
    return file.getPath();
  }

  /**
   * Each template sits on its own line, 2 to 5, and the expected CSV descriptions quote those line
   * numbers, so moving a newline breaks the assertions.
   */
  private String stylesheet() throws Exception {
    return write("s.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>\n"
        + "<xsl:template match='/'><out><xsl:apply-templates select='r/*'/>"
        + "<xsl:apply-templates select='r' mode='count'/></out></xsl:template>\n"
        + "<xsl:template match='item | thing'><i><xsl:call-template name='mark'/></i></xsl:template>\n"
        + "<xsl:template name='mark'>!</xsl:template>\n"
        + "<xsl:template match='r' mode='count'><xsl:value-of select='count(*)'/></xsl:template>\n"
        + "</xsl:stylesheet>");
  }

  private String read(String aFileName) throws Exception {
    return Files.readString(new File(folder.getRoot(), aFileName).toPath());
  }

  @Test
  public void mainWritesOutputAndProfile() throws Exception {
    ProfileXSLT.main(new String[] { stylesheet(), write("d.xml", "<r><item/><thing/><item/></r>"),
        folder.getRoot() + "/out.xml", folder.getRoot() + "/p.csv" });
    // The three children each match item | thing and call mark, and then count mode adds the child
    // count 3.
    assertTrue(read("out.xml").endsWith("<out><i>!</i><i>!</i><i>!</i>3</out>"));
    String csv = read("p.csv");
    assertTrue(csv.contains("\"Match: /\nLine: 2\",\"1\","));
    // Two item elements and one thing element give three calls, and the description shows the
    // match with its spaces removed.
    assertTrue(csv.contains("\"Match: item|thing\nLine: 3\",\"3\","));
    assertTrue(csv.contains("\"Name: mark\nLine: 4\",\"3\","));
    assertTrue(csv.contains("\"Match: r\nMode: count\nLine: 5\",\"1\","));
  }

  @Test
  public void mainWithThreeArgumentsWritesNothing() throws Exception {
    ProfileXSLT.main(new String[] { stylesheet(), write("d.xml", "<r/>"), folder.getRoot() + "/out.xml" });
    // Only s.xsl and d.xml exist, so neither out.xml nor p.csv was created.
    assertEquals(2, folder.getRoot().list().length);
  }

  @Test
  public void failedTransformStillWritesCSV() throws Exception {
    try {
      new ProfileXSLT().profile(stylesheet(), folder.getRoot() + "/missing.xml",
          folder.getRoot() + "/out.xml", folder.getRoot() + "/p.csv");
      throw new AssertionError("no exception");
    } catch (FileNotFoundException e) {
      assertTrue(read("p.csv").startsWith("\"System ID\""));
    }
  }
}
