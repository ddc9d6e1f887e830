/*
 * Receives Xalan trace events and turns each xsl:template's start and end into calls on a shared
 * ProfileManager. trace calls beginProfile when a template starts, and traceEnd calls endProfile
 * when it ends. traceEnd then calls recordProfile with the template's system id and a text
 * description built from its match pattern, name, mode and line. Selection and generation events
 * are ignored.
 */
package norvora.docmaker.tools.profile;

import norvora.util.common.profile.ProfileManager;

import javax.xml.transform.TransformerException;

import org.apache.xalan.templates.Constants;
import org.apache.xalan.templates.ElemTemplate;
import org.apache.xalan.templates.ElemTemplateElement;
import org.apache.xalan.trace.EndSelectionEvent;
import org.apache.xalan.trace.GenerateEvent;
import org.apache.xalan.trace.SelectionEvent;
import org.apache.xalan.trace.TraceListenerEx2;
import org.apache.xalan.trace.TracerEvent;

public class ProfilingTraceListener implements TraceListenerEx2 {

  private ProfileManager profileManager;

  public ProfilingTraceListener(ProfileManager profileManager) {
    this.profileManager = profileManager;
  }

  public void trace(TracerEvent ev) {
    ElemTemplateElement templateStart = ev.m_styleNode;
    // Other instructions inside a template also fire trace events, so filtering on the template
    // token keeps beginProfile and endProfile calls paired per template.
    if (templateStart.getXSLToken() == Constants.ELEMNAME_TEMPLATE) {
      profileManager.beginProfile();
    }
  }

  public void traceEnd(TracerEvent ev) {
    ElemTemplateElement templateEnd = ev.m_styleNode;
    if (templateEnd.getXSLToken() == Constants.ELEMNAME_TEMPLATE) {
      profileManager.endProfile();
      ElemTemplate et = (ElemTemplate) templateEnd;
      String description = "";
      if (null != et.getMatch()) {
        description += "Match: "
            + normalizeString(et.getMatch().getPatternString()) + "\n";
      }
      if (null != et.getName()) {
        description += "Name: " + et.getName() + "\n";
      }
      if (null != et.getMode()) {
        description += "Mode: " + et.getMode() + "\n";
      }
      description += "Line: " + et.getLineNumber();
      profileManager.recordProfile(et.getSystemId(), description);
    }
  }

  public void selected(SelectionEvent ev) throws TransformerException {
    // Not used
  }

  public void selectEnd(EndSelectionEvent ev) throws TransformerException {
    // Not used
  }

  public void generated(GenerateEvent ev) {
    // Not used
  }

  /**
   * Deletes every space, tab, CR and LF anywhere in the pattern, not just at its ends. It scans
   * backwards so that each deletion does not shift the characters still to be checked.
   */
  private String normalizeString(String pattern) {
    StringBuffer buffer = new StringBuffer(pattern);
    for (int i = buffer.length() - 1; i > -1; i--) {
      char c = buffer.charAt(i);
      switch (c) {
      case ' ':
      case '\n':
      case '\t':
      case '\r':
        buffer.deleteCharAt(i);
        break;
      }
    }
    return buffer.toString();
  }

}
