/*
 * Wraps one page of results in a success ResponseWrapper and records a caller-supplied total in
 * its meta block under totalRecords.
 */
package com.tortara.fusioncloud.rest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaginatedResponse implements ResponseWrapperCreator {
	private List<?>				data;
	private int					totalCount				= 0;
	private static final String	COUNT_JSON_PROP			= "totalRecords";

	public PaginatedResponse(List<?> data, int totalCount) {
		this.data = data;
		this.totalCount = totalCount;
	}

	@Override
	public ResponseWrapper getResourceWrapper() {
		ResponseWrapper responseWrapper = new ResponseWrapper(data);
		ResponseWrapper.Metadata meta = responseWrapper.getMeta();
		if (meta != null) {
			Map<String, Object> dynamicProps = meta.getDynamicFields();
			if (dynamicProps == null) {
				dynamicProps = new HashMap<>();
				meta.setAllDynamicFields(dynamicProps);
			}
			// The count is independent of data.size(): a page of 20 items with totalCount 135
			// serializes a meta with totalRecords 135 beside status, code and timeStamp.
			dynamicProps.put(COUNT_JSON_PROP, totalCount);
		}
		return responseWrapper;
	}
}
