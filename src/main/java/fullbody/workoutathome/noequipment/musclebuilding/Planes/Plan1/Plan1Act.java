/*
 * Builds the screen for one training plan and keeps its choices in the "Plan1" preferences.
 * onCreate wires four week tabs. Each tab highlights itself through one of the selectSemana
 * methods, swaps its week fragment into content_main through loadFragment, and saves four booleans
 * that mark one week. At the end of setup the same booleans are read back to reopen the last week.
 * The header, progress bar and days-left text are filled from static resource IDs and saved
 * integers. Two bottom dialogs open from the header icons: one shows the plan text, the other
 * saves a days-per-week choice and then starts this screen again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1;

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

/**
 * Screen for one four-week plan, storing its state under the "Plan1" preferences file: the
 * selected week, the progress percent, the days left and the chosen days-per-week.
 */
public class Plan1Act extends AppCompatActivity {

    /**
     * These hold resource IDs (one drawable and three strings), not text. onCreate assigns them,
     * and both the header and DialogInfo resolve them later.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    LinearLayout buttonSemana1, buttonSemana2, buttonSemana3, buttonSemana4;
    TextView textSemana1, textSemana2, textSemana3, textSemana4;
    /**
     * Opened at the start of onCreate. Every tab handler and DialogConfig reads or writes through
     * it, so nothing that uses it can run before that assignment.
     */
    SharedPreferences sp;
    /**
     * Being static, these point at the views of the Plan1Act instance that ran onCreate most
     * recently.
     */
    static ProgressBar progressBar;
    static TextView textPercent, textDiasRestantes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes);
        // Locks the screen to portrait, so this layout is the only one it uses.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);

        buttonSemana1 = findViewById(R.id.buttonSemana1);
        // Each tab does the same three steps: highlight its own tab, show its fragment, then write
        // all four PlanXFrag keys so that only its own key is true. The restore block below
        // depends on that single true key.
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana1();
                loadFragment(new FragSemana1());
                // Each line opens its own editor and applies on its own, so the four keys are
                // written as four separate asynchronous saves.
                sp.edit().putBoolean("Plan1Frag1", true).apply();
                sp.edit().putBoolean("Plan1Frag2", false).apply();
                sp.edit().putBoolean("Plan1Frag3", false).apply();
                sp.edit().putBoolean("Plan1Frag4", false).apply();
            }
        });
        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("Plan1Frag1", false).apply();
                sp.edit().putBoolean("Plan1Frag2", true).apply();
                sp.edit().putBoolean("Plan1Frag3", false).apply();
                sp.edit().putBoolean("Plan1Frag4", false).apply();
            }
        });
        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("Plan1Frag1", false).apply();
                sp.edit().putBoolean("Plan1Frag2", false).apply();
                sp.edit().putBoolean("Plan1Frag3", true).apply();
                sp.edit().putBoolean("Plan1Frag4", false).apply();
            }
        });
        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("Plan1Frag1", false).apply();
                sp.edit().putBoolean("Plan1Frag2", false).apply();
                sp.edit().putBoolean("Plan1Frag3", false).apply();
                sp.edit().putBoolean("Plan1Frag4", true).apply();
            }
        });

        // Restores the last week tab. With nothing saved, the defaults make week 1 the choice. If
        // more than one key were true, the lowest week would win because of the else-if order. If
        // all four were false, no branch would run and content_main would stay empty, but every
        // tab handler above leaves one key true.
        boolean frag1[] = {sp.getBoolean("Plan1Frag1", true)};
        boolean frag2[] = {sp.getBoolean("Plan1Frag2", false)};
        boolean frag3[] = {sp.getBoolean("Plan1Frag3", false)};
        boolean frag4[] = {sp.getBoolean("Plan1Frag4", false)};
        if (frag1[0]) {
            loadFragment(new FragSemana1());
            selectSemana1();
        } else if (frag2[0]) {
            loadFragment(new FragSemana2());
            selectSemana2();
        } else if (frag3[0]) {
            loadFragment(new FragSemana3());
            selectSemana3();
        } else if (frag4[0]) {
            // Here the highlight comes before the fragment load, the reverse of the branches
            // above. The result is the same, because the fragment commit is only scheduled, not
            // run at once.
            selectSemana4();
            loadFragment(new FragSemana4());
        }

        // These static fields are read later by DialogInfo, so they must be set before the info
        // button can be tapped. Being static, they hold whatever the last Plan1Act instance wrote.
        imagenFondo = R.drawable.planes_01;
        textTitulo = R.string.planes_01;
        textDesc = R.string.Desc_planes_01;
        textCoach = R.string.planes_01_coach;

        ImageView buttonCloseInicio = findViewById(R.id.buttonClose);
        buttonCloseInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon reuses onBackPressed, so it also opens MainActivity instead of
                // simply leaving this screen.
                onBackPressed();
            }
        });

        // The header reads imagenFondo and textTitulo, so these lines must stay below the
        // assignments above or they would show the values left by an earlier instance.
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself, so creating the object is
                // the whole action.
                DialogInfo dialogInfo = new DialogInfo(Plan1Act.this);
            }
        });

        ImageView buttonConfig = findViewById(R.id.buttonConfig);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the info icon, creating the object opens the days-per-week dialog straight
                // away.
                DialogConfig dialogConfig = new DialogConfig(Plan1Act.this);
            }
        });


        // The bar's maximum is 100, so the stored Plan1Percent is shown directly as a percent, for
        // example 25 fills a quarter of the bar. It defaults to 0 and Plan1Dias defaults to 28
        // when nothing is saved yet.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);
        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);
        progressBar.setProgress(sp.getInt("Plan1Percent", 0));
        // The label shows the bare saved number, the same value given to the bar.
        textPercent.setText(String.valueOf(sp.getInt("Plan1Percent", 0)));
        textDiasRestantes.setText(String.valueOf(sp.getInt("Plan1Dias", 28)));

        TextView txtLevel = findViewById(R.id.txtLevel);
        ImageView imgLevel = findViewById(R.id.imgLevel);
        // The level label and its badge are fixed here to the easy string and the blue round
        // background; no preference changes them.
        txtLevel.setText(R.string.levelFacil);
        imgLevel.setImageResource(R.drawable.fondo_round_blue_20);
        ImageView imgFondo = findViewById(R.id.imgFondo);
        // imgFondo is given a color resource through setImageResource, so it is filled with that
        // single color.
        imgFondo.setImageResource(R.color.colorazulVerdeDarkTransa);
    }

    /**
     * Replaces whatever fragment is in content_main, so only one week fragment is shown at a time.
     * commit() only schedules the change, and like any commit() it throws IllegalStateException if
     * called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Each selectSemana method resets all four tabs, not just the one that was highlighted before.
     * This way it gives the right result whatever the earlier state: the chosen tab gets the blue
     * background and the active text style, and the other three get the bordered background and
     * the normal style.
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
        // Does not call super, so the default back action is replaced. This screen is finished and
        // MainActivity is started fresh, rather than returning to whatever was below in the task.
        finish();
        Intent in = new Intent(Plan1Act.this, MainActivity.class);
        startActivity(in);
    }


    /**
     * An inner, non-static class, so its listeners can reach the outer sp field. The constructor
     * builds a bottom-anchored dialog, restores the saved days-per-week choice into three icons,
     * and shows the dialog.
     */
    public class DialogConfig {

        DialogConfig(final Context context) {

            Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, which is why this
            // call comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Deshabilita la barra de título.
            dialog.setCancelable(true); // Se puede o no cerrar tocando fuera del cuadro
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Fondo transparente.
            dialog.setContentView(R.layout.dialog_config_dias); //Carga el XML del Dialog.

            // The size is set after setContentView; the window stretches across the screen width
            // and takes the height its content needs.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //Poner el tamaño según el XML.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // ANIMACIÓN
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
            ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
            TextView buttonOk = dialog.findViewById(R.id.buttonOk);
            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            final ImageView img4Dias = dialog.findViewById(R.id.img4Dias);
            final ImageView img5Dias = dialog.findViewById(R.id.img5Dias);
            final ImageView img6Dias = dialog.findViewById(R.id.img6Dias);

            // Each day option swaps the icons so the chosen one shows the level_3 drawable and the
            // other two show level_1. It then writes all three keys so that only the chosen count
            // is true; the restore block below depends on that.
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

            // Redraws the saved choice when the dialog opens. With nothing saved, the defaults
            // select 4 days. If several keys were true, the else-if order would pick the smallest
            // count.
            boolean dias4[] = {sp.getBoolean("4Dias", true)};
            boolean dias5[] = {sp.getBoolean("5Dias", false)};
            boolean dias6[] = {sp.getBoolean("6Dias", false)};
            if (dias4[0]){
                img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
            } else if (dias5[0]){
                img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
            } else if (dias6[0]){
                img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
            }

            // OK dismisses the dialog and starts a new Plan1Act, so the screen is rebuilt and
            // reads the saved settings again.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent in = new Intent(context, Plan1Act.class);
                    context.startActivity(in);
                }
            });

            // Shown only after every view is found and every listener is set.
            dialog.show();
        }
    }


    /**
     * Also an inner class, because it reads the outer static textTitulo, textDesc and textCoach.
     * Those must have been set by onCreate before the info icon is tapped.
     */
    public class DialogInfo {

        DialogInfo(final Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Deshabilita la barra de título.
            dialog.setCancelable(true); // Se puede o no cerrar tocando fuera del cuadro
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Fondo transparente.
            dialog.setContentView(R.layout.dialog_info_planes); //Carga el XML del Dialog.

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //Poner el tamaño según el XML.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // ANIMACIÓN
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // setText is called with an int here, so Android looks up the string resource with
            // that ID rather than printing the number.
            textRutina.setText(textTitulo);
            TextView textDesp = dialog.findViewById(R.id.textDesc);
            textDesp.setText(textDesc);
            TextView textCoaching = dialog.findViewById(R.id.textCoach);
            textCoaching.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
