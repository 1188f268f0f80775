/*
 * Drives the Exercises part of the app through Robolectric, from the tab's catalogue buttons to
 * the muscle lists, the exercise pages, the favourites store and the stretch catalogues. Most
 * tests build one activity and lay out its RecyclerView with list so that rows exist. They then
 * tap a row or its star with tapRow and follow the started intent with open into the next screen.
 * Favourites are checked by building a fresh FavouriteListActivity, which reads them back from
 * storage rather than from the screen that made the change.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.All.AllActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.EjerciFrag;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M1.M1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M2.M2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M3.M3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M4.M4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M5.M5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M6.M6Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M7.M7Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M8.M8Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.favouriteList.FavouriteListActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.AllActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M1ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M2ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M3ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M4ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M5ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M6ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M7ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M8ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EjerciciosTest {

    /** The Exercises tab's catalogue screen, as the tab host shows it. */
    private EjerciFrag catalogue() {
        // MainActivity is set up through resume. Selecting the ejercicios item queues a fragment
        // transaction that only runs once the main looper is idled.
        fullbody.workoutathome.noequipment.musclebuilding.MainActivity main =
                Robolectric.buildActivity(fullbody.workoutathome.noequipment.musclebuilding.MainActivity.class).setup().get();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.ejercicios);
        // Runs the queued transaction so that content_main holds HomeTabsEjerFrag before it is
        // looked up and cast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HomeTabsEjerFrag tab = (HomeTabsEjerFrag) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // The catalogue is a child of the tab fragment, so it is found in the tab's child fragment
        // manager, not the activity's.
        return (EjerciFrag) tab.getChildFragmentManager().findFragmentById(R.id.content_ejer_home);
    }

    /** Taps the view and starts the activity it opened, checking it is the expected one. */
    private static <T extends Activity> T open(Activity from, Runnable tap, Class<T> expected) {
        tap.run();
        // getNextStartedActivity takes the intent off the shadow's queue, so each start is seen
        // once. The tap must have started an activity from `from`, because next is dereferenced
        // straight away.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The new activity is built from the captured intent, so any extras the tap put in it
        // reach the opened screen.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * RecyclerView only creates view holders during layout, so the list is measured at an exact
     * 1080 by 1920 and laid out before rows are looked up. Calling this again lays the list out
     * afresh after a scroll.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * A childId of 0 taps the whole row, and any other id taps that view inside the row. The row
     * at pos must already be laid out, or the holder lookup returns null.
     */
    private static void tapRow(RecyclerView rv, int pos, int childId) {
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }

    /**
     * The opened exercise page shows its name in txtView_Individual_Word, which the tests compare
     * with list rows and string resources.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.txtView_Individual_Word)).getText().toString();
    }

    @Test
    public void catalogueOpensByMuscleAndAll() {
        EjerciFrag frag = catalogue();
        // buttons and screens are parallel arrays: buttons[i] must open screens[i], so R.id.M3
        // opens M3Activity and buttonAll opens AllActivity.
        int[] buttons = {R.id.M1, R.id.M2, R.id.M3, R.id.M4, R.id.M5, R.id.M6, R.id.M7, R.id.M8, R.id.buttonAll};
        Class<?>[] screens = {M1Activity.class, M2Activity.class, M3Activity.class, M4Activity.class, M5Activity.class,
                M6Activity.class, M7Activity.class, M8Activity.class, AllActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            View b = frag.getView().findViewById(buttons[i]);
            // The cast is unchecked because the array holds Class<?>, but open still checks the
            // started class by its name.
            @SuppressWarnings("unchecked")
            Activity list = open(frag.getActivity(), b::performClick, (Class<Activity>) screens[i]);
            // Each opened list must have at least one row, and the simple class name labels which
            // list failed.
            assertTrue(screens[i].getSimpleName(), list(list, R.id.recicladort).getAdapter().getItemCount() > 0);
        }
        // The favourites button is checked only for the screen it opens, not for its rows.
        open(frag.getActivity(), frag.getView().findViewById(R.id.buttonFav)::performClick, FavouriteListActivity.class);
    }

    @Test
    public void exerciseOpensItsPage() {
        M2Activity m2 = Robolectric.buildActivity(M2Activity.class).setup().get();
        // Row 0 of the M2 list is tapped as a whole (childId 0), which opens its page.
        WordActivity page = open(m2, () -> tapRow(list(m2, R.id.recicladort), 0, 0), WordActivity.class);
        // The page title must equal string resource z18, the first exercise of the M2 list.
        assertEquals(m2.getString(R.string.z18), title(page));
    }

    @Test
    public void favouriteIsAddedKeptAndRemoved() {
        AllActivity all = Robolectric.buildActivity(AllActivity.class).setup().get();
        // Tapping the star of the first row in the full catalogue stores that exercise as a
        // favourite.
        tapRow(list(all, R.id.recicladort), 0, R.id.imgButton_Favourite);

        // A new favourites screen reads the list back from the database, as after a restart.
        FavouriteListActivity fav = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
        RecyclerView favList = list(fav, R.id.reciclador);
        // Exactly one row, the single exercise starred above.
        assertEquals(1, favList.getAdapter().getItemCount());
        WordActivity page = open(fav, () -> tapRow(favList, 0, 0), WordActivity.class);
        // z01 is the title of the first row of AllActivity, the one starred above.
        assertEquals(all.getString(R.string.z01), title(page));

        // Tapping the star on the favourites list unstars the exercise. Its row leaves this list
        // at once, and a fresh favourites screen confirms that the store is empty too.
        tapRow(favList, 0, R.id.imgButton_Favourite);
        assertEquals(0, favList.getAdapter().getItemCount());
        fav = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
        assertEquals(0, list(fav, R.id.reciclador).getAdapter().getItemCount());
    }

    /** Two quick taps on a favourite's star, while its row is still leaving the list, remove it once. */
    @Test
    public void quickSecondTapOnALeavingFavouriteIsIgnored() {
        AllActivity all = Robolectric.buildActivity(AllActivity.class).setup().get();
        tapRow(list(all, R.id.recicladort), 0, R.id.imgButton_Favourite);
        FavouriteListActivity fav = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
        RecyclerView favList = list(fav, R.id.reciclador);
        // The star view is taken once, so both clicks hit the same view even after its row has
        // started leaving.
        View star = favList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgButton_Favourite);
        star.performClick();
        // The second click must neither remove anything else nor fail: both the shown list and a
        // freshly built one end at zero.
        star.performClick();
        assertEquals(0, favList.getAdapter().getItemCount());
        assertEquals(0, list(Robolectric.buildActivity(FavouriteListActivity.class).setup().get(), R.id.reciclador)
                .getAdapter().getItemCount());
    }

    /** Back on the favourites list, it shows the favourites as stored now, not as first read. */
    @Test
    public void favouritesListReadsTheStoreAgainWhenShownAgain() {
        // Keeping the controller lets this same instance be stopped and brought back, instead of a
        // new instance reading the store.
        org.robolectric.android.controller.ActivityController<FavouriteListActivity> fav =
                Robolectric.buildActivity(FavouriteListActivity.class).setup();
        assertEquals(0, list(fav.get(), R.id.reciclador).getAdapter().getItemCount());
        // pause then stop mirror leaving this screen for another.
        fav.pause().stop();
        AllActivity all = Robolectric.buildActivity(AllActivity.class).setup().get();
        tapRow(list(all, R.id.recicladort), 0, R.id.imgButton_Favourite);
        // restart, start and resume mirror coming back to it. The count rises to 1 only if the
        // list reloads on the way back.
        fav.restart().start().resume();
        assertEquals(1, list(fav.get(), R.id.reciclador).getAdapter().getItemCount());
    }

    /** Scrolling down the catalogue, each row's empty star fills with one tap, recycled rows too. */
    @Test
    public void recycledRowStarsWithOneTap() {
        AllActivity all = Robolectric.buildActivity(AllActivity.class).setup().get();
        RecyclerView rv = list(all, R.id.recicladort);
        int count = rv.getAdapter().getItemCount();
        for (int pos = 0; pos < count; pos++) {
            // scrollToPosition only takes effect at the next layout, so list is called again to
            // put row pos on screen. Rows further down reuse the holders of rows scrolled off.
            rv.scrollToPosition(pos);
            list(all, R.id.recicladort);
            View star = rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.imgButton_Favourite);
            star.performClick();
            // The star's tag records its drawn state, and one click must turn it to filled even on
            // a reused holder.
            assertEquals("row " + pos, "filled", star.getTag());
        }
        FavouriteListActivity fav = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
        // Every exercise was starred once, so the favourites list holds the whole catalogue.
        assertEquals(count, list(fav, R.id.reciclador).getAdapter().getItemCount());
    }

    @Test
    public void favouriteIsSharedByEveryListOfTheExercise() {
        // z01 is first in the whole catalogue and first in M5; marking it in one marks it in the other.
        AllActivity all = Robolectric.buildActivity(AllActivity.class).setup().get();
        tapRow(list(all, R.id.recicladort), 0, R.id.imgButton_Favourite);

        M5Activity m5 = Robolectric.buildActivity(M5Activity.class).setup().get();
        RecyclerView rv = list(m5, R.id.recicladort);
        View star = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgButton_Favourite);
        // The M5 row is already filled by the star set in AllActivity, so both lists read the same
        // stored state.
        assertEquals("filled", star.getTag());

        // Unstarring from M5 removes the favourite everywhere, as the empty favourites list then
        // shows.
        star.performClick();
        FavouriteListActivity fav = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
        assertEquals(0, list(fav, R.id.reciclador).getAdapter().getItemCount());
    }

    @Test
    public void pageKeepsRepsPerExercise() {
        M2Activity m2 = Robolectric.buildActivity(M2Activity.class).setup().get();
        WordActivity page = open(m2, () -> tapRow(list(m2, R.id.recicladort), 0, 0), WordActivity.class);
        ((EditText) page.findViewById(R.id.reps)).setText("12");
        // Typing 12 and saving stores the reps for this exercise only.
        page.findViewById(R.id.buttonSave).performClick();

        // Opening the same row again builds a new WordActivity, which must read the saved 12 back.
        page = open(m2, () -> tapRow(list(m2, R.id.recicladort), 0, 0), WordActivity.class);
        assertEquals("12", ((EditText) page.findViewById(R.id.reps)).getText().toString());
        page = open(m2, () -> tapRow(list(m2, R.id.recicladort), 1, 0), WordActivity.class);
        // Row 1 was never saved, so it shows the default 00, which shows that the value is kept
        // per exercise.
        assertEquals("00", ((EditText) page.findViewById(R.id.reps)).getText().toString());
    }

    /** The tab's stretches button lists the stretch catalogues; each entry opens its own. */
    @Test
    public void stretchesTabOpensEachCatalogue() {
        EjerciFrag frag = catalogue();
        // EjerciFrag's parent is the tab fragment that owns the stretches button and listaEst.
        HomeTabsEjerFrag tab = (HomeTabsEjerFrag) frag.getParentFragment();
        Activity main = tab.getActivity();
        tab.getView().findViewById(R.id.buttonEst).performClick();
        // Idles the main looper so that any work posted by the click runs before the visibility is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, tab.getView().findViewById(R.id.listaEst).getVisibility());
        tab.getView().findViewById(R.id.est_m3).performClick();
        // The start is queued on MainActivity, the activity hosting the tab.
        assertEquals(M3ActivityEst.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stretchesListsOpenTheirPages() {
        Class<?>[] screens = {AllActivityEst.class, M1ActivityEst.class, M2ActivityEst.class, M3ActivityEst.class,
                M4ActivityEst.class, M5ActivityEst.class, M6ActivityEst.class, M7ActivityEst.class, M8ActivityEst.class};
        for (Class<?> screen : screens) {
            // asSubclass checks that each class is an Activity, so buildActivity gets a typed
            // class.
            Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            RecyclerView rv = list(a, R.id.recicladort);
            assertTrue(screen.getSimpleName(), rv.getAdapter().getItemCount() > 0);
            // The name on the first row is read before the tap, so the page title can be compared
            // with it.
            String name = ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtView_Word)).getText().toString();
            WordActivity page = open(a, () -> tapRow(rv, 0, 0), WordActivity.class);
            assertEquals(screen.getSimpleName(), name, title(page));
        }
    }
}
