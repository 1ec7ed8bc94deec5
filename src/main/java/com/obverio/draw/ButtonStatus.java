package com.obverio.draw;

/**
 * onDraw treats any value other than STATUS_NORMAL as pending.
 */
enum ButtonStatus {
	
	STATUS_NORMAL, // 通常状态
	STATUS_PENDING, // 等待状态，菊花计时
}
