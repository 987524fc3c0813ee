/*
 * Keeps settings in a static Properties table that loadConfig fills from a classpath resource and
 * getConfig reads, so loadConfig must run first.
 */
package com.elvomex.ezmpos.print.card;

import com.welmedor.utility.StringUtil;

import java.io.InputStream;
import java.util.Properties;

public class Run {
    private static Properties _CONFIG = new Properties();
    
    public static void loadConfig() {
        try {
            InputStream input = Class.forName("com.ezpos.pos.print.card.Run").getResourceAsStream("/resources/config.properties");
            _CONFIG.load(input);
        } catch (Exception e) {
            // Errors are only printed; the table may stay empty, and getConfig then returns null.
            e.printStackTrace();
        }
    }
    
    public static String getConfig(String sName) {
        String sValue = _CONFIG.getProperty(sName);
        if (sValue != null) {
            sValue = StringUtil.isoToGBK(sValue, true);
        }
        return sValue;
    }

}
