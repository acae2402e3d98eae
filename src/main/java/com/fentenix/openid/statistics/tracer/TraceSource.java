/*
 * Marker type whose single shared DEFAULT instance tracers take as their sink.
 */
package com.fentenix.openid.statistics.tracer;

public class TraceSource
{
  public static final TraceSource DEFAULT = new TraceSource();
}
