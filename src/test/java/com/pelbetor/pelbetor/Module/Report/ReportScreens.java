/*
 * Helpers shared by the report tests, which reach each screen the way a user does. reportTab logs
 * in against the server field that ServerTest sets up, starts MainActivity and switches to the
 * report tab. tapReport taps a row by name and returns the intent it starts, and start builds that
 * screen from the intent. reportTime and openReport chain these steps with the car, day and Send
 * steps. rows and collect turn any list into one string per row, so the tests compare what the
 * user would read.
 */
package com.pelbetor.pelbetor.Module.Report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelbetor.pelbetor.MainActivity;
import com.pelbetor.pelbetor.Module.Report.Model.ReportType;
import com.pelbetor.pelbetor.Module.ReportTime.ReportTimeActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.ServerTest;
import com.pelbetor.pelbetor.TestSupport;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The way into the report screens as the user goes: login, report tab, a row, car and day, Send. */
abstract class ReportScreens extends ServerTest {
    /** A day from today as the screens show it. */
    static String day(int offset) {
        // Offset 0 is today and -1 is yesterday, with the day first as the screens show it, unlike
        // LocalDate.toString, which puts the year first.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    static String text(Activity screen, int id) {
        // Works for EditText fields too, since they are TextViews; an id of any other view type
        // throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** MainActivity from the intent LoginActivity builds (token of a real login), on the report tab. */
    MainActivity reportTab(String username, String password) throws Exception {
        Intent intent = TestSupport.mainIntent(server, username, password);
        MainActivity main = start(MainActivity.class, intent);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationBar)).setSelectedItemId(R.id.bottomNav_report);
        // Gives the looper time to switch tabs and attach the report fragment before the list is
        // read.
        TestSupport.runFor(100);
        return main;
    }

    static Intent tapReport(MainActivity main, String name, Class<? extends Activity> screen) {
        ListView list = main.findViewById(R.id.lvReports);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only ReportType items are matched, so heading rows are never tapped; the first item
            // with that name wins.
            if (item instanceof ReportType && ((ReportType) item).getReportName().equals(name)) {
                // A fresh row view from getView stands in for the tapped view, with position and
                // id both set to i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return TestSupport.waitForStarted(main, screen);
            }
        }
        throw new AssertionError("no report row " + name);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, with the given intent as its
        // launch intent, so getIntent() returns the extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Report tab → that row → ReportTimeActivity, once the server's car list is in. */
    ReportTimeActivity reportTime(String row) throws Exception {
        ReportTimeActivity screen = start(ReportTimeActivity.class, tapReport(reportTab("demo", "123456"), row, ReportTimeActivity.class));
        EditText car = screen.findViewById(R.id.etSearchCarReport);
        // The car field is filled once the server's car list has arrived; waitUntil pumps the
        // looper for up to 15 seconds.
        TestSupport.waitUntil(() -> car.getText().length() > 0);
        return screen;
    }

    static ListView carList(ReportTimeActivity screen) {
        screen.findViewById(R.id.etSearchCarReport).performClick();
        TestSupport.runFor(50);
        // Tapping the car field opens a popup, and its content view is taken to be the car
        // ListView; runFor lets it open first.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void pickCar(ReportTimeActivity screen, String devname) {
        ListView list = carList(screen);
        // Matches whole row texts, so a car row must show only its name; an unknown name gives -1.
        int i = rows(list).indexOf(devname);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Opens the picker, turns the date wheels to that day, presses the set button. */
    static void pickDay(ReportTimeActivity screen, LocalDate day) {
        screen.findViewById(R.id.relLayoutPickTimeReport).performClick();
        turn(screen, R.id.npYear, day.getYear());
        turn(screen, R.id.npMonth, day.getMonthValue());
        turn(screen, R.id.npDay, day.getDayOfMonth());
        screen.findViewById(R.id.btnSet).performClick();
    }

    /** Turns a wheel as a finger does: the value changes and the wheel's listener hears of it. */
    static void turn(Activity screen, int id, int value) {
        NumberPicker picker = screen.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with the old and new values, as a real turn would do.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    static Intent send(ReportTimeActivity screen, Class<? extends Activity> report) {
        screen.findViewById(R.id.btnReportSend).performClick();
        // Returns the intent that the screen started, not the started screen; the caller builds it
        // with start.
        return TestSupport.waitForStarted(screen, report);
    }

    /** Report tab → row → car (and day, when given) → Send → the report screen. */
    <T extends Activity> T openReport(String row, String devname, LocalDate day, Class<T> report) throws Exception {
        ReportTimeActivity time = reportTime(row);
        pickCar(time, devname);
        // With no day given, the screen keeps the day it opened on.
        if (day != null) {
            pickDay(time, day);
        }
        return start(report, send(time, report));
    }

    /** Each row's texts joined by " | ", rows off screen too. */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            out.add(String.join(" | ", texts));
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Checks only each view's own visibility: rows made by getView are not attached, so
        // isShown would report them all hidden.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so the join has no blank parts; a row showing "A" and "B"
        // becomes "A | B".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
