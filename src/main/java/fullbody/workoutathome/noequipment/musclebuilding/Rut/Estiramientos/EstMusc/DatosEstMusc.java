/*
 * Holds the fixed catalogue of muscle stretch routines as Android resource ids. A static block
 * fills it once into the shared EJER list, which the adapter reads by row position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class DatosEstMusc {

    /**
     * Order matters: indexes 0 to 2 must match the cases in AdaptadorEstMuscular.onItemClick. The
     * list is mutable, so adding an entry here also changes the adapter's row count.
     */
    public static final List<DatosEstMusc> EJER = new ArrayList<DatosEstMusc>();
    private int nombre;
    private int desc;
    private int image;
    private int premium;

    static {
        // All three entries share the same description string and the same premium icon; only the
        // name and image differ.
        EJER.add(new DatosEstMusc(R.string.est_musc_01,R.string.Desc_estiramientoa,R.drawable.est_musc_01, R.drawable.ic_est1));
        EJER.add(new DatosEstMusc(R.string.est_musc_02,R.string.Desc_estiramientoa,R.drawable.est_musc_02, R.drawable.ic_est1));
        EJER.add(new DatosEstMusc(R.string.est_musc_03,R.string.Desc_estiramientoa,R.drawable.est_musc_03, R.drawable.ic_est1));

    }

    public DatosEstMusc(int nombre,int desc, int image, int premium) {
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
