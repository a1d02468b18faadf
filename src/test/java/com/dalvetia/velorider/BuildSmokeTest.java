package com.dalvetia.velorider;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void riderPackage() {
        assertEquals("com.dalvetia.velorider", RuntimeEnvironment.getApplication().getPackageName());
    }

    @RunWith(DriverTestRunner.class)
    public static class Driver {
        @Test
        public void driverPackage() {
            assertEquals("com.dalvetia.velorider.driver", RuntimeEnvironment.getApplication().getPackageName());
        }
    }
}
