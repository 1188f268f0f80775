/*
 * Holds the fixed catalog of ten warm-up rows as resource ids for title, description, picture and
 * badge, built once in static initializers. EJER serves users without a purchase and carries
 * badges that mark locked rows. EJERPRO has the same rows in the same order, but every badge is
 * the plain icon. AdapterWarmUp binds from one list or the other and maps each index to a screen
 * in its click switch, so order and length must stay in step across both lists and that switch.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class DatosWarmUp {

    /**
     * Free-user list; AdapterWarmUp also uses its size as the item count for both lists.
     */
    public static final List<DatosWarmUp> EJER = new ArrayList<>();
    /**
     * Assigned and filled in the second static block.
     */
    public static final List<DatosWarmUp> EJERPRO;

    static {
        // Estiramiento
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_01, R.string.Desc_estiramientoa, R.drawable.tabata_03, R.drawable.ic_est1));
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_02, R.string.Desc_estiramientoa, R.drawable.hiit_03, R.drawable.ic_est1));
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_03, R.string.Desc_estiramientoa, R.drawable.hiit_05, R.drawable.ic_est1));
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_04, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.ic_est1));
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_05, R.string.Desc_estiramientoa, R.drawable.clases_03, R.drawable.ic_est1));
        // Estiramiento Premium
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_06, R.string.Desc_estiramientoa, R.drawable.clases_11, R.drawable.video));
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_07, R.string.Desc_estiramientoa, R.drawable.clases_06, R.drawable.video));
        // Rows 7 to 9 carry the crown badge and open only for subscribers; rows 5 and 6 above
        // carry the video badge for the rewarded-video unlock.
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_08, R.string.Desc_estiramientoa, R.drawable.efective_02, R.drawable.ic_crown));
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_09, R.string.Desc_estiramientoa, R.drawable.clases_08, R.drawable.ic_crown));
        EJER.add(new DatosWarmUp(R.string.est_preWorkout_10, R.string.Desc_estiramientoa, R.drawable.efective_10, R.drawable.ic_crown));
    }

    static {
        // Estiramiento
        EJERPRO = new ArrayList<>();
        // Same titles, descriptions and pictures in the same order as EJER; only the badge column
        // differs.
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_01, R.string.Desc_estiramientoa, R.drawable.tabata_03, R.drawable.ic_est1));
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_02, R.string.Desc_estiramientoa, R.drawable.hiit_03, R.drawable.ic_est1));
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_03, R.string.Desc_estiramientoa, R.drawable.hiit_05, R.drawable.ic_est1));
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_04, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.ic_est1));
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_05, R.string.Desc_estiramientoa, R.drawable.clases_03, R.drawable.ic_est1));
        // Estiramiento Premium
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_06, R.string.Desc_estiramientoa, R.drawable.clases_11, R.drawable.ic_est1));
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_07, R.string.Desc_estiramientoa, R.drawable.clases_06, R.drawable.ic_est1));
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_08, R.string.Desc_estiramientoa, R.drawable.efective_02, R.drawable.ic_est1));
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_09, R.string.Desc_estiramientoa, R.drawable.clases_08, R.drawable.ic_est1));
        EJERPRO.add(new DatosWarmUp(R.string.est_preWorkout_10, R.string.Desc_estiramientoa, R.drawable.efective_10, R.drawable.ic_est1));
    }

    /**
     * All four fields are Android resource ids: nombre and desc are string ids, image and premium
     * are drawable ids.
     */
    private int nombre;
    private int desc;
    private int image;
    private int premium;

    /**
     * Argument order is title, description, picture, badge, as the lists above pass them.
     */
    public DatosWarmUp(int nombre, int desc, int image, int premium) {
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
    public int getPremium() {
        return premium;
    }
}
