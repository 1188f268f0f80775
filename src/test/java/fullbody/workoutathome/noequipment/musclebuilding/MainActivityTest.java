/*
 * Robolectric tests of MainActivity covering bottom navigation, the Workouts tab entries, the
 * back-press exit dialog, the profile screen and the ad button. Each test builds and sets up a
 * fresh activity, acts on its views, then inspects one of four things: the fragment in
 * R.id.content_main, the toolbar title, the newest dialog or the next started Intent. Fragment
 * transactions run on the main looper, so shown() idles it before looking the fragment up. Two
 * tests build a second activity within the same test to check state left by the first: the
 * remembered tab, and a subscription flag written to shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.HomeTabsEjerFrag;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.MiRutinaHomeFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.FragPlanes;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.HomeTabsRutFrag;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.ToolsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The main looper is idled first so any pending fragment transaction has run. Without it,
     * findFragmentById can still return the previous screen.
     */
    private Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /**
     * Reads the custom toolbar_title view, which changes with the screen shown. The profile test
     * expects it to be empty.
     */
    private String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Each of the five tabs opens its screen and title; the last one is shown again on the next start. */
    @Test
    public void tabsOpenAndLastTabIsRemembered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // The three arrays are parallel: index i pairs a menu item with the fragment class and
        // title string it must produce. For example, index 3 is R.id.tools, ToolsFragment and
        // R.string.tools.
        int[] ids = {R.id.rutinas, R.id.ejercicios, R.id.miRutina, R.id.tools, R.id.plans};
        Class<?>[] screens = {HomeTabsRutFrag.class, HomeTabsEjerFrag.class, MiRutinaHomeFragment.class, ToolsFragment.class, FragPlanes.class};
        int[] titles = {R.string.workouts, R.string.ejercicios, R.string.miRutina, R.string.tools, R.string.Planes};
        for (int i = 0; i < ids.length; i++) {
            nav.setSelectedItemId(ids[i]);
            assertTrue(screens[i].isInstance(shown(activity)));
            assertEquals(activity.getString(titles[i]), title(activity));
        }
        // The loop stops on plans, so tools is selected explicitly. The value the next activity
        // restores is then one the loop did not end on.
        nav.setSelectedItemId(R.id.tools);

        // This is a second, independent activity. It can only show ToolsFragment with tools
        // selected if the choice was kept outside the first instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(again) instanceof ToolsFragment);
        assertEquals(R.id.tools, ((BottomNavigationView) again.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    /** Each entry of the Workouts tab opens its routine area. */
    @Test
    public void workoutsTabOpensEachArea() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.rutinas);
        // The tab's root view is taken once, and all seven entries are looked up in it. Each
        // click's recorded start is read before the next click.
        View tab = shown(activity).getView();
        // Parallel arrays: entries[i] is the clickable view and areas[i] the activity class it
        // must start. For example, rut_m1 must start M1HomeActivity.
        int[] entries = {R.id.rut_workouts, R.id.rut_hiit, R.id.rut_tabata, R.id.rut_m1, R.id.rut_m7, R.id.rut_efect, R.id.rut_estiramientos};
        Class<?>[] areas = {fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity.class,
                fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity.class,
                fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity.class,
                fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity.class,
                fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity.class,
                fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.EfectWorkActivity.class,
                fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstiramientosActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(areas[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Back shows the exit sheet; Continuar keeps the app, Salir closes it. */
    @Test
    public void backShowsExitDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onBackPressed is called directly, so this checks the dialog the activity shows and not
        // the system's back handling.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.CerrarApp), ((TextView) dialog.findViewById(R.id.txtCerrar)).getText().toString());
        dialog.findViewById(R.id.buttonContinuar).performClick();
        // Continuar must dismiss the sheet without finishing the activity.
        assertTrue(!dialog.isShowing() && !activity.isFinishing());

        // A second back press shows a new exit sheet, so the latest dialog is fetched again before
        // Salir is clicked.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSalir).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The avatar opens the profile, signed out: no name in the title, the sign-in message shown. */
    @Test
    public void profileOpensSignedOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.perfil).performClick();
        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof FragmentPerfil);
        // The expected title is the empty string, so a title left over from the default tab fails
        // this check.
        assertEquals("", title(activity));
        assertEquals(activity.getString(R.string.perfil_sin_sesion),
                ((TextView) fragment.getView().findViewById(R.id.nombre)).getText().toString());
    }

    /** Unpaid (the billing stand-in has no purchase): the ad button shows. */
    @Test
    public void unpaidUserSeesAdButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing is written to shared preferences before this setup, so the activity must treat
        // the user as unpaid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
    }

    /** A stored subscription flag hides the ad button. */
    @Test
    public void subscriberSeesNoAdButton() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first activity only gives access to the MyPrf2023_1 preferences (mode 0 is private).
        // commit writes synchronously, so the flag is stored before the next activity is built.
        first.getSharedPreferences("MyPrf2023_1", 0).edit().putBoolean(fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity.yearlyId, true).commit();
        // The flag is expected to take effect on a newly created activity, which is why a second
        // one is built instead of checking the first.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
    }
}
