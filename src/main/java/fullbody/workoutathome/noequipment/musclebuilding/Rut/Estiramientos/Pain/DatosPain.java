/*
 * Holds the fixed catalogue of six pain-relief stretches as resource ids, in two parallel lists.
 * AdapterPain picks between the lists by purchase state. Each entry carries a title string, a
 * description string, an image and a badge drawable, and only the badge differs between the lists.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only record of four resource ids.
 */
public class DatosPain {

    private int nombre;
    private int desc;
    private int image;
    private int premium;

    /**
     * The free-user list. Its badge column marks row 3 with the video icon and rows 4 and 5 with
     * the crown, matching how AdapterPain locks those positions.
     */
    public static final List<DatosPain> EJER = new ArrayList<>();
    /**
     * The subscriber list, with the same order, titles and images but the plain icon on every row.
     * It must keep the same length and order as EJER, because AdapterPain takes its count from
     * EJER and handles clicks by position.
     */
    public static final List<DatosPain> EJERPRO = new ArrayList<>();

    static {
        EJER.add(new DatosPain(R.string.est_pain_01, R.string.Desc_estiramientoa, R.drawable.est_pain_01, R.drawable.ic_est1));
        EJER.add(new DatosPain(R.string.est_pain_02, R.string.Desc_estiramientoa, R.drawable.est_pain_02, R.drawable.ic_est1));
        EJER.add(new DatosPain(R.string.est_pain_03, R.string.Desc_estiramientoa, R.drawable.est_pain_03, R.drawable.ic_est1));

        EJER.add(new DatosPain(R.string.est_pain_04, R.string.Desc_estiramientoa, R.drawable.est_pain_04, R.drawable.video));
        EJER.add(new DatosPain(R.string.est_pain_05, R.string.Desc_estiramientoa, R.drawable.est_pain_05, R.drawable.ic_crown));
        EJER.add(new DatosPain(R.string.est_pain_06, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.ic_crown));

        //EJERPRO
        EJERPRO.add(new DatosPain(R.string.est_pain_01, R.string.Desc_estiramientoa, R.drawable.est_pain_01, R.drawable.ic_est1));
        EJERPRO.add(new DatosPain(R.string.est_pain_02, R.string.Desc_estiramientoa, R.drawable.est_pain_02, R.drawable.ic_est1));
        EJERPRO.add(new DatosPain(R.string.est_pain_03, R.string.Desc_estiramientoa, R.drawable.est_pain_03, R.drawable.ic_est1));
        EJERPRO.add(new DatosPain(R.string.est_pain_04, R.string.Desc_estiramientoa, R.drawable.est_pain_04, R.drawable.ic_est1));
        EJERPRO.add(new DatosPain(R.string.est_pain_05, R.string.Desc_estiramientoa, R.drawable.est_pain_05, R.drawable.ic_est1));
        EJERPRO.add(new DatosPain(R.string.est_pain_06, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.ic_est1));

    }

    /**
     * All four arguments are resource ids: strings for the first two, drawables for the last two.
     * The adapter resolves them when it binds a row.
     */
    public DatosPain(int nombre, int desc, int image, int premium) {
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
