/*
 * Stand-in for Google Play services' AccountPicker, which no package registry serves. The chooser
 * activity it names does not exist here: a caller gets a result only when a test or run answers
 * the request.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {

    /** Action of the account chooser that the real library starts. */
    private static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";
    /** Extra that carries the allowed account types. */
    private static final String EXTRA_ALLOWABLE_ACCOUNT_TYPES = "allowableAccountTypes";

    private AccountPicker() {
    }

    /**
     * An Intent for the account chooser, carrying the allowed account types. The other arguments
     * are not used.
     */
    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
                                                String[] allowableAccountTypes, boolean alwaysPromptForAccount,
                                                String descriptionOverrideText, String addAccountAuthTokenType,
                                                String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        // Unlike the real one, this intent is not bound to the Google Play services package.
        Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
        intent.putExtra(EXTRA_ALLOWABLE_ACCOUNT_TYPES, allowableAccountTypes);
        return intent;
    }
}
