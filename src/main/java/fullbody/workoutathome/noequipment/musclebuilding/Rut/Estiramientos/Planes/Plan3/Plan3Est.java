/*
 * Shows the third stretching plan: a header image and title, four week tabs that each swap a week
 * fragment into R.id.content_main, and a progress bar with the percent done and the days left. The
 * selected week is kept in the "EstPlan3" preferences as four booleans. Each tab click leaves
 * exactly one of them true, and onCreate reads them back to reopen the last week. The static
 * header resource ids are assigned in onCreate and read later by DialogInfo. Both the close icon
 * and Back end the activity and open MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3;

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
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class Plan3Est extends AppCompatActivity {

    /**
     * Tab containers and their labels; each selectSemana method restyles all eight so that only
     * one tab looks active.
     */
    LinearLayout buttonSemana1;
    LinearLayout buttonSemana2;
    LinearLayout buttonSemana3;
    LinearLayout buttonSemana4;
    TextView textSemana1;
    TextView textSemana2;
    TextView textSemana3;
    TextView textSemana4;

    /**
     * Private preferences file "EstPlan3", holding this plan's week selection and progress totals.
     */
    SharedPreferences sp;

    /**
     * Package-visible statics that onCreate assigns from the current layout.
     */
    static ProgressBar progressBar;
    static TextView textPercent;
    static TextView textDiasRestantes;


    /**
     * Resource ids for this plan's header and info sheet. They are set in onCreate and read by
     * DialogInfo, so the info sheet depends on onCreate having run.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /*
         * SET SHARED PREF
         * */
        sp = getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        /*
        * SET BUTTONS
        * */
        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);
        /*
         * SEMANA 1
         */
        buttonSemana1 = findViewById(R.id.buttonSemana1);
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana1();
                loadFragment(new FragSemana1());

                // The four apply calls together leave only frag1Est3 true, and onCreate uses that
                // to reopen this week.
                sp.edit().putBoolean("frag1Est3",true).apply();
                sp.edit().putBoolean("frag2Est3",false).apply();
                sp.edit().putBoolean("frag3Est3",false).apply();
                sp.edit().putBoolean("frag4Est3",false).apply();
            }
        });
        /*
         * SEMANA 2
         */
        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana2();
                loadFragment(new FragSemana2());

                sp.edit().putBoolean("frag1Est3",false).apply();
                sp.edit().putBoolean("frag2Est3",true).apply();
                sp.edit().putBoolean("frag3Est3",false).apply();
                sp.edit().putBoolean("frag4Est3",false).apply();
            }
        });
        /*
         * SEMANA 3
         */
        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana3();
                loadFragment(new FragSemana3());

                sp.edit().putBoolean("frag1Est3",false).apply();
                sp.edit().putBoolean("frag2Est3",false).apply();
                sp.edit().putBoolean("frag3Est3",true).apply();
                sp.edit().putBoolean("frag4Est3",false).apply();
            }
        });
        /*
         * SEMANA 4
         */
        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana4();
                loadFragment(new FragSemana4());

                sp.edit().putBoolean("frag1Est3",false).apply();
                sp.edit().putBoolean("frag2Est3",false).apply();
                sp.edit().putBoolean("frag3Est3",false).apply();
                sp.edit().putBoolean("frag4Est3",true).apply();
            }
        });

        // On a fresh install week 1 opens, because frag1Est3 reads as true when unset and the
        // others as false. If more than one key were true, the first match in this chain would
        // win.
        boolean frag1 = sp.getBoolean("frag1Est3", true);
        boolean frag2 = sp.getBoolean("frag2Est3", false);
        boolean frag3 = sp.getBoolean("frag3Est3", false);
        boolean frag4 = sp.getBoolean("frag4Est3", false);

        if (frag1){
            loadFragment(new FragSemana1());
            selectSemana1();
        }else if (frag2){
            loadFragment(new FragSemana2());
            selectSemana2();
        }else if (frag3){
            loadFragment(new FragSemana3());
            selectSemana3();
        }else if (frag4){
            selectSemana4();
            loadFragment(new FragSemana4());
        }


            imagenFondo = R.drawable.est_plans_03;
            textTitulo = R.string.est_plans_03;
            textDesc = R.string.est_plans_03_desc;
            textCoach = R.string.est_plans_03_coach;

            ImageView close = findViewById(R.id.buttonClose);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon goes through onBackPressed, so it also lands on MainActivity.
                    onBackPressed();
                }
            });

            ImageView imageView = findViewById(R.id.image);
            imageView.setImageResource(imagenFondo);

            TextView titulo = findViewById(R.id.titulo);
            titulo.setText(textTitulo);


            ImageView info = findViewById(R.id.buttonInfo);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constructor builds and shows the dialog, so the new object needs no
                    // further use.
                    DialogInfo dialogInfo = new DialogInfo(Plan3Est.this);
                }
            });

            /*
            * SET PROGRESBAR
            * */
            progressBar = findViewById(R.id.progressBar);
            // With a maximum of 100, the stored TOTAL acts as a percent. For example, TOTAL 25
            // fills a quarter of the bar and shows "25".
            progressBar.setMax(100);

            textPercent =  findViewById(R.id.txt_percent);
            textDiasRestantes =  findViewById(R.id.txt_dias_restantes);

            // With no saved values, these defaults show 0 percent and 28 days left; this activity
            // only reads the two keys.
            int TOTAL = sp.getInt("EstPlan3TOTAL",0);
            int TOTALDIAS = sp.getInt("EstPlan3TOTALDIAS",28);

            progressBar.setProgress(TOTAL);
            textPercent.setText(String.valueOf(TOTAL));
            textDiasRestantes.setText(String.valueOf(TOTALDIAS));


    }

    /*
    * DIALOG INFO
    * */
    public class DialogInfo{
        /**
         * Builds a full-width sheet anchored to the bottom. Its transparent window background lets
         * the layout's own shape show, and setCancelable(true) lets Back dismiss it.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Fills the sheet with the title, description and coach text from the static ids set
            // in onCreate.
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);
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

    /*
     * Loads a fragment to home
     */
    public void loadFragment(Fragment fragment) {
        // Replaces the current week fragment without a back-stack entry, which leaves Back to
        // onBackPressed and so makes it exit the activity.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Gives this tab the blue background and the HomeRutinasActiveB style, and resets the other
     * three to the bordered look. Callers pair each selectSemana call with loadFragment for the
     * same week.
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
     * Week 2 becomes active; weeks 1, 3 and 4 get the bordered look.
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
     * Week 3 becomes active; weeks 1, 2 and 4 get the bordered look.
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
     * Week 4 becomes active; weeks 1 to 3 get the bordered look.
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



    @Override
    public void onBackPressed() {
        // finish() runs before MainActivity starts, so Back from this plan lands on MainActivity
        // rather than on whichever screen opened the plan.
        finish();
        startActivity(new Intent(Plan3Est.this, MainActivity.class));
    }
}
