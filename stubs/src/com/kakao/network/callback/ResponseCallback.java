// Stand-in for the Kakao SDK's response callback type (the SDK is not served here).
package com.kakao.network.callback;

public abstract class ResponseCallback<T> {
}
