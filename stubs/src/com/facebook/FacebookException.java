// Stand-in for the Facebook SDK's exception (the SDK's dependencies are not served here).
package com.facebook;

public class FacebookException extends RuntimeException {
}
