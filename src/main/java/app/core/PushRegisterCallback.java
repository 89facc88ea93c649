/*
 * Push registration callback whose success and failure handlers are both empty, so the device
 * token and any error details are discarded.
 */
package app.core;

import com.umeng.message.IUmengRegisterCallback;
import com.sylatec.CleanMonsterApplication;

public class PushRegisterCallback implements IUmengRegisterCallback {

    public final CleanMonsterApplication application;

    public PushRegisterCallback(CleanMonsterApplication application) {
        this.application = application;
    }

    @Override
    public void onSuccess(String deviceToken) {
    }

    @Override
    public void onFailure(String errCode, String errDesc) {
    }
}
