/*
 * Holds a fixed catalogue of ten HIIT workouts in two static lists, both filled once when the
 * class is first loaded. Each entry packs four int resource ids: a title string, a description
 * string, a picture drawable and a badge drawable. EJER and EJERPRO hold the same titles,
 * descriptions and pictures in the same order and differ only in the badge. HiitAdapter takes its
 * row count from EJER and reads the entry at the same index from one list or the other, depending
 * on the stored purchase flags. Both lists must therefore keep the same length and order.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class DatosHiit {
    /**
     * The badge column mirrors the branches in HiitAdapter.onItemClick. Indexes 0–4 use ic_tool_8
     * and open directly. Indexes 5–6 use video and lead to the rewarded-video offer, and 7–9 use
     * ic_crown and lead to SubsActivity when no purchase flag is set.
     */
    public static final List<DatosHiit> EJER  = new ArrayList<>();
    static {

        // List order is row order. The adapter's switch maps position 0 to Hiit01Dialog, position
        // 1 to Hiit02Dialog and so on, so reordering entries here pairs titles with the wrong
        // workout.
        EJER.add(new DatosHiit(
                R.string.hiit_01,
                R.string.Desc_hiits,
                R.drawable.hiit_01,
                R.drawable.ic_tool_8
        ));
        EJER.add(new DatosHiit(
                R.string.hiit_02,
                R.string.Desc_hiits,
                R.drawable.hiit_02,
                R.drawable.ic_tool_8
        ));
        EJER.add(new DatosHiit(
                R.string.hiit_03,
                R.string.Desc_hiits,
                R.drawable.hiit_03,
                R.drawable.ic_tool_8
        ));
        EJER.add(new DatosHiit(
                R.string.hiit_04,
                R.string.Desc_hiits,
                R.drawable.hiit_04,
                R.drawable.ic_tool_8
        ));
        EJER.add(new DatosHiit(
                R.string.hiit_05,
                R.string.Desc_hiits,
                R.drawable.hiit_05,
                R.drawable.ic_tool_8
        ));
        EJER.add(new DatosHiit(
                R.string.hiit_06,
                R.string.Desc_hiits,
                R.drawable.hiit_06,
                R.drawable.video
        ));
        EJER.add(new DatosHiit(
                R.string.hiit_07,
                R.string.Desc_hiits,
                R.drawable.hiit_07,
                R.drawable.video
        ));
        EJER.add(new DatosHiit(
                R.string.hiit_08,
                R.string.Desc_hiits,
                R.drawable.hiit_08,
                R.drawable.ic_crown
        ));
        EJER.add(new DatosHiit(
                R.string.hiit_09,
                R.string.Desc_hiits,
                R.drawable.hiit_09,
                R.drawable.ic_crown
        ));
        EJER.add(new DatosHiit(
                R.string.hiit_10,
                R.string.Desc_hiits,
                R.drawable.hiit_10,
                R.drawable.ic_crown
        ));

    }

    /**
     * This is the list rendered when any purchase flag is set. It has the same ten entries in the
     * same order, all with the ic_tool_8 badge, so no row shows the video or crown marker.
     */
    public static final List<DatosHiit> EJERPRO  = new ArrayList<>();
    static {

        EJERPRO.add(new DatosHiit(
                R.string.hiit_01,
                R.string.Desc_hiits,
                R.drawable.hiit_01,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosHiit(
                R.string.hiit_02,
                R.string.Desc_hiits,
                R.drawable.hiit_02,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosHiit(
                R.string.hiit_03,
                R.string.Desc_hiits,
                R.drawable.hiit_03,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosHiit(
                R.string.hiit_04,
                R.string.Desc_hiits,
                R.drawable.hiit_04,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosHiit(
                R.string.hiit_05,
                R.string.Desc_hiits,
                R.drawable.hiit_05,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosHiit(
                R.string.hiit_06,
                R.string.Desc_hiits,
                R.drawable.hiit_06,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosHiit(
                R.string.hiit_07,
                R.string.Desc_hiits,
                R.drawable.hiit_07,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosHiit(
                R.string.hiit_08,
                R.string.Desc_hiits,
                R.drawable.hiit_08,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosHiit(
                R.string.hiit_09,
                R.string.Desc_hiits,
                R.drawable.hiit_09,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosHiit(
                R.string.hiit_10,
                R.string.Desc_hiits,
                R.drawable.hiit_10,
                R.drawable.ic_tool_8
        ));

    }
    //region Atributos
    private int nombre;
    /**
     * Like nombre above, every field stores a resource id, not resolved text or an image. Callers
     * hand it to setText or Glide, which resolve it.
     */
    private int desc;
    private int image;
    /**
     * Holds a drawable id for the row's badge icon, not a flag. HiitAdapter loads it into the
     * premium ImageView.
     */
    private int premium;
    //endregion

    public DatosHiit(int nombre, int desc, int image, int premium) {
        // The ids are stored as given with no check. A wrong id only surfaces when a view resolves
        // it.
        this.nombre = nombre;
        this.desc = desc;
        this.image = image;
        this.premium = premium;
    }

    /**
     * Returns a string resource id that onBindViewHolder passes to setText.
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

    /**
     * Returns the badge drawable id, which Glide loads for the row.
     */
    public int getPremium() {
        return premium;
    }

}
