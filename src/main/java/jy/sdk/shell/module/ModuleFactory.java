/*
 * Creates the channel module once and hands the same one to every caller.
 */
package jy.sdk.shell.module;

import android.app.Activity;

import jy.sdk.common.utils.misc.ResUtils;
import jy.sdk.gamesdk.JyChannelSdk;

/** 创建并持有唯一的渠道模块 */
public class ModuleFactory {
    private static final ModuleFactory instance = new ModuleFactory();
    private ICommonInterface channelModule;

    public static ModuleFactory getInstance() {
        return instance;
    }

    /**
     * The first call initialises ResUtils with its activity and builds the module; later calls
     * ignore the activity. It is synchronized so two first calls cannot build two modules.
     */
    public synchronized ICommonInterface getChannelModule(Activity activity) {
        if (channelModule == null) {
            ResUtils.getInstance().init(activity);
            channelModule = new JyChannelSdk();
            channelModule.setModuleName("jy_gamesdk");
        }
        return channelModule;
    }
}
