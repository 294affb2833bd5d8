package com.qihoo.srouter.comp;

/**
 * Drag direction state: idle, or moving left or right.
 */
enum SlideDirection {
	IDLE, GOING_LEFT, GOING_RIGHT
}
