// Stand-in for the Facebook Login SDK: no Facebook server can be reached here.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
