package com.tortara.fusioncloud.model;

/**
 * Page of a list query: at most limit rows starting at offset. A limit of 0 means no paging.
 */
public class PaginationControl {

	// -------------------------------------------------------------------------
	private int limit;
	private int offset;
	// -------------------------------------------------------------------------

	public PaginationControl(int limit, int offset) {
		this.limit = limit;
		this.offset = offset;
	}
	// -------------------------------------------------------------------------

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
