/*
 * Runnable that PassportApi.login starts on a new thread: it converts the stored string to a URI
 * and runs queryAccountInfo, and the results are posted to authCodeHandler.
 */
package com.ixraren.account.net;

import com.ixraren.accountmanager.AccountRequester;

final class UriRequestTask implements Runnable {

	private final AccountRequester client;
	private final String uriString;

	UriRequestTask(AccountRequester client, String uriString) {
		this.client = client;
		this.uriString = uriString;
	}

	@Override
	public void run() {
		client.queryAccountInfo(PassportApi.toUri(uriString),
				PassportApi.authCodeHandler);
	}
}
