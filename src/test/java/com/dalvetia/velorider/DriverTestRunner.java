package com.dalvetia.velorider;

import java.util.Properties;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Runs a test class as the driver app: the resources apk built with the driver's app id. */
public class DriverTestRunner extends RobolectricTestRunner {
    public DriverTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties(super.getBuildSystemApiProperties());
        properties.putAll(super.getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk", properties.getProperty("driver_resource_apk"));
        return properties;
    }
}
