package com.obverio.draw;

/**
 * NO_DIRECTION stands for no rotation direction.
 */
enum RotateDirection {
	NO_DIRECTION,  // 无方向
	CLOCKWISE,     // 顺时针
	COUNTERCLOCKWISE // 逆时针
}
