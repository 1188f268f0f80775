/*
 * Activity for a four-week stretching plan: it shows the plan's header image and title, its
 * overall progress, and four week tabs. Each tab loads its week fragment into content_main,
 * restyles the tab row through the matching selectSemana method, and stores which tab is active in
 * the "EstPlan5" preferences. On the next launch onCreate reads those flags and reopens the same
 * week. The info button opens a bottom dialog whose texts come from the static resource ids set in
 * onCreate. Back closes this screen and starts MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5;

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

public class Plan5Est extends AppCompatActivity {
    /**
     * These resource ids are static, so DialogInfo can read them without a reference to the
     * activity. They are assigned in onCreate, before any click can open the dialog.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;
    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    SharedPreferences sp;
    /**
     * These views are static, so they belong to the class rather than to one activity. They hold
     * the views from whichever onCreate ran last.
     */
    static TextView textDiasRestantes, textPercent;
    static ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A private preference file holds this plan's tab selection and progress counters.
        sp = getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);

        buttonSemana1 = findViewById(R.id.buttonSemana1);
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana1();
                loadFragment(new FragSemana1());
                // Each put goes through its own edit() and apply(), so four separate asynchronous
                // writes are queued. Together they leave exactly one of the four frag flags true.
                sp.edit().putBoolean("frag1Est5", true).apply();
                sp.edit().putBoolean("frag2Est5", false).apply();
                sp.edit().putBoolean("frag3Est5", false).apply();
                sp.edit().putBoolean("frag4Est5", false).apply();
            }
        });

        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("frag1Est5", false).apply();
                sp.edit().putBoolean("frag2Est5", true).apply();
                sp.edit().putBoolean("frag3Est5", false).apply();
                sp.edit().putBoolean("frag4Est5", false).apply();
            }
        });

        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("frag1Est5", false).apply();
                sp.edit().putBoolean("frag2Est5", false).apply();
                sp.edit().putBoolean("frag3Est5", true).apply();
                sp.edit().putBoolean("frag4Est5", false).apply();
            }
        });

        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("frag1Est5", false).apply();
                sp.edit().putBoolean("frag2Est5", false).apply();
                sp.edit().putBoolean("frag3Est5", false).apply();
                sp.edit().putBoolean("frag4Est5", true).apply();
            }
        });

        // frag1Est5 defaults to true, so on first launch, with nothing stored, week 1 opens. The
        // buttons always leave one flag true, so one branch normally runs. The first true flag
        // wins.
        final boolean[] volver1 = new boolean[]{sp.getBoolean("frag1Est5", true)};
        final boolean[] volver2 = new boolean[]{sp.getBoolean("frag2Est5", false)};
        final boolean[] volver3 = new boolean[]{sp.getBoolean("frag3Est5", false)};
        final boolean[] volver4 = new boolean[]{sp.getBoolean("frag4Est5", false)};
        if (volver1[0]){
            loadFragment(new FragSemana1());
            selectSemana1();
        } else if (volver2[0]){
            loadFragment(new FragSemana2());
            selectSemana2();
        } else if (volver3[0]){
            loadFragment(new FragSemana3());
            selectSemana3();
        } else if (volver4[0]){
            // Here the tab is styled before the fragment loads, the reverse of the other branches.
            // The result is the same because both steps only touch separate views.
            selectSemana4();
            loadFragment(new FragSemana4());
        }

        // Fixed resource ids for plan 5. The header below and DialogInfo both read them.
        imagenFondo = R.drawable.est_plans_05;
        textTitulo = R.string.est_plans_05;
        textDesc = R.string.est_plans_05_desc;
        textCoach = R.string.est_plans_05_coach;


        //************************************** top frag
        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reuses the back behaviour, which finishes this screen and
                // restarts MainActivity.
                onBackPressed();
            }
        });

        final ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        final TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the new object does not
                // need to be kept.
                new DialogInfo(Plan5Est.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The stored total is used both as the bar's progress and as the percent label, so it is
        // read as a value from 0 to 100.
        progressBar.setMax(100);
        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);
        progressBar.setProgress(sp.getInt("EstPlan5TOTAL", 0));
        textPercent.setText(String.valueOf(sp.getInt("EstPlan5TOTAL", 0)));
        // Days remaining default to 28, the four weeks of the plan, until a count has been stored.
        textDiasRestantes.setText(String.valueOf(sp.getInt("EstPlan5TOTALDIAS", 28)));

    }

    /**
     * Swaps the given week fragment into content_main and commits immediately. The previous week
     * fragment is replaced, not stacked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Highlights week 1 with the blue background and active text style and resets the other three
     * tabs to the bordered style. selectSemana2 to selectSemana4 follow the same pattern for their
     * own tab.
     */
    public void selectSemana1(){
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_blue_20);
        // This two-argument setTextAppearance takes a Context and is the form accepted on older
        // API levels.
        textSemana1.setTextAppearance(this, R.style.HomeRutinasActiveB);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this, R.style.HomeRutinas);
    }

    public void selectSemana2(){
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana2.setTextAppearance(this, R.style.HomeRutinasActiveB);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this, R.style.HomeRutinas);
    }

    public void selectSemana3(){
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(this, R.style.HomeRutinas);
        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana3.setTextAppearance(this, R.style.HomeRutinasActiveB);
        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this, R.style.HomeRutinas);
    }

    public void selectSemana4(){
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
     * The dialog is built entirely inside the constructor. It is an inner class so it can read the
     * outer class's static text ids directly.
     */
    public class DialogInfo {
        DialogInfo(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded corners of the dialog_info_planes
            // layout show, instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The window is full width, wrap height and anchored to the bottom, with a custom
            // animation, so it appears as a bottom sheet.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDescr = dialog.findViewById(R.id.textDesc);
            textDescr.setText(textDesc);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // The local TextView named textCoach hides the static field, so the field is reached
            // through the class name.
            textCoach.setText(Plan5Est.textCoach);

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

    @Override
    public void onBackPressed() {
        // The activity finishes before launching MainActivity, so this plan screen is not left in
        // the back stack.
        finish();
        startActivity(new Intent(Plan5Est.this, MainActivity.class));
    }
}
