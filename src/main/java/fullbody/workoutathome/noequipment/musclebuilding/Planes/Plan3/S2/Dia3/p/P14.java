/*
 * Runs the rest countdown shown before the fifteenth exercise of this day and then replaces itself
 * with M14. It reads the exercise name, description, GIF and video from static fields of
 * Dia03ActTime and displays them. It counts down Dia03ActTime.timePause seconds. The shared flags
 * isPaused and isCanceled stop a running countdown: click handlers and onPause set them, and the
 * timer cancels itself on its next 100 ms tick. Play clears both flags and starts a new timer from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia03ActTime.timePause; it is also the divisor
     * that turns remaining milliseconds into the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right clicks and by onPause; a running timer cancels itself
     * on its next tick when this or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; the play button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;


    public P14() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, spoken when the left button goes back to M13.
        ejercicio0Name = Dia03ActTime.ejercicio13;
        ejercicioName = Dia03ActTime.ejercicio14;
        ejercicioDesc = Dia03ActTime.desc14;
        ejercicioGif = Dia03ActTime.gif14;
        ejercicioVideo = Dia03ActTime.video14;


        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the view; onStart and onStop then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView iconIMG=  v.findViewById(R.id.ejer14);
        iconIMG.setImageResource(R.drawable.ic_ejercicios);
        // The ejer14 icon is tinted red and given a height of 100 pixels to mark this step.
        iconIMG.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconIMG.getLayoutParams().height = 100;




        // Final local copies let the anonymous listener below capture them as extras for the
        // detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;


        LinearLayout llinfor = v.findViewById(R.id.info);
        llinfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, so after coming back the
                // user must press play to continue it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent rIntent = new Intent(getContext(), DetailActCls.class);
                rIntent.putExtra("titulo", titu);
                rIntent.putExtra("desc", des);
                rIntent.putExtra("gif", gifUrl);
                rIntent.putExtra("video", videoUrl);

                startActivity(rIntent);
            }
        });






        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // The "voz" and "pito" switches are read from here and count as on when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains from the other end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // init must run before any initQueue call in the handlers and timers below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown length; a timePause of "30" gives 30000 ms.
        final  long durationMillis = duration * 1000;


        final ImageView pause = v.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer stops at its next tick and keeps timeRemaining
        // from the tick before.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        final ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;

                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of reaching its own onFinish and loading M14 after this navigation.
                isCanceled = true;// PARA EL COUNTDOWN ACTUAL

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Going back replaces this fragment with M13 after announcing the previous
                // exercise name.
                Fragment newExercise = new M13();
                loadFragment(newExercise);



            }
        });

        final ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;

                // Skipping the rest announces this exercise and loads M14, the same target the
                // countdown reaches when it ends.
                isCanceled = true;// PARA EL COUNTDOWN ACTUAL

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment newExercise = new M14();
                loadFragment(newExercise);

            }
        });



        final ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // RESTABLECE EL COUNTDOWN Progresivamente
                long durationMillis =  timeRemaining;
                // This timer runs only for the saved remainder; its onFinish plays no whistle,
                // speaks nothing and leaves the bar as is before loading M14.
                new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verifica si el temporizador está pausado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Procesa la actualización del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment newExercise = new M14();
                        loadFragment(newExercise);
                    }
                }.start();
            }
        });

        // Inicia el temporizador
        new CountDownTimer(durationMillis, 100) {
            // Runs every 100 ms; the first tick after a pause, info click or navigation calls
            // cancel(), so an interrupted countdown does not go on to its onFinish.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verifica si el temporizador está pausado
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Procesa la actualización del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 gives a percentage: with duration 30, 15000 ms
                    // left gives 15000 / 300 = 50 and the full 30000 ms gives 100. The text shows
                    // truncated seconds, so 9900 ms shows 9.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each play unless "pito" or "voz" is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears whatever value the last tick left on the bar before switching to M14.
                progressBar.setProgress(0);
                Fragment newExercise = new M14();
                loadFragment(newExercise);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until play is
        // pressed.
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
        // Método llamado cuando la aplicación entra en segundo plano
        gifImageView.stopAnimation();
        // Leaving the screen makes the timer cancel on its next tick, keeping timeRemaining for
        // the play button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the fragment in content_main of the host activity; getActivity() must be non-null,
        // so the fragment must still be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
