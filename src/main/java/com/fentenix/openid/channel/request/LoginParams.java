package com.fentenix.openid.channel.request;

/**
 * Parameters of a login request to the account server; type 2 is a login with a saved token.
 */
public class LoginParams
{
	public final int type;
	public final String appId;
	public final String userName;
	public final String token;

	/**
	 * All fields are final, so changing any value means building a new LoginParams.
	 */
	public LoginParams(int type, String appId, String userName, String token)
	{
		this.type = type;
		this.appId = appId;
		this.userName = userName;
		this.token = token;
	}
}
