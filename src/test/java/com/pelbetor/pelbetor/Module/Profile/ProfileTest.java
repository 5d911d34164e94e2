/*
 * Tests the more tab of MainActivity and each screen it opens, logging in through LoginActivity
 * against the server set up by ServerTest. Robolectric records started activities instead of
 * launching them, so open and the tests capture each intent with TestSupport.waitForStarted and
 * build the target activity from it; this way the extras the more tab passes are the ones the
 * screen receives. The field main holds the MainActivity from the latest openMore, and tap and
 * open depend on it. Dialogs and toasts are read from the latest ShadowAlertDialog and
 * ShadowToast, and sent feedback from server.feedbacks().
 */
package com.pelbetor.pelbetor.Module.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelbetor.pelbetor.InstanceManager;
import com.pelbetor.pelbetor.LoginActivity;
import com.pelbetor.pelbetor.MainActivity;
import com.pelbetor.pelbetor.Module.AboutUs.AboutUsActivity;
import com.pelbetor.pelbetor.Module.ChangePassword.ChangePasswordActivity;
import com.pelbetor.pelbetor.Module.Feedback.FeedbackActivity;
import com.pelbetor.pelbetor.Module.Map.MapFragmentTest;
import com.pelbetor.pelbetor.Module.Settings.SettingsActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.ServerTest;
import com.pelbetor.pelbetor.TestSupport;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "more" tab and the screens it opens, through the real screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    /**
     * Set by openMore. tap looks up its rows here and reads started intents from it.
     */
    private MainActivity main;

    @Test
    public void moreTabShowsTheUserAndOpensEachScreen() {
        // The last argument leaves the "remember login" box unchecked.
        openMore(login("demo", "123456", false));

        // The header has to include the display name the server returned for demo.
        assertTrue(TestSupport.texts(main.findViewById(R.id.relLayoutTopMiddle)).contains("Nguyễn Văn An"));
        tap(R.id.rowSettings);
        // Each tap's intent is taken from the started queue before the next tap, so every
        // waitForStarted sees its own screen.
        TestSupport.waitForStarted(main, SettingsActivity.class);
        tap(R.id.rowFeedback);
        Intent feedback = TestSupport.waitForStarted(main, FeedbackActivity.class);
        assertEquals("demo", feedback.getStringExtra("username"));
        // The token is passed on unchanged from the intent MainActivity was started with.
        assertEquals(main.getIntent().getStringExtra("token"), feedback.getStringExtra("token"));
        tap(R.id.rowChangePassword);
        Intent password = TestSupport.waitForStarted(main, ChangePasswordActivity.class);
        assertEquals("demo", password.getStringExtra("username"));
        // The change-password screen receives the password used at login, which it uses to check
        // the old password.
        assertEquals("123456", password.getStringExtra("password"));
        assertEquals(main.getIntent().getStringExtra("token"), password.getStringExtra("token"));
        tap(R.id.rowAboutUs);
        TestSupport.waitForStarted(main, AboutUsActivity.class);
    }

    @Test
    public void callCustomerCareDialsThePhoneTheServerGave() {
        // Cleared first so that the wait below passes only after this login has set the number
        // again.
        InstanceManager.getInstance().customerCarePhone = null;
        openMore(login("demo", "123456", false));
        TestSupport.waitUntil(() -> InstanceManager.getInstance().customerCarePhone != null);

        tap(R.id.rowCallCenter);
        // The dial intent uses ACTION_DIAL with a tel URI. Its scheme-specific part is the number
        // exactly as the server sent it, space included.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("1900 6868", dial.getData().getSchemeSpecificPart());
    }

    /** Logging out goes back to the login screen, which then waits for the user even when the login was remembered. */
    @Test
    public void logoutReturnsToALoginThatDoesNotLogBackIn() {
        // The login is remembered here, so the test shows that logout stops the automatic login.
        openMore(login("demo", "123456", true));

        tap(R.id.rowLogout);
        Intent back = TestSupport.waitForStarted(main, LoginActivity.class);
        // CLEAR_TASK removes MainActivity's task, so the back button cannot return to it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // Gives any automatic login 1.5 s to start MainActivity. nextMain has to find no such
        // intent, and the login screen has to stay open.
        TestSupport.runFor(1500);
        assertNull(nextMain(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void feedbackIsCheckedConfirmedAndReachesTheServer() {
        FeedbackActivity screen = open(R.id.rowFeedback, FeedbackActivity.class);

        // Sending with both fields empty has to raise the check dialog and not the confirmation.
        screen.findViewById(R.id.btnFeedbackSend).performClick();
        assertDialog("Bạn hãy kiểm tra lại thông tin phản hồi!");

        ((EditText) screen.findViewById(R.id.etFeedbackSubject)).setText("Lỗi định vị");
        ((EditText) screen.findViewById(R.id.etFeedbackMessage)).setText("Xe 29A-123.45 không cập nhật vị trí");
        screen.findViewById(R.id.btnFeedbackSend).performClick();
        AlertDialog confirm = assertDialog("Gửi phản hồi?");
        // Only the positive button sends. The screen finishes and shows its toast once the server
        // has replied.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("Phản hồi đã được gửi", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The server records the form fields under subject, content and username, and the username
        // comes from the logged-in session.
        TestSupport.waitUntil(() -> server.feedbacks().size() == 1);
        Map<String, String> sent = server.feedbacks().get(0);
        assertEquals("Lỗi định vị", sent.get("subject"));
        assertEquals("Xe 29A-123.45 không cập nhật vị trí", sent.get("content"));
        assertEquals("demo", sent.get("username"));
    }

    /** Blank text counts as empty, short text is refused, and declining the confirmation sends nothing. */
    @Test
    public void feedbackRefusesBlankOrShortTextAndCanBeDeclined() {
        FeedbackActivity screen = open(R.id.rowFeedback, FeedbackActivity.class);
        EditText subject = screen.findViewById(R.id.etFeedbackSubject);
        EditText message = screen.findViewById(R.id.etFeedbackMessage);

        // A subject of spaces alone counts as empty and gets the same dialog as no subject.
        subject.setText("   ");
        message.setText("Nội dung đủ dài để gửi đi");
        screen.findViewById(R.id.btnFeedbackSend).performClick();
        assertDialog("Bạn hãy kiểm tra lại thông tin phản hồi!");
        subject.setText("Lỗi");
        screen.findViewById(R.id.btnFeedbackSend).performClick();
        // A subject that is too short gets a dialog with a different title, so here the title is
        // checked and not the message.
        assertEquals("Thiếu nội dung", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        subject.setText("Lỗi định vị");
        message.setText("Quá ngắn");
        screen.findViewById(R.id.btnFeedbackSend).performClick();
        assertEquals("Thiếu nội dung", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        message.setText("Nội dung đủ dài để gửi đi");
        screen.findViewById(R.id.btnFeedbackSend).performClick();
        // Declining the confirmation. After a full second the screen must still be open and the
        // server must have received nothing.
        assertDialog("Gửi phản hồi?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.runFor(1000);
        assertFalse(screen.isFinishing());
        assertTrue(server.feedbacks().isEmpty());
    }

    /** When the server cannot be reached, the password and feedback screens stay open under the error. */
    @Test
    public void unreachableServerKeepsPasswordAndFeedbackScreensOpenWithTheError() {
        ChangePasswordActivity password = open(R.id.rowChangePassword, ChangePasswordActivity.class);
        FeedbackActivity feedback = open(R.id.rowFeedback, FeedbackActivity.class);
        // Both screens are opened before the server stops, because open has to log in through it
        // first.
        server.stop();

        fillPasswords(password, "123456", "abcdef1", "abcdef1");
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertDialog("Không thể kết nối mạng... Vui lòng thử lại !");
        assertFalse(password.isFinishing());

        ((EditText) feedback.findViewById(R.id.etFeedbackSubject)).setText("Lỗi định vị");
        ((EditText) feedback.findViewById(R.id.etFeedbackMessage)).setText("Xe 29A-123.45 không cập nhật vị trí");
        feedback.findViewById(R.id.btnFeedbackSend).performClick();
        AlertDialog confirm = assertDialog("Gửi phản hồi?");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a new dialog has replaced the confirmation as the latest one, which is the
        // error dialog.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertDialog("Không thể kết nối mạng... Vui lòng thử lại !");
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void changePasswordRefusesMistakesThenTheNewPasswordLogsIn() {
        ChangePasswordActivity screen = open(R.id.rowChangePassword, ChangePasswordActivity.class);

        // A wrong old password is refused with a toast right after the click, without waiting for
        // the server.
        fillPasswords(screen, "654321", "abcdef1", "abcdef1");
        assertEquals("Mật khẩu cũ không đúng", ShadowToast.getTextOfLatestToast());
        fillPasswords(screen, "123456", "abcdef1", "abcdef2");
        assertEquals("Mật khẩu mới không khớp", ShadowToast.getTextOfLatestToast());
        fillPasswords(screen, "123456", "abcdef1", "abcdef1");
        // The accepted change is sent to the server, so the screen finishes only after its reply.
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("Đổi mật khẩu thành công", ShadowToast.getTextOfLatestToast());

        // The new password has to log in.
        assertEquals("demo", login("demo", "abcdef1", false).getStringExtra("username"));
        // Uses startLogin because no MainActivity is expected. The refusal shows up as a dialog
        // titled with the login error.
        LoginActivity old = startLogin("demo", "123456", false);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Lỗi đăng nhập".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertNull(nextMain(old));
    }

    /** Empty fields are refused on the screen; a too-short new password is refused by the server and changes nothing. */
    @Test
    public void changePasswordRefusesEmptyFieldsAndATooShortPassword() {
        ChangePasswordActivity screen = open(R.id.rowChangePassword, ChangePasswordActivity.class);

        // Empty new passwords are refused at once, with a toast.
        fillPasswords(screen, "123456", "", "");
        assertEquals("Thông tin trống", ShadowToast.getTextOfLatestToast());
        // "abc" passes the screen's own checks and is refused by the server, so its toast arrives
        // later and the test polls for it.
        fillPasswords(screen, "123456", "abc", "abc");
        TestSupport.waitUntil(() -> "Mật khẩu phải trên 6 ký tự".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // The old password still logs in, so the refused change left the stored password
        // unchanged.
        assertEquals("demo", login("demo", "123456", false).getStringExtra("username"));
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        AboutUsActivity screen = open(R.id.rowAboutUs, AboutUsActivity.class);

        // The expected text is built from the installed package's versionName, so the test does
        // not depend on the version number.
        String version = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
        assertEquals("Phiên bản: " + version, ((TextView) screen.findViewById(R.id.tvAppVersion)).getText().toString());
    }

    @Test
    public void settingsShowBothSwitchesAndKeepTheirState() {
        SettingsActivity screen = open(R.id.rowSettings, SettingsActivity.class);
        // Defaults: grouping on and stations off.
        assertTrue(switchOf(screen, "pref_cluster").isChecked());
        assertFalse(switchOf(screen, "pref_station").isChecked());

        MapFragmentTest.toggle(screen, "pref_cluster");
        MapFragmentTest.toggle(screen, "pref_station");

        // A new SettingsActivity built without an intent still shows both switches flipped, so the
        // values were stored and not kept in the screen.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestSupport.runFor(100);
        assertFalse(switchOf(again, "pref_cluster").isChecked());
        assertTrue(switchOf(again, "pref_station").isChecked());
    }

    // ------------------------------------------------------------------ helpers

    private LoginActivity startLogin(String username, String password, boolean remember) {
        // A new login screen for each call; remember sets the "save login" box before the click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbSaveLogin)).setChecked(remember);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in through LoginActivity; returns the intent it starts MainActivity with. */
    private Intent login(String username, String password, boolean remember) {
        // Blocks until the login has started MainActivity and returns that intent.
        return TestSupport.waitForStarted(startLogin(username, password, remember), MainActivity.class);
    }

    /** The MainActivity intent the login screen started, if any (permission requests skipped). */
    private static Intent nextMain(Activity login) {
        // Empties the started-activity queue and skips intents for other screens. It returns null
        // once the queue is empty, and any intents it read are gone from the queue.
        Intent next;
        while ((next = shadowOf(login).getNextStartedActivity()) != null) {
            // Implicit intents have no component, so they are checked for null before the class
            // name is compared.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    private void openMore(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationBar)).setSelectedItemId(R.id.bottomNav_more);
        // Gives the tab switch time to finish so the rows are shown before tap checks them.
        TestSupport.runFor(100);
    }

    private void tap(int row) {
        // Requires the row to be on screen, as for a user's tap, so a tab that failed to open
        // fails here.
        assertTrue(main.findViewById(row).isShown());
        main.findViewById(row).performClick();
    }

    /** Logs demo in, opens the more tab, taps the row and starts the screen with the intent it built. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        openMore(login("demo", "123456", false));
        tap(row);
        // The screen is built from the intent the row started, so it receives the same extras the
        // app passed.
        T activity = Robolectric.buildActivity(screen, TestSupport.waitForStarted(main, screen)).setup().get();
        TestSupport.runFor(100);
        return activity;
    }

    private static AlertDialog assertDialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message has to match exactly; callers use the returned dialog to press its buttons.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void fillPasswords(ChangePasswordActivity screen, String old, String next, String again) {
        ((EditText) screen.findViewById(R.id.etOldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) screen.findViewById(R.id.etRePassword)).setText(again);
        // Clicks without waiting; each caller waits or checks a toast according to whether the
        // check runs on the screen or on the server.
        screen.findViewById(R.id.btnSavePassword).performClick();
    }

    private static SwitchPreference switchOf(SettingsActivity screen, String key) {
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Finds the switch by its preference key, the same keys that toggle uses.
        return (SwitchPreference) fragment.findPreference(key);
    }
}
