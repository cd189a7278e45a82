package com.zendelix.showcase;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void startsTheApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OAApplication);
    }
}
