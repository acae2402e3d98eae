/*
 * Base for tracers: track hands an event to the subclass's record only while the enabled flag is
 * set. Subclasses implement record to turn the event into a string and append to store it.
 */
package com.fentenix.openid.statistics.tracer;

import java.util.Map;

public abstract class BaseTracer
{
  private volatile int levelMask = 63;
  private volatile boolean enabled = true;
  private TraceSource sink = TraceSource.DEFAULT;

  protected abstract void record(String event, String action, Map<String, String> params);

  protected abstract void append(String eventString);

  public BaseTracer(int levelMask, boolean enabled, TraceSource sink)
  {
    setLevelMask(levelMask);
    setEnabled(enabled);
    setSink(sink);
  }

  /**
   * The flag is volatile, so a setEnabled call from another thread takes effect on the next track.
   */
  public void track(String event, String action, Map<String, String> params)
  {
    if (isEnabled())
      record(event, action, params);
  }

  public void setLevelMask(int levelMask)
  {
    this.levelMask = levelMask;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setSink(TraceSource sink) {
    this.sink = sink;
  }
}
