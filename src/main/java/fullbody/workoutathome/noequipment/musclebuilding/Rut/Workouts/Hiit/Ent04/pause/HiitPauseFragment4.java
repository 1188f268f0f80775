/*
 * Runs the rest countdown before the fourth exercise of a HIIT routine. It shows that exercise's
 * title and gif, and when time runs out it replaces itself with HiitExerciseFragment04 in
 * content_main. The exercise data comes from static fields of Hiit04Act. Buttons can pause and
 * resume the countdown, open a detail screen, or jump to HiitExerciseFragment03 or
 * HiitExerciseFragment04. Coordination runs through the shared isPaused and isCanceled flags,
 * which timers check on each tick, and through timeRemaining, which every tick updates and from
 * which continue builds a new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.Hiit04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.fragments.HiitExerciseFragment03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.fragments.HiitExerciseFragment04;

public class HiitPauseFragment4 extends Fragment {

    /**
     * Name of the third exercise, read aloud when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any handler that sets this flag stops the live timer only at that timer's next tick; nothing
     * calls cancel on the timer from outside.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons raise this flag, and only continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Last value seen by a tick. Because it starts at 0, continuing before the first tick builds a
     * timer of zero length.
     */
    private long timeRemaining = 0;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Hiit04Act.ejercicio03;   // el anterior
        ejercicioName = Hiit04Act.ejercicio04;   // el en curso
        ejercicioDesc = Hiit04Act.desc04;
        ejercicioGif = Hiit04Act.gif04;
        ejercicioVideo = Hiit04Act.video04;
        // Actualizamos el título
        TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        // Download image

        gifImageView = v.findViewById(R.id.gifImageView);
        // The load is bound to this fragment's lifecycle through Glide.with(fragment).
        Glide.with(HiitPauseFragment4.this)
                .load(ejercicioGif)
                .into(gifImageView);
        // marca el ejercicio en curso
        ImageView imageEjer = v.findViewById(R.id.ejer4);
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        // The tint marks the fourth step icon as current; SRC_IN keeps the icon's outline and
        // replaces its colours.
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // icon size
        imageEjer.getLayoutParams().height = 100;
// final values

        final String titu, des, g, v2;
        // Final copies of the exercise fields, captured by the anonymous info listener below.
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);

        // boton info
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The info screen pauses the rest, so the user has to press continue on return.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);

            }
        });

        // Mensaje pre ejercicio
        TextView textViewPausa = v.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Iniciar el tiempo
        duration = Integer.parseInt(Hiit04Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it shrink from the opposite side as the countdown
        // runs.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds; for example, a timePause of "20" gives 20000.
        long millisInFuture = duration * 1000;

// Boton pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();
                isPaused = true;


                // A missing "voz" preference is treated as true.
                if (sharedPref.getBoolean("voz", true) == true) {

                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });


//// Boton cancel fragment izq
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the old timer cancel itself at its next tick
                // rather than keep running once HiitExerciseFragment03 has replaced this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {

                    String voice = ejercicio0Name;
                    ttsManager.initQueue(voice);
                }
                HiitExerciseFragment03 fragment1 = new HiitExerciseFragment03();

                loadFragment(fragment1);
            }

        });

        // Boton fragment drch
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {

                    // The right button skips the rest and speaks the name of the fourth exercise.
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                HiitExerciseFragment04 fragment1 = new HiitExerciseFragment04();

                loadFragment(fragment1);
            }

        });


        // Boton continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true) == true) {

                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }


                gifImageView.startAnimation();

                // Reanuda timer
                isPaused = false;
                // The old timer cannot be restarted once it has cancelled itself, so a new one is
                // created from timeRemaining.
                isCanceled = false;

                // Reanudar desde el valor actual
                long millisInFuture = timeRemaining;

                // Timer

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // actualiza timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // actualiza progressbar
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Progress is the share of the whole pause still left. With a duration
                            // of 20, 10000 ms left gives 10000 / 200 = 50. Because the divisor
                            // uses the full duration, a resumed timer continues the same scale.
                            progressBar.setProgress(progress);

                            //guarda el tiempo restante
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {

                        // After a resume, the end of the countdown loads the exercise without a
                        // whistle or voice cue.
                        HiitExerciseFragment04 fragment1 = new HiitExerciseFragment04();

                        loadFragment(fragment1);
                    }
                };
                countDownTimer.start();
            }
        });


        // Inicia timer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The first tick after any pause source cancels this timer, and timeRemaining
                // keeps its previous value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // actualiza timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // actualiza progressbar
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    //guarda el tiempo restante
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {

                // Pito
                if (sharedPref.getBoolean("pito", true) == true) {
                    // The whistle sounds when "pito" is true or has never been set.
                    SoundPool.playWhistle(getContext());
                }

                // Voz
                if (sharedPref.getBoolean("voz", true) == true) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // The bar is cleared explicitly, because the final tick may have left a nonzero
                // value.
                progressBar.setProgress(0);

                HiitExerciseFragment04 fragment1 = new HiitExerciseFragment04();
                loadFragment(fragment1);
            }
        };
        // The countdown begins while the view is still being created, before onStart.
        countDownTimer.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The gif animates again on each start, while the countdown needs continue to resume after
        // an onPause.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the foreground halts the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This requires an attached fragment, as getActivity() is null otherwise. The commit runs
        // later and replaces whatever fragment is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
