package com.tortara.fusioncloud.model.enumr;

/**
 * Whether a node could be reached over the network.
 */
public enum NodeConnectivityState {

	REACHABLE, NOT_REACHABLE

}
