/*
 * Robolectric tests start MainActivity from the package's launch intent and check its screen.
 * Values written to `GLiveSharePreferences` beforehand appear in the text fields and spinners.
 * Picking a room mode shows or hides the publish settings and the ratio spinner. A user id that
 * cannot be read as a number stops Join with a toast. `launch` sets up the activity and then idles
 * the main looper so posted work finishes before any assert.
 */
package com.gensee.glive_demo;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoQuality;
import com.gensee.glivesdk.config.PublishVideoRatio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry screen: opened from the manifest's launcher entry, it restores the last join and applies the mode rules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the launcher entry that the manifest declares for this package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets work that `setup` posted run before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void restoresTheLastJoinAndShowsPublishSettingsForItsMode() {
        // Values are stored before `launch` because the activity reads them when it starts.
        GLiveSharePreferences prefs = GLiveSharePreferences.getIns();
        prefs.putString("SP_DOMAIN", "live.example.org");
        prefs.putString("SP_NUMBER", "35418832");
        prefs.putString("SP_NICKNAME", "张三");
        prefs.putString("SP_K", "k-77");
        prefs.putString("SP_USERID", "1000123");
        prefs.putString(MainActivity.SP_LIVE_MODE, LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE.toString());
        prefs.putString(MainActivity.SP_QUALITY, PublishVideoQuality.QUALITY_LOW.toString());
        prefs.putString(MainActivity.SP_RATIO, PublishVideoRatio.RATIO_4_3.toString());
        prefs.putString(MainActivity.SP_SERVICE_TYPE, ServiceType.TRAINING.toString());
        // Hard encoding off shows as position 1 of its spinner.
        prefs.putBoolean(MainActivity.SP_HARD_ENCODE, false);

        MainActivity a = launch();

        assertTrue(text(a, R.id.tvVersion).startsWith("G直播SDK_DEMO V1.0"));
        assertEquals("live.example.org", text(a, R.id.gsDomain));
        assertEquals("35418832", text(a, R.id.gsNumber));
        assertEquals("张三", text(a, R.id.gsNickname));
        assertEquals("k-77", text(a, R.id.gsK));
        assertEquals("1000123", text(a, R.id.gsUserId));
        // No account is stored, so that field stays empty.
        assertEquals("", text(a, R.id.gsAccount));
        // Stored values map to these positions: `PUBLISH_PURE_VIDEO_LANDSCAPE` 2, off 1,
        // `QUALITY_LOW` 2, `RATIO_4_3` 1, `TRAINING` 1.
        assertEquals(2, ((Spinner) a.findViewById(R.id.spRoomMode)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.sp_pub_hard_encode)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) a.findViewById(R.id.sp_pub_quality)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.sp_pub_ratio)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.spServiceType)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pub_param_set_ly).getVisibility());
        // In the pure video landscape mode the publish block is shown but the ratio spinner is
        // INVISIBLE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.sp_pub_ratio).getVisibility());
    }

    @Test
    public void modeSpinnerHidesPublishSettingsForWatchAndVod() {
        MainActivity a = launch();
        Spinner mode = a.findViewById(R.id.spRoomMode);
        View publish = a.findViewById(R.id.pub_param_set_ly);
        View ratio = a.findViewById(R.id.sp_pub_ratio);
        // Five room modes. With no mode stored, the starting selection has the publish block GONE.
        assertEquals(5, mode.getCount());
        assertEquals(View.GONE, publish.getVisibility());

        // Each row is a mode position, the expected publish block visibility and the expected
        // ratio visibility. Positions 1 and 3 publish, 4 and 0 do not, and only position 1 shows
        // the ratio.
        int[][] expected = {{1, View.VISIBLE, View.VISIBLE}, {3, View.VISIBLE, View.INVISIBLE},
                {4, View.GONE, View.INVISIBLE}, {0, View.GONE, View.INVISIBLE}};
        for (int[] row : expected) {
            mode.setSelection(row[0]);
            // Idling lets the selection listener run before the visibilities are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("publish settings at " + row[0], row[1], publish.getVisibility());
            assertEquals("ratio at " + row[0], row[2], ratio.getVisibility());
        }
        assertTrue(((EditText) a.findViewById(R.id.gsUserId)).getHint().length() > 0);
    }

    @Test
    public void aUserIdThatIsNotANumberStopsTheJoinWithAToast() {
        MainActivity a = launch();
        ((EditText) a.findViewById(R.id.gsUserId)).setText("99999999999999999999");
        a.findViewById(R.id.btnJoin).performClick();
        assertEquals(a.getString(R.string.user_id_invalid), ShadowToast.getTextOfLatestToast());
        // The toast is shown and no other screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
