/*
 * Brings the app's user info and configuration in step with the server in two HTTP steps. First a
 * user-list request runs, and its reply is stored locally. Then a config request uploads the local
 * config when one exists or downloads it otherwise, and the reply is applied locally. The state
 * field records progress; the HttpCmd callbacks write it while sync may poll it from the caller's
 * thread. uploadConfig runs only the second step, and only when there is local config to upload.
 */
package com.obverio.network.http;

import com.obverio.application.ObveRioApplication;
import com.obverio.callback.CompletionListener;
import com.obverio.log.Logger;
import com.obverio.protocol.ConfigData;
import com.obverio.protocol.ProtocolL2Data;

public class ConfigSync {
    private final String TAG = "ConfigSync";
    ObveRioApplication mApplication = null;
    private boolean ShowLoading = false;
    CompletionListener ConfigSyncCallBack = null;

    /**
     * Stays -2 until a request callback reports a code, then holds the last reported code. A
     * user-info reply that comes after the config step has begun is not taken.
     */
    volatile int ErrorCode = -2;

    /**
     * Progress of one sync; GET_CONFIG_SYNC_ING marks that a config reply has arrived and is being
     * applied.
     */
    enum GET_CONFIG_STATE {
        GET_USER_INFO_ING,
        GET_USER_INFO_OK,
        GET_USER_INFO_KO,
        GET_CONFIG_INFO_ING,
        GET_CONFIG_SYNC_ING,
        GET_CONFIG_INFO_OK,
        GET_CONFIG_INFO_KO,
    }

    volatile GET_CONFIG_STATE getConfigState = GET_CONFIG_STATE.GET_USER_INFO_ING;

    public ConfigSync(ObveRioApplication application, boolean showLoading) {
        mApplication = application;
        ShowLoading = showLoading;
    }

    public void setConfigSyncCallBack(CompletionListener listener) {
        this.ConfigSyncCallBack = listener;
    }

