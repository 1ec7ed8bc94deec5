package com.obverio.application;

/**
 * Network filter choices as constants: NET_ALL, NET_LAN and NET_WAN.
 */
public enum NetworkFilter {
	NET_ALL,
	NET_LAN,
	NET_WAN
}
