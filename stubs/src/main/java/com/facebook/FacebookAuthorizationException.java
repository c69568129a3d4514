// Stand-in for the Facebook SDK's FacebookAuthorizationException (com.facebook): the app or user was not authorized.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
