package ice.ri.enhancedawt.browser;

import ice.storm.Hint;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.util.Enumeration;
import java.util.Vector;

/**
* The HintDisplayer is called when an unrecognized or
* unsupported datatype is encountered. The user will be
* given a informative error message including location
* of the object in question and possibly information about
* the object.
* HintDisplayer will only tell the user once about each
* combination of host and content type.
*
* @see ice.storm.StormBase
* @see Viewport
*/
public class HintDisplayer {
  static class HostHistory {
    String host;
    String content;
    /**
     * This overloads rather than overrides Object.equals, so isNew compares entries explicitly
     * instead of using Vector.contains.
     */
    boolean equals(HostHistory hh) {
      if (host.equals(hh.host) && (content == null ? hh.content == null : content.equals(hh.content))) return true;
      else return false;        
    }
    HostHistory(String host, String content) {
      this.host = host;
      this.content = content;
    }
  }
  private static Vector history;
  private static StormBase base;
  /**
   * Linear scan. A host and content-type pair is recorded on first sight, so this returns true
   * only once per pair for the life of the class.
   */
  private static boolean isNew(HostHistory hh) {   
    if (history != null) {
      Enumeration eh = history.elements();
      HostHistory nhh;
      while(eh.hasMoreElements()) {
        nhh = (HostHistory)eh.nextElement();
        if (nhh.equals(hh)) return false;
      }
    } else history = new Vector();
    
    history.addElement(hh);
    return true;
  }
    
  /**
   * Must be called before display, which uses base without a check.
   */
  public static void setBase(StormBase b) {base = b;}
  
  public static void display(Hint hint, Viewport vp) {     
    String s = hint.getLocation();
    String host = base.getUrlMaster().getHost(s);
    if (isNew(new HostHistory(host,hint.getContentType()))) {
      String message="A problem has occured with the following content:\n\n";
      message += check("Description", hint.getCustomDescription());
      message += check("Location", s);    
      message += check("Content type", hint.getContentType());
      message += check("File", base.getUrlMaster().getPath(s));
      
      message += "\nThis information will not be displayed again for this host.";
      message += "\nPlease click 'OK' to continue.";
      
      // The message is shown as a script alert for the viewport that raised the hint.
      base.getScripterCallback().scriptAlert(vp,message);
    }        
  }
    
  /**
   * Null or empty values leave their line out of the message.
   */
  private static String check(String var, String value) {
    if (value != null && !value.equals("")) return var + ": " + value + "\n";
    else return "";
  }
}
