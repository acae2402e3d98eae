/*
 * Collects event strings in a thread-safe queue and keeps a running total of their characters,
 * which callers compare with a limit to decide when to write out. writeTo copies every queued
 * string to a Writer through a caller-supplied char array, and clear empties the queue and resets
 * the total.
 */
package com.fentenix.openid.statistics.tracer;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class EventBuffer
  implements Iterable<String>
{
  private ConcurrentLinkedQueue<String> queue = null;
  private AtomicInteger size = null;

  public EventBuffer()
  {
    this.queue = new ConcurrentLinkedQueue<>();
    this.size = new AtomicInteger(0);
  }

  /**
   * Returns the new total character count, including this string; a null string throws before
   * anything is queued.
   */
  public int append(String eventString) {
    int stringLength = eventString.length();
    this.queue.add(eventString);
    return this.size.addAndGet(stringLength);
  }

  // Copies the queued strings through buf and writes them out in blocks of buf.length chars.
  public void writeTo(Writer writer, char[] buf) throws IOException {
    if ((writer == null) || (buf == null) || (buf.length == 0)) {
      return;
    }

    int blockSize = buf.length;
    int bufOffset = 0;
    int writeSize = 0;
    try {
      for (String string : this) {
        int stringLength = string.length();
        int stringOffset = 0;
        // Example with buf.length 4 and strings "abc" and "de": "abc" fills 3 chars, "d" brings
        // the block to 4 and it is written, then "e" starts a new block and is written after the
        // loop.
        while (stringLength > 0) {
          int fillSize = blockSize - writeSize > stringLength ? stringLength : blockSize - writeSize;

          string.getChars(stringOffset, stringOffset + fillSize, buf, bufOffset);

          writeSize += fillSize;
          bufOffset += fillSize;
          stringLength -= fillSize;
          stringOffset += fillSize;

          if (writeSize == blockSize) {
            writer.write(buf, 0, blockSize);
            writeSize = 0;
            bufOffset = 0;
          }
        }
      }

      if (bufOffset > 0) {
        writer.write(buf, 0, bufOffset);
      }

      writer.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getBufferSize() {
    return this.size.get();
  }

  public void clear() {
    this.queue.clear();
    this.size.set(0);
  }

  @Override
  public Iterator<String> iterator()
  {
    return this.queue.iterator();
  }
}
