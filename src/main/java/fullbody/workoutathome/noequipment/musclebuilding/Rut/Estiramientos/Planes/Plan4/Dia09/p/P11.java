/*
 * Runs the rest period between exercise 10 and exercise 11 of Dia09, showing exercise 11's name
 * and animation while a countdown drains, then hands over to exercise 11's timer. State is shared
 * through two flags and one saved time: every tick reads isPaused and isCanceled and cancels its
 * own timer when either is set, and each tick that does draw stores its remaining milliseconds in
 * timeRemaining for a later resume. Voice prompts use a single TTSManager gated by "voz". Every
 * screen change, whether from the arrows or a finished countdown, goes through loadFragment into
 * R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise.ExerciseTimerFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise.ExerciseTimerFragment11;

/**
 * Rest screen shown before exercise 11 of this day; it counts down Dia09.timePause seconds, then
 * moves on to ExerciseTimerFragment11. Arrows step to ExerciseTimerFragment10 (back) or
 * ExerciseTimerFragment11 (next).
 */
public class P11 extends Fragment {

    //Timer
    private ProgressBar progressBar;
    /**
     * Displays whole seconds left; only ticks with both flags clear update it.
     */
    private TextView textView;

    //countdown variables
    private int duration;
    /**
     * Holds the milliseconds left at the last drawing tick; it is 0 until the first such tick, and
     * the continue button starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    //TTS manager
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, back, next and onPause and lowered only by continue; any running
     * timer cancels itself when a tick sees it raised.
     */
    private boolean isPaused = false;
    /**
     * Read together with isPaused in each onTick; the arrow buttons raise both and continue lowers
     * both.
     */
    private boolean isCanceled = false;

    //Gif
    private GifImageView gifImageView;

    //Elementos
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is index 10, whose name is spoken on the back arrow; the rest
        // describe exercise 11.
        ejercicio0Name = Dia09.ejercicio10;
        ejercicioName = Dia09.ejercicio11;
        ejercicioDesc = Dia09.desc11;
        ejercicioGif = Dia09.gif11;
        ejercicioVideo = Dia09.video11;

        //Header para títulos
        final TextView header = view.findViewById(R.id.titulo);
        header.setText(ejercicioName);

        //Fragment Stretch
        // Find the GifImageView by its id
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the string in Dia09.gif11; playback is started by onStart and
        // continue and stopped by every pausing path.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Marca el ejercicio actual y botón info
        ImageView imageView = view.findViewById(R.id.ejer11);
        // Highlights marker ejer11 in the shared pause layout with a red tint and a height of 100
        // pixels.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;
        // Captured as finals for the anonymous listener, which passes them to the detail screen as
        // intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Raising isPaused makes the countdown cancel on its next tick, so time does not
                // run out behind the detail screen; only continue restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Texto sobre cronometro
        TextView textPausa = view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        //Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric Dia09.timePause makes parseInt throw NumberFormatException here, before
        // either timer exists.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so progress is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiplication widened to long; 45 seconds becomes 45000 ms.
        long milliseconds = duration * 1000;

        //Pausa
        ImageView ic_pausa = view.findViewById(R.id.pausa);
        ic_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The timer is not cancelled here; it cancels itself on its next tick, keeping
                // timeRemaining from the tick before.
                isPaused = true;

                // Voice is on by default, since an unset "voz" reads as true.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Atras
        ImageView ic_atras = view.findViewById(R.id.left);
        ic_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes the running countdown cancel itself on its next tick,
                // so its onFinish cannot replace ExerciseTimerFragment10 with
                // ExerciseTimerFragment11 later.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back goes to exercise 10's timer, not to the previous rest screen.
                loadFragment(new ExerciseTimerFragment10());
            }
        });

        //Siguiente
        ImageView ic_siguiente = view.findViewById(R.id.right);
        ic_siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags keeps the running countdown from reaching onFinish and
                // loading another ExerciseTimerFragment11 after this one.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseTimerFragment11());
            }
        });

        //Continuar
        ImageView ic_continuar = view.findViewById(R.id.continuar);
        ic_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Lowering both flags first is required, or the new timer would cancel on its
                // first tick.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved remaining time. If no tick has saved one yet, it
                // starts from 0 and goes straight to ExerciseTimerFragment11.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration as the scale so a resumed bar matches where
                            // it stopped: with duration 40, 10000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            // Pause the timer
                            cancel();
                        }
                    }

                    // A resumed countdown just switches screens on finishing, with no whistle or
                    // spoken name.
                    @Override
                    public void onFinish() {
                        //Load timer fragment
                        loadFragment(new ExerciseTimerFragment11());
                    }
                }.start();
            }
        });

        // Started as soon as the view is built, over the whole rest time with a tick every 100 ms.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // When either flag is set the tick draws nothing and cancels, so timeRemaining
                // keeps the previous drawing tick's value.
                if (!isPaused && !isCanceled) {
                    // Update UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Runs from 100 at the full duration down to 0: with duration 40, 40000 / 400
                    // = 100 and 20000 / 400 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Gated by the "pito" preference, true when unset.
                if(sharedPref.getBoolean("pito", true)) {
                    //Play audio
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar to empty, as the last tick may leave it slightly above zero.
                progressBar.setProgress(0);

                //Fragment timer
                loadFragment(new ExerciseTimerFragment11());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation resumes here; a countdown stopped by onPause waits for the continue
        // button.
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

        // Any departure from the screen, the detail activity included, halts the countdown through
        // the same flag as the pause button.
        isPaused = true;
    }

    // Método para cambiar de fragmento
    public void loadFragment(Fragment fragment) {

        // getActivity must be non-null, so this works only while attached; commit queues the swap
        // on the main thread instead of performing it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // Reemplaza el fragmento
        fragmentTransaction.commit(); // Inicia la transaccion
    }

}
