/*
 * Declares three package-private enum constants, with no fields or methods, naming panel command
 * types.
 */
package com.obverio.activity.v2.DeviceDetailControlPackage;

enum PANEL_CMD_TYPE {
	PANEL_CMD_TYPE_GET_PANEL_INFO,
	PANEL_CMD_TYPE_START_LEARNNING,
	PANEL_CMD_TYPE_MODIFY_CONFIRM
}
