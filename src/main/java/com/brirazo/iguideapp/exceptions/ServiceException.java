package com.brirazo.iguideapp.exceptions;

/**
 * Base of the service errors. Unchecked, so services throw it without declaring it.
 */
public class ServiceException extends RuntimeException
{
	public ServiceException()
	{
	}

	public ServiceException(String detailMessage)
	{
		super(detailMessage);
	}

	public ServiceException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public ServiceException(Throwable throwable)
	{
		super(throwable);
	}
}
