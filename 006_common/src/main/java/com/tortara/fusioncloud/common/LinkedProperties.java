package com.tortara.fusioncloud.common;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Properties whose key set keeps the order in which keys were first put (for a loaded file, the
 * order of its lines).
 */
public class LinkedProperties extends Properties {

	private static final long serialVersionUID = 1L;

	private final Set<Object> orderedKeys = new LinkedHashSet<Object>();

	@Override
	public synchronized Object put(Object key, Object value) {
		orderedKeys.add(key);
		return super.put(key, value);
	}

	@Override
	public synchronized Object remove(Object key) {
		orderedKeys.remove(key);
		return super.remove(key);
	}

	@Override
	public synchronized void clear() {
		orderedKeys.clear();
		super.clear();
	}

	@Override
	public Set<Object> keySet() {
		return Collections.unmodifiableSet(orderedKeys);
	}
}
