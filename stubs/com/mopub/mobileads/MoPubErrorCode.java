// Stand-in for the MoPub SDK's error codes: with no ad network here no load fails, so none is
// ever reported.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
