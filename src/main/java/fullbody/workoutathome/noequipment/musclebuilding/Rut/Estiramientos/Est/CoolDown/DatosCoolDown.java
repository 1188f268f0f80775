/*
 * Holds the fixed rows of the cool-down list as Android resource ids. There are two static lists,
 * built once when the class loads: one for users who have not paid and one for users who have.
 * Each list has ten entries in the same order. AdapterCoolDown binds row N from one of them and
 * sends a tap on row N to the matching CoolEnt screen, so the order here must stay aligned with
 * the switch cases in its onItemClick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.ArrayList;
import java.util.List;

public class DatosCoolDown {

    /**
     * List for users who have not paid. The fourth id is the badge: ic_est1 for the open rows 0-4,
     * video for rows 5-6, which a rewarded ad unlocks, and ic_crown for rows 7-9, which need a
     * subscription.
     */
    public static final List<DatosCoolDown> EJER = new ArrayList<>();
        static {
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_01, R.string.Desc_estiramientoa, R.drawable.est_plans_01, R.drawable.ic_est1));
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_02, R.string.Desc_estiramientoa, R.drawable.est_warm_03, R.drawable.ic_est1));
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_03, R.string.Desc_estiramientoa, R.drawable.est_warm_02, R.drawable.ic_est1));
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_04, R.string.Desc_estiramientoa, R.drawable.est_plans_04, R.drawable.ic_est1));
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_05, R.string.Desc_estiramientoa, R.drawable.est_musc_03, R.drawable.ic_est1));
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_06, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.video));
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_07, R.string.Desc_estiramientoa, R.drawable.est_warm_09, R.drawable.video));
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_08, R.string.Desc_estiramientoa, R.drawable.est_flex_01, R.drawable.ic_crown));
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_09, R.string.Desc_estiramientoa, R.drawable.est_plans_03, R.drawable.ic_crown));
            EJER.add(new DatosCoolDown(R.string.est_posWorkout_10, R.string.Desc_estiramientoa, R.drawable.est_pain_05, R.drawable.ic_crown));
        }

    /**
     * List for users who have paid: the same titles, description and images as EJER, with every
     * badge set to ic_est1.
     */
    public static final List<DatosCoolDown> EJERPRO = new ArrayList<>();
    static {
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_01, R.string.Desc_estiramientoa, R.drawable.est_plans_01, R.drawable.ic_est1));
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_02, R.string.Desc_estiramientoa, R.drawable.est_warm_03, R.drawable.ic_est1));
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_03, R.string.Desc_estiramientoa, R.drawable.est_warm_02, R.drawable.ic_est1));
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_04, R.string.Desc_estiramientoa, R.drawable.est_plans_04, R.drawable.ic_est1));
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_05, R.string.Desc_estiramientoa, R.drawable.est_musc_03, R.drawable.ic_est1));
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_06, R.string.Desc_estiramientoa, R.drawable.est_pain_06, R.drawable.ic_est1));
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_07, R.string.Desc_estiramientoa, R.drawable.est_warm_09, R.drawable.ic_est1));
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_08, R.string.Desc_estiramientoa, R.drawable.est_flex_01, R.drawable.ic_est1));
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_09, R.string.Desc_estiramientoa, R.drawable.est_plans_03, R.drawable.ic_est1));
        EJERPRO.add(new DatosCoolDown(R.string.est_posWorkout_10, R.string.Desc_estiramientoa, R.drawable.est_pain_05, R.drawable.ic_est1));
    }

        /**
         * All four fields are resource ids (string, string, drawable, drawable), not text or
         * images, and the constructor stores them without checking.
         */
        private int nombre, desc, image, premium;

        public DatosCoolDown(int nombre, int desc, int image, int premium) {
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
