/*
 * Holds one process-wide environment value, PRODUCTION until setEnvironment is called.
 * GlobalApplication.onCreate sets it from AppConfig, and InspiusUtils reads it.
 */
package com.et.coreapp.config;

/**
 * The environment the app runs in, handed over by the application at start.
 */
public class InspiusConfig {

    public enum Environment {
        DEVELOPMENT, PRODUCTION
    }

    private static Environment environment = Environment.PRODUCTION;

    public static void setEnvironment(Environment environment) {
        InspiusConfig.environment = environment;
    }

    public static Environment getEnvironment() {
        return environment;
    }
}
