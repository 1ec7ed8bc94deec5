package com.obverio.network.http;

/**
 * Receives the body of a threaded GET or POST (null on failure), on the request's thread.
 */
public interface HttpConnectionCallBack {
	public void HttpGetResult(String result);

	public void HttpPostResult(String result);
}
