// Plain stand-in for the IDE host: the '&' mnemonic marker in labels.
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public final class StringUtils
{
  private StringUtils()
  {
  }

  public static String stripMnemonic(String s)
  {
    return s.replaceFirst("&", "");
  }

  // The key code of the letter after '&', 0 without one.
  public static int getMnemonicKeyCode(String s)
  {
    int index = s.indexOf('&');
    return (index != -1 && index + 1 < s.length() ?
      KeyEvent.getExtendedKeyCodeForChar(s.charAt(index + 1)) : 0);
  }
}
