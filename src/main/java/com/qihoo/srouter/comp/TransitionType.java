package com.qihoo.srouter.comp;

/**
 * Names the available page transition styles, one constant per effect.
 */
public enum TransitionType {
	Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
}
