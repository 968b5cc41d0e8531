/*
 * Answers whether InspiusConfig holds PRODUCTION. With AppConfig's DEVELOPMENT set at start, it
 * answers false.
 */
package com.et.coreapp.helper;

import com.et.coreapp.config.InspiusConfig;

public class InspiusUtils {

    public static boolean isProductionEnvironment() {
        return InspiusConfig.getEnvironment() == InspiusConfig.Environment.PRODUCTION;
    }
}
