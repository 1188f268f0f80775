/*
 * Shows a four-week plan screen: a header image and title, four week tabs that each swap a
 * fragment into content_main, a progress bar with remaining days, and two bottom-anchored dialogs.
 * All state lives in the private "Plan9" preferences file. The selected tab is saved as four
 * booleans (Plan9Frag1 to Plan9Frag4), and onCreate reads them back to restore the last week
 * shown. DialogConfig saves the days-per-week choice the same way, and DialogInfo reads the static
 * resource ids that onCreate assigns. Back and close both end this screen and open MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9;

import android.annotation.SuppressLint;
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

public class Plan9Act extends AppCompatActivity {

    /**
     * Opened in onCreate before any listener or restore step touches it. Shared by the tab
     * listeners, the restore logic and DialogConfig.
     */
    SharedPreferences sp;
    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;


    //COACH
    static ProgressBar progressBar;
    /**
     * Static, so these view references stay assigned after onCreate runs and point at this
     * instance's views until another Plan9Act instance is created.
     */
    static TextView textPercent;
    static TextView textDiasRestantes;
    /**
     * Resource ids that stay 0 until onCreate assigns them. DialogInfo reads textTitulo, textDesc
     * and textCoach when it builds its texts, so it depends on onCreate having run first.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;


    /**
     * Builds the whole screen in one pass: bind views, attach tab listeners, restore the saved
     * tab, fill the header, wire the dialogs, then show progress from preferences.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before the listeners and the restore block below, because both read or write
        // sp.
        sp = getSharedPreferences("Plan9", Context.MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);
        buttonSemana1 = findViewById(R.id.buttonSemana1);
        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana4 = findViewById(R.id.buttonSemana4);
        // Each tab click does three things: restyles the tabs, replaces the fragment, and writes
        // all four flags so that only the clicked week's flag is true. Each flag is written with
        // its own edit and apply, so they land as four separate asynchronous writes.
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana1();
                loadFragment(new FragSemana1());
                sp.edit().putBoolean("Plan9Frag1", true).apply();
                sp.edit().putBoolean("Plan9Frag2", false).apply();
                sp.edit().putBoolean("Plan9Frag3", false).apply();
                sp.edit().putBoolean("Plan9Frag4", false).apply();
            }
        });
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("Plan9Frag1", false).apply();
                sp.edit().putBoolean("Plan9Frag2", true).apply();
                sp.edit().putBoolean("Plan9Frag3", false).apply();
                sp.edit().putBoolean("Plan9Frag4", false).apply();
            }
        });
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("Plan9Frag1", false).apply();
                sp.edit().putBoolean("Plan9Frag2", false).apply();
                sp.edit().putBoolean("Plan9Frag3", true).apply();
                sp.edit().putBoolean("Plan9Frag4", false).apply();

            }
        });
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("Plan9Frag1", false).apply();
                sp.edit().putBoolean("Plan9Frag2", false).apply();
                sp.edit().putBoolean("Plan9Frag3", false).apply();
                sp.edit().putBoolean("Plan9Frag4", true).apply();
            }
        });
        // Restore step. With no saved values, Plan9Frag1 defaults to true and the others to false,
        // so the first launch shows week 1. The flags are checked in order 1 to 4 and the first
        // true one wins. For example, after tapping week 3 the stored flags are false, false,
        // true, false, which reaches the third branch. If all four are false, no fragment is
        // loaded and no tab is highlighted.
        boolean[] frag1 = new boolean[]{sp.getBoolean("Plan9Frag1", true)};
        boolean[] frag2 = new boolean[]{sp.getBoolean("Plan9Frag2", false)};
        boolean[] frag3 = new boolean[]{sp.getBoolean("Plan9Frag3", false)};
        boolean[] frag4 = new boolean[]{sp.getBoolean("Plan9Frag4", false)};
        if (frag1[0]) {
            loadFragment(new FragSemana1());
            selectSemana1();
        } else {
            if (frag2[0]) {
                loadFragment(new FragSemana2());
                selectSemana2();
            } else {
                if (frag3[0]) {
                    loadFragment(new FragSemana3());
                    selectSemana3();
                } else {
                    if (frag4[0]) {
                        // Here selectSemana4 runs before loadFragment, the reverse of the other
                        // branches. The two touch different views, so neither result depends on
                        // the order.
                        selectSemana4();
                        loadFragment(new FragSemana4());
                    }
                }
            }
        }

        // Assigned before the header below uses them and before either dialog can be opened.
        imagenFondo = R.drawable.planes_09;
        textTitulo = R.string.planes_03;
        textDesc = R.string.Desc_planes_03;
        textCoach = R.string.planes_03_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close icon through the overridden onBackPressed, so it also finishes
                // this screen and opens MainActivity.
                onBackPressed();
            }
        });
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        //************     COACH       **************
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating the instance is enough: the DialogInfo constructor builds and shows the
                // dialog, and the reference is discarded.
                new DialogInfo(Plan9Act.this);
            }
        });
        ImageView buttonConfig = findViewById(R.id.buttonConfig);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogConfig(Plan9Act.this);
            }
        });
        progressBar = findViewById(R.id.progressBar);
        // A max of 100 means Plan9Percent is treated as a 0–100 value. A missing key gives 0% and
        // an empty bar.
        progressBar.setMax(100);
        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);
        progressBar.setProgress(sp.getInt("Plan9Percent", 0));
        // Only the number is shown; no percent sign is added here. The value is read from
        // preferences a second time rather than taken from the bar.
        textPercent.setText(String.valueOf(sp.getInt("Plan9Percent", 0)));
        // A missing Plan9Dias key shows 28 remaining days, which equals four weeks of seven days.
        textDiasRestantes.setText(String.valueOf(sp.getInt("Plan9Dias", 28)));

        TextView textLevel = findViewById(R.id.txtLevel);
        ImageView imgLevel = findViewById(R.id.imgLevel);
        // The level label, its badge and the background tint are fixed here rather than read from
        // preferences.
        textLevel.setText(R.string.levelDificil);
        imgLevel.setImageResource(R.drawable.fondo_round_red_200);

        ImageView imgFondo = findViewById(R.id.imgFondo);
        imgFondo.setImageResource(R.color.colorazulDarkTrans);

    }


    /**
     * Inner, non-static class, so it needs an enclosing Plan9Act (passed as Plan9Act.this) to
     * reach the static ids and resources. The constructor does all the work: it builds a
     * title-less, transparent, full-width dialog at the bottom of the screen with a slide
     * animation, then shows it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this must
            // stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDescription = dialog.findViewById(R.id.textDesc);
            textDescription.setText(textDesc);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The local TextView named textCoach hides the static int field, so the string id has
            // to be reached through the class name.
            textCoach.setText(Plan9Act.textCoach);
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

    /**
     * Builds the same bottom-anchored dialog style for a days-per-week choice with three options,
     * saved under the keys 4Dias, 5Dias and 6Dias. These keys have no Plan9 prefix but are stored
     * in this screen's Plan9 file through sp.
     */
    public class DialogConfig {
        DialogConfig(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_config_dias);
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
            // Each option click gives the tapped image the ic_level_3 drawable and the other two
            // ic_level_1, then writes the three flags so only the tapped one is true. The images
            // and the saved flags always change together.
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

            // Same restore scheme as the week tabs: 4Dias defaults to true, so with nothing saved
            // the four-day option is shown as chosen. The first true flag wins. If all three are
            // false, the images keep whatever drawables the layout gives them.
            boolean[] dias4 = new boolean[]{sp.getBoolean("4Dias", true)};
            boolean[] dias5 = new boolean[]{sp.getBoolean("5Dias", false)};
            boolean[] dias6 = new boolean[]{sp.getBoolean("6Dias", false)};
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

            // Dismisses the dialog, then starts a fresh Plan9Act. Its onCreate re-reads every
            // preference. This instance is not finished, so it stays beneath the new one.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent i = new Intent(context, Plan9Act.class);
                    context.startActivity(i);
                }
            });
            dialog.show();
        }
    }

    /**
     * Replace removes any fragment already in content_main, so switching tabs never stacks
     * fragments. The transaction is not added to the back stack, and commit runs it
     * asynchronously. A commit made after the activity's state is saved throws
     * IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Each of the four select methods restyles all four tabs: the chosen one gets the blue
     * background and active text style, and the rest get the bordered background and plain style.
     * Because every tab is set each time, the result does not depend on which tab was highlighted
     * before.
     */
    public void selectSemana1() {
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana1.setTextAppearance(Plan9Act.this, R.style.HomeRutinasActiveB);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
    }

    public void selectSemana2() {
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana2.setTextAppearance(Plan9Act.this, R.style.HomeRutinasActiveB);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
    }

    public void selectSemana3() {
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana3.setTextAppearance(Plan9Act.this, R.style.HomeRutinasActiveB);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
    }

    public void selectSemana4() {
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(Plan9Act.this, R.style.HomeRutinas);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana4.setTextAppearance(Plan9Act.this, R.style.HomeRutinasActiveB);
    }

    /**
     * Replaces the default back behaviour without calling super. It finishes this screen and
     * starts MainActivity, so back always leads to the main screen rather than whatever activity
     * was underneath.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Plan9Act.this, MainActivity.class));
    }
}
