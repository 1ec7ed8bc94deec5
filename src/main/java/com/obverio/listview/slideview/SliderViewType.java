/*
 * Selects which row layout and open width a SliderView uses.
 */
package com.obverio.listview.slideview;

/**
 * SliderView 类型
 */
public enum SliderViewType {
    SLIDER_VIEW_TYPE_SON_IR, //红外控制端
	SLIDER_VIEW_TYPE_PANEL_SETTING_INFO,
	SLIDER_VIEW_TYPE_TIMER,
	SLIDER_VIEW_TYPE_USER_AUTHORIZE,
    SLIDER_VIEW_TYPE_SON_SCAN_DEVICE //扫描设备
}
