/*
 * Callback that receives the id, display name and wizard of a chosen account.
 */
package com.telvalin.mosipplus.ui.account;

public interface AccountSelectionListener {

    void onAccountSelected(long accountId, String accountDisplayName, String wizard);
}
