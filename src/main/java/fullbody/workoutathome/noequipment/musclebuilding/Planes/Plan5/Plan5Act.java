/*
 * Shows one workout plan as four week tabs, swaps the chosen week's fragment into a container and
 * records the chosen tab in the private "Plan5" preferences file as four booleans. On creation it
 * restores that tab, with week 1 as the default, and fills the header, the progress bar and the
 * remaining-days label from the same file. Inner dialog classes show plan info from static
 * resource ids set in onCreate, or store a days-per-week choice and relaunch this screen. Back and
 * the close icon end this screen and start MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5;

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
import android.view.Window;
import android.view.WindowManager;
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

public class Plan5Act extends AppCompatActivity {

    /**
     * Resource ids assigned in onCreate and read later by DialogInfo. Being static, they are
     * shared by every instance, so the values from the most recent onCreate apply.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Handle to the "Plan5" preferences file: tab flags Plan5Frag1..4, Plan5Percent, Plan5Dias and
     * the 4Dias/5Dias/6Dias choice written by DialogConfig.
     */
    SharedPreferences sp;

    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;

    /**
     * Static references to views of the most recently created instance, so they can be reached
     * without holding an activity reference.
     */
    static TextView textDiasRestantes;
    static TextView textPercent;
    static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

         // Must be set before the restore logic below and before any listener can fire, since all
         // of them read or write sp.
         sp = getSharedPreferences("Plan5", MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);

        buttonSemana1 = (LinearLayout) findViewById(R.id.buttonSemana1);
        // Highlights week 1, shows its fragment and stores exactly one true flag, so the restore
        // chain in onCreate reopens week 1 next time. Each flag is written through its own editor
        // with an asynchronous apply.
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana1();
                loadFragment(new FragSemana1());
                sp.edit().putBoolean("Plan5Frag1", true).apply();
                sp.edit().putBoolean("Plan5Frag2", false).apply();
                sp.edit().putBoolean("Plan5Frag3", false).apply();
                sp.edit().putBoolean("Plan5Frag4", false).apply();

            }
        });
        buttonSemana2 = (LinearLayout) findViewById(R.id.buttonSemana2);
        // Same pattern as week 1; only the Plan5Frag2 flag is stored true.
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("Plan5Frag1", false).apply();
                sp.edit().putBoolean("Plan5Frag2", true).apply();
                sp.edit().putBoolean("Plan5Frag3", false).apply();
                sp.edit().putBoolean("Plan5Frag4", false).apply();

            }
        });
        buttonSemana3 = (LinearLayout) findViewById(R.id.buttonSemana3);
        // Same pattern; only Plan5Frag3 is stored true.
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("Plan5Frag1", false).apply();
                sp.edit().putBoolean("Plan5Frag2", false).apply();
                sp.edit().putBoolean("Plan5Frag3", true).apply();
                sp.edit().putBoolean("Plan5Frag4", false).apply();
            }
        });
        buttonSemana4 = (LinearLayout) findViewById(R.id.buttonSemana4);
        // Same pattern; only Plan5Frag4 is stored true.
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("Plan5Frag1", false).apply();
                sp.edit().putBoolean("Plan5Frag2", false).apply();
                sp.edit().putBoolean("Plan5Frag3", false).apply();
                sp.edit().putBoolean("Plan5Frag4", true).apply();
            }
        });

        // Reads the saved tab. With an empty file the defaults give {true, false, false, false},
        // so week 1 opens. Example: stored Frag1=false and Frag3=true makes the chain below skip
        // indexes 0 and 1 and load FragSemana3.
        boolean[] botonPresionado = new boolean[4];
        botonPresionado[0] = sp.getBoolean("Plan5Frag1", true);
        botonPresionado[1] = sp.getBoolean("Plan5Frag2", false);
        botonPresionado[2] = sp.getBoolean("Plan5Frag3", false);
        botonPresionado[3] = sp.getBoolean("Plan5Frag4", false);

        // The first true flag wins. If all four are false, no fragment is loaded and no tab is
        // highlighted.
        if (botonPresionado[0] == true) {
            loadFragment(new FragSemana1());
            selectSemana1();

        } else if (botonPresionado[1] == true) {
            loadFragment(new FragSemana2());
            selectSemana2();
        } else if (botonPresionado[2] == true) {
            loadFragment(new FragSemana3());
            selectSemana3();

        } else if (botonPresionado[3] == true) {
            selectSemana4();
            loadFragment(new FragSemana4());
        }

        // Assigned during onCreate, before any info dialog can be opened, because the click
        // listeners only run after onCreate returns.
        imagenFondo = R.drawable.planes_05;
        textTitulo = R.string.planes_02;
        textDesc = R.string.Desc_planes_02;
        textCoach = R.string.planes_02_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the close icon through the overridden back handling, so it also starts
                // MainActivity.
                onBackPressed();
            }
        });

        ImageView image = (ImageView) findViewById(R.id.image);
        // Uses the id assigned above, so this must stay after those assignments.
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog; no reference to it is kept.
                new DialogInfo(Plan5Act.this);
            }
        });


        ImageView buttonConfig = findViewById(R.id.buttonConfig);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor shows the dialog. It reads and writes sp on this activity.
                new DialogConfig(Plan5Act.this);
            }
        });


        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // The stored percent is shown directly as progress, so it is expected in the range 0 to
        // 100; an unset value shows 0.
        progressBar.setMax(100);
        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);

        progressBar.setProgress(sp.getInt("Plan5Percent", 0));
        textPercent.setText(String.valueOf(sp.getInt("Plan5Percent", 0)));
        // Shows 28 remaining days when Plan5Dias has not been stored yet.
        textDiasRestantes.setText(String.valueOf(sp.getInt("Plan5Dias", 28)));

        TextView txtLevel = (TextView) findViewById(R.id.txtLevel);
        ImageView imgLevel = (ImageView) findViewById(R.id.imgLevel);
        // The level label and badge are fixed for this plan and do not depend on stored data.
        txtLevel.setText(R.string.levelMedio);
        imgLevel.setImageResource(R.drawable.fondo_round_green_200);

        ImageView imgFondo = findViewById(R.id.imgFondo);
        imgFondo.setImageResource(R.color.colorAccentLightTansC);

    }

    /**
     * Replaces whatever fragment occupies content_main. commit() is asynchronous, and it throws
     * IllegalStateException if called after the activity's state has been saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

    /**
     * Each select method sets all four tabs, highlighted style for one and bordered style for the
     * rest, so the earlier highlight is cleared whichever tab held it.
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

    /**
     * Finishes this screen and starts MainActivity explicitly instead of popping back to the
     * previous task entry.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MainActivity.class));      
    }

    /**
     * Bottom-sheet style dialog showing the plan's title, description and coach text. Creating an
     * instance shows it immediately.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show at the
            // edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes);
            // Full width with wrapped height, docked at the bottom with the DialogAnimation enter
            // and exit style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // These setText calls take resource ids, so they depend on the static ids set in
            // onCreate.
            textRutina.setText(textTitulo);
            TextView textDescDialog = (TextView) dialog.findViewById(R.id.textDesc);
            textDescDialog.setText(textDesc);

            TextView textCoachDialog = (TextView) dialog.findViewById(R.id.textCoach);
            textCoachDialog.setText(textCoach);



            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Dialog for choosing 4, 5 or 6 days. Each choice updates the icons and stores one true flag
     * among 4Dias, 5Dias and 6Dias in the "Plan5" file; OK relaunches the screen.
     */
    public class DialogConfig {
        DialogConfig(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_config_dias);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView imageCoachRepeticiones = dialog.findViewById(R.id.imageCoachReps);
            final ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
            final TextView buttonOk = dialog.findViewById(R.id.buttonOk);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            final ImageView img4Dias = dialog.findViewById(R.id.img4Dias);
            final ImageView img5Dias = dialog.findViewById(R.id.img5Dias);
            final ImageView img6Dias = dialog.findViewById(R.id.img6Dias);

            // Marks 4 days as chosen with the level-3 icon, resets the other two icons and stores
            // only 4Dias as true.
            img4Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sp.edit().putBoolean("4Dias", true).apply();
                    sp.edit().putBoolean("5Dias", false).apply();
                    sp.edit().putBoolean("6Dias", false).apply();
                }
            });
            // Same as the 4-day handler, with 5Dias as the chosen option.
            img5Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sp.edit().putBoolean("4Dias", false).apply();
                    sp.edit().putBoolean("5Dias", true).apply();
                    sp.edit().putBoolean("6Dias", false).apply();
                }
            });
            // Same as the 4-day handler, with 6Dias as the chosen option.
            img6Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sp.edit().putBoolean("4Dias", false).apply();
                    sp.edit().putBoolean("5Dias", false).apply();
                    sp.edit().putBoolean("6Dias", true).apply();
                }
            });

            // Restores the saved choice. An empty file defaults to 4 days. If all three flags are
            // false, the icons keep their layout defaults.
            boolean[] diasSelected = new boolean[3];
            diasSelected[0] = sp.getBoolean("4Dias", true);
            diasSelected[1] = sp.getBoolean("5Dias", false);
            diasSelected[2] = sp.getBoolean("6Dias", false);

            if (diasSelected[0] == true) {
                img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);

            } else if (diasSelected[1] == true) {
                img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);

            } else if (diasSelected[2] == true) {
                img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
            }

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first and then starts a new Plan5Act from the given context. The
                    // current instance is not finished, so the new one is pushed on top of it and
                    // re-runs onCreate, re-reading the preferences.
                    dialog.dismiss();
                    Intent intent = new Intent(context, Plan5Act.class);
                    context.startActivity(intent);
                }
            });

            dialog.show();
        }
    }
}
