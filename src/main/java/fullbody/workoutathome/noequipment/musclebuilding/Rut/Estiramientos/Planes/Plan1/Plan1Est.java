/*
 * Runs a four-week stretching plan screen. Four week tabs each swap a week fragment into
 * content_main, and the chosen tab is saved as four booleans in the private "EstPlan1"
 * preferences; onCreate reads these back to restore the last chosen week. It shows overall
 * progress and the number of days left from stored counters. The plan's title, description, coach
 * text and image resource IDs are kept in static fields, and the info dialog reads its text from
 * them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1;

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

public class Plan1Est extends AppCompatActivity {

    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;
    /**
     * Resource IDs, not text; they are set in onCreate and read by DialogInfo, so the dialog shows
     * them only after onCreate has run.
     */
    public static int textTitulo, textDesc, imagenFondo, textCoach;
    SharedPreferences sp;
    /**
     * Static, so these fields hold the views of the most recently created instance of this
     * activity.
     */
    static ProgressBar progressBar;
    static TextView textPercent, textDiasRestantes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A private preferences file for this plan, separate from the default preferences used by
        // the workout fragments.
        sp = getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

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
                // Exactly one of the four flags is set true, so the restore chain below finds this
                // week; each value is written with its own apply() call.
                sp.edit().putBoolean("frag1Est1", true).apply();
                sp.edit().putBoolean("frag2Est1", false).apply();
                sp.edit().putBoolean("frag3Est1", false).apply();
                sp.edit().putBoolean("frag4Est1", false).apply();
            }
        });

        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("frag1Est1", false).apply();
                sp.edit().putBoolean("frag2Est1", true).apply();
                sp.edit().putBoolean("frag3Est1", false).apply();
                sp.edit().putBoolean("frag4Est1", false).apply();
            }
        });

        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("frag1Est1", false).apply();
                sp.edit().putBoolean("frag2Est1", false).apply();
                sp.edit().putBoolean("frag3Est1", true).apply();
                sp.edit().putBoolean("frag4Est1", false).apply();
            }
        });

        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("frag1Est1", false).apply();
                sp.edit().putBoolean("frag2Est1", false).apply();
                sp.edit().putBoolean("frag3Est1", false).apply();
                sp.edit().putBoolean("frag4Est1", true).apply();
            }
        });

        // The defaults make week 1 the choice on first launch, when no flag has been stored yet.
        boolean[] first = {sp.getBoolean("frag1Est1", true)};
        boolean[] second = {sp.getBoolean("frag2Est1", false)};
        boolean[] third = {sp.getBoolean("frag3Est1", false)};
        boolean[] fourth = {sp.getBoolean("frag4Est1", false)};

        // The first true flag wins; if all four flags are stored as false, no week fragment is
        // loaded and no tab is highlighted.
        if (first[0]) {
            loadFragment(new FragSemana1());
            selectSemana1();
        } else if (second[0]) {
            loadFragment(new FragSemana2());
            selectSemana2();
        } else if (third[0]) {
            loadFragment(new FragSemana3());
            selectSemana3();
        } else if (fourth[0]) {
            selectSemana4();
            loadFragment(new FragSemana4());
        }

        // These IDs must be set before the dialog can be opened, since DialogInfo reads them.
        imagenFondo = R.drawable.est_plans_01;
        textTitulo = R.string.est_plans_01;
        textDesc = R.string.est_plans_01_desc;
        textCoach = R.string.est_plans_01_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed below, so closing opens MainActivity.
                onBackPressed();
            }
        });

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView title = findViewById(R.id.titulo);
        title.setText(textTitulo);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor itself builds and shows the dialog, so the created object is not
                // kept.
                new DialogInfo(Plan1Est.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // With a max of 100, the stored total is drawn as a percentage, and the same number is
        // shown in the percent label.
        progressBar.setMax(100);
        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);

        progressBar.setProgress(sp.getInt("EstPlan1TOTAL", 0));
        textPercent.setText(String.valueOf(sp.getInt("EstPlan1TOTAL", 0)));
        // Days left defaults to 28 (four weeks of seven days) when nothing has been stored.
        textDiasRestantes.setText(String.valueOf(sp.getInt("EstPlan1TOTALDIAS", 28)));
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Highlights week 1 with the blue background and active text style, and resets the other three
     * to the bordered, normal look; the other select methods do the same for their own week.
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
        this.finish();
        Intent intent = new Intent(Plan1Est.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Inner, non-static class, so it can read the activity's static text IDs directly.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background means only what the dialog layout draws itself is
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            // Full-width, content-height window placed at the bottom of the screen, with the
            // DialogAnimation style for its entry and exit.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc1 = dialog.findViewById(R.id.textDesc);
            textDesc1.setText(textDesc);
            TextView textCoach1 = dialog.findViewById(R.id.textCoach);
            textCoach1.setText(textCoach);

            Button buttonClose = dialog.findViewById(R.id.buttonOk);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button and, because the dialog is cancelable, back or an outside tap
                    // dismiss it.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
