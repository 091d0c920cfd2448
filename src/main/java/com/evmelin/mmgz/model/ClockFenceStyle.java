/*
 * Holds a fence border width and fill color, both starting at zero.
 */
package com.evmelin.mmgz.model;

public class ClockFenceStyle {
    private int fenceBorderWidth = 0;
    private int fenceFillColor = 0x000000;

}
