package com.obverio.draw;

/**
 * The operation of the current shortcut touch. ActionDown resets it to NON_OPERATION.
 */
public enum DimmerShortCutAction {
	/**
	 * 没有操作
	 */
	NON_OPERATION,
	/**
	 * 设置亮度
	 */
	SET_BRIGHTNESS,
	/**
	 * 设置备注
	 */
	SET_REMARK,
	/**
	 * 删除快捷键
	 */
	DEL_SHORTCUT;
}
