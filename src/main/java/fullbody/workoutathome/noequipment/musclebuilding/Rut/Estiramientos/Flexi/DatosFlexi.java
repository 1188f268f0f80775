/*
 * Holds the static catalogue of flexibility routines shown by AdapterFlexi. The list is filled
 * once when the class loads, and each entry carries four resource ids: name, description, picture
 * and badge. AdapterFlexi's onItemClick relies on this list order to pick the activity for a
 * tapped row.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class DatosFlexi {
    private int nombre;
    private int desc;
    private int image;
    private int premium;
    /**
     * All three entries share one description string and one badge drawable.
     */
    public final static List<DatosFlexi> EJER = new ArrayList<>();

    static {
        EJER.add(new DatosFlexi(R.string.est_flex_01, R.string.Desc_estiramientoa, R.drawable.est_flex_01, R.drawable.ic_est1));
        EJER.add(new DatosFlexi(R.string.est_flex_02, R.string.Desc_estiramientoa, R.drawable.est_flex_02, R.drawable.ic_est1));
        EJER.add(new DatosFlexi(R.string.est_flex_03, R.string.Desc_estiramientoa, R.drawable.est_flex_03, R.drawable.ic_est1));
    }

    public DatosFlexi(int nombre, int desc, int image, int premium) {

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
