/*
 * Marker subtype of the RxJava Observer that adds no methods.
 */
package com.tortara.fusioncloud.core;

import rx.Observer;

public interface EventObserver<T> extends Observer<T> {

}
