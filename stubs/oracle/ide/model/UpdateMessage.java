// Plain stand-in for the IDE host: a model update notice (only its type is needed).
package oracle.ide.model;

public class UpdateMessage
{
}
