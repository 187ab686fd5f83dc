// Stand-in for the Facebook SDK's exception (the share service needs sign-in and an app id).
package com.facebook;

public class FacebookException extends RuntimeException {
}
