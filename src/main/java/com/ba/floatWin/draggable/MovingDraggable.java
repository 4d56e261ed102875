package com.ba.floatWin.draggable;

/** The window moves with the finger and stays where it is let go. */
public class MovingDraggable extends BaseDraggable {
}
