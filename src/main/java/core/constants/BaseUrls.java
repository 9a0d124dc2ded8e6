/*
 * Supplies base URLs for the cabinet, media cabinet and dashboard sites. The first two pick the
 * dev host whenever CurrentSession.isStage is set.
 */
package core.constants;

import core.CurrentSession;

public class BaseUrls {
    public static final String CABINET_URL     = "http://nt.stats.example/";
    public static final String DEV_CABINET_URL = "http://devt.stats.example/";
    public static final String TV_DASH_URL = "https://dash.stats.example/";

    /**
     * The flag is read on every call, so changing isStage later changes the result.
     */
    public static String cabinetUrl(){
        if (CurrentSession.isStage)
            return BaseUrls.DEV_CABINET_URL;
        else
            return BaseUrls.CABINET_URL;
    }
    public static String mediaCabinetUrl(){
        if (CurrentSession.isStage)
            return "https://devmedia.stats.example/";
        else
            return "https://media.stats.example/";
    }

}
