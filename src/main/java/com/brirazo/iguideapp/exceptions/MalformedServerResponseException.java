/*
 * Separate ServiceException subtype that callers can catch on its own; each constructor hands its
 * message, cause or both unchanged to ServiceException.
 */
package com.brirazo.iguideapp.exceptions;

public class MalformedServerResponseException extends ServiceException
{
	public MalformedServerResponseException()
	{
	}

	public MalformedServerResponseException(String detailMessage)
	{
		super(detailMessage);
	}

	public MalformedServerResponseException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public MalformedServerResponseException(Throwable throwable)
	{
		super(throwable);
	}
}
