/*
 * Shows a timed "get ready" screen before exercise 15 of day 10 and then moves on to fragment M15.
 * onCreateView takes the names, description, GIF and video for exercises 14 and 15 from static
 * fields of Dia10, then sets up the buttons and a countdown of Dia10.timePause seconds. The
 * listeners and timers coordinate only through the isPaused and isCanceled flags and
 * timeRemaining. A timer stops itself on the first tick that sees either flag set. Continue starts
 * a fresh timer from the last saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Any tick that finds one of these flags set cancels its own timer, which is how the buttons
     * and onPause stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick and read only by the continue button; it is 0 until the first tick has
     * run.
     */
    private long timeRemaining = 0;
    /**
     * Seconds of rest, parsed from Dia10.timePause and used both for the total time and for
     * scaling the progress.
     */
    private int duration;

    /**
     * Holds exercise 14's name, which the left button speaks before returning to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Depends on Dia10's static fields having been filled before this fragment is created.
        ejercicio0Name = Dia10.ejercicio14;
        ejercicioName = Dia10.ejercicio15;
        ejercicioDesc = Dia10.desc15;
        ejercicioGif = Dia10.gif15;
        ejercicioVideo = Dia10.video15;


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide only loads the GIF; onStart starts the animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejer = v.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The value is in pixels and is applied on the next layout pass, since the view has not
        // been laid out yet.
        ejer.getLayoutParams().height = 100;
        //Intent data
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout infoButton = v.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops both the animation and the countdown; after returning from the details
                // screen, the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textviewPause = v.findViewById(R.id.textPausa);
        textviewPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw while the view is being created.
        duration = Integer.parseInt(Dia10.timePause); //timer duration in seconds
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The rotation makes the falling progress empty the bar from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        //init tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //time
        long timerDuration = duration * 1000; //timer duration in milliseconds

        //BOTON PAUSA
        ImageView buttonPlay = v.findViewById(R.id.pausa);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause el timer al hacer clic en el boton pause
                // Spoken cues depend on "voz", which is treated as on when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String playText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(playText);
                }
            }
        });


        //BOTON LEFT
        ImageView buttonLeft = v.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the still-running timer from reaching onFinish and
                // loading M15 after the user has gone back.
                isPaused = true; // Pause el timer
                isCanceled = true; // Cancelar el timer
                if (sharedPref.getBoolean("voz", true)) {
                    String retroText = ejercicio0Name;
                    ttsManager.initQueue(retroText);
                }
                // Goes back to the exercise screen M14.
                loadFragment(new M14()); // Cargar el fragment anterior
            }
        });

        //BOTON RIGHT
        ImageView buttonRight = v.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause el timer
                isCanceled = true; // Cancelar el timer
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's exercise name, because M15 is the screen that comes
                    // next.
                    String nextText = ejercicioName;
                    ttsManager.initQueue(nextText);
                }
                loadFragment(new M15()); // Cargar el fragment siguiente
            }
        });


        //boton continuar
        ImageView buttonContinuar = v.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // Clears the flags so the new timer's ticks run; pressing pause again sets
                // isPaused and ends that timer in turn.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reinicia el CountDownTimer con el tiempo restante
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage from 0 to 100: with duration 20 the divisor is
                            // 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // When the resumed timer ends, it goes straight to M15 without a whistle,
                    // speech or resetting the bar.
                    public void onFinish() {
                        loadFragment(new M15());
                    }

                };
                timer.start();

            }
        });


        // Begins counting down at once with the full rest time at a 100 ms interval.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // The whistle plays unless "pito" has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String startText = ejercicioName;
                    ttsManager.initQueue(startText);
                }
                // Clears whatever value the last tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF, not the countdown.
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
        // Makes the next tick cancel the timer, so the countdown does not keep running while the
        // screen is paused.
        isPaused = true; // Pause el timer

    }

    /**
     * Swaps the R.id.content_main container for the given fragment; this needs an attached
     * activity, since getActivity() is called without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
