// Plain stand-in for the IDE host: an extension's start-up hook.
package oracle.ide;

public interface Addin
{
  void initialize();
}
