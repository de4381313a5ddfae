/* Stand-in for the vendor framework's BillingError: the billing stand-in sells nothing, so every purchase fails. */
package com.hg.framework.manager.billing;

public enum BillingError {
	ITEM_UNAVAILABLE
}
