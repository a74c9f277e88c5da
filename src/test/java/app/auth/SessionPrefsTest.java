package app.auth;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionPrefsTest {

    @Test
    public void theSessionSurvivesARestart() {
        SessionPrefs.setUserId(42L);
        SessionPrefs.setDeviceId("device-7");

        // A restart: the store is read back from its file.
        MMKV.initialize(RuntimeEnvironment.getApplication());

        assertEquals(42L, SessionPrefs.getUserId());
        assertEquals("device-7", SessionPrefs.getDeviceId());
        assertEquals(667f, SessionPrefs.getMuValue(), 0f);
    }
}
