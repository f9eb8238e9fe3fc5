/*
 * Opens SettingActivity and IntroActivity on their own and checks that each window's text includes
 * its expected title word.
 */
package com.mimedex.quickpayuser;

import static org.junit.Assert.assertTrue;

import com.mimedex.quickpayuser.activities.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowView;

/** The two screens nothing else opens show their layouts. */
public class OtherScreensTest extends AppTest {

    @Test
    public void settingAndIntroScreensOpenWithTheirLayouts() {
        // innerText gathers the text of every view under the decor view, so the word may appear
        // anywhere on the screen.
        assertTrue(ShadowView.innerText(start(SettingActivity.class).getWindow().getDecorView()).contains("Settings"));
        assertTrue(ShadowView.innerText(start(IntroActivity.class).getWindow().getDecorView()).contains("QuickPay"));
    }
}
