package com.galnotra.changepriceandprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galnotra.common.ModuleInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("savedata", Context.MODE_PRIVATE);
        StandIns.start(context);
    }

    @Test
    public void freshInstallAsksForDeviceThenShowsLicenceDialogInFront() {
        // The application's module initializer has already run before any activity is built.
        assertTrue(ModuleInitializer.isInitialized());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Shown dialogs are listed in the order they appeared, so index 0 is the device list and
        // the latest one is the licence dialog.
        assertEquals(2, dialogs.size());
        AlertDialog licence = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView message = licence.findViewById(R.id.tv_message);
        assertTrue(message.getText().toString().startsWith("本机序列号:"));
        // From this screen the licence dialog has no close button, leaving cancel, activate and
        // trial.
        assertEquals(View.GONE, licence.findViewById(R.id.closeBtn).getVisibility());
        assertTrue(licence.isShowing());

        AlertDialog device = (AlertDialog) dialogs.get(0);
        // Position 1 of the list is the model that the positive button then saves as "S60".
        device.getListView().performItemClick(null, 1, 1);
        device.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S60", prefs.getString("device_model", null));

        licence.findViewById(R.id.btn_cancel).performClick();
        assertMenuOpensOnlyTheLicenceDialog(start);
    }

    /**
     * Counts the dialogs shown so far and clicks a menu button. It expects no started activity and
     * exactly one new dialog, a licence dialog that is showing and has no close button.
     */
    private static void assertMenuOpensOnlyTheLicenceDialog(StartActivity start) {
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        start.findViewById(R.id.btn_sweep).performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(shown + 1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        AlertDialog licence = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        assertEquals(View.GONE, licence.findViewById(R.id.closeBtn).getVisibility());
    }

    @Test
    public void runningTrialShowsNoLicenceDialogButAnExpiredOneDoes() {
        prefs.edit().putBoolean("first_time_user", false).commit();
        StandIns.runningTrial(RuntimeEnvironment.getApplication());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(0, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        start.findViewById(R.id.btn_sweep).performClick();
        assertEquals(SweepActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // A past use date turns the running trial into an expired one, so a new StartActivity
        // shows the licence dialog; it is the only dialog, because the first instance showed none.
        prefs.edit().putString("activationUseDate", "2000-01-01").commit();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void licenceServerRefusesActivationAndTrial() throws Exception {
        prefs.edit().putBoolean("first_time_user", false).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog licence = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        licence.findViewById(R.id.btn_activate).performClick();
        StandIns.await(() -> "本机未授权，激活失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, prefs.getInt("activationStatus", 0));

        licence.findViewById(R.id.btn_trial).performClick();
        StandIns.await(() -> "试用已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused trial stores status 2, while the licence dialog stays open.
        assertEquals(2, prefs.getInt("activationStatus", 0));
        assertTrue(licence.isShowing());
        licence.findViewById(R.id.btn_cancel).performClick();
        assertMenuOpensOnlyTheLicenceDialog(start);
    }
}
