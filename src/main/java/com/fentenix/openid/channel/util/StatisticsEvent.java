package com.fentenix.openid.channel.util;

/**
 * The account a login was made with, as recorded by StatisticsUtil.onAccountEvent.
 */
public class StatisticsEvent
{
	private final String userName;
	private final String userId;

	/**
	 * Immutable; StatisticsUtil sends the two values under the keys userName and userId.
	 */
	public StatisticsEvent(String userName, String userId)
	{
		this.userName = userName;
		this.userId = userId;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getUserId()
	{
		return userId;
	}
}
