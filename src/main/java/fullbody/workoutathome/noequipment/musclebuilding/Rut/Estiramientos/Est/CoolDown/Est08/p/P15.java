/*
 * Runs the countdown shown before exercise 15 of the CoolEnt08 cool-down. It shows that exercise's
 * title and animated gif under a "get ready" text, and counts down CoolEnt08.timePause seconds on
 * a timer label and a progress bar. At the end it can whistle and speak the name, then swaps in
 * M15. The pause, info, previous and next buttons and onPause stop the countdown through the
 * shared isPaused and isCanceled flags, checked on every tick. The continue button starts a new
 * timer from timeRemaining, the last value a running tick saved.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M15;

public class P15 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds parsed from CoolEnt08.timePause; gives both the total milliseconds and the divisor
     * that scales progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause, info, previous and next buttons and by onPause; cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so ticks of the timer left behind cancel themselves.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last running tick; the seed for a resumed countdown, and 0
     * until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * The previous exercise's name (ejercicio14), spoken on the previous button.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt08.ejercicio14;
        ejercicioName = CoolEnt08.ejercicio15;
        ejercicioDesc = CoolEnt08.desc15;
        ejercicioGif = CoolEnt08.gif15;
        ejercicioVideo = CoolEnt08.video15;

        TextView tTit = view.findViewById(R.id.titulo);
        tTit.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads CoolEnt08.gif15 into the animated view; onStart and onStop run and halt its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer15);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer15 icon in dark red among the icons of the shared layout.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Height in pixels, set before layout so no relayout request is needed.
        imagen.getLayoutParams().height = 100;

        // Locals captured by the info listener below and sent as the "titulo", "desc", "gif" and
        // "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after coming back from the detail screen, until
                // continue is pressed.
                isPaused = true;
                Intent actividad = new Intent(getContext(), DetailActCls.class);
                actividad.putExtra("titulo", titu);
                actividad.putExtra("desc", des);
                actividad.putExtra("gif", gif);
                actividad.putExtra("video", video);
                startActivity(actividad);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // sonido y voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // progressBar
        duration = Integer.parseInt(CoolEnt08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        long durationMs = duration * 1000;

        ImageView relPausa = view.findViewById(R.id.pausa);
        relPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Detener el CountDownTimer
                // Voice prompts depend on the "voz" preference, which defaults to on.
                if (sharedPref.getBoolean("voz", true)  == true) {
                    String pauseTxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseTxt);
                }
            }
        });

        // Anterior
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Detener el CountDownTimer
                // Raising both flags makes the old timer cancel itself on its next tick once this
                // fragment is gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Speaks the name of the exercise the user goes back to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                M14 fragTimer = new M14();
                P15.this.loadFragment(fragTimer);
            }
        });

        // Siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Detener el CountDownTimer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Speaks the name of the exercise that M15 starts.
                    ttsManager.initQueue(ejercicioName);
                }
                M15 fragTimer = new M15();
                P15.this.loadFragment(fragTimer);
            }
        });

        ImageView pausa = view.findViewById(R.id.continuar);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true) == true) {
                    String seteoTxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(seteoTxt);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Zero if no tick has run yet, in which case the resumed timer has no time to
                // count.
                long tiempo = timeRemaining;

                // A new 100 ms timer for every continue press; the flags were just cleared, so its
                // ticks update the display.
                new CountDownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a 0–100 value: with duration 15 the divisor is
                            // 150, so 9000 ms left gives 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown only navigates to M15, with no whistle and no
                        // voice.
                        M15 fragTimer = new M15();
                        P15.this.loadFragment(fragTimer);
                    }
                }.start();
            }
        });

        // Starts as soon as the view exists and counts the full durationMs.
        new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9999 ms shows "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping is lazy; the timer keeps running until a tick sees a raised flag
                    // and cancels it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle only when the "pito" preference is on; it counts as on when never set.
                if (sharedPref.getBoolean("pito", true)  == true) {
                    SoundPool.playWhistle(getContext());
                }
                // voz
                if (sharedPref.getBoolean("voz", true)  == true) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Restablecer el progreso del ProgressBar a cero
                progressBar.setProgress(0);

                // Hands over to exercise 15's M15 fragment after the preparation time.
                M15 fragTimer = new M15();
                P15.this.loadFragment(fragTimer);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the gif again each time the fragment becomes visible.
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
        // Sets the flag so the next tick cancels the countdown; nothing clears it when the
        // fragment resumes.
        isPaused = true; // Detener el CountDownTimer
    }

    public void loadFragment (Fragment ejeFragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content_main container, removing this fragment and its listeners from the
        // screen.
        transaction.replace(R.id.content_main, ejeFragment);
        transaction.commit();
    }
}
