/*
 * Shows a plan screen split into four tabs, with a header image and title, a progress bar, a
 * remaining-days count and two full-width dialogs shown at the bottom of the screen. All
 * persistent state lives in the private "Plan4" preferences: which tab was last chosen, the
 * progress percent, the remaining days and the choice made in DialogConfig. onCreate wires the tab
 * clicks, restores the saved tab, sets the header fields that DialogInfo reads later, and loads
 * the progress values into views that are also kept in static fields. Closing or pressing back
 * finishes this screen and opens MainActivity, while confirming DialogConfig starts a fresh
 * Plan4Act so onCreate reads the preferences again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Plan4Act extends AppCompatActivity {

    /**
     * Preferences file "Plan4", shared by the tab selection, the progress display and
     * DialogConfig; every key this class reads or writes goes through it.
     */
    SharedPreferences sp;
    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;

    /**
     * Resource ids for the header image and texts, assigned in onCreate before DialogInfo reads
     * them; being public static, they keep whatever values the last created instance set.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Static, so other code in the package can reach these views without an instance; each
     * onCreate overwrites them with the newest screen's views.
     */
    static ProgressBar progressBar;
    static TextView textPercent, textDiasRestantes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sp = getSharedPreferences("Plan4", Context.MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);

        buttonSemana1 = findViewById(R.id.buttonSemana1);
        // Each tab listener highlights its tab, swaps in its fragment and writes all four
        // Plan4FragN flags so exactly one is true; onCreate relies on that to restore the last
        // chosen tab.
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana1();
                loadFragment(new FragSemana1());

                // Four separate edits, each applied asynchronously; they land in this order, and a
                // later read in the same process sees the new values at once.
                sp.edit().putBoolean("Plan4Frag1", true).apply();
                sp.edit().putBoolean("Plan4Frag2", false).apply();
                sp.edit().putBoolean("Plan4Frag3", false).apply();
                sp.edit().putBoolean("Plan4Frag4", false).apply();
            }
        });

        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana2();
                loadFragment(new FragSemana2());

                sp.edit().putBoolean("Plan4Frag1", false).apply();
                sp.edit().putBoolean("Plan4Frag2", true).apply();
                sp.edit().putBoolean("Plan4Frag3", false).apply();
                sp.edit().putBoolean("Plan4Frag4", false).apply();
            }
        });

        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana3();
                loadFragment(new FragSemana3());

                sp.edit().putBoolean("Plan4Frag1", false).apply();
                sp.edit().putBoolean("Plan4Frag2", false).apply();
                sp.edit().putBoolean("Plan4Frag3", true).apply();
                sp.edit().putBoolean("Plan4Frag4", false).apply();
            }
        });

        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana4();
                loadFragment(new FragSemana4());

                sp.edit().putBoolean("Plan4Frag1", false).apply();
                sp.edit().putBoolean("Plan4Frag2", false).apply();
                sp.edit().putBoolean("Plan4Frag3", false).apply();
                sp.edit().putBoolean("Plan4Frag4", true).apply();
            }
        });

        // The defaults make a first launch with no stored keys resolve to the first tab, because
        // Plan4Frag1 defaults to true and the other three to false. Each one-element array only
        // holds the value just read.
        boolean[] FRAG1 = new boolean[]{sp.getBoolean("Plan4Frag1", true)};
        boolean[] FRAG2 = new boolean[]{sp.getBoolean("Plan4Frag2", false)};
        boolean[] FRAG3 = new boolean[]{sp.getBoolean("Plan4Frag3", false)};
        boolean[] FRAG4 = new boolean[]{sp.getBoolean("Plan4Frag4", false)};

        // Checked from 1 to 4, so if several stored flags were true the lowest tab wins; if all
        // four are false, no fragment is loaded and no tab is highlighted.
        if (FRAG1[0]) {
            loadFragment(new FragSemana1());
            selectSemana1();
        } else if (FRAG2[0]) {
            loadFragment(new FragSemana2());
            selectSemana2();
        } else if (FRAG3[0]) {
            loadFragment(new FragSemana3());
            selectSemana3();
        } else if (FRAG4[0]) {
            selectSemana4();
            loadFragment(new FragSemana4());
        }

        // Set before the header views below are filled and before any dialog can open, since
        // DialogInfo reads textTitulo, textDesc and textCoach.
        imagenFondo = R.drawable.planes_04;
        textTitulo = R.string.planes_01;
        textDesc = R.string.Desc_planes_01;
        textCoach = R.string.planes_01_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through the overridden onBackPressed, so it also opens
                // MainActivity.
                onBackPressed();
            }
        });

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialog classes do all their work in the constructor, so creating one shows
                // it; the instance itself is not kept.
                new DialogInfo(Plan4Act.this);
            }
        });

        ImageView buttonConfig = findViewById(R.id.buttonConfig);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogConfig(Plan4Act.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // With a max of 100 the stored Plan4Percent reads directly as a percentage: a stored 40
        // fills the bar to 40% and sets the text to "40"; nothing stored gives 0.
        progressBar.setMax(100);
        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);

        progressBar.setProgress(sp.getInt("Plan4Percent", 0));
        textPercent.setText(String.valueOf(sp.getInt("Plan4Percent", 0)));
        // Plan4Dias falls back to 28 when it has never been written, so a fresh plan shows 28.
        textDiasRestantes.setText(String.valueOf(sp.getInt("Plan4Dias", 28)));

        TextView txtLevel = findViewById(R.id.txtLevel);
        ImageView imgLevel  = findViewById(R.id.imgLevel);

        // The level label and badge are fixed here rather than read from preferences.
        txtLevel.setText(R.string.levelMedio);
        imgLevel.setImageResource(R.drawable.fondo_round_green_200);

        ImageView imgFondo  = findViewById(R.id.imgFondo);
        imgFondo.setImageResource(R.color.colorAccentLightTansC);
    }

    /**
     * Replaces whatever fragment sits in content_main; the transaction is not added to the back
     * stack, so back never returns to an earlier tab, and commit() schedules the change on the
     * main thread instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Each selectSemanaN restyles all four tabs, one active and three plain, so the previous
     * highlight is cleared whichever tab was active before.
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
     * Finishes this screen and starts MainActivity instead of simply returning, so leaving always
     * lands on that activity.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Offers three choices stored as the mutually exclusive flags "4Dias", "5Dias" and "6Dias" in
     * sp. A tap saves its choice right away, so closing with buttonCerrar, a back press or a tap
     * outside still keeps it; only buttonOk restarts Plan4Act.
     */
    public class DialogConfig {
        DialogConfig(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame; requestWindowFeature above has to run before setContentView.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_config_dias);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView buttonOk = dialog.findViewById(R.id.buttonOk);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final ImageView img4Dias, img5Dias, img6Dias;

            img4Dias = dialog.findViewById(R.id.img4Dias);
            img5Dias = dialog.findViewById(R.id.img5Dias);
            img6Dias = dialog.findViewById(R.id.img6Dias);

            // Each icon listener marks itself with the level_3 drawable and the other two with
            // level_1, then writes all three flags so only its own is true.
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

            // The defaults pick "4Dias" when nothing has been stored. The if-chain mirrors the
            // listeners so the dialog opens showing the saved choice; if all three flags are
            // false, the icons keep the drawables from the layout.
            boolean[] DIA4 = new boolean[]{sp.getBoolean("4Dias", true)};
            boolean[] DIA5 = new boolean[]{sp.getBoolean("5Dias", false)};
            boolean[] DIA6 = new boolean[]{sp.getBoolean("6Dias", false)};

            if (DIA4[0]) {
                img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
            } else if (DIA5[0]) {
                img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
            } else if (DIA6[0]) {
                img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
            }

            // Starts a new Plan4Act from the given context so its onCreate reads the preferences
            // again; this instance is not finished here.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, Plan4Act.class);
                    context.startActivity(intent);
                }
            });

            dialog.show();
        }
    }

    /**
     * Shows the texts set in onCreate (textTitulo, textDesc, textCoach) in the same bottom dialog
     * style; it writes nothing to preferences.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtRutina = dialog.findViewById(R.id.textRutina);
            // setText(int) resolves these as string resource ids, so they must hold valid ids by
            // the time the dialog opens.
            txtRutina.setText(textTitulo);

            TextView txtDesc = dialog.findViewById(R.id.textDesc);
            txtDesc.setText(textDesc);

            TextView txtCoach = dialog.findViewById(R.id.textCoach);
            txtCoach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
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
