// Plain stand-in for the IDE host: a file chooser that works in URLs, on a JFileChooser.
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class URLChooser
{
  private final JFileChooser _fileChooser = new JFileChooser();

  public void clearChooseableURLFilters()
  {
    _fileChooser.resetChoosableFileFilters();
  }

  public void addChooseableURLFilter(final URLFilter filter)
  {
    _fileChooser.addChoosableFileFilter(new FileFilter()
    {
      public boolean accept(File file)
      {
        return file.isDirectory() || filter.accept(toURL(file));
      }

      public String getDescription()
      {
        return filter.getDescription();
      }
    });
  }

  // 0 when a file was approved
  public int showOpenDialog(Component parent)
  {
    return _fileChooser.showOpenDialog(parent);
  }

  public URL getSelectedURL()
  {
    return toURL(_fileChooser.getSelectedFile());
  }

  private static URL toURL(File file)
  {
    try
    {
      return file.toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(e);
    }
  }
}
