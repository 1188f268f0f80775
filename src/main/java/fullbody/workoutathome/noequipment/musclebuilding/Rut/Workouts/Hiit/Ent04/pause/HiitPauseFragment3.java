/*
 * Runs the rest countdown before the third exercise of a HIIT routine. It shows that exercise's
 * name and animated gif, and speaks cues through text-to-speech when the "voz" preference allows.
 * When the countdown ends it swaps HiitExerciseFragment03 into the activity's content_main
 * container. All exercise data comes from static fields of Hiit04Act, read once in onCreateView.
 * Click handlers and timer callbacks share three fields: isPaused and isCanceled make a running
 * timer cancel itself on its next tick, and timeRemaining, written on every tick, is where the
 * continue button restarts a new timer from.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.fragments.HiitExerciseFragment03;

public class HiitPauseFragment3 extends Fragment {

    /**
     * Name of the exercise before this pause; it is spoken when the left button is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info button, both navigation buttons and onPause. Timers poll
     * this flag instead of being cancelled directly, so a stop takes effect only at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the left and right buttons. Either flag alone cancels a
     * timer, and only the continue button clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. It stays 0 until the first tick, so pressing
     * continue before any tick starts a timer with no time.
     */
    private long timeRemaining = 0;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Hiit04Act.ejercicio02;   // el anterior
        ejercicioName = Hiit04Act.ejercicio03;   // el en curso
        ejercicioDesc = Hiit04Act.desc03;
        ejercicioGif = Hiit04Act.gif03;
        ejercicioVideo = Hiit04Act.video03;
        // Actualizamos el título
        TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        // Download image

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide ties this gif request to the fragment's lifecycle.
        Glide.with(HiitPauseFragment3.this)
                .load(ejercicioGif)
                .into(gifImageView);
        // marca el ejercicio en curso
        ImageView imageEjer = v.findViewById(R.id.ejer3);
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the colour over the icon's opaque pixels only, so the icon keeps its
        // shape.
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // icon size
        imageEjer.getLayoutParams().height = 100;
// final values
        final String titu, des, g, v2;
        // The fields are copied into final locals so the anonymous info listener captures their
        // current values.
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);

        // boton info
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen counts as a pause. The countdown stops at its next
                // tick and stays stopped until continue is pressed.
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
        // The bar is turned 180 degrees, so it empties from the other end as progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds; for example, a timePause of "30" gives 30000.
        long millisInFuture = duration * 1000;

// Boton pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();
                isPaused = true;


                // Voice cues count as on while the "voz" preference has never been saved.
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
                // Both flags are raised before navigating, so the running timer cancels itself at
                // its next tick instead of running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {

                    String voice = ejercicio0Name;
                    ttsManager.initQueue(voice);
                }
                M2 fragment1 = new M2();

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

                    // The right button skips the rest and announces the upcoming exercise by name.
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                HiitExerciseFragment03 fragment1 = new HiitExerciseFragment03();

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
                // Clearing both flags lets the new timer tick. A timer that cancelled itself stays
                // cancelled, so resuming always builds a fresh one from timeRemaining.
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

                            // Progress is a percentage of the full pause. With a duration of 30,
                            // 15000 ms left gives 15000 / 300 = 50, and 30000 ms gives 100. A
                            // resumed timer divides by the same full duration, so the bar carries
                            // on from where it stopped.
                            progressBar.setProgress(progress);

                            //guarda el tiempo restante
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer, the resumed one plays no whistle or voice before
                        // loading the exercise.
                        HiitExerciseFragment03 fragment1 = new HiitExerciseFragment03();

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

                // On the first tick after a pause, the info screen, a navigation or onPause, the
                // timer cancels itself and leaves timeRemaining at the last value it stored.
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
                    // The whistle plays when "pito" is true or has never been saved.
                    SoundPool.playWhistle(getContext());
                }

                // Voz
                if (sharedPref.getBoolean("voz", true) == true) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // The bar is set to 0 here, since the last tick's value need not have been 0.
                progressBar.setProgress(0);

                HiitExerciseFragment03 fragment1 = new HiitExerciseFragment03();
                loadFragment(fragment1);
            }
        };
        // The countdown starts as soon as the view is built, before onStart runs.
        countDownTimer.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This restarts the gif each time the fragment becomes visible, but after onPause the
        // countdown stays stopped until continue is pressed.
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
        // The countdown stops at its next tick whenever the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached here, because getActivity() returns null otherwise. The
        // commit is carried out later and replaces whatever fragment holds content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
