/*
 * Holds per-device settings as plain public fields and recognizes a fixed set of device models by
 * exact model string. Each isX method compares its own constant against the given model, and
 * isEvneniaDevice combines all five checks with OR. None of the static methods reads or writes the
 * instance fields.
 */
package kr.co.evnenia.hoyatoyarevision;

public class Device {

    /**
     * Panel size for the model matched by isALL_N_G_PAD; width and display_width default to this
     * width, while both heights default to 752.
     */
    public static final int MODEL_ALL_N_G_LCD_WIDTH = 1280;
    public static final int MODEL_ALL_N_G_LCD_HEIGHT = 800;

    private static final String MODEL_ALL_N_G = "KA-E410W";
    private static final String MODEL_GALAXY_TAB_4 = "SM-T530";
    private static final String MODEL_GALAXY_ADVANCED_2 = "SM-T583";
    private static final String MODEL_GALAXY_TAB_4_ADVANCED = "SM-T536";
    private static final String MODEL_GALAXY_TAB_5 = "SM-P580";

    /**
     * Public fields with no accessors; every string starts as null until some caller fills it in.
     */
    public String model = null;
    public String mac = null;
    public String OS = null;
    public int width = MODEL_ALL_N_G_LCD_WIDTH;
    public int height = 752;
    public int display_width = MODEL_ALL_N_G_LCD_WIDTH;
    public int display_height = 752;
    public String version = null;
    public String server_appversion = null;

    public String dt_appversion = null;
    public String dt_sever_appverion = null;

    public String spkbs_appverion = null;
    public String spkbs_sever_appversion = null;

    public String eLibrary_appverion = null;
    public String eLibrary_sever_appversion = null;

    public String app_kywon_link = null;
    public String app_cdn_filepath = null;

    public String dt_evnenia_link = null;
    public String dt_cdn_filepath = null;

    public String spkbs_evnenia_link = null;
    public String spkbs_cdn_filepath = null;

    public String eLibrary_evnenia_link = null;
    public String eLibrary_cdn_filepath = null;

    public String language = null;
    public String OSversion = null;


    /**
     * Compares with the constant as receiver, so a null model gives false rather than an
     * exception; the four sibling checks below work the same way.
     */
    public static boolean isALL_N_G_PAD(String model)
    {
        boolean isALL_N_G = false;

        if(MODEL_ALL_N_G.equals(model) == true)
        {
            isALL_N_G = true;
        }

        return isALL_N_G;
    }

    public static boolean isGALAXY_TAB_4(String model)
    {
        boolean isGalaxy_TAB_4 = false;

        if(MODEL_GALAXY_TAB_4.equals(model) == true)
        {
            isGalaxy_TAB_4 = true;
        }

        return isGalaxy_TAB_4;
    }

    public static boolean isGALAXY_TAB_4_Advanced(String model)
    {
        boolean isGalaxy_TAB_4_Advanced = false;

        if(MODEL_GALAXY_TAB_4_ADVANCED.equals(model) == true)
        {
            isGalaxy_TAB_4_Advanced = true;
        }

        return isGalaxy_TAB_4_Advanced;
    }

    public static boolean isGALAXY_TAB_5(String model)
    {
        boolean isGalaxy_TAB_5 = false;

        if(MODEL_GALAXY_TAB_5.equals(model) == true)
        {
            isGalaxy_TAB_5 = true;
        }

        return isGalaxy_TAB_5;
    }

    public static boolean isGALAXY_ADVANCED_2(String model)
    {
        boolean isGalaxyAdvanced = false;

        if(MODEL_GALAXY_ADVANCED_2.equals(model) == true)
        {
            isGalaxyAdvanced = true;
        }

        return isGalaxyAdvanced;
    }

    /**
     * True when any of the five model checks matches; each later check can only raise result to
     * true, never lower it. For "SM-T583" the first four give false and isGALAXY_ADVANCED_2 gives
     * true, so the result is true, while null or an unlisted model gives false.
     */
    public static boolean isEvneniaDevice(String model)
    {
        boolean result = false;

        result = isALL_N_G_PAD(model);

        result = isGALAXY_TAB_4(model) == true ? true : result;

        result = isGALAXY_TAB_4_Advanced(model) == true ? true : result;

        result = isGALAXY_TAB_5(model) == true ? true : result;

        result = isGALAXY_ADVANCED_2(model) == true ? true : result;

        return result;
    }
}
