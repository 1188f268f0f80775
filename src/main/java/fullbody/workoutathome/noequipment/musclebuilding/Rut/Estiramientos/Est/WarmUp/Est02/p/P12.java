/*
 * Runs the rest countdown shown before the twelfth exercise of this warm-up, then replaces itself
 * with the M12 fragment. onCreateView reads exercise data from static fields of WaEnt02, fills the
 * views, wires the buttons and starts the first timer. The timers and click handlers share
 * isPaused, isCanceled and timeRemaining. Pausing only sets a flag, so the running timer stops
 * itself on its next tick, and continuing starts a fresh timer from the last saved timeRemaining.
 * The back and next buttons leave early for M11 or M12, and voice and whistle cues follow the
 * "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from WaEnt02.timePause; it sets the starting
     * milliseconds and is also the divisor that scales progress to 0–100.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name spoken when the back button returns to M11.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, back, next and onPause; each timer checks it on every tick and cancels
     * itself once it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its new timer
     * from this value, which stays at 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle SavedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These WaEnt02 statics must already be filled before this fragment is created, since they
        // are read directly here.
        ejercicio0Name = WaEnt02.ejercicio11;
        ejercicioName = WaEnt02.ejercicio12;
        ejercicioDesc = WaEnt02.desc12;
        ejercicioGif = WaEnt02.gif12;
        ejercicioVideo = WaEnt02.video12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewEx = rootView.findViewById(R.id.ejer12);
        imageViewEx.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's marker red and sets its height to 100 in pixels, because layout
        // params heights are pixel values.
        imageViewEx.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageViewEx.getLayoutParams().height = 100;

        // Final copies for the anonymous listener, which passes them to DetailActCls as intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; nothing clears isPaused on
                // return except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titu);
                info.putExtra("desc", des);
                info.putExtra("gif", g);
                info.putExtra("video", v);
                startActivity(info);
            }
        });

        TextView getPausa = rootView.findViewById(R.id.textPausa);
        getPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause throws NumberFormatException here, and a value of 0 would make
        // the progress division in onTick divide by zero.
        duration = Integer.parseInt(WaEnt02.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30 × 1000 = 30000 ms.
        long millisInFuture = duration * 1000;

        // sn pausa
        ImageView snPausa = rootView.findViewById(R.id.pausa);
        snPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues play only when "voz" is true, defaulting to on when it was never set.
                if( sharedPref.getBoolean("voz",true)){
                    String order = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(order);
                }
            }
        });

        // sn back
        ImageView snLeft = rootView.findViewById(R.id.left);
        // Back sets both flags so the running timer cancels on its next tick instead of finishing
        // later and loading M12 over M11.
        snLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Detener temporalmente el contador
                isCanceled = true; // Cancelar el contador actual
                if( sharedPref.getBoolean("voz",true)){
                    String order = ejercicio0Name;
                    ttsManager.initQueue(order);
                }
                loadFragment(new M11());
            }
        });

        // sn next
        ImageView snRight = rootView.findViewById(R.id.right);
        // Next skips the rest of the countdown, announces the upcoming exercise and loads M12 at
        // once.
        snRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Detener temporalmente el contador
                isCanceled = true; // Cancelar el contador actual
                if( sharedPref.getBoolean("voz",true)){
                    String order = ejercicioName;
                    ttsManager.initQueue(order);
                }
                loadFragment(new M12());
            }
        });

        // sn continuar
        ImageView snContinuar = rootView.findViewById(R.id.continuar);
        snContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if( sharedPref.getBoolean("voz",true)){
                    String order = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(order);
                }
                // reiniciar el gif
                gifImageView.startAnimation();

                // The earlier timer stops itself once it sees a flag set, so resuming builds a new
                // timer rather than restarting the old one.
                isPaused = false; // Continuar el contador

                    isCanceled = false;

                    // crear un timer con el tiempo que queda
                    long timeToFinish = timeRemaining;
                    // Counts down only what was left; for example, paused with 12400 ms remaining,
                    // it runs 12400 ms more.
                    new CountDownTimer(timeToFinish,100){
                        @Override
                        public void onTick (long millisUntilFinished){
                            if (isPaused || isCanceled) {
                                cancel(); // Si el contador se pausa, finalizar el contador
                            } else {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Maps remaining milliseconds to 0–100: with duration 30, 12400 /
                                // 300 = 41.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                // Actualizar el tiempo restante
                                timeRemaining = millisUntilFinished;
                            }
                        }
                        @Override
                        public void onFinish () {
                            // Unlike the first timer, this one moves to M12 without the whistle,
                            // the spoken name or resetting the bar.
                            loadFragment(new M12());
                        }
                    }.start();

            }
        });

        // Create a new timer that counts down
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are only read here, so a pause takes effect on the next tick rather
                // than at the moment of the click.
                if (isPaused || isCanceled) {
                    cancel(); // Si el contador se pausa, finalizar el contador
                } else {
                    // Update the text view with the remaining seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar with the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The value comes from the same division: 30000 / (30 × 10) = 100 at the
                    // start, falling to 0 at the end, so the bar shows the percentage left.
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless "pito" is false; it defaults to on.
                if( sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if( sharedPref.getBoolean("voz",true)){
                    String order = ejercicioName;
                    ttsManager.initQueue(order);
                }
                // Handle timer finished event
                progressBar.setProgress(0);
                // Load the exercise fragment
                loadFragment(new M12());
            }
        };
        // Start the timer
        timer.start();



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible after onStop halted it; the
        // countdown itself is not resumed here.
        gifImageView.startAnimation(); // Start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation
        // Leaving the screen pauses the countdown too, so after returning the user must press
        // continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container; getActivity() is dereferenced
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplaza el fragmento actual con el nuevo fragmento
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // Reemplaza el fragmento dentro del contenedor
        // commit schedules the replacement to run later on the main thread instead of applying it
        // immediately.
        fragmentTransaction.commit(); // Realiza el cambio de fragmento
    }
}
