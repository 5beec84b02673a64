/*
 * Separate ServiceException subtype with no extra state; its constructors forward any message and
 * cause directly to ServiceException.
 */
package com.brirazo.iguideapp.exceptions;

public class ServerUnreachableException extends ServiceException
{
	public ServerUnreachableException()
	{
	}

	public ServerUnreachableException(String detailMessage)
	{
		super(detailMessage);
	}

	public ServerUnreachableException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public ServerUnreachableException(Throwable throwable)
	{
		super(throwable);
	}
}
