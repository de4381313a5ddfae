/* Stand-in for the vendor framework's AdError: the ad stand-in shows no ads, so it never reports an error. */
package com.hg.framework.manager;

public enum AdError {
}
