/*
 * Runs an XSLT transformation between files named on the command line, with a trace listener
 * attached, and writes the per-template profile it collects to a CSV file. main checks the
 * arguments and passes them to profile. profile compiles the stylesheet and registers a
 * ProfilingTraceListener that shares one ProfileManager with it. It then times the transformation
 * with a stop watch. Nested finally blocks stop the watch, write the CSV and close each stream
 * that was opened, even when the transformation fails.
 */
package norvora.docmaker.tools.profile;

import norvora.util.common.profile.BestStopWatchFactory;
import norvora.util.common.profile.DefaultProfileManager;
import norvora.util.common.profile.ProfileManager;
import norvora.util.common.profile.StopWatch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.transformer.TransformerImpl;

/**
 * Used to profile a DocMaker XSLT Stylesheet.
 */
public class ProfileXSLT {

  /**
   * @param args
   *          list of arguments
   * @throws Exception
   *           when an error occurs
   */
  public static void main(String[] args) throws Exception {

    // Any argument count other than four prints the usage line to standard error and returns
    // without profiling.
    if (args.length == 4) {
      System.out.println("XSLT File:   " + args[0]);
      System.out.println("XML File:    " + args[1]);
      System.out.println("Output File: " + args[2]);
      System.out.println("CSV File:    " + args[3]);
      new ProfileXSLT().profile(args[0], args[1], args[2], args[3]);
    } else {
      System.err
          .println("Usage: ProfileXSLT <xslt-file> <xml-file> <output-file> <csv-file>");
    }
  }

  public void profile(String aXSLTFileName, String anXMLFileName,
      String anOutputFileName, String aCSVFileName) throws Exception {
    TransformerFactory transFactory = TransformerFactory.newInstance();
    File xsltFile = new File(aXSLTFileName);
    File xmlFile = new File(anXMLFileName);
    File outputFile = new File(anOutputFileName);
    ProfileManager profileManager = new DefaultProfileManager();
    StopWatch watch = BestStopWatchFactory.getInstance().newStopWatch();
    {
      // Setup xslt stylesheet
      StreamSource xslSource = new StreamSource(new BufferedInputStream(
          new FileInputStream(xsltFile)));
      // Setting the system id gives the compiled templates the stylesheet's location, which the
      // listener records with each profile entry.
      xslSource.setSystemId(xsltFile);
      TransformerImpl transformer;
      try {
        // The cast needs the factory to return Xalan's TransformerImpl; any other Transformer
        // implementation throws a ClassCastException here.
        transformer = (TransformerImpl) transFactory
            .newTransformer(xslSource);
      } finally {
        // The stylesheet stream is closed once compilation ends, whether compilation succeeded or
        // threw.
        xslSource.getInputStream().close();
      }
      // The listener must be attached before transform runs, or no template events reach the
      // profile manager.
      transformer.getTraceManager().addTraceListener(
          new ProfilingTraceListener(profileManager));
      // Prepare profile timer
      System.out.println("Stop-watch:  " + watch);
      // The watch starts before the XML and output files are opened, so the measured time includes
      // opening them.
      watch.start();
      StreamSource xmlSource = null;
      StreamResult result = null;
      try {
        // Prepare xml source and output
        xmlSource = new StreamSource(new BufferedInputStream(
            new FileInputStream(xmlFile)));
        result = new StreamResult(new BufferedOutputStream(
            new FileOutputStream(outputFile)));
        // Perform the profile
        transformer.transform(xmlSource, result);
      } finally {
        // Because this runs in a finally block, a failed transform still stops the watch and
        // writes its partial profile to the CSV.
        watch.stop();
        // Write the profile
        PrintWriter pWriter = null;
        try {
          pWriter = new PrintWriter(new BufferedWriter(new FileWriter(
              aCSVFileName)));
          profileManager.writeCSV(pWriter);
        } finally {
          // These null checks cover failures that happen before a stream is created; for example,
          // a missing XML file leaves result null.
          if (pWriter != null) {
            pWriter.close();
          }
          if (xmlSource != null) {
            xmlSource.getInputStream().close();
          }
          if (result != null) {
            result.getOutputStream().close();
          }
        }
      }
    }
    // This line runs only if nothing above threw. The elapsed value is divided by 1,000,000 before
    // printing as milliseconds, so 2,500,000,000 prints as 2500ms.
    System.out
        .println("Done.\nTime:        " + watch.getElapsedTime() / 1000000L
            + "ms");
  }
}
