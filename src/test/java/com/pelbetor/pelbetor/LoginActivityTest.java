/*
 * Drives LoginActivity through its own views against the server that ServerTest supplies. The
 * tests check the extras handed to MainActivity, the error dialogs, and saved-login behaviour:
 * filling the form, logging in automatically, and the order and length of the popup list. Helpers
 * build a fresh activity, fill and submit the form, and wait for the MainActivity intent. Other
 * helpers find the saved-login popup among the window manager's views and read every row. Within
 * one test, the accounts recorded by one LoginActivity are seen by the next one started, and the
 * saved-login tests depend on that.
 */
package com.pelbetor.pelbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbetor.pelbetor.Model.LoginData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {


    /**
     * setup() runs create, start and resume, so the views exist and respond to clicks.
     */
    private static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * This also works for the EditText fields, since EditText extends TextView.
     */
    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Spinner entry 0 is the first string of R.array.server_list, which the first test expects
     * back as currentServer. The save flag decides whether the next LoginActivity logs in by
     * itself (compare the tests that pass true and false).
     */
    private static void fill(LoginActivity activity, String username, String password, boolean save) {
        ((EditText) activity.findViewById(R.id.etUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((Spinner) activity.findViewById(R.id.spinner_server)).setSelection(0);
        ((CheckBox) activity.findViewById(R.id.cbSaveLogin)).setChecked(save);
        // The click comes last, so the login reads the fully filled form.
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /** Logs in through a fresh LoginActivity and returns the intent of the main screen it starts. */
    private static Intent login(String username, String password, boolean save) {
        LoginActivity activity = start();
        fill(activity, username, password, save);
        return TestSupport.waitForStarted(activity, MainActivity.class);
    }

    /**
     * Returns an empty string rather than null when there is no dialog, the latest dialog is
     * dismissed, or it has no title. That lets waitUntil lambdas call equals on the result
     * directly.
     */
    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing() || shadowOf(dialog).getTitle() == null) {
            return "";
        }
        return shadowOf(dialog).getTitle().toString();
    }

    /** Taps the username field and returns the list of the saved-login popup it shows. */
    private static ListView tapUsername(LoginActivity activity) {
        activity.findViewById(R.id.etUsername).performClick();
        // Runs the queued main-looper work so the popup is actually shown before the windows are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is a separate window, not part of the activity's view tree, so every view
        // added to the window manager is searched.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            ListView list = findList(root);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order; returns the first ListView found, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> usernames(ListView list) {
        List<String> out = new ArrayList<>();
        // the popup is 240 px high and scrolls: every row, as its adapter draws it
        for (int i = 0; i < list.getCount(); i++) {
            // Passing null as convertView inflates a fresh row for each position, so rows that lie
            // outside the visible popup are read too.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tvLoginUsername)).getText().toString());
        }
        return out;
    }

    @Test
    public void loginOpensMainScreenWithTheAccount() {
        LoginActivity activity = start();
        fill(activity, "demo", "123456", false);
        Intent main = TestSupport.waitForStarted(activity, MainActivity.class);

        assertEquals("demo", main.getStringExtra("username"));
        assertEquals("Nguyễn Văn An", main.getStringExtra("name"));
        assertEquals("123456", main.getStringExtra("password"));
        assertFalse(main.getStringExtra("token").isEmpty());
        // The expected server is read from resources, at index 0, the same entry fill() selects.
        String entry = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.server_list)[0];
        assertEquals(entry, main.getStringExtra("currentServer"));
        // LoginActivity finishes itself once it has started the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsAnErrorDialog() {
        LoginActivity activity = start();
        fill(activity, "demo", "wrong", false);
        // Waits for the "login error" dialog, which only appears after the server has answered.
        TestSupport.waitUntil(() -> dialogTitle().equals("Lỗi đăng nhập"));
        assertEquals("Tài khoản hoặc mật khẩu không chính xác!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());

        // Dismissing makes the old dialog's isShowing false, so dialogTitle cannot match it if no
        // new dialog appears.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        fill(activity, "demo", "", false);
        // A single idle is enough here: the empty password is rejected without waiting for a
        // server answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thông tin trống", dialogTitle());
        assertFalse(activity.isFinishing());
    }

    /** A login answer without the user's name hides the loading dialog and says it cannot be read. */
    @Test
    public void unreadableLoginAnswerShowsAnError() {
        LoginActivity activity = start();
        // The noname account's answer lacks the user's name, which the activity reports as a JSON
        // parse error.
        fill(activity, "noname", "noname1", false);
        TestSupport.waitUntil(() -> dialogTitle().equals("Lỗi đăng nhập"));
        assertEquals("Lỗi phân tích JSON... Vui lòng thử lại !",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
    }

    /** Leaving the screen and coming back keeps what the user typed and does not log in by itself. */
    @Test
    public void leavingAndReturningKeepsTheTypedAccount() {
        // This earlier login records "demo", which a new LoginActivity puts in the username field
        // (see the last test). The check below therefore shows that resuming does not overwrite
        // the typed text.
        login("demo", "123456", false);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.etUsername)).setText("other");
        // A full round trip through the lifecycle, as when the user leaves the app and comes back.
        controller.pause().stop().restart().start().resume();
        assertEquals("other", text(controller.get(), R.id.etUsername));
    }

    @Test
    public void savedLoginFillsTheFormAndLogsInByItself() {
        login("demo", "123456", true);

        LoginActivity again = start();
        assertEquals("demo", text(again, R.id.etUsername));
        assertEquals("123456", text(again, R.id.etPassword));
        // No button is clicked on this activity: the saved account alone makes it start
        // MainActivity.
        Intent main = TestSupport.waitForStarted(again, MainActivity.class);
        assertEquals("demo", main.getStringExtra("username"));
    }

    @Test
    public void pickingASavedAccountFillsTheForm() {
        login("other", "abcdef", false);
        // The logins run in this order so that "demo" is the most recent and should be listed
        // first.
        login("demo", "123456", false);

        LoginActivity activity = start();
        ListView list = tapUsername(activity);
        assertEquals(Arrays.asList("demo", "other"), usernames(list));
        // Position 1 is "other"; picking it fills both the username and the saved password.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals("other", text(activity, R.id.etUsername));
        assertEquals("abcdef", text(activity, R.id.etPassword));
    }

    @Test
    public void savedListKeepsFiveAccountsMostRecentFirst() {
        // Five accounts are seeded with "demo" in the middle. Trace: logging in as "other" gives
        // other, a1, a2, demo, a3, with a4 dropped. Logging in as "demo" then gives demo, other,
        // a1, a2, a3: the account moves to the front, is not listed twice, and the list stays at
        // five.
        ArrayList<LoginData> saved = new ArrayList<>();
        for (String name : new String[] {"a1", "a2", "demo", "a3", "a4"}) {
            saved.add(new LoginData(name, "x", 0, "t"));
        }
        // commit() writes synchronously, so the seeded list is in place before the first
        // LoginActivity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("usernameList", Context.MODE_PRIVATE)
                .edit().putString("usernameList", new Gson().toJson(saved)).commit();

        login("other", "abcdef", false);
        login("demo", "123456", false);

        ListView list = tapUsername(start());
        assertEquals(Arrays.asList("demo", "other", "a1", "a2", "a3"), usernames(list));
    }

    @Test
    public void loginWithoutSaveDoesNotLogInByItselfNextTime() {
        login("demo", "123456", false);

        LoginActivity again = start();
        assertEquals("demo", text(again, R.id.etUsername));
        // Gives any automatic login 1500 ms to happen before the test checks that none did.
        TestSupport.runFor(1500);
        Intent next;
        // Drains every intent recorded for this activity. An intent without a component counts as
        // not MainActivity.
        while ((next = shadowOf(again).getNextStartedActivity()) != null) {
            assertFalse(MainActivity.class.getName().equals(next.getComponent() == null ? null
                    : next.getComponent().getClassName()));
        }
        assertFalse(again.isFinishing());
    }
}
