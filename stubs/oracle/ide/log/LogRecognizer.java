// Plain stand-in for the IDE host: recognizes log files and makes pages for them.
package oracle.ide.log;

import java.net.URL;

import oracle.ide.net.URLFilter;

public abstract class LogRecognizer
{
  public abstract URLFilter getFilter();

  // The data class of a recognized file, or null.
  public abstract Class recognize(URL url);

  public abstract LogPage create(URL url, Class dataClass) throws Exception;
}
