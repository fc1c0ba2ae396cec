/*
 * Gives the account manager an authenticator for the one sync account that
 * GameDataSyncAdapter.getOrCreateAccount adds in code. Five of its seven operations throw
 * UnsupportedOperationException; addAccount and confirmCredentials return null instead of a result
 * bundle, and none of them reads its arguments.
 */
package com.zalrarel.gw2sidekick.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

/**
 * The sync framework needs an authenticator for the sync account. The account holds no
 * credentials (the API keys live in the api_keys table), so every operation is unsupported.
 */
public class GW2BuddyAuthenticator extends AbstractAccountAuthenticator
{
	public GW2BuddyAuthenticator(Context context)
	{
		// The context is only handed to the base class; this class keeps no state of its own.
		super(context);
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
	   String[] requiredFeatures, Bundle options) throws NetworkErrorException
	{
		// Returns null without touching the response; the sync account is created in code through
		// AccountManager.addAccountExplicitly instead of through this call.
		return null;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
	   throws NetworkErrorException
	{
		// Also null: there is no password or token to check, since the account is added with a
		// null password.
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
	   Bundle options) throws NetworkErrorException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAuthTokenLabel(String authTokenType)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
	   Bundle options) throws NetworkErrorException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
	   throws NetworkErrorException
	{
		throw new UnsupportedOperationException();
	}
}
