package com.melleria.sdk;

import android.content.Context;

import com.melleria.config.ConfigService;
import com.melleria.overseas.DataReportExporter;
import com.mtl.framework.M;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;

/**
 * The game's one start of the SDK.
 */
public class OverseaSDK {

    /**
     * Loads the config, creates, registers and initialises each plug-in that it lists, and then
     * routes the game's reports to them. Call it once.
     */
    public static void start(Context context, String configJson) {
        ConfigService.load(configJson);
        M.getInstance().setHostContext(context);
        for (String className : ConfigService.getService().getPlugs()) {
            try {
                Plug plug = (Plug) Class.forName(className).getConstructor().newInstance();
                PlugRouter.getRouter().register(plug);
                plug.init(context);
            } catch (Exception e) {
                MLog.e("plug-in " + className + " was not started", e);
            }
        }
        // After the plug-ins: the exporter keeps the first set of plug-ins it sees.
        MLog.addExporter(new DataReportExporter());
    }
}
