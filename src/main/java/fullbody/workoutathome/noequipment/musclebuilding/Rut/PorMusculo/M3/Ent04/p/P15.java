/*
 * Counts down the rest before exercise 15 of this routine while showing that exercise's title and
 * GIF, then swaps in the M15 screen. The exercise data and the rest length are read once in
 * onCreateView from static fields of M3_4Activity. The listeners, both countdowns and onPause
 * share the isPaused and isCanceled flags: setting either makes the active countdown cancel itself
 * on its next tick. timeRemaining holds the last ticked value, and continuar starts a new
 * countdown from it. The left button leads back to M14 and the right button on to M15, both
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M15;

public class P15 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * True after pausa, info, left, right or onPause; every tick checks it and cancels the
     * countdown while it holds.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right together with navigation, so a countdown still active halts on
     * its next tick; continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, 0 before any such tick; continuar uses it
     * as the starting length.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise 14, spoken when the left button returns to it.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is index 14 and the upcoming one is 15; these static values are
        // copied once here and not read again.
        ejercicio0Name = M3_4Activity.ejercicio14;
        ejercicioName = M3_4Activity.ejercicio15;
        ejercicioDesc = M3_4Activity.desc15;
        ejercicioGif = M3_4Activity.gif15;
        ejercicioVideo = M3_4Activity.video15;


        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        // A field because the lifecycle methods and the listeners all toggle its animation.
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Cargar el GIF en el GifImageView con Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer15 icon with a tint and fixes its height at 100 pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        // Captured by the info listener, which can only use effectively final locals.
        String tituloEjer = ejercicioName;
        String descEjer = ejercicioDesc;
        String gifEjer = ejercicioGif;
        String videoEjer = ejercicioVideo;


        LinearLayout info = rootView.findViewById(R.id.info);
        // Viewing details pauses the countdown through isPaused; the active timer cancels on its
        // next tick and timeRemaining holds the point to resume from.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acción a realizar cuando se hace clic
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloEjer); // Agregar el nombre del ejercicio
                intent.putExtra("desc", descEjer); // Agregar la descripción del ejercicio
                intent.putExtra("gif", gifEjer); // Agregar el GIF del ejercicio
                intent.putExtra("video", videoEjer); // Agregar el video del ejercicio
                startActivity(intent);
            }
        });


        TextView titleTextView = rootView.findViewById(R.id.textPausa);
        // Cambia el texto utilizando un recurso de cadena específico
        titleTextView.setText(R.string.preparate);

        // Supplies the voz flag for spoken cues through ttsManager and the pito flag for the
        // whistle; a missing key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds, and a non-numeric value makes parseInt throw. With
        // "45", duration1 becomes 45000 ms.
        duration = Integer.parseInt(M3_4Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar appears mirrored as its progress drops toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Set up before any listener or countdown exists that could call it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duration1 = duration * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Raises isPaused and stops the GIF; the countdown cancels on its next tick, and
        // timeRemaining stays at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView vuelta = rootView.findViewById(R.id.left);
        // Stops the countdown through both flags, announces exercise 14 and swaps in M14.
        vuelta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                M14 exerciseTimerFragment = new M14();
                loadFragment(exerciseTimerFragment);
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        // Ends the rest early: both flags stop the countdown, the upcoming exercise is announced,
        // and M15 loads immediately.
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                M15 exerciseTimerFragment15 = new M15();
                loadFragment(exerciseTimerFragment15);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a new countdown from timeRemaining. For example, a pause at
        // 8700 ms resumes at 8700, and the display shows 8.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Still 0 if no unpaused tick has run, in which case the new countdown starts from
                // 0.
                long duration2 = timeRemaining;

                CountDownTimer timerCont = new CountDownTimer(duration2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int secondsRemaining = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(secondsRemaining));

                            // Uses the full rest length, not duration2, so the bar continues from
                            // its paused position.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el valor restante del temporizador en tu variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si se pausó
                        }
                    }

                    // Loads M15 without the whistle or the spoken name that the first countdown's
                    // onFinish plays.
                    @Override
                    public void onFinish() {
                        M15 exerciseTimerFragment15 = new M15();
                        loadFragment(exerciseTimerFragment15);
                    }
                };

                timerCont.start();
            }
        });



        // Initial countdown, started as soon as the view is built, with 100 passed as its
        // interval.
        CountDownTimer timerCont = new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 4999 ms left displays 4.
                    int secondsRemaining = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(secondsRemaining));

                    // Each hundredth of the rest is duration * 10 ms long, so this yields 0 to
                    // 100. For example, a 20 s rest with 5000 ms left gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el valor restante del temporizador en tu variable
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si se pausó
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds, and then the next exercise's name is spoken, each only when
                // its switch is on.
                if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forces the bar to 0, since the final tick can leave it slightly above.
                progressBar.setProgress(0);
                M15 exerciseTimerFragment15 = new M15();
                loadFragment(exerciseTimerFragment15);
            }
        };

        timerCont.start();


        return rootView;
    }

    /**
     * Resumes the GIF whenever the fragment is shown. isPaused stays as it was, so a countdown
     * stopped by onPause waits for continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Sets isPaused so the countdown stops on its next tick while the fragment is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main without adding a back stack entry; commit queues
     * the change for later execution on the main thread.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
