// Plain stand-in for the IDE host: a filter of URLs for the URL chooser.
package oracle.ide.net;

import java.net.URL;

public interface URLFilter
{
  boolean accept(URL url);

  String getDescription();
}
