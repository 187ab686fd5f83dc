// Stand-in for the Facebook SDK's result callback (the SDK's dependencies are not served here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
