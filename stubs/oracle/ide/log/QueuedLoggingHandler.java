// Plain stand-in for the IDE host: a java.util.logging handler that queues its records.
package oracle.ide.log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class QueuedLoggingHandler extends Handler
{
  private final BlockingQueue<LogRecord> _queue = new LinkedBlockingQueue<>();

  public QueuedLoggingHandler()
  {
    setFormatter(new SimpleFormatter());
  }

  @Override
  public void publish(LogRecord record)
  {
    if (isLoggable(record))
      _queue.add(record);
  }

  public LogRecord poll()
  {
    return _queue.poll();
  }

  public LogRecord take() throws InterruptedException
  {
    return _queue.take();
  }

  @Override
  public void flush()
  {
  }

  @Override
  public void close()
  {
  }
}
