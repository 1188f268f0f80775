/*
 * Shows the overview screen for the second stretching plan: a header image and title, overall
 * progress, and four week tabs that each load their own fragment into content_main. The chosen tab
 * is remembered in the "EstPlan2" preferences file as four booleans, and each tab click writes one
 * of them true and the other three false. onCreate reads them back to reopen the last week shown.
 * The static resource-id fields are filled in onCreate and read by the header views and by
 * DialogInfo. Back finishes this activity and starts MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2;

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

public class Plan2Est extends AppCompatActivity {
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;
    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    SharedPreferences sp;
    /**
     * These ids are static, so they are shared across instances and overwritten with plan 2's
     * values each time onCreate runs.
     */
    public static int imagenFondo;
    public static int textTitulo, textDesc, textCoach;
    /**
     * Static, so they refer to the views of the most recently created instance.
     */
    static ProgressBar progressBar;
    static TextView textPercent, textDiasRestantes;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Private preferences file holding this plan's selected week and its progress totals.
        sp = getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);

        buttonSemana1 = findViewById(R.id.buttonSemana1);
        // Each tab click styles the tabs, swaps the fragment, then rewrites all four flags so only
        // the clicked week is marked; each apply() updates the in-memory values at once and writes
        // to disk in the background.
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana1();
                loadFragment(new FragSemana1());

                sp.edit().putBoolean("frag1Est2", true).apply();
                sp.edit().putBoolean("frag2Est2", false).apply();
                sp.edit().putBoolean("frag3Est2", false).apply();
                sp.edit().putBoolean("frag4Est2", false).apply();
            }
        });
        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana2();
                loadFragment(new FragSemana2());

                sp.edit().putBoolean("frag1Est2", false).apply();
                sp.edit().putBoolean("frag2Est2", true).apply();
                sp.edit().putBoolean("frag3Est2", false).apply();
                sp.edit().putBoolean("frag4Est2", false).apply();
            }
        });
        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana3();
                loadFragment(new FragSemana3());

                sp.edit().putBoolean("frag1Est2", false).apply();
                sp.edit().putBoolean("frag2Est2", false).apply();
                sp.edit().putBoolean("frag3Est2", true).apply();
                sp.edit().putBoolean("frag4Est2", false).apply();
            }
        });
        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana4();
                loadFragment(new FragSemana4());

                sp.edit().putBoolean("frag1Est2", false).apply();
                sp.edit().putBoolean("frag2Est2", false).apply();
                sp.edit().putBoolean("frag3Est2", false).apply();
                sp.edit().putBoolean("frag4Est2", true).apply();
            }
        });

        // The defaults make week 1 the choice when nothing has been saved yet; if several flags
        // were true the first in week order wins, and if none are true no fragment is loaded and
        // no tab is highlighted.
        boolean[] showFrag1 = {sp.getBoolean("frag1Est2", true)};
        boolean[] showFrag2 = {sp.getBoolean("frag2Est2", false)};
        boolean[] showFrag3 = {sp.getBoolean("frag3Est2", false)};
        boolean[] showFrag4 = {sp.getBoolean("frag4Est2", false)};

        if (showFrag1[0]){
            loadFragment(new FragSemana1());
            selectSemana1();
        } else if (showFrag2[0]) {
            loadFragment(new FragSemana2());
            selectSemana2();
        } else if (showFrag3[0]) {
            loadFragment(new FragSemana3());
            selectSemana3();
        } else if (showFrag4[0]) {
            // The call order differs from the other branches, but both calls only style tabs and
            // queue a transaction, so the result is the same.
            selectSemana4();
            loadFragment(new FragSemana4());
        }

        // These must be set before the header below reads them and before the info dialog can be
        // opened.
        imagenFondo = R.drawable.est_plans_02;
        textTitulo = R.string.est_plans_02;
        textDesc = R.string.est_plans_02_desc;
        textCoach = R.string.est_plans_02_coach;

        ImageView buttonClose= findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView image= findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo= findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        ImageView buttonInfo= findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogInfo constructor builds and shows the dialog itself, so the created
                // object is not kept.
                new Plan2Est.DialogInfo(Plan2Est.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);

        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);

        // The same stored total feeds the bar, whose maximum is 100, and the percentage text; with
        // nothing saved both show 0 and the remaining-days text shows 28.
        progressBar.setProgress(sp.getInt("EstPlan2TOTAL", 0));
        textPercent.setText(String.valueOf(sp.getInt("EstPlan2TOTAL", 0)));
        textDiasRestantes.setText(String.valueOf(sp.getInt("EstPlan2TOTALDIAS", 28)));
    }

    /**
     * Replaces the fragment currently in content_main with the given one and commits the
     * transaction.
     */
    @SuppressLint("SetTextI18n")
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    @SuppressLint("SetTextI18n")
    public void selectSemana1() {
        // Highlights week 1 with the blue background and active text style and resets the other
        // three tabs to the bordered default; the other select methods differ only in which tab is
        // highlighted.
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana1.setTextAppearance(this, R.style.HomeRutinasActiveB);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this, R.style.HomeRutinas);

    }

    @SuppressLint("SetTextI18n")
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

    @SuppressLint("SetTextI18n")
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

    @SuppressLint("SetTextI18n")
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
        // Finishing first and then starting MainActivity means back returns to the main screen
        // rather than to whichever activity opened this one.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Inner class whose constructor does all the work: it builds a title-less, cancelable dialog
     * from dialog_info_planes, fills it with the plan's title, description and coach text from the
     * static fields, and shows it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only the layout's own drawing visible; full
            // width, bottom gravity and the DialogAnimation style anchor the dialog to the bottom
            // of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo= dialog.findViewById(R.id.textRutina);
            titulo.setText(textTitulo);
            TextView desc= dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView coach= dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button buttonOk= dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses; setCancelable(true) also lets back or an outside tap
                    // close the dialog.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
