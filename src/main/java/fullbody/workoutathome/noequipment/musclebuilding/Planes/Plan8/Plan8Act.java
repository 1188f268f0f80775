/*
 * Shows one workout plan screen with four week tabs. Each tab swaps a week fragment into the
 * content area and stores which week is selected in the "Plan8" preferences, so onCreate reopens
 * that week the next time. Static fields hold the plan's background, title, description and coach
 * resource ids for DialogInfo to read, and static progress views show the stored percent and
 * remaining days. Two inner classes build dialogs anchored to the bottom of the screen: one shows
 * plan details, and the other lets the user pick 4, 5 or 6 days and writes that choice to the same
 * preferences. The back button and the close icon both finish this screen and start MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8;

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
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Holds the view references and the preference store that the inner dialog classes also use, so
 * those dialogs depend on onCreate having run first.
 */
public class Plan8Act extends AppCompatActivity {

    /**
     * Week labels whose text appearance switches between the active and normal style as the
     * selection changes.
     */
    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    /**
     * Tappable week containers. The background drawable marks the selected week, and each
     * container's click handler loads the matching fragment.
     */
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;
    /**
     * The "Plan8" preference store. The week listeners, the restore logic, the progress display
     * and DialogConfig all read or write it.
     */
    SharedPreferences sp;
    /**
     * Set on every onCreate. Because the field is static, all instances share it, and it holds the
     * last assigned drawable until the next onCreate overwrites it.
     */
    public static int imagenFondo;
    /**
     * String resource ids for the title, description and coach text. They are assigned in onCreate
     * and read by DialogInfo when it fills its text views.
     */
    public static int textTitulo, textDesc, textCoach;
    /**
     * Static, so it refers to the progress bar of the most recently created instance.
     */
    static ProgressBar progressBar;
    /**
     * Static like progressBar. These views show the stored percent and remaining-day values.
     */
    static TextView textPercent, textDiasRestantes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null
        // and the listener setup would fail.
        setContentView(R.layout.activity_planes);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The preference file is private to this app. Every "Plan8…" key below lives here, as do
        // the day-count keys written by DialogConfig.
        sp = getSharedPreferences("Plan8", MODE_PRIVATE);

        textSemana1 = (TextView) findViewById(R.id.textSemana1);
        textSemana2 = (TextView) findViewById(R.id.textSemana2);
        textSemana3 = (TextView) findViewById(R.id.textSemana3);
        textSemana4 = (TextView) findViewById(R.id.textSemana4);

