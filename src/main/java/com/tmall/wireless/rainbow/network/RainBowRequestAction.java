/*
 * Tells a list request that refreshes data from one that loads more.
 */
package com.tmall.wireless.rainbow.network;

public enum RainBowRequestAction {
	
	/**
	 *  刷新
	 */
	ACTION_REFRESH,
	/**
	 * 加载更多
	 */
	ACTION_LOAD_MORE;

}
