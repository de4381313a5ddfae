/* Stand-in for the vendor framework's DialogRequestType: callers pass ordinal() to DialogManager.requestDialog. */
package com.hg.framework.manager;

public enum DialogRequestType {
	DIALOG_REQUEST_TYPE_DEFAULT,
	DIALOG_REQUEST_TYPE_FORCED
}
