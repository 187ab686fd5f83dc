// Stand-in for the Facebook SDK's result callback (the share service needs sign-in and an app id).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
