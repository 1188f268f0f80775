/*
 * Holds the ten exercises of this routine as Android resource IDs, not as text or images, in two
 * static lists filled once when the class loads. Both lists hold the same name, description and
 * image IDs in the same order, so one index points to the same exercise in either list. The lists
 * differ only in the fourth value, the badge drawable. Callers get raw IDs from the getters and
 * turn them into strings or drawables themselves.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class DatosEfectiveWorkout {

    /**
     * Each of these four fields holds an R.string or R.drawable ID, so a caller must resolve it
     * through Resources before it can show anything.
     */
    private int nombre;
    private int desc;
    private int image;
    private int premium;

    /**
     * Ten entries in order: index 0 is efective_01 and index 9 is efective_10. They all share the
     * same description string and use ic_premium as the badge.
     */
    public static final List<DatosEfectiveWorkout> EJER = new ArrayList<>();

    static {

        // Static initializers run once, when the class is first initialized, so both lists are
        // full before any caller can read them.
        EJER.add(new DatosEfectiveWorkout(R.string.efective_01, R.string.Desc_efective, R.drawable.efective_01p, R.drawable.ic_premium));
        EJER.add(new DatosEfectiveWorkout(R.string.efective_02, R.string.Desc_efective, R.drawable.efective_02p, R.drawable.ic_premium));
        EJER.add(new DatosEfectiveWorkout(R.string.efective_03, R.string.Desc_efective, R.drawable.efective_03p, R.drawable.ic_premium));
        EJER.add(new DatosEfectiveWorkout(R.string.efective_04, R.string.Desc_efective, R.drawable.efective_04p, R.drawable.ic_premium));
        EJER.add(new DatosEfectiveWorkout(R.string.efective_05, R.string.Desc_efective, R.drawable.efective_05p, R.drawable.ic_premium));
        EJER.add(new DatosEfectiveWorkout(R.string.efective_06, R.string.Desc_efective, R.drawable.efective_06p, R.drawable.ic_premium));
        EJER.add(new DatosEfectiveWorkout(R.string.efective_07, R.string.Desc_efective, R.drawable.efective_07p, R.drawable.ic_premium));
        EJER.add(new DatosEfectiveWorkout(R.string.efective_08, R.string.Desc_efective, R.drawable.efective_08p, R.drawable.ic_premium));
        EJER.add(new DatosEfectiveWorkout(R.string.efective_09, R.string.Desc_efective, R.drawable.efective_09p, R.drawable.ic_premium));
        EJER.add(new DatosEfectiveWorkout(R.string.efective_10, R.string.Desc_efective, R.drawable.efective_10p, R.drawable.ic_premium));

    }


    /**
     * Mirrors EJER entry for entry, but the badge is ic_tool_8 instead of ic_premium.
     */
    public static final List<DatosEfectiveWorkout> EJERPRO = new ArrayList<>();

    static {

        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_01, R.string.Desc_efective, R.drawable.efective_01p, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_02, R.string.Desc_efective, R.drawable.efective_02p, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_03, R.string.Desc_efective, R.drawable.efective_03p, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_04, R.string.Desc_efective, R.drawable.efective_04p, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_05, R.string.Desc_efective, R.drawable.efective_05p, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_06, R.string.Desc_efective, R.drawable.efective_06p, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_07, R.string.Desc_efective, R.drawable.efective_07p, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_08, R.string.Desc_efective, R.drawable.efective_08p, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_09, R.string.Desc_efective, R.drawable.efective_09p, R.drawable.ic_tool_8));
        EJERPRO.add(new DatosEfectiveWorkout(R.string.efective_10, R.string.Desc_efective, R.drawable.efective_10p, R.drawable.ic_tool_8));

    }

    /**
     * Values are stored exactly as passed, with no check that they are valid resource IDs.
     */
    public DatosEfectiveWorkout(int nombre, int desc, int image, int premium) {
        this.nombre = nombre;
        this.desc = desc;
        this.image = image;
        this.premium = premium;
    }

    public int getNombre() {
        return nombre;
    }

    public int getDesc() {
        return desc;
    }

    public int getImage() {
        return image;
    }

    /**
     * Returns the badge drawable ID, which is ic_premium for entries in EJER and ic_tool_8 for
     * entries in EJERPRO.
     */
    public int getPremium() {
        return premium;
    }
}
