/* Stand-in for the Facebook SDK's Graph request method (see FacebookSdk). */
package com.facebook;

/**
 * Only GET here, while the SDK also has POST and DELETE.
 */
public enum HttpMethod { GET }
