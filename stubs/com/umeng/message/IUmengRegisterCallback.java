// Stand-in for the Umeng push SDK's IUmengRegisterCallback: the push registration result.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
