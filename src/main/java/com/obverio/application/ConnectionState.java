/*
 * Three connection states as plain constants: LAN_ONLINE, WAN_ONLINE and OUTLINE.
 */
package com.obverio.application;

public enum ConnectionState {
	LAN_ONLINE,
	WAN_ONLINE,
	OUTLINE
}
