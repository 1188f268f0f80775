package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry per Tabata routine, holding only Android resource ids (string and drawable), never
 * literal text or bitmaps; the adapter resolves them at bind time.
 */
public class DatosTabata {
    /**
     * Free-tier list. Position in this list is the routine number minus one, and the adapter's
     * click switch depends on that order, so entries must not be reordered or removed without
     * updating it.
     */
    public static final List<DatosTabata> EJER  = new ArrayList<>();
    static {

        // Both lists are filled once, when the class is first loaded. Routines 1 to 5 carry the
        // plain ic_tool_8 badge, which every EJERPRO entry also uses.
        EJER.add(new DatosTabata(
                R.string.tabata_01,
                R.string.Desc_tabata,
                R.drawable.tabata_01,
                R.drawable.ic_tool_8
        ));
        // Every routine shares R.string.Desc_tabata, so editing that string changes the
        // description of every entry in both lists.
        EJER.add(new DatosTabata(
                R.string.tabata_02,
                R.string.Desc_tabata,
                R.drawable.tabata_02,
                R.drawable.ic_tool_8
        ));
        EJER.add(new DatosTabata(
                R.string.tabata_03,
                R.string.Desc_tabata,
                R.drawable.tabata_03,
                R.drawable.ic_tool_8
        ));
        EJER.add(new DatosTabata(
                R.string.tabata_04,
                R.string.Desc_tabata,
                R.drawable.tabata_04,
                R.drawable.ic_tool_8
        ));
        EJER.add(new DatosTabata(
                R.string.tabata_05,
                R.string.Desc_tabata,
                R.drawable.tabata_05,
                R.drawable.ic_tool_8
        ));
        // From routine 6 on, the badge changes: 6 and 7 show the video drawable, matching the
        // rewarded-video path in the adapter for positions 5 and 6.
        EJER.add(new DatosTabata(
                R.string.tabata_06,
                R.string.Desc_tabata,
                R.drawable.tabata_06,
                R.drawable.video
        ));
        EJER.add(new DatosTabata(
                R.string.tabata_07,
                R.string.Desc_tabata,
                R.drawable.tabata_07,
                R.drawable.video
        ));
        // Routines 8 to 10 show the crown badge; in the adapter these positions send
        // non-subscribers to SubsActivity.
        EJER.add(new DatosTabata(
                R.string.tabata_08,
                R.string.Desc_tabata,
                R.drawable.tabata_08,
                R.drawable.ic_crown
        ));
        EJER.add(new DatosTabata(
                R.string.tabata_09,
                R.string.Desc_tabata,
                R.drawable.tabata_09,
                R.drawable.ic_crown
        ));
        EJER.add(new DatosTabata(
                R.string.tabata_10,
                R.string.Desc_tabata,
                R.drawable.tabata_10,
                R.drawable.ic_crown
        ));

    }

    /**
     * Subscriber list, bound instead of EJER when any plan or the pro purchase is stored. It must
     * keep the same length and order as EJER, because getItemCount always reads EJER's size while
     * binding may read from this list.
     */
    public static final List<DatosTabata> EJERPRO  = new ArrayList<>();
    static {

        // Apart from the badge, each entry must match its EJER counterpart in name, text and
        // image, because the list that gets bound depends on subscription state.
        EJERPRO.add(new DatosTabata(
                R.string.tabata_01,
                R.string.Desc_tabata,
                R.drawable.tabata_01,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosTabata(
                R.string.tabata_02,
                R.string.Desc_tabata,
                R.drawable.tabata_02,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosTabata(
                R.string.tabata_03,
                R.string.Desc_tabata,
                R.drawable.tabata_03,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosTabata(
                R.string.tabata_04,
                R.string.Desc_tabata,
                R.drawable.tabata_04,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosTabata(
                R.string.tabata_05,
                R.string.Desc_tabata,
                R.drawable.tabata_05,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosTabata(
                R.string.tabata_06,
                R.string.Desc_tabata,
                R.drawable.tabata_06,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosTabata(
                R.string.tabata_07,
                R.string.Desc_tabata,
                R.drawable.tabata_07,
                R.drawable.ic_tool_8
        ));
        // Every entry here uses ic_tool_8, so subscribers see no video or crown badge.
        EJERPRO.add(new DatosTabata(
                R.string.tabata_08,
                R.string.Desc_tabata,
                R.drawable.tabata_08,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosTabata(
                R.string.tabata_09,
                R.string.Desc_tabata,
                R.drawable.tabata_09,
                R.drawable.ic_tool_8
        ));
        EJERPRO.add(new DatosTabata(
                R.string.tabata_10,
                R.string.Desc_tabata,
                R.drawable.tabata_10,
                R.drawable.ic_tool_8
        ));

    }
    //region Atributos
    private int nombre;
    private int desc;
    private int image;
    /**
     * Holds a drawable id for the badge icon, not a flag, despite the name.
     */
    private int premium;
    //endregion

    public DatosTabata(int nombre, int desc, int image, int premium) {
        // All four parameters are plain ints, so swapping two resource ids still compiles and only
        // shows up as the wrong text or image at runtime. The order is name, description, image,
        // badge.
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
     * Returns a drawable id. Which badge it is depends on the entry's position, as set in the
     * static blocks.
     */
    public int getPremium() {
        return premium;
    }

}
