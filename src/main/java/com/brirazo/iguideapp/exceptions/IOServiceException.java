/*
 * Subtype of ServiceException that adds no state; its constructors pass an optional message and
 * cause straight to the parent.
 */
package com.brirazo.iguideapp.exceptions;

public class IOServiceException extends ServiceException
{
	public IOServiceException()
	{
	}

	public IOServiceException(String detailMessage)
	{
		super(detailMessage);
	}

	public IOServiceException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public IOServiceException(Throwable throwable)
	{
		super(throwable);
	}
}
