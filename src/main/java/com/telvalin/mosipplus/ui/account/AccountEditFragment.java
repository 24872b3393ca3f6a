/*
 * Empty SherlockFragment subclass that inherits all its behaviour and adds no members.
 */
package com.telvalin.mosipplus.ui.account;

import com.actionbarsherlock.app.SherlockFragment;

public class AccountEditFragment extends SherlockFragment {

}