    /**
     * With noBlock true it waits on each step and returns true only if the config step ends in
     * GET_CONFIG_INFO_OK; with noBlock false it sends both requests without waiting and returns
     * true.
     */
    private boolean sync(String email, String passwd, boolean noBlock) {
        // Get user info
        getConfigState = GET_CONFIG_STATE.GET_USER_INFO_ING;
        HttpCmd httpCmd = new HttpCmd(mApplication, ShowLoading);
        httpCmd.setHttpCmdCallBack(new HttpCmdCallBack() {
            @Override
            public void HttpCmdResult(boolean result, int code, ProtocolL2Data l2Data) {
                Logger.logWarn(TAG, "get user list " + (result ? "success" : "fail") + ", errorCode:" + code);
                synchronized (ConfigSync.this) {
                    // A reply arriving after the config step has begun leaves its state and code alone.
                    if (getConfigState == GET_CONFIG_STATE.GET_USER_INFO_ING) {
                        ErrorCode = code;
                        getConfigState = result ? GET_CONFIG_STATE.GET_USER_INFO_OK
                                : GET_CONFIG_STATE.GET_USER_INFO_KO;
                    }
                }
                // Sync user info
                if (result) {
                    mApplication.getDataAbstract().syncUserInfo(l2Data);
                }
            }
        });
        httpCmd.getUserList(email, passwd);

        // Wait until sync user info
        if (noBlock) {
            // Up to six one-second polls, about six seconds; if no user reply has come by then,
            // the config step starts anyway.
            for (int i = 0; i < 6; i++) {
                if (getConfigState != GET_CONFIG_STATE.GET_USER_INFO_ING) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Get network info
        HttpCmd httpCmd2 = new HttpCmd(mApplication, ShowLoading);
        ConfigData configData = mApplication.getDataAbstract().getUploadConfig(null);
        httpCmd2.setHttpCmdCallBack(new HttpCmdCallBack() {
            @Override
            public void HttpCmdResult(boolean result, int code, ProtocolL2Data l2Data) {
                Logger.logWarn(TAG, "get config data " + (result ? "success" : "fail") + ", errorCode:" + code);
                ErrorCode = code;

                // Sync network info
                if (!result || l2Data.getMomCmd() == null) {
                    getConfigState = GET_CONFIG_STATE.GET_CONFIG_INFO_KO;
                } else {
                    // Switching to GET_CONFIG_SYNC_ING before applying the data lets a waiting
                    // sync leave its timed loop and then wait, with no time limit, until
                    // syncConfigData returns.
                    getConfigState = GET_CONFIG_STATE.GET_CONFIG_SYNC_ING;
                    mApplication.getDataAbstract().syncConfigData(l2Data.getMomCmd());
                    getConfigState = GET_CONFIG_STATE.GET_CONFIG_INFO_OK;
                }

                // onComplete carries no result and is called on success and failure alike.
                if (ConfigSyncCallBack != null) {
                    ConfigSyncCallBack.onComplete();
                }
            }
        });
        // Set under the same lock as the user-info callback, so a user reply arriving from here on
        // cannot overwrite this state.
        synchronized (this) {
            getConfigState = GET_CONFIG_STATE.GET_CONFIG_INFO_ING;
        }
        // A non-null local config selects upload of its JSON; null selects download.
        if (configData != null) {
            httpCmd2.confUpload(email, passwd, configData.toJsonString());
        } else {
            httpCmd2.confDownload(email, passwd);
        }

        // Wait until sync config data
        if (noBlock) {
            // If the config reply is still missing after these six seconds, the state stays
            // GET_CONFIG_INFO_ING, the next loop is skipped and sync returns false, though the
            // reply may still arrive and be applied later.
            for (int i = 0; i < 6; i++) {
                if (getConfigState != GET_CONFIG_STATE.GET_CONFIG_INFO_ING) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (getConfigState == GET_CONFIG_STATE.GET_CONFIG_SYNC_ING) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (getConfigState != GET_CONFIG_STATE.GET_CONFIG_INFO_OK) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends both requests and returns at once; the outcome comes only through the callbacks.
     */
    public void syncNoBlock(String email, String passwd) {
        sync(email, passwd, false);
    }

    /**
     * Runs sync in waiting mode and returns whether the config step succeeded.
     */
    public boolean syncWithBlock(String email, String passwd, Integer code) {
        boolean result = true;
        result = sync(email, passwd, true);

        code = ErrorCode;
        return result;
    }

    /**
     * Sends a request only when local config exists; with none, nothing is sent and the
     * CompletionListener is not called. Unlike sync, this marks GET_CONFIG_INFO_OK before applying
     * the reply.
     */
    public void uploadConfig(String email, String passwd) {
        HttpCmd httpCmd2 = new HttpCmd(mApplication, ShowLoading);
        ConfigData configData = mApplication.getDataAbstract().getUploadConfig(null);
        if (configData != null) {
            httpCmd2.setHttpCmdCallBack(new HttpCmdCallBack() {
                @Override
                public void HttpCmdResult(boolean result, int code, ProtocolL2Data l2Data) {
                    Logger.logWarn(TAG,
                            "get config data " + (result ? "success" : "fail") + ", errorCode:" + code);
                    ErrorCode = code;

                    // Sync network info
                    if (!result || l2Data.getMomCmd() == null) {
                        getConfigState = GET_CONFIG_STATE.GET_CONFIG_INFO_KO;
                    } else {
                        getConfigState = GET_CONFIG_STATE.GET_CONFIG_INFO_OK;
                        mApplication.getDataAbstract().syncConfigData(l2Data.getMomCmd());
                    }

                    if (ConfigSyncCallBack != null) {
                        ConfigSyncCallBack.onComplete();
                    }
                }
            });

            httpCmd2.confUpload(email, passwd, configData.toJsonString());
        }
    }

}
