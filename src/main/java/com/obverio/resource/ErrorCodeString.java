/*
 * Pairs an error code with a string resource id for lookups.
 */
package com.obverio.resource;

public class ErrorCodeString {
	public int ErrorCode;
	public int StringResId;
	
	public ErrorCodeString(int err, int id)
	{
		ErrorCode = err;
		StringResId = id;
	}
}
