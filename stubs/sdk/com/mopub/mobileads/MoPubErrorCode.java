/* Stand-in for the MoPub SDK, which no registry here serves: no ads are fetched. */
package com.mopub.mobileads;

/**
 * Only NO_FILL exists here; the real MoPub enum has many codes.
 */
public enum MoPubErrorCode { NO_FILL }
