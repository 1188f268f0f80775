/*
 * Holds a fixed catalog of 18 workout entries, each a bundle of four Android resource ids: a name
 * string, a shared description string, a cover drawable and a badge drawable. The static block
 * fills two public lists once, when the class is first loaded, so both are ready before any caller
 * reads them. The two lists hold the same name, description and image at each position and differ
 * only in the badge: EJER changes it by range of entries, while EJERPRO gives every entry the same
 * one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class DatosWorkouts {

    /**
     * Final fixes only the reference; the ArrayList itself can still be changed, and any add or
     * remove affects every reader in the process. Position n-1 holds entry clases_n, so indexes
     * run 0 to 17.
     */
    public static final List<DatosWorkouts> EJER = new ArrayList<>();
    /**
     * A blank final, so the static block below must assign it exactly once while the class loads.
     */
    public static final List<DatosWorkouts> EJERPRO;

    static {
        // Entries 1 to 9 use the ic_tool_8 badge.
        EJER.add(new DatosWorkouts(R.string.clases_01, R.string.Desc_workouts, R.drawable.clases_01, R.drawable.ic_tool_8));
        EJER.add(new DatosWorkouts(R.string.clases_02, R.string.Desc_workouts, R.drawable.clases_02, R.drawable.ic_tool_8));
        EJER.add(new DatosWorkouts(R.string.clases_03, R.string.Desc_workouts, R.drawable.clases_03, R.drawable.ic_tool_8));
        EJER.add(new DatosWorkouts(R.string.clases_04, R.string.Desc_workouts, R.drawable.clases_04, R.drawable.ic_tool_8));
        EJER.add(new DatosWorkouts(R.string.clases_05, R.string.Desc_workouts, R.drawable.clases_05, R.drawable.ic_tool_8));
        EJER.add(new DatosWorkouts(R.string.clases_06, R.string.Desc_workouts, R.drawable.clases_06, R.drawable.ic_tool_8));
        EJER.add(new DatosWorkouts(R.string.clases_07, R.string.Desc_workouts, R.drawable.clases_07, R.drawable.ic_tool_8));
        EJER.add(new DatosWorkouts(R.string.clases_08, R.string.Desc_workouts, R.drawable.clases_08, R.drawable.ic_tool_8));
        EJER.add(new DatosWorkouts(R.string.clases_09, R.string.Desc_workouts, R.drawable.clases_09, R.drawable.ic_tool_8));
        // Entries 10 to 14 switch the badge to the video drawable.
        EJER.add(new DatosWorkouts(R.string.clases_10, R.string.Desc_workouts, R.drawable.clases_10, R.drawable.video));
        EJER.add(new DatosWorkouts(R.string.clases_11, R.string.Desc_workouts, R.drawable.clases_11, R.drawable.video));
        EJER.add(new DatosWorkouts(R.string.clases_12, R.string.Desc_workouts, R.drawable.clases_12, R.drawable.video));
        EJER.add(new DatosWorkouts(R.string.clases_13, R.string.Desc_workouts, R.drawable.clases_13, R.drawable.video));
        EJER.add(new DatosWorkouts(R.string.clases_14, R.string.Desc_workouts, R.drawable.clases_14, R.drawable.video));
        // Entries 15 to 18 use ic_crown; for example index 14 here gets ic_crown, while index 14
        // in EJERPRO gets ic_tool_8.
        EJER.add(new DatosWorkouts(R.string.clases_15, R.string.Desc_workouts, R.drawable.clases_15, R.drawable.ic_crown));
        EJER.add(new DatosWorkouts(R.string.clases_16, R.string.Desc_workouts, R.drawable.clases_16, R.drawable.ic_crown));
        EJER.add(new DatosWorkouts(R.string.clases_17, R.string.Desc_workouts, R.drawable.clases_17, R.drawable.ic_crown));
        EJER.add(new DatosWorkouts(R.string.clases_18, R.string.Desc_workouts, R.drawable.clases_18, R.drawable.ic_crown));

        // Same eighteen entries in the same order as EJER, but each carries ic_tool_8, so picking
        // a list picks which badges are shown.
        EJERPRO = new ArrayList<>();
        EJERPRO.add(new DatosWorkouts(R.string.clases_01, R.string.Desc_workouts, R.drawable.clases_01, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_02, R.string.Desc_workouts, R.drawable.clases_02, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_03, R.string.Desc_workouts, R.drawable.clases_03, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_04, R.string.Desc_workouts, R.drawable.clases_04, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_05, R.string.Desc_workouts, R.drawable.clases_05, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_06, R.string.Desc_workouts, R.drawable.clases_06, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_07, R.string.Desc_workouts, R.drawable.clases_07, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_08, R.string.Desc_workouts, R.drawable.clases_08, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_09, R.string.Desc_workouts, R.drawable.clases_09, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_10, R.string.Desc_workouts, R.drawable.clases_10, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_11, R.string.Desc_workouts, R.drawable.clases_11, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_12, R.string.Desc_workouts, R.drawable.clases_12, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_13, R.string.Desc_workouts, R.drawable.clases_13, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_14, R.string.Desc_workouts, R.drawable.clases_14, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_15, R.string.Desc_workouts, R.drawable.clases_15, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_16, R.string.Desc_workouts, R.drawable.clases_16, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_17, R.string.Desc_workouts, R.drawable.clases_17, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosWorkouts(R.string.clases_18, R.string.Desc_workouts, R.drawable.clases_18, R.drawable.ic_tool_8));
    }
    /**
     * All four fields are resource ids from R, not text or bitmaps; a view must resolve them, for
     * example with setText or setImageResource.
     */
    private int nombre;
    private int desc;
    private int image;
    /**
     * Badge drawable id; which drawable an entry gets depends only on the list and position it was
     * built for.
     */
    private int premium;

    /**
     * Stores the ids as given with no checks; an id that names no resource fails only when a view
     * tries to load it.
     */
    public DatosWorkouts(int nombre, int desc, int image, int premium) {
        this.nombre = nombre;
        this.desc = desc;
        this.image = image;
        this.premium = premium;
    }

    /**
     * Returns the stored name id; the getters below return the other ids unchanged, and with no
     * setters an entry never changes after construction.
     */
    public int getNombre() {
        return nombre;
    }

    public int getDesc() {
        return desc;
    }

    public int getImage() {
        return image;
    }

    public int getPremium() {
        return premium;
    }
}
