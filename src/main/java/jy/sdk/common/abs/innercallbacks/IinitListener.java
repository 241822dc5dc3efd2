/*
 * Reports channel init: a string map of parameters on success, a reason on failure.
 */
package jy.sdk.common.abs.innercallbacks;

import java.util.Map;

/** 渠道初始化监听 */
public interface IinitListener {
    void initSuc(Map<String, String> param);

    void initFailed(String reason);
}
