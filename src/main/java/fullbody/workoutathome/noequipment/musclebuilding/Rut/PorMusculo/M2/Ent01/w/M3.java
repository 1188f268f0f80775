/*
 * Runs one timed exercise from a routine whose data sits in static fields of M2_1Activity: the
 * third exercise's name, description, GIF and video, with the fourth exercise's name used in the
 * "next" prompts. onCreateView fills the screen, wires the buttons and starts a countdown of
 * timeSerie seconds. Timers are never stopped directly; each one checks the shared isPaused and
 * isCanceled flags on every tick, and a resume starts a new timer from timeRemaining. When time
 * runs out, or the right arrow is pressed, a new P4 replaces this fragment; the left arrow loads a
 * new P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P4;

public class M3 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the exercise in whole seconds, parsed once in onCreateView; the tick handlers also
     * divide by it to scale the progress bar.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel, onPause and both arrows. A running timer only sees
     * it on its next tick, up to 100 ms later, and then cancels itself, so pausing is not instant.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which leave the screen; it stops the timer the same way isPaused
     * does, and continuar clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continuar starts its new timer from this
     * value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Position 03 is this fragment's exercise, and position 04 is the exercise named when
        // announcing what comes next.
        ejercicio = M2_1Activity.ejercicio03;
        desc = M2_1Activity.desc03;
        gif = M2_1Activity.gif03;
        video = M2_1Activity.video03;
        ejercicioNext = M2_1Activity.ejercicio04;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies for the info listener, so it sends the values as they stood when the view
        // was built; the local gif and video hide the fields, hence the M3.this qualifier.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gif = M3.this.gif;
        final String video = M3.this.video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        int imageResId = R.drawable.ic_tool_8;
        ejer3.setImageResource(imageResId);
        // Alto fijo en píxeles para el icono del ejercicio actual
        int anchoNuevo = 100;
        // Only ejer3 gets the ic_tool_8 image and this fixed height; the view is not attached yet,
        // so the new height applies at its first layout pass.
        ejer3.getLayoutParams().height = anchoNuevo;

        // Encontrar el LinearLayout por su id
        LinearLayout info = view.findViewById(R.id.info);
        // Establecer un OnClickListener para el LinearLayout
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise; the timer stops on its next tick,
                // and onPause sets the same flag when this fragment leaves the foreground.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException here,
        // before any timer starts.
        duration = Integer.parseInt(M2_1Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resumes with a fresh timer because the earlier one cancelled itself.
                        // Both flags are cleared first so that the new timer's ticks are not
                        // cancelled at once.
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // This local holds milliseconds and hides the field, which holds seconds;
                        // that is why onTick names M3.this.duration.
                        long duration = timeRemaining;
                        CountDownTimer timer = new CountDownTimer(duration, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel(); // Detener el contador
                                } else {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Scales the time left to a value from 100 down to 0. For a 20
                                    // s exercise the divisor is 200, so 10000 ms left gives 50,
                                    // and 19950 ms gives 99.
                                    int progress = (int) (millisUntilFinished / (M3.this.duration * 10));
                                    progressBar.setProgress(progress);
                                    // Saved only on ticks that were not cancelled, so a later
                                    // resume starts from the last time shown.
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            public void onFinish() {
                                onCountdownFinish();
                            }
                        };
                        // Inicia la cuenta regresiva
                        timer.start();

                        //VOICE
                        if(sharedPref.getBoolean("voz", true)) {

                            String sn_weiter = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(sn_weiter);

                        }
                    }
                }
        );

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the animation, and the flag below stops the timer; the remaining
                        // time stays in timeRemaining until continuar resumes from it.
                        gifImageView.stopAnimation();

                        //VOICE
                        if(sharedPref.getBoolean("voz", true)) {

                            String sn_pause = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(sn_pause);
                        }

                        isPaused = true;
                    }
                });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(
                new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both flags are set so that the running timer's next tick cancels it
                        // instead of updating this fragment after the switch.
                        isPaused = true;
                        isCanceled = true; // Detener el contador
                        //VOICE
                        //EJERCICIO ACTUAL
                        if(sharedPref.getBoolean("voz", true)) {

                            String pausa = getResources().getString(R.string.pausa);
                            String nombreEjercicio = ejercicio;
                            // Announces the current exercise; the right arrow and the normal
                            // finish announce the next one instead.
                            ttsManager.initQueue(pausa+nombreEjercicio);
                        }
                        // Leaves before the countdown ends, without the whistle.
                        loadFragment(new P3());

                    }
                }
        );
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(
                new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        isCanceled = true; // Detener el contador
                        //VOICE
                        //EJERCICIO SIGUIENTE
                        if(sharedPref.getBoolean("voz", true)) {

                            String pausa = getResources().getString(R.string.pausa);
                            String nombreEjercicio = ejercicioNext;
                            ttsManager.initQueue(pausa+nombreEjercicio);
                        }
                        // Same destination as onCountdownFinish, but reached early and without the
                        // whistle.
                        loadFragment(new P4());

                    }
                }
        );

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set but before any click can reach them, so their
        // ttsManager calls find it initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, a timeSerie of 20 gives 20000 ms, counted down in
        // 100 ms ticks.
        long duration = this.duration * 1000;
        CountDownTimer timer = new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Detener el contador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M3.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Inicia la cuenta regresiva
        timer.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF when the fragment is shown again; the countdown stays paused until
        // continuar is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example for the detail screen, pauses the countdown through
        // the flag.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer reaches zero. It clears the bar, plays the whistle
     * if "pito" is on, announces the next exercise if "voz" is on, then moves on to a new P4.
     */
    private void onCountdownFinish() {
        // Este método se llama cuando la cuenta regresiva llega a cero.
        progressBar.setProgress(0);
        // Reproducir el sonido del silbato
        if(sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        //VOICE
        if(sharedPref.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);
            String nombreEjercicio = ejercicioNext;
            ttsManager.initQueue(pausa+nombreEjercicio);
        }
        loadFragment(new P4());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main of the host activity. getActivity() is only
        // non-null while the fragment is attached, and commit() schedules the change rather than
        // running it at once.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
