/*
 * Shows one workout plan screen with four week tabs, a header, progress readouts and two bottom
 * dialogs, all backed by the private "Plan7" preferences file. Tapping a tab restyles the tabs,
 * swaps that week's fragment into content_main and stores which tab is active. onCreate reads
 * those keys back, so the last chosen week reopens. The header's percent and remaining-days values
 * come from the same file. The config dialog stores one of three day options there and then starts
 * a fresh copy of this activity, and back or close returns to MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7;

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

public class Plan7Act extends AppCompatActivity {

    /**
     * Static resource ids, assigned in each onCreate and read by DialogInfo, so they hold whatever
     * the most recently created instance wrote.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * Static, so after any onCreate these point at that instance's views, replacing the references
     * of any earlier instance.
     */
    static TextView textPercent,textDiasRestantes;
    static ProgressBar progressBar;

    TextView textSemana1,textSemana2,textSemana3,textSemana4;
    LinearLayout buttonSemana1,buttonSemana2,buttonSemana3,buttonSemana4;

    /**
     * Private "Plan7" preferences holding the four Plan7FragN tab flags, the 4Dias/5Dias/6Dias day
     * flags, Plan7Percent and Plan7Dias.
     */
    SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sp = getSharedPreferences("Plan7",Context.MODE_PRIVATE);

        textSemana1 = findViewById(R.id.textSemana1);
        textSemana2 = findViewById(R.id.textSemana2);
        textSemana3 = findViewById(R.id.textSemana3);
        textSemana4 = findViewById(R.id.textSemana4);

        buttonSemana1 = findViewById(R.id.buttonSemana1);
        // Each of the four tab listeners does the same three things: restyle the tabs, replace the
        // fragment, then write all four flags.
        buttonSemana1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana1();
                loadFragment(new FragSemana1());
                // Each put uses its own editor and its own asynchronous apply. All four keys are
                // written so that only the chosen one is true, because onCreate tests them in
                // order 1 to 4 and acts on the first true one. Leaving an old flag true would make
                // an earlier week win on the next launch.
                sp.edit().putBoolean("Plan7Frag1",true).apply();
                sp.edit().putBoolean("Plan7Frag2",false).apply();
                sp.edit().putBoolean("Plan7Frag3",false).apply();
                sp.edit().putBoolean("Plan7Frag4",false).apply();
            }
        });
        buttonSemana2 = findViewById(R.id.buttonSemana2);
        buttonSemana2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana2();
                loadFragment(new FragSemana2());
                sp.edit().putBoolean("Plan7Frag1",false).apply();
                sp.edit().putBoolean("Plan7Frag2",true).apply();
                sp.edit().putBoolean("Plan7Frag3",false).apply();
                sp.edit().putBoolean("Plan7Frag4",false).apply();
            }
        });
        buttonSemana3 = findViewById(R.id.buttonSemana3);
        buttonSemana3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana3();
                loadFragment(new FragSemana3());
                sp.edit().putBoolean("Plan7Frag1",false).apply();
                sp.edit().putBoolean("Plan7Frag2",false).apply();
                sp.edit().putBoolean("Plan7Frag3",true).apply();
                sp.edit().putBoolean("Plan7Frag4",false).apply();
            }
        });
        buttonSemana4 = findViewById(R.id.buttonSemana4);
        buttonSemana4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSemana4();
                loadFragment(new FragSemana4());
                sp.edit().putBoolean("Plan7Frag1",false).apply();
                sp.edit().putBoolean("Plan7Frag2",false).apply();
                sp.edit().putBoolean("Plan7Frag3",false).apply();
                sp.edit().putBoolean("Plan7Frag4",true).apply();
            }
        });

        // Only Frag1 defaults to true, so with nothing saved week 1 opens. Example: Frag1=false
        // and Frag3=true skips the first two branches and loads week 3. If all four were false, no
        // fragment would be loaded. The listeners never write that state.
        boolean[] primerFragment = new boolean[]{sp.getBoolean("Plan7Frag1",true)};
        boolean[] segundoFragment = new boolean[]{sp.getBoolean("Plan7Frag2",false)};
        boolean[] tercerFragment = new boolean[]{sp.getBoolean("Plan7Frag3",false)};
        boolean[] cuartoFragment = new boolean[]{sp.getBoolean("Plan7Frag4",false)};
        if (primerFragment[0]) {
            loadFragment(new FragSemana1());
            selectSemana1();
        } else if (segundoFragment[0]) {
            loadFragment(new FragSemana2());
            selectSemana2();
        } else if (tercerFragment[0]) {
            loadFragment(new FragSemana3());
            selectSemana3();
        } else if (cuartoFragment[0]) {
            selectSemana4();
            loadFragment(new FragSemana4());
        }

        // These run before any button can be tapped, so DialogInfo always finds them set when it
        // opens.
        imagenFondo = R.drawable.planes_07;
        textTitulo = R.string.planes_01;
        textDesc = R.string.Desc_planes_01;
        textCoach = R.string.planes_01_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the close icon through onBackPressed, so it also finishes this screen and
                // opens MainActivity.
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
                new DialogInfo(Plan7Act.this);
            }
        });

        ImageView buttonConfig = findViewById(R.id.buttonConfig);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogConfig(Plan7Act.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // With the maximum fixed at 100, Plan7Percent is read as a percentage. Without saved
        // values the bar and label show 0 and the days label shows 28.
        progressBar.setMax(100);
        textPercent = findViewById(R.id.txt_percent);
        textDiasRestantes = findViewById(R.id.txt_dias_restantes);

        // The same key is read twice so the bar and the label always show the same stored number.
        progressBar.setProgress(sp.getInt("Plan7Percent",0));
        textPercent.setText(String.valueOf(sp.getInt("Plan7Percent",0)));
        textDiasRestantes.setText(String.valueOf(sp.getInt("Plan7Dias",28)));

        TextView txtLevel = findViewById(R.id.txtLevel);
        ImageView imgLevel = findViewById(R.id.imgLevel);
        txtLevel.setText(R.string.levelDificil);
        imgLevel.setImageResource(R.drawable.fondo_round_red_200);

        ImageView imgFondo = findViewById(R.id.imgFondo);
        imgFondo.setImageResource(R.color.colorazulDarkTrans);

    }

    @Override
    public void onBackPressed() {
        // Finishing first removes this screen from the back stack. MainActivity is then started
        // with a plain intent that carries no flags.
        finish();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }

    /**
     * Replaces whatever fragment is in content_main rather than adding on top, so only one week
     * shows at a time. commit() is asynchronous, so the fragment appears after the current call
     * returns. On the support fragment manager it throws IllegalStateException if called after the
     * activity state is saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * An inner (non-static) class, so its listeners can use the activity's sp. All the work
     * happens in the constructor, which builds, wires and shows the dialog; the object itself
     * keeps nothing.
     */
    public class DialogConfig {

        DialogConfig(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own drawable show through. The
            // full-width, wrap-content size and bottom gravity are applied after setContentView,
            // and together make the dialog sit as a sheet at the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_config_dias);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageCoachTime = dialog.findViewById(R.id.imageCoachTime);
            ImageView imageCoachReps = dialog.findViewById(R.id.imageCoachReps);
            TextView buttonOk = dialog.findViewById(R.id.buttonOk);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without touching preferences. Any day choice tapped before this is
                    // already saved, because each image listener writes immediately.
                    dialog.dismiss();
                }
            });

            final ImageView  img4Dias = dialog.findViewById(R.id.img4Dias);
            final ImageView img5Dias = dialog.findViewById(R.id.img5Dias);
            final ImageView img6Dias = dialog.findViewById(R.id.img6Dias);

            // The three images act as one radio group. The tapped one gets the level_3 drawable,
            // the other two get level_1, and all three day keys are rewritten so exactly one is
            // true.
            img4Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sp.edit().putBoolean("4Dias",true).apply();
                    sp.edit().putBoolean("5Dias",false).apply();
                    sp.edit().putBoolean("6Dias",false).apply();
                }
            });
            img5Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    sp.edit().putBoolean("4Dias",false).apply();
                    sp.edit().putBoolean("5Dias",true).apply();
                    sp.edit().putBoolean("6Dias",false).apply();
                }
            });
            img6Dias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                    img6Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                    sp.edit().putBoolean("4Dias",false).apply();
                    sp.edit().putBoolean("5Dias",false).apply();
                    sp.edit().putBoolean("6Dias",true).apply();
                }
            });

            // Restores the highlight when the dialog opens. The order 4, 5, 6 and the true default
            // for 4Dias mean that with nothing saved the first option appears selected.
            boolean[] cuatroDias = new boolean[]{sp.getBoolean("4Dias",true)};
            boolean[] cincoDias = new boolean[]{sp.getBoolean("5Dias",false)};
            boolean[] seisDias = new boolean[]{sp.getBoolean("6Dias",false)};
            if (cuatroDias[0]) {
                img4Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
            } else if (cincoDias[0]) {
                img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
            } else if (seisDias[0]) {
                img4Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img5Dias.setImageResource(R.drawable.ic_level_1_coach_reps);
                img6Dias.setImageResource(R.drawable.ic_level_3_coach_reps);
            }

            // OK dismisses the dialog and starts a new Plan7Act, whose onCreate rereads the
            // preferences. This activity is not finished here, so the new one opens on top of it.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, Plan7Act.class);
                    context.startActivity(intent);
                }
            });

            dialog.show();
        }
    }

    /**
     * Inner class whose constructor builds and shows a read-only bottom dialog. The dialog's texts
     * come from the static title, description and coach ids set in onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Uses the same bottom-sheet setup as DialogConfig, with its own layout.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            TextView textDescripcion = dialog.findViewById(R.id.textDesc);
            TextView textDelCoach = dialog.findViewById(R.id.textCoach);
            textRutina.setText(textTitulo);
            textDescripcion.setText(textDesc);
            textDelCoach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses; this dialog writes nothing to preferences.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Each of the four select methods sets every tab, not just the new one. The active tab gets
     * the blue background and the HomeRutinasActiveB text style, and the other three get the
     * bordered background and HomeRutinas. Because of that, calling one is enough to clear
     * whichever tab was highlighted before.
     */
    public void selectSemana1() {

        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana1.setTextAppearance(this,R.style.HomeRutinasActiveB);

        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(this,R.style.HomeRutinas);

        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(this,R.style.HomeRutinas);

        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this,R.style.HomeRutinas);

    }

    /**
     * Same pattern as selectSemana1, with tab 2 active.
     */
    public void selectSemana2() {

        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(this,R.style.HomeRutinas);

        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana2.setTextAppearance(this,R.style.HomeRutinasActiveB);

        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(this,R.style.HomeRutinas);

        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this,R.style.HomeRutinas);

    }

    /**
     * Same pattern as selectSemana1, with tab 3 active.
     */
    public void selectSemana3() {

        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(this,R.style.HomeRutinas);

        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(this,R.style.HomeRutinas);

        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana3.setTextAppearance(this,R.style.HomeRutinasActiveB);

        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana4.setTextAppearance(this,R.style.HomeRutinas);

    }

    /**
     * Same pattern as selectSemana1, with tab 4 active. onCreate calls it before loading the week
     * 4 fragment.
     */
    public void selectSemana4() {

        buttonSemana1.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana1.setTextAppearance(this,R.style.HomeRutinas);

        buttonSemana2.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana2.setTextAppearance(this,R.style.HomeRutinas);

        buttonSemana3.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textSemana3.setTextAppearance(this,R.style.HomeRutinas);

        buttonSemana4.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textSemana4.setTextAppearance(this,R.style.HomeRutinasActiveB);

    }


}
