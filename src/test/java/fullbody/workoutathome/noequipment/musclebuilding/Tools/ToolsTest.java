/*
 * Exercises the Tools tab's screens under Robolectric: body composition with its skinfold guide
 * and tips, the diet pages with favourites stored in SQLite, and the seven-day routine editor.
 * Each test enters through MainActivity's Tools tab, then builds each next activity from the
 * intent the previous one started. RecyclerViews are measured and laid out by hand, so a row's
 * view holder exists before it is read or tapped. Starred meals and routine entries go to
 * databases that later activity instances read back within the same test.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.ComCorporal.Pliegue.PliegueActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.ComCorporal.ResultadosActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.DetailDietasActivities;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.Fragments.FragmentDia1;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.MyRutinaActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Tips.DetailActivityTip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Set before every test, since any test may open a day screen whose rows load this way.
     */
    @Before
    public void runTasksInPlace() {
        // The day screens load their rows in an AsyncTask; run it on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Idles first so clicks that post their startActivity have run. It returns null when nothing
     * was started, and the caller's getComponent then fails.
     */
    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the Tools tab of MainActivity and taps the entry with the given id. */
    private static Intent fromToolsTab(int entry) {
        // A new MainActivity on each call; selecting the tab and idling attaches the Tools
        // fragment before its view is searched for the entry.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.tools);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(entry).performClick();
        return next(main);
    }

    /**
     * measure(0, 0) passes UNSPECIFIED for both sides. The fixed 1080 by 5000 layout then lets the
     * adapter bind the rows that fit. Returns the same list so calls can chain.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The row at an adapter position, scrolled into the laid-out list (each row fills the list). */
    private static View row(RecyclerView list, int position) {
        // Scrolling before layout makes the requested position the one laid out. If that row was
        // not laid out, findViewHolderForAdapterPosition returns null and the itemView read
        // throws.
        list.scrollToPosition(position);
        laidOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        View child = row(list, position);
        // Sends a down event and then an up event, 10 ms apart, to the list at 5 px inside the
        // row's top-left corner. The row's left and top are in the list's coordinates, which is
        // the space the list's dispatchTouchEvent expects.
        long t = SystemClock.uptimeMillis();
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Body composition: results screen, its skinfold guide, and the tip of the measure tapped. */
    @Test
    public void bodyCompositionOpensTheSkinfoldTips() {
        Intent results = fromToolsTab(R.id.buttonComCorporal);
        assertEquals(ResultadosActivity.class.getName(), results.getComponent().getClassName());
        // Built from the started intent so the results screen gets the extras the tab passed.
        ResultadosActivity res = Robolectric.buildActivity(ResultadosActivity.class, results).setup().get();
        res.findViewById(R.id.buttonInfo).performClick();
        Intent guide = next(res);
        assertEquals(PliegueActivity.class.getName(), guide.getComponent().getClassName());

        PliegueActivity pliegue = Robolectric.buildActivity(PliegueActivity.class, guide).setup().get();
        // Idles before reading the toolbar menu so posted setup work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((androidx.appcompat.widget.Toolbar) pliegue.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_menu));
        RecyclerView measures = laidOut(pliegue.findViewById(R.id.reciclador));
        // Six measures are listed; the third one (position 2) is tapped below, and its tip must
        // show medida3 and medida3text.
        assertEquals(6, measures.getAdapter().getItemCount());
        row(measures, 2).performClick();
        Intent tip = next(pliegue);
        assertEquals(DetailActivityTip.class.getName(), tip.getComponent().getClassName());

        DetailActivityTip detail = Robolectric.buildActivity(DetailActivityTip.class, tip).setup().get();
        assertEquals(detail.getString(R.string.medida3), ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals(detail.getString(R.string.medida3text), ((TextView) detail.findViewById(R.id.desc)).getText().toString());
    }

    /** Diets: the first day lists its meals; a meal starred is still starred after a restart. */
    @Test
    public void dietDayShowsMealsAndKeepsFavourites() {
        Intent diets = fromToolsTab(R.id.buttonDietas);
        assertEquals(DetailDietasActivities.class.getName(), diets.getComponent().getClassName());

        // The tag on the star button records its state as "empty" or "filled". One click on an
        // empty star must add exactly one row to the favourites table.
        RecyclerView meals = dayOne(Robolectric.buildActivity(DetailDietasActivities.class, diets).setup().get());
        assertEquals(5, meals.getAdapter().getItemCount());
        View star = row(meals, 1).findViewById(R.id.imgButton_Favourite);
        assertEquals("empty", star.getTag());
        star.performClick();
        assertEquals(1, new DBSQLiteHandler(meals.getContext()).getWords().size());

        // Built without the diets intent: the fresh instance reads starred state from the
        // database, so row 1 shows filled while row 0 stays empty.
        RecyclerView again = dayOne(Robolectric.buildActivity(DetailDietasActivities.class).setup().get());
        assertEquals("empty", row(again, 0).findViewById(R.id.imgButton_Favourite).getTag());
        assertEquals("filled", row(again, 1).findViewById(R.id.imgButton_Favourite).getTag());
    }

    /**
     * Diets: the last page lists the meals starred on a day page when it is shown again, and a
     * meal unstarred there shows unstarred on its day; after the snackbar's undo one tap stars.
     */
    @Test
    public void favouritesPageListsAndUnstarsMeals() {
        DetailDietasActivities activity = Robolectric.buildActivity(DetailDietasActivities.class, fromToolsTab(R.id.buttonDietas)).setup().get();
        DBSQLiteHandler db = new DBSQLiteHandler(activity);
        // Position 7 is the favourites page; it starts with no rows.
        assertEquals(0, page(activity, 7).getAdapter().getItemCount());

        View star = row(page(activity, 0), 2).findViewById(R.id.imgButton_Favourite);
        star.performClick();
        // Idling lets the snackbar appear, so its action view can be found by id and undone.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(0, db.getWords().size());
        star.performClick();
        assertEquals(1, db.getWords().size());

        // Calling page again moves the pager to 7 and lays out fragment f7's list, which must now
        // hold the one meal still starred.
        RecyclerView favourites = page(activity, 7);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("filled", row(favourites, 0).findViewById(R.id.imgButton_Favourite).getTag());
        // Unstarring here removes the row from this page's adapter and from the table, so day 1's
        // row 2 reads empty again.
        row(favourites, 0).findViewById(R.id.imgButton_Favourite).performClick();
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(0, db.getWords().size());
        assertEquals("empty", row(page(activity, 0), 2).findViewById(R.id.imgButton_Favourite).getTag());
    }

    /** Shows the pager's page at a position, as a tap on its tab does, and returns its list. */
    private static RecyclerView page(DetailDietasActivities activity, int position) {
        // setCurrentItem without smooth scroll is followed by an exact 1080 by 1920 measure and
        // layout, so ViewPager2 creates the page's fragment. By default FragmentStateAdapter tags
        // each fragment "f" plus its item id, which equals the position, e.g. f7.
        ViewPager2 pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return laidOut(activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView().findViewById(R.id.reciclador));
    }

    /**
     * Picks day 1 by fragment type among all attached fragments, because the pager may hold other
     * pages at the same time.
     */
    private static RecyclerView dayOne(DetailDietasActivities activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentDia1) {
                return laidOut(f.getView().findViewById(R.id.reciclador));
            }
        }
        // Fails the test when no FragmentDia1 is attached after idling.
        throw new AssertionError("day 1 page not shown");
    }

    /** My routine tool: each of the seven days adds an entry, keeps it across a restart and deletes it. */
    @Test
    public void eachRoutineDayAddsShowsAndDeletes() throws Exception {
        Intent menu = fromToolsTab(R.id.buttonMyRutina);
        assertEquals(MyRutinaActivity.class.getName(), menu.getComponent().getClassName());
        MyRutinaActivity days = Robolectric.buildActivity(MyRutinaActivity.class, menu).setup().get();
        // One button per day. d indexes this array and also numbers the entry name, e.g. d = 2
        // saves "Sentadillas 3".
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
        for (int d = 0; d < 7; d++) {
            days.findViewById(buttons[d]).performClick();
            Intent dayIntent = next(days);
            // The activity class comes from the started intent, so each day can be a different
            // activity type.
            Activity day = Robolectric.buildActivity(Class.forName(dayIntent.getComponent().getClassName()).asSubclass(Activity.class), dayIntent).setup().get();
            assertEquals(0, rows(day).getAdapter().getItemCount());

            day.findViewById(R.id.btn_add).performClick();
            Intent addIntent = next(day);
            Activity add = Robolectric.buildActivity(Class.forName(addIntent.getComponent().getClassName()).asSubclass(Activity.class), addIntent).setup().get();
            ((EditText) add.findViewById(R.id.edit_name)).setText("Sentadillas " + (d + 1));
            ((EditText) add.findViewById(R.id.edit_series)).setText("4");
            ((EditText) add.findViewById(R.id.edit_reps)).setText("12");
            add.findViewById(R.id.btn_save).performClick();
            Intent back = next(add);
            // Saving must start the same day activity again; the check compares components, not
            // instances.
            assertEquals(dayIntent.getComponent(), back.getComponent());

            // A new instance of the day reads the row back from its own database.
            Activity restarted = Robolectric.buildActivity(day.getClass(), back).setup().get();
            RecyclerView list = rows(restarted);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Sentadillas " + (d + 1), ((TextView) row(list, 0).findViewById(R.id.textName)).getText().toString());
            // Opens the row through a dispatched touch instead of performClick on the row view.
            tap(list, 0);
            Intent detailIntent = next(restarted);
            Activity detail = Robolectric.buildActivity(Class.forName(detailIntent.getComponent().getClassName()).asSubclass(Activity.class), detailIntent).setup().get();
            assertEquals("4", ((TextView) detail.findViewById(R.id.series)).getText().toString());
            assertEquals("12", ((TextView) detail.findViewById(R.id.reps)).getText().toString());
            // Delete starts the day again. The fresh instance built from that intent must list no
            // rows, showing the entry left the database.
            detail.findViewById(R.id.btn_delete).performClick();

            Activity emptied = Robolectric.buildActivity(day.getClass(), next(detail)).setup().get();
            assertEquals(0, rows(emptied).getAdapter().getItemCount());
        }
    }

    /**
     * Idles so the day's loading task and posted work finish before the recycler is laid out and
     * counted.
     */
    private static RecyclerView rows(Activity day) {
        shadowOf(Looper.getMainLooper()).idle();
        return laidOut(day.findViewById(R.id.recycler));
    }
}
