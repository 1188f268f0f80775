/*
 * Shows one four-week training plan: the user picks a week tab, the matching week fragment is
 * swapped into the content area, and the choice is saved in the private "Plan6" preferences so the
 * same week opens next time. onCreate restores that saved tab, fills the header, and reads the
 * saved progress percentage and days left from the same preferences. Two inner classes open bottom
 * dialogs when they are constructed. DialogInfo shows texts whose resource ids onCreate stores in
 * static fields, so it depends on onCreate having run. DialogConfig saves a 4, 5 or 6 day choice
 * into the same preferences and restarts the screen when OK is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Plan6Act extends AppCompatActivity {

    /**
     * Preferences file "Plan6", shared by this activity and DialogConfig. It holds the tab flags
     * Plan6Frag1 to Plan6Frag4, the progress keys Plan6Percent and Plan6Dias, and the day-choice
     * flags 4Dias, 5Dias and 6Dias.
     */
    SharedPreferences sp;

    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;

    /**
     * These static resource ids stay 0 until onCreate assigns them. DialogInfo reads them through
     * the class, so they must be set before the info button can be used.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;

    /**
     * These static view references are reassigned on every onCreate, so they point at the views of
     * the most recently created instance.
     */
    static TextView textPercent, textDiasRestantes;
    static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_planes);
        // Portrait is requested, so the week tabs and header are always laid out for that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sp = getSharedPreferences("Plan6", Context.MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);

        buttonSemana1 = findViewById(R.id.buttonSemana1);
        // Each week button follows the same three steps: highlight its tab, replace the fragment,
        // then write all four flags so only its own flag is true. Each apply() updates the
        // in-memory preferences at once and writes to disk in the background, so the restore below
        // sees the new value on the next launch.
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana1();
                loadFragment(new FragSemana1());
                sp.edit().putBoolean("Plan6Frag1", true).apply();
                sp.edit().putBoolean("Plan6Frag2", false).apply();
                sp.edit().putBoolean("Plan6Frag3", false).apply();
                sp.edit().putBoolean("Plan6Frag4", false).apply();
            }
        });

        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("Plan6Frag1", false).apply();
                sp.edit().putBoolean("Plan6Frag2", true).apply();
                sp.edit().putBoolean("Plan6Frag3", false).apply();
                sp.edit().putBoolean("Plan6Frag4", false).apply();
            }
        });

        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("Plan6Frag1", false).apply();
                sp.edit().putBoolean("Plan6Frag2", false).apply();
                sp.edit().putBoolean("Plan6Frag3", true).apply();
                sp.edit().putBoolean("Plan6Frag4", false).apply();
            }
        });

        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("Plan6Frag1", false).apply();
                sp.edit().putBoolean("Plan6Frag2", false).apply();
                sp.edit().putBoolean("Plan6Frag3", false).apply();
                sp.edit().putBoolean("Plan6Frag4", true).apply();
            }
        });

        // Restores the last chosen week. Plan6Frag1 defaults to true and the others to false, so a
        // first launch shows week 1. The flags are tested in order 1 to 4 and the first true one
        // wins. For example, if Frag1 is false and Frag3 is true, week 3 is shown. If all four are
        // stored false, no fragment is loaded and no tab is highlighted.
        boolean[] check1 = new boolean[]{sp.getBoolean("Plan6Frag1", true)};
        boolean[] check2 = new boolean[]{sp.getBoolean("Plan6Frag2", false)};
        boolean[] check3 = new boolean[]{sp.getBoolean("Plan6Frag3", false)};
        boolean[] check4 = new boolean[]{sp.getBoolean("Plan6Frag4", false)};

        if (check1[0]) {
            loadFragment(new FragSemana1());
            selectSemana1();
        } else {
            if (check2[0]) {
                loadFragment(new FragSemana2());
                selectSemana2();
            } else {
                if (check3[0]) {
                    loadFragment(new FragSemana3());
                    selectSemana3();
                } else {
                    if (check4[0]) {
                        selectSemana4();
                        loadFragment(new FragSemana4());
                    }
                }
            }
        }

        //CUSTOM Imagen de fondo de la Actividad
        imagenFondo = R.drawable.planes_06;

        // The title set below and DialogInfo both read these fields, so they must be assigned
        // before either uses them.
        textTitulo = R.string.planes_03;
        textDesc = R.string.Desc_planes_03;
        textCoach = R.string.planes_03_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses the back handling, so it also leaves this screen for
                // MainActivity.
                onBackPressed();
            }
        });

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Plan6Act.DialogInfo dialogInfo = new Plan6Act.DialogInfo(Plan6Act.this);
            }
        });

        ImageView buttonConfig = findViewById(R.id.buttonConfig);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Plan6Act.DialogConfig dialogConfig = new Plan6Act.DialogConfig(Plan6Act.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar runs from 0 to 100 and shows the stored percentage directly. When the keys are
        // absent, Plan6Percent defaults to 0 and Plan6Dias to 28, so a fresh install shows 0 and
        // 28 days left. This class only reads these two keys and never writes them.
        progressBar.setMax(100);

        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);

        progressBar.setProgress(sp.getInt("Plan6Percent", 0));
        textPercent.setText(String.valueOf(sp.getInt("Plan6Percent", 0)));
        textDiasRestantes.setText(String.valueOf(sp.getInt("Plan6Dias", 28)));

        TextView txtLevel = findViewById(R.id.txtLevel);
        ImageView imgLevel = findViewById(R.id.imgLevel);

        // The level label and badge are fixed for this plan and are not read from preferences.
        txtLevel.setText(R.string.levelMedio);
        imgLevel.setImageResource(R.drawable.fondo_round_green_200);

        ImageView imgFondo = findViewById(R.id.imgFondo);
        imgFondo.setImageResource(R.color.colorAccentLightTansC);
    }

    /**
     * Swaps whatever fragment sits in content_main for the given one. The transaction is not added
     * to the back stack, so Back never steps through earlier weeks. commit() is asynchronous, so
     * the fragment appears after the current click or onCreate returns. Calling it after the
     * activity's state is saved throws IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Each selectSemanaN method restyles all four tabs: the chosen one gets the blue background
     * and the active text style, and the other three get the bordered background and the plain
     * style. Because every tab is set each time, any earlier highlight is cleared whatever it was.
     */
    public void selectSemana1() {
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana1.setTextAppearance(this, R.style.HomeRutinasActiveB);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this, R.style.HomeRutinas);
    }

    public void selectSemana2() {
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana2.setTextAppearance(this, R.style.HomeRutinasActiveB);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this, R.style.HomeRutinas);
    }

    public void selectSemana3() {
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana3.setTextAppearance(this, R.style.HomeRutinasActiveB);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this, R.style.HomeRutinas);
    }

    public void selectSemana4() {
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana4.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    @Override
    public void onBackPressed() {

        // Finishing first and then starting MainActivity replaces this screen with a new
        // MainActivity instead of returning to whatever screen was below it.
        finish();

        Intent startMain = new Intent(this, MainActivity.class);
        startActivity(startMain);
    }

    /**
     * This is an inner class, so it writes to the outer activity's sp. Constructing it builds and
     * shows the dialog straight away, which is why callers keep no reference.
     */
    public class DialogConfig {

        DialogConfig(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shapes show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_config_dias);
            // The size and gravity are applied after setContentView. With full width, wrapped
            // height and bottom gravity, the dialog sits along the bottom edge, and it animates
            // with DialogAnimation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
            ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

            TextView buttonOk = dialog.findViewById(R.id.buttonOk);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final ImageView img4Dias = dialog.findViewById(R.id.img4Dias);
            final ImageView img5Dias = dialog.findViewById(R.id.img5Dias);
            final ImageView img6Dias = dialog.findViewById(R.id.img6Dias);

            // The three day choices work like the week tabs: the tapped image gets the level_3
            // drawable and the other two get level_1. Its flag is written as true and the other
            // two as false. The choice is saved as soon as it is tapped, so closing the dialog
            // without OK still keeps it.
            img4Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sp.edit().putBoolean("4Dias", true).apply();
                    sp.edit().putBoolean("5Dias", false).apply();
                    sp.edit().putBoolean("6Dias", false).apply();
                }
            });

            img5Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);

                    sp.edit().putBoolean("4Dias", false).apply();
                    sp.edit().putBoolean("5Dias", true).apply();
                    sp.edit().putBoolean("6Dias", false).apply();
                }
            });

            img6Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_3_coach_reps);

                    sp.edit().putBoolean("4Dias", false).apply();
                    sp.edit().putBoolean("5Dias", false).apply();
                    sp.edit().putBoolean("6Dias", true).apply();
                }
            });

            // Sets the initial highlight from the stored flags. 4Dias defaults to true, so the
            // first opening shows 4 days selected. The checks run in order 4, 5, 6, and the first
            // true flag decides. If all three are stored false, the images keep their layout
            // defaults.
            final boolean[] dias4 = new boolean[]{sp.getBoolean("4Dias", true)};
            final boolean[] dias5 = new boolean[]{sp.getBoolean("5Dias", false)};
            final boolean[] dias6 = new boolean[]{sp.getBoolean("6Dias", false)};

            if (dias4[0]) {
                img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
            } else {
                if (dias5[0]) {
                    img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                } else {
                    if (dias6[0]) {
                        img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                        img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                        img6Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    }
                }
            }

            // OK dismisses the dialog and starts a fresh Plan6Act from the given context. The new
            // instance re-runs onCreate and reads the preferences again.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent iAct = new Intent(context, Plan6Act.class);
                    context.startActivity(iAct);
                }
            });

            dialog.show();
        }

    }

    /*##################################################################################

     CLASE: DialogInfo

    ##################################################################################*/

    public class DialogInfo {

        /**
         * Fills the title, description and coach texts from the static ids that Plan6Act.onCreate
         * assigned. If they were still 0, setText would be called with resource id 0.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window is set up the same way as DialogConfig: no title, transparent background,
            // full width, bottom gravity and the same animation, so both dialogs look alike.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Plan6Act.textTitulo);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Plan6Act.textDesc);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Plan6Act.textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only closes the dialog, and nothing is saved. Tapping outside closes it too
            // because the dialog is cancelable.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
