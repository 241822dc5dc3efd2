/*
 * A single callback that receives the login result as JSON before the game is called back.
 */
package jy.sdk.common.abs.innercallbacks;

import org.json.JSONObject;

/** 登录结果在回调cp之前的通知 */
public interface INotifyListener {
    void onNotifySuccess(JSONObject jsonObject);
}
