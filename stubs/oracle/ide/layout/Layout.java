// Plain stand-in for the IDE host: a window layout (only its type is needed).
package oracle.ide.layout;

public class Layout
{
}
