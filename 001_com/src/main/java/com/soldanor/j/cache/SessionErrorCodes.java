package com.soldanor.j.cache;

import com.soldanor.subscription2.Status;

public class SessionErrorCodes extends ErrorCodes
{
	public static final ErrorCode sessionOpenError = new ErrorCode(Status.SESSION_OPEN);
	public static final ErrorCode sessionCloseError = new ErrorCode(Status.SESSION_CLOSE);
	public static final ErrorCode sessionRecoverError = new ErrorCode(Status.SESSION_RECOVER);

}
