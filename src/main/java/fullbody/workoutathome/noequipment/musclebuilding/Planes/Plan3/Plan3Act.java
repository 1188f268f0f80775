/*
 * Shows the screen for one four-week training plan, with a tab per week that swaps the matching
 * week fragment into the content area. The chosen week is saved as four booleans in the "Plan3"
 * preferences, and onCreate reads them back so the same tab is restored next time. The same
 * preferences supply the stored percent and remaining days for the progress bar and counters. Two
 * inner dialog classes show the plan description and let the user pick 4, 5 or 6 training days,
 * also saved there. The static resource ids that the info dialog reads are assigned in onCreate,
 * so the dialogs rely on onCreate having run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3;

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

public class Plan3Act extends AppCompatActivity {

    /**
     * Resource ids for the header image and the info dialog's title, description and coach texts.
     * They are assigned in onCreate and read by DialogInfo; being static, they are shared by every
     * instance, and the last onCreate to run sets them.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * The "Plan3" preferences file, opened in onCreate. It holds the week keys
     * "Plan3Frag1".."Plan3Frag4", "Plan3Percent", "Plan3Dias" and the day-count keys that
     * DialogConfig writes.
     */
    SharedPreferences sp;

    /**
     * Static progress views that onCreate reassigns each time it runs, so they refer to the views
     * of the most recently created instance.
     */
    static ProgressBar progressBar;
    static TextView textPercent, textDiasRestantes;

    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);

        buttonSemana1 = findViewById(R.id.buttonSemana1);
        // Each week tab handler styles the tabs, swaps in that week's fragment, then writes all
        // four week keys so exactly one is true. Each key uses its own edit and apply, giving four
        // separate asynchronous writes.
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana1();
                loadFragment(new FragSemana1());
                sp.edit().putBoolean("Plan3Frag1", true).apply();
                sp.edit().putBoolean("Plan3Frag2", false).apply();
                sp.edit().putBoolean("Plan3Frag3", false).apply();
                sp.edit().putBoolean("Plan3Frag4", false).apply();
            }
        });
        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("Plan3Frag1", false).apply();
                sp.edit().putBoolean("Plan3Frag2", true).apply();
                sp.edit().putBoolean("Plan3Frag3", false).apply();
                sp.edit().putBoolean("Plan3Frag4", false).apply();
            }
        });
        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("Plan3Frag1", false).apply();
                sp.edit().putBoolean("Plan3Frag2", false).apply();
                sp.edit().putBoolean("Plan3Frag3", true).apply();
                sp.edit().putBoolean("Plan3Frag4", false).apply();
            }
        });
        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("Plan3Frag1", false).apply();
                sp.edit().putBoolean("Plan3Frag2", false).apply();
                sp.edit().putBoolean("Plan3Frag3", false).apply();
                sp.edit().putBoolean("Plan3Frag4", true).apply();
            }
        });




        // Defaults make a first launch, with nothing stored, show week 1. The checks run from week
        // 1 to 4, so the lowest true key wins. If all four were false, no fragment would load and
        // no tab would be highlighted.
        boolean[] frag1 = {sp.getBoolean("Plan3Frag1", true)};
        boolean[] frag2 = {sp.getBoolean("Plan3Frag2", false)};
        boolean[] frag3 = {sp.getBoolean("Plan3Frag3", false)};
        boolean[] frag4 = {sp.getBoolean("Plan3Frag4", false)};

        if(frag1[0]){
            loadFragment(new FragSemana1());
            selectSemana1();
        }else if(frag2[0]){
            loadFragment(new FragSemana2());
            selectSemana2();
        }else if(frag3[0]){
            loadFragment(new FragSemana3());
            selectSemana3();
        }else if(frag4[0]){
            // This branch styles the tab before loading the fragment, while the others load first.
            // The two steps touch different views, so either order gives the same screen.
            selectSemana4();
            loadFragment(new FragSemana4());
        }


        // These must be set before the header image and title below read them, and before
        // DialogInfo can be opened.
        imagenFondo = R.drawable.planes_03;
        textTitulo = R.string.planes_03;
        textDesc = R.string.Desc_planes_03;
        textCoach = R.string.planes_03_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it also starts MainActivity rather
                // than only closing this screen.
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
                // The DialogInfo constructor builds and shows the dialog itself, so the returned
                // object is not kept.
                Plan3Act.DialogInfo dialogInfo = new Plan3Act.DialogInfo(Plan3Act.this);
            }
        });

        ImageView buttonConfig = findViewById(R.id.buttonConfig);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with DialogInfo, constructing DialogConfig is enough to show it.
                DialogConfig dialogConfig = new DialogConfig(Plan3Act.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // With a maximum of 100, "Plan3Percent" is read as a percentage. For example, a stored 40
        // fills 40% of the bar and shows "40". ProgressBar clamps values outside 0..100 to those
        // bounds, but the text still shows the raw number.
        progressBar.setMax(100);
        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);

        progressBar.setProgress(sp.getInt("Plan3Percent", 0));

        textPercent.setText(String.valueOf(sp.getInt("Plan3Percent", 0)));
        // When nothing is stored, the counter shows 28 days, which is four weeks of seven days.
        textDiasRestantes.setText(String.valueOf(sp.getInt("Plan3Dias", 28)));

        TextView txtLevel = findViewById(R.id.txtLevel);
        ImageView imgLevel = findViewById(R.id.imgLevel);

        // The level label, badge and overlay colour are fixed for this plan and do not depend on
        // preferences.
        txtLevel.setText(R.string.levelFacil);
        imgLevel.setImageResource(R.drawable.fondo_round_blue_20);

        ImageView imgFondo = findViewById(R.id.imgFondo);
        imgFondo.setImageResource(R.color.colorazulVerdeDarkTransa);



    }



    /**
     * replace removes whatever fragment is in content_main and adds the given one. The transaction
     * is not added to the back stack, so Back never steps through earlier weeks and goes straight
     * to onBackPressed. commit is asynchronous, so the swap happens on a later pass of the main
     * thread. It is only called from onCreate and from click handlers here.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment );
        fragmentTransaction.commit();

    }


    /**
     * Each selectSemana method gives its own tab the blue background and active text style and
     * resets the other three to the bordered background and plain style. Because every method sets
     * all four tabs, the previous highlight is always cleared.
     */
    public void selectSemana1(){
        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_blue_20);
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


    @Override
    public void onBackPressed(){
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * A non-static inner class, so it can only be created from a Plan3Act instance. It reads the
     * static text ids set in onCreate.
     */
    public class DialogInfo {

        DialogInfo(Context c){
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means Back or a tap outside also dismisses the dialog, not just OK.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. The width fills
            // the screen, the height wraps the content, and bottom gravity with the animation
            // style slides the dialog in at the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // setText(int) resolves these ids as string resources, so the fields must hold string
            // ids.
            textRutina.setText(textTitulo);

            TextView textDesc_ = dialog.findViewById(R.id.textDesc);
            textDesc_.setText(textDesc);

            TextView textCoach_ = dialog.findViewById(R.id.textCoach);
            textCoach_.setText(textCoach);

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

    public class DialogConfig {

        /**
         * The context is final because the OK listener below uses it to start the activity again.
         */
        DialogConfig(final Context c){
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_config_dias);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
            ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);

            // In this layout OK is a TextView, not a Button as in DialogInfo. Only its click
            // listener is used.
            TextView buttonOk = dialog.findViewById(R.id.buttonOk);

            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The views are held in final one-element arrays so the anonymous listeners below can
            // reach all three of them.
            final ImageView[] img4Dias = {dialog.findViewById(R.id.img4Dias)};
            final ImageView[] img5Dias = {dialog.findViewById(R.id.img5Dias)};
            final ImageView[] img6Dias = {dialog.findViewById(R.id.img6Dias)};

            // Each day option highlights itself, dims the other two and writes the three day keys
            // with exactly one true. The choice is saved on tap, so closing with the X keeps it
            // even without pressing OK.
            img4Dias[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img4Dias[0].setImageResource(R.drawable.ic_level_3_coach_reps);
                    img5Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
                    img6Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);

                    sp.edit().putBoolean("4Dias", true).apply();
                    sp.edit().putBoolean("5Dias", false).apply();
                    sp.edit().putBoolean("6Dias", false).apply();
                }
            });

            img5Dias[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img4Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias[0].setImageResource(R.drawable.ic_level_3_coach_reps);
                    img6Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);

                    sp.edit().putBoolean("4Dias", false).apply();
                    sp.edit().putBoolean("5Dias", true).apply();
                    sp.edit().putBoolean("6Dias", false).apply();
                }
            });

            img6Dias[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img4Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
                    img6Dias[0].setImageResource(R.drawable.ic_level_3_coach_reps);

                    sp.edit().putBoolean("4Dias", false).apply();
                    sp.edit().putBoolean("5Dias", false).apply();
                    sp.edit().putBoolean("6Dias", true).apply();
                }
            });

            // This restores the highlight from saved keys, defaulting to 4 days on first use. The
            // checks run 4, 5, 6, so the first true key decides. If all three were false, the
            // images keep whatever the layout set.
            boolean[] dias4 = {sp.getBoolean("4Dias", true)};
            boolean[] dias5 = {sp.getBoolean("5Dias", false)};
            boolean[] dias6 = {sp.getBoolean("6Dias", false)};

            if(dias4[0]){
                img4Dias[0].setImageResource(R.drawable.ic_level_3_coach_reps);
                img5Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
            }else if(dias5[0]){
                img4Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias[0].setImageResource(R.drawable.ic_level_3_coach_reps);
                img6Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
            }else if(dias6[0]){
                img4Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias[0].setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias[0].setImageResource(R.drawable.ic_level_3_coach_reps);
            }


            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK dismisses the dialog and starts a new Plan3Act, which rereads the
                    // preferences. This instance is not finished here, so it stays below the new
                    // one in the back stack.
                    dialog.dismiss();


                    Intent intent = new Intent(c, Plan3Act.class);
                    c.startActivity(intent);
                }
            });

            dialog.show();
        }
    }

}