        buttonSemana1 = (LinearLayout) findViewById(R.id.buttonSemana1);
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each week handler follows the same pattern: restyle the tabs, replace the
                // fragment, then write all four flags with only the chosen one true. The restore
                // chain below depends on that single-true state.
                selectSemana1();
                loadFragment(new FragSemana1());
                // Each flag uses its own edit().apply(). Apply writes to disk asynchronously, but
                // the in-memory values are updated at once for later getBoolean calls.
                sp.edit().putBoolean("Plan8Frag1", true).apply();
                sp.edit().putBoolean("Plan8Frag2", false).apply();
                sp.edit().putBoolean("Plan8Frag3", false).apply();
                sp.edit().putBoolean("Plan8Frag4", false).apply();
            }
        });

        buttonSemana2 = (LinearLayout) findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("Plan8Frag1", false).apply();
                sp.edit().putBoolean("Plan8Frag2", true).apply();
                sp.edit().putBoolean("Plan8Frag3", false).apply();
                sp.edit().putBoolean("Plan8Frag4", false).apply();
            }
        });

        buttonSemana3 = (LinearLayout) findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("Plan8Frag1", false).apply();
                sp.edit().putBoolean("Plan8Frag2", false).apply();
                sp.edit().putBoolean("Plan8Frag3", true).apply();
                sp.edit().putBoolean("Plan8Frag4", false).apply();
            }
        });

        buttonSemana4 = (LinearLayout) findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("Plan8Frag1", false).apply();
                sp.edit().putBoolean("Plan8Frag2", false).apply();
                sp.edit().putBoolean("Plan8Frag3", false).apply();
                sp.edit().putBoolean("Plan8Frag4", true).apply();
            }
        });

        // The defaults make week 1 true and the others false, so on the first launch, with nothing
        // stored, the screen opens on week 1. Each one-element array only holds the value read.
        boolean[] f1 = {sp.getBoolean("Plan8Frag1", true)};
        boolean[] f2 = {sp.getBoolean("Plan8Frag2", false)};
        boolean[] f3 = {sp.getBoolean("Plan8Frag3", false)};
        boolean[] f4 = {sp.getBoolean("Plan8Frag4", false)};

        // Checks the flags in order from week 1 to week 4, and the first true one wins. For
        // example, stored values false, false, true, false load FragSemana3 and highlight tab 3.
        // If all four were false, no fragment would be loaded and no tab highlighted.
        if (f1[0]) {
            loadFragment(new FragSemana1());
            selectSemana1();
        }
        else {
            if (f2[0]) {
                loadFragment(new FragSemana2());
                selectSemana2();
            }
            else {
                if (f3[0]) {
                    loadFragment(new FragSemana3());
                    selectSemana3();
                }
                else {
                    if (f4[0]) {
                        // Here the tab is styled before the fragment is loaded, the reverse of the
                        // other branches. Both steps only touch views or queue a transaction, so
                        // the visible result is the same.
                        selectSemana4();
                        loadFragment(new FragSemana4());
                    }
                }
            }
        }

        // Assigned before the image and title views below read them, and before DialogInfo can be
        // opened from the info button.
        imagenFondo = R.drawable.planes_08;
        textTitulo = R.string.planes_02;
        textDesc = R.string.Desc_planes_02;
        textCoach = R.string.planes_02_coach;


        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the close icon through the overridden back handling, so it also returns
                // to MainActivity.
                onBackPressed();
            }
        });

        final ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        //Boton Info
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating the object is enough, because its constructor builds and shows the
                // dialog.
                DialogInfo infoRutina = new DialogInfo(Plan8Act.this);
            }
        });

        //Boton Config
        ImageView buttonConfig = (ImageView) findViewById(R.id.buttonConfig);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with DialogInfo, the constructor itself builds and shows the day-selection
                // dialog.
                DialogConfig dialogConfig = new DialogConfig(Plan8Act.this);

            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // With a maximum of 100, the stored percent maps straight onto the bar: a stored 45 fills
        // 45 percent.
        progressBar.setMax(100);

        textPercent = (TextView) findViewById(R.id.txt_percent);
        textDiasRestantes = (TextView) findViewById(R.id.txt_dias_restantes);

        // When nothing is stored, the bar and label show 0 percent and the remaining-days label
        // shows 28.
        progressBar.setProgress(sp.getInt("Plan8Percent", 0));
        textPercent.setText(String.valueOf(sp.getInt("Plan8Percent", 0)));
        textDiasRestantes.setText(String.valueOf(sp.getInt("Plan8Dias", 28)));


        TextView txtLevel = findViewById(R.id.txtLevel);
        ImageView imgLevel = findViewById(R.id.imgLevel);

        // The difficulty label and badge are fixed for this plan and are not read from
        // preferences.
        txtLevel.setText(R.string.levelDificil);
        imgLevel.setImageResource(R.drawable.fondo_round_red_200);


        final ImageView imgFondo = (ImageView) findViewById(R.id.imgFondo);
        // Sets a color resource as the image, so the view shows a solid tint.
        imgFondo.setImageResource(R.color.colorazulDarkTrans);


    }

    /**
     * Replace removes whatever fragment is currently in content_main and adds the given one.
     * Commit queues the transaction, which runs asynchronously on the main thread.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Each selectSemana method sets all four tabs, highlighting one and resetting the other three.
     * Calling any one of them gives a consistent state no matter which tab was active before.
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

    /**
     * Same as selectSemana1, but highlights week 2.
     */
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

    /**
     * Same pattern, highlighting week 3.
     */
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

    /**
     * Same pattern, highlighting week 4.
     */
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
     * Builds and shows the plan information dialog as soon as it is constructed, filling it from
     * the static title, description and coach ids.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView. Calling it
            // later would throw.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            // Sizing the window after setContentView makes the dialog span the full width while
            // its height wraps the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Changes the window attributes in place, so the dialog's window uses the
            // DialogAnimation style for its enter and exit transitions.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // Reads the static ids that onCreate assigned, so the dialog shows this plan's text.
            textRutina.setText(textTitulo);

            TextView textDescRutina = (TextView) dialog.findViewById(R.id.textDesc);
            textDescRutina.setText(textDesc);

            TextView textCoachRutina = (TextView) dialog.findViewById(R.id.textCoach);
            textCoachRutina.setText(textCoach);


            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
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
     * Builds and shows a dialog for choosing 4, 5 or 6 training days. The choice is stored in the
     * outer activity's preference store.
     */
    public class DialogConfig {
        DialogConfig(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set up the same way as DialogInfo: no title, transparent background, full width and
            // anchored to the bottom.
            dialog.setContentView(R.layout.dialog_config_dias);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageCoachTime = (ImageView) dialog.findViewById(R.id.imageCoachTime);
            ImageView imageCoachReps = (ImageView) dialog.findViewById(R.id.imageCoachReps);

            TextView buttonOk = (TextView) dialog.findViewById(R.id.buttonOk);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final ImageView img4Dias = (ImageView) dialog.findViewById(R.id.img4Dias);
            final ImageView img5Dias = (ImageView) dialog.findViewById(R.id.img5Dias);
            final ImageView img6Dias = (ImageView) dialog.findViewById(R.id.img6Dias);

            // Each of the three handlers highlights its own image, resets the other two and writes
            // all three day flags with only one true. This matches the restore chain below.
            img4Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    // These keys have no "Plan8" prefix, but they are stored in the same "Plan8"
                    // file that sp points to.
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

            // With no stored choice, 4 days defaults to true, so the dialog first opens with 4
            // days highlighted.
            boolean[] b4 = {sp.getBoolean("4Dias", true)};
            boolean[] b5 = {sp.getBoolean("5Dias", false)};
            boolean[] b6 = {sp.getBoolean("6Dias", false)};

            // Checks 4, then 5, then 6 days, and the first true flag decides the highlight. For
            // example, stored values false, true, false highlight img5Dias.
            if (b4[0]) {
                img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
            }
            else {
                if (b5[0]) {
                    img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                }
                else {
                    if (b6[0]) {
                        img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                        img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                        img6Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    }
                }
            }

            // Dismisses the dialog, then starts a new Plan8Act whose onCreate reads the
            // preferences again.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Uses the context passed to the constructor, which is the activity instance
                    // that opened the dialog.
                    Intent intent = new Intent(context, Plan8Act.class);
                    context.startActivity(intent);
                }
            });

            dialog.show();

        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and opens MainActivity explicitly, instead of the default back
        // behavior of returning to whatever screen is below.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
