/*
 * Holds constants for the area info module: server base addresses, content provider authorities, a
 * native library name and two groups of boolean switches. Being static final primitives and
 * strings, they are compile-time constants copied into every class that uses them, so changing one
 * requires recompiling those classes.
 */
package jp.co.ixvano.areainfomodule;

public class BuiltInModuleSetting {

    public static final String API_SERVER_BASE_URL = "https://ai-api.docomo-speedtest.com/AreaInfoWebApi";
    public static final String LOG_SERVER_BASE_URL = "https://log-server.example/AreaInfoWebApi/other";
    public static final String EXTERNAL_REFERENCE_AUTHORITY = "com.talvilio.saintmarccafe.externalreference";
    public static final String MODULE_INFO_AUTHORITY = "com.talvilio.saintmarccafe.moduleinfo";
    public static final String JNI_LIB_NAME = "areainfomodule-jni";

    public static final boolean USE_UDP_RTT = true;
    public static final boolean USE_NETWORK_CHANGE = true;
    public static final boolean USE_PERIODIC_TRAFFIC = true;
    public static final boolean USE_MODULE_THROUGHPUT = true;
    public static final boolean USE_APP_THROUGHPUT = false;
    public static final boolean USE_EXTERNAL_REFERENCE_PROVIDER = false;

    /**
     * All five DEFAULT_ values are false, and USE_APP_THROUGHPUT and
     * USE_EXTERNAL_REFERENCE_PROVIDER are the only false USE_ values.
     */
    public static final boolean DEFAULT_UDP_RTT_ENABLED = false;
    public static final boolean DEFAULT_NETWORK_CHANGE_ENABLED = false;
    public static final boolean DEFAULT_PERIODIC_TRAFFIC_ENABLED = false;
    public static final boolean DEFAULT_MODULE_THROUGHPUT_ENABLED = false;
    public static final boolean DEFAULT_APP_THROUGHPUT_ENABLED = false;

}
