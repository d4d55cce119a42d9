/*
 * Receives the result or the failure of an asynchronous load. ImageDownloadTask also delivers
 * progress percentages through onSuccess.
 */
package com.quarivio.query;

public interface LoadCallback {
	public void onSuccess(Object data);
	
	public void onError(Exception e);
}
