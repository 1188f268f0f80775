/*
 * Hosts the fourth stretching plan: a screen with four week tabs, a header image and title, an
 * info dialog and a progress summary. The chosen week is kept in the "EstPlan4" preferences as
 * four booleans, and each tab click sets its own key true and the other three false. onCreate
 * reads the keys back to reopen the last week, with week one as the default. Each tab restyles the
 * four buttons through its selectSemana method and swaps that week's fragment into content_main.
 * Plan texts are kept in static fields set in onCreate, which DialogInfo reads later.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4;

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

public class Plan4Est extends AppCompatActivity {

    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;
    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    SharedPreferences sp;

    /**
     * Resource ids for the header image and dialog texts. They are static and reassigned in every
     * onCreate, so DialogInfo reads whatever the last created instance stored.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);
        // Keeps this screen in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Private preference file holding this plan's week selection and progress totals.
        sp = getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);

        buttonSemana1 = findViewById(R.id.buttonSemana1);
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana1();
                loadFragment(new FragSemana1());
                // Four separate apply() calls each write one key; together they leave only
                // frag1Est4 true.
                sp.edit().putBoolean("frag1Est4", true).apply();
                sp.edit().putBoolean("frag2Est4", false).apply();
                sp.edit().putBoolean("frag3Est4", false).apply();
                sp.edit().putBoolean("frag4Est4", false).apply();
            }
        });
        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("frag1Est4", false).apply();
                sp.edit().putBoolean("frag2Est4", true).apply();
                sp.edit().putBoolean("frag3Est4", false).apply();
                sp.edit().putBoolean("frag4Est4", false).apply();
            }
        });
        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("frag1Est4", false).apply();
                sp.edit().putBoolean("frag2Est4", false).apply();
                sp.edit().putBoolean("frag3Est4", true).apply();
                sp.edit().putBoolean("frag4Est4", false).apply();
            }
        });
        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("frag1Est4", false).apply();
                sp.edit().putBoolean("frag2Est4", false).apply();
                sp.edit().putBoolean("frag3Est4", false).apply();
                sp.edit().putBoolean("frag4Est4", true).apply();
            }
        });

        // Restore the last selected week
        boolean[] frag1Est4 = {sp.getBoolean("frag1Est4", true)};
        boolean[] frag2Est4 = {sp.getBoolean("frag2Est4", false)};
        boolean[] frag3Est4 = {sp.getBoolean("frag3Est4", false)};
        boolean[] frag4Est4 = {sp.getBoolean("frag4Est4", false)};

        // The first true key wins, checked from week one to week four.
        if (frag1Est4[0]) {
            loadFragment(new FragSemana1());
            selectSemana1();
        } else if (frag2Est4[0]) {
            loadFragment(new FragSemana2());
            selectSemana2();
        } else if (frag3Est4[0]) {
            loadFragment(new FragSemana3());
            selectSemana3();
        } else if (frag4Est4[0]) {
            // Here the tab is styled before the fragment loads, the reverse of the other branches;
            // the two steps do not depend on each other.
            selectSemana4();
            loadFragment(new FragSemana4());
        }

        // Texto Plan

        imagenFondo = R.drawable.est_plans_04;
        // These ids must be set before the views below use them and before DialogInfo reads them.
        textTitulo = R.string.est_plans_04;
        textDesc = R.string.est_plans_04_desc;
        textCoach = R.string.est_plans_04_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through onBackPressed, so it also reopens MainActivity.
                onBackPressed();
            }
        });

        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog; the instance is not kept.
                new DialogInfo(Plan4Est.this);
            }
        });

        // Progress Bar
        progressBar = findViewById(R.id.progressBar);
        // With a maximum of 100, the stored EstPlan4TOTAL reads as a percentage, and the percent
        // text shows the same number as the bar.
        progressBar.setMax(100);
        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);
        progressBar.setProgress(sp.getInt("EstPlan4TOTAL", 0));
        textPercent.setText(String.valueOf(sp.getInt("EstPlan4TOTAL", 0)));
        // Shows EstPlan4TOTALDIAS, or 28 when nothing is stored.
        textDiasRestantes.setText(String.valueOf(sp.getInt("EstPlan4TOTALDIAS", 28)));
    }

    /**
     * No back-stack entry is added, so pressing back leaves the activity through onBackPressed
     * rather than undoing a week switch.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void selectSemana1() {
        // Highlights week one with the blue background and active text style and resets the other
        // three; selectSemana2 to selectSemana4 do the same for their own week. The views must
        // already be found, as they are in onCreate before any call.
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
     * Static view references, shared by all instances of this activity and replaced each time
     * onCreate runs.
     */
    static ProgressBar progressBar;
    static TextView textPercent, textDiasRestantes;

    @Override
    public void onBackPressed() {
        // Finishes this screen and starts a new MainActivity instead of simply returning to the
        // screen below.
        finish();
        Intent intent = new Intent(Plan4Est.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Inner class whose constructor builds, styles and shows a dialog with the plan title,
     * description and coach text.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also dismisses it besides the OK button.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show; the window
            // spans the full width, wraps its height and sits at the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is written straight into the window attributes before show() is
            // called.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // Reads the static ids assigned in onCreate.
            textRutina.setText(textTitulo);
            TextView textDescripcion = dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);
            TextView textCoachC = dialog.findViewById(R.id.textCoach);
            textCoachC.setText(textCoach);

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
