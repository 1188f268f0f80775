/*
 * Runs one timed exercise step. It copies the name, description, GIF and video held in Dia20's
 * 13-suffixed static fields, shows the name and the animated GIF, and counts down Dia20.timeSerie
 * seconds on a text view and a reversed progress bar. Stopping is cooperative: the info panel, the
 * pause, left and right buttons and onPause only set isPaused or isCanceled, and the running timer
 * cancels itself on its next tick. The continue button then starts a fresh timer from
 * timeRemaining. Left loads P13, while right and a finished countdown both load P14 through
 * loadFragment, with voice cues and the whistle each gated by a preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P14;

public class M13 extends Fragment {
    /**
     * Copies of Dia20's static fields taken in onCreateView; ejercicioNext holds the 14-suffixed
     * name, which is spoken when moving on to P14.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds; it is also the divisor in the progress formula, so it has to
     * be non-zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Polled by every running timer on each tick; setting it does not stop the timer at once but
     * makes it cancel itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this fragment; continue clears it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the starting point for the timer that continue
     * creates; it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            // Only the 13-suffixed fields describe what is shown; the 14-suffixed name is kept
            // just for the announcement on advancing.
            ejercicio = Dia20.ejercicio13;
            desc=Dia20.desc13;
            gif=Dia20.gif13;
            video=Dia20.video13;
            ejercicioNext = Dia20.ejercicio14;


            TextView titulo = view.findViewById(R.id.titulo);
            titulo.setText(ejercicio);

            gifImageView = view.findViewById(R.id.gifImageView);
            Glide.with(this).load(gif).into(gifImageView);

            String tituloEjercicio = ejercicio;
            String tituloDesc = desc;
            String tituloGif = gif;
            String tituloVideo = video;

            // Marks the ejer13 view with the ic_tool_8 icon and sets its height to 100, a pixel
            // value because LayoutParams heights are in pixels.
            ImageView ejer1 = view.findViewById(R.id.ejer13);
            ejer1.setImageResource(R.drawable.ic_tool_8);
            int height = 100;
            ejer1.getLayoutParams().height = height;

            LinearLayout info =  view.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening details pauses the countdown the same way the pause button does, but
                    // without a voice cue, so the user resumes with continue.
                    gifImageView.stopAnimation();
                    isPaused = true;


                        // The four values travel as extras under the keys titulo, desc, gif and
                        // video, which DetailActCls has to read under the same keys.
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", tituloEjercicio);
                        intent.putExtra("desc", tituloDesc);
                        intent.putExtra("gif", tituloGif);
                        intent.putExtra("video", tituloVideo);
                        startActivity(intent);
                    }


            });

            // Both lookups run before any listener can fire; the next line parses Dia20.timeSerie
            // as seconds and throws NumberFormatException if it is not an integer.
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // Obtener la duración de la serie
            duration = Integer.parseInt(Dia20.timeSerie);

            // Obtener una referencia al botón continuar y agregar un escuchador de clics
            ImageView continuar = view.findViewById(R.id.continuar);
            // Resuming builds a new timer from timeRemaining instead of restarting the old one,
            // which has already cancelled itself; both flags are cleared first, or the new timer
            // would cancel on its first tick.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // Resumir el CountDownTimer desde el tiempo restante
                    long remainingTime = timeRemaining;
                    new CountDownTimer(remainingTime, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (isPaused || isCanceled) {
                                // Detener el CountDownTimer
                                cancel();
                            } else {
                                // Mostrar el tiempo restante en la vista de temporizador
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Actualizar la barra de progreso
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                // Same percentage-left formula as the first timer, so a resumed
                                // bar continues from where the paused one stopped.
                                progressBar.setProgress(progress);
                                // Actualizar el tiempo restante
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        @Override
                        public void onFinish() {
                            onCountdownFinish();
                        }
                    }.start();


                    // The "voz" preference defaults to true, so sn_weiter is spoken on resume
                    // unless the preference was stored as false.
                    if( sharedPref.getBoolean("voz", true)) {
                        String weiter = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(weiter);
                    }


                }
            });

            ImageView pausa = view.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the flag changes here; the timer stops on its next tick and
                    // timeRemaining keeps the last value for continue.
                    gifImageView.stopAnimation();
                    if( sharedPref.getBoolean("voz", true)) {
                        String pau = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(pau);
                    }
                    isPaused = true;

                }
            });

            ImageView left = view.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both flags are set so the timer left behind by this replaced fragment
                    // cancels itself instead of running on to onCountdownFinish and navigating a
                    // second time.
                    isPaused = true;
                    isCanceled = true;
                    if( sharedPref.getBoolean("voz", true)) {
                        String pause = getResources().getString(R.string.pausa);
                        // Announces this fragment's own exercise name before loading P13, whereas
                        // right and the end of the countdown announce ejercicioNext.
                        ttsManager.initQueue(pause + ejercicio);
                    }


                    Fragment fragment;
                    fragment = new P13();
                    loadFragment(fragment);
                }
            });

            ImageView right = view.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same outcome as a finished countdown, with pausa plus the next name and then
                    // P14, but without the whistle or the bar reset.
                    isPaused = true;
                    isCanceled = true;
                    if( sharedPref.getBoolean("voz", true)) {
                        String pause = getResources().getString(R.string.pausa);
                        ttsManager.initQueue(pause + ejercicioNext);
                    }
                    Fragment fragment;
                    fragment = new P14();
                    loadFragment(fragment);
                }
            });

            // Obtener una referencia a la barra de progreso
            progressBar = view.findViewById(R.id.progressBar);
            // Cambiar la orientación de la barra de progreso
            progressBar.setRotation(180);
            // Obtener una referencia al texto del temporizador
            textView = view.findViewById(R.id.timer);
            // The listeners above use ttsManager, progressBar and textView but only run after
            // onCreateView returns, by which time all three are assigned.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Configurar el primer CountDownTimer
            long initialDuration = duration * 1000; // Convertir a milisegundos
            // Started last because its onTick and onCountdownFinish use textView, progressBar and
            // ttsManager, all set just above.
            new CountDownTimer(initialDuration, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        // Detener el CountDownTimer
                        cancel();
                    } else {
                        // Mostrar el tiempo restante en la vista de temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualizar la barra de progreso
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Progress is the percentage of time left: with duration 30, 30000 ms
                        // gives 30000 / 300 = 100 and 15000 ms gives 50; the 180-degree rotation
                        // makes the bar drain from the other end.
                        progressBar.setProgress(progress);
                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            return view;

        }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the animation is handled here; the countdown flag is set in onPause, which runs
        // before onStop.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the shared flag, and timeRemaining
        // keeps the milliseconds left.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Clears the bar, which otherwise keeps the value from the last tick, then whistles if
        // "pito" (default true) is set and announces the next exercise before replacing this
        // fragment with P14.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
        SoundPool.playWhistle(getContext());
        }

        if( sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        Fragment fragment;
        fragment = new P14();
        loadFragment(fragment);
    }



    public void loadFragment(Fragment fragment){
        // Replaces whatever occupies content_main in the host activity; getActivity() needs the
        // fragment to be attached, and with no addToBackStack call the replacement is not recorded
        // on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    }
