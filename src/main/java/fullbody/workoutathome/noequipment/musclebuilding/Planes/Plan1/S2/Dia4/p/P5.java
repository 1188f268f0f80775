/*
 * Runs the timed rest screen shown before the exercise stored under ejercicio05 in Dia04ActTime,
 * showing that exercise's name and animation while counting down timePause seconds, then replacing
 * itself with M5. onCreateView loads the exercise data, wires the info, pause, back, forward and
 * continue buttons, and starts a countdown that ticks every 100 ms. The buttons and both timers
 * share isPaused, isCanceled and timeRemaining. When a flag is set, a running timer cancels itself
 * on its next tick, and continue starts a fresh timer from the last stored remaining time. Voice
 * prompts and the whistle depend on the 'voz' and 'pito' preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, taken from Dia04ActTime.timePause. It also sets the divisor
     * used to turn milliseconds into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, back, forward and onPause, and lowered only by continue. Both timers
     * check it at the start of each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for M4 or M5, so a timer still pending stops ticking. Cleared by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last running tick fired, which continue starts from. It is 0
     * before any tick.
     */
    private long timeRemaining = 0;


    /**
     * Name of the previous exercise, spoken when the back button returns to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04ActTime.ejercicio04;

        // Details of the upcoming exercise. The name is spoken again on forward and when the
        // countdown finishes.
        ejercicioName = Dia04ActTime.ejercicio05;
        ejercicioDesc = Dia04ActTime.desc05;
        ejercicioGif = Dia04ActTime.gif05;
        ejercicioVideo = Dia04ActTime.video05;
        final TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the exercise GIF into the view. The lifecycle methods and buttons then start
        // or stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        //Para item 5
        ImageView ejer5= view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios );
        // SRC_IN recolours the whole ejer5 icon in color_rojo_dark while keeping its shape.
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams lemg = ejer5.getLayoutParams();
        // The value is in pixels and is written into the view's current LayoutParams.
        lemg.height = 100;

        // Final copies captured by the info listener's anonymous class.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;




        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Details pause the screen: the animation stops, and the countdown cancels on its
                // next tick until continue.
                gifImageView.stopAnimation();
                isPaused = true; // Set isPaused to true


                // The upcoming exercise is passed under the extras keys titulo, desc, gif and
                // video.
                Intent goAdd = new Intent(getContext(), DetailActCls.class);
                goAdd.putExtra("titulo", title);
                goAdd.putExtra("desc", desc);
                goAdd.putExtra("gif", gif);
                goAdd.putExtra("video", video);


                startActivity(goAdd);
            }
        });


        String preparate = getString(R.string.preparate);
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(preparate);
        // 'voz' and 'pito' default to true when unset. timePause must be a whole-number string, or
        // parseInt below throws NumberFormatException.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause duration in seconds
        duration = Integer.parseInt(Dia04ActTime.timePause);

        // Find the ProgressBar view
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite side.
        progressBar.setRotation(180);

        // Find the TextView view
        textView = view.findViewById(R.id.timer);

        // Must be ready before any initQueue call from the listeners or timers.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establecer la duración en milisegundos
        long duration1 = duration * 1000;

        // Pause sets the flag rather than cancelling directly, and the next tick stops the timer
        // with timeRemaining kept.
        ImageView para = view.findViewById(R.id.pausa);
        para.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true; // Set isPaused to true
                if (sharedPref.getBoolean("voz", true)) {

                    String pausePhon = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(pausePhon );

                }


            }
        });

        // Back halts the countdown, announces the previous exercise and shows M4.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true; // Set isPaused to true
                isCanceled = true; // Set isCanceled to true

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name );

                }


                loadFragment(new M4());



            }
        });


        // Forward ends the rest early and opens M5, announcing the upcoming exercise.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true; // Set isPaused to true
                isCanceled = true; // Set isCanceled to true



                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName );

                }


                loadFragment(new M5());



            }
        });



        // Continue speaks sn_weiter, restarts the animation and begins a new timer from the saved
        // remaining time.
        ImageView conti = view.findViewById(R.id.continuar);
        conti.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {



                if (sharedPref.getBoolean("voz", true)) {

                    String pausePhon = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(pausePhon );

                }



                gifImageView.startAnimation();
                // Clearing the flags first matters: if they were still set, the new timer would
                // cancel itself on its first tick.
                isPaused = false; // Set isPaused to false
                isCanceled = false; // Set isCanceled to false

                // Crear una nueva instancia de CountDownTimer y actualizando el progreso de la barra
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar el estado de pausa al inicio de cada tick
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador y salir del método
                            return;
                        }
                        // Calcular la cantidad de segundos restantes y actualizar el TextView
                        final long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));

                        // Calcular el porcentaje restante y actualizar la progressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero after a resume goes to M5 without the whistle, voice or
                        // progress reset of the first timer.
                        loadFragment(new M5());

                    }

                }.start();



            }
        });


        // Crear una instancia de CountDownTimer y actualizando el progreso de la barra
        new CountDownTimer(duration1, 100) {
            // Fires every 100 ms over duration * 1000 ms; for example, 45 s gives 45000 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar el estado de pausa al inicio de cada tick
                if (isPaused || isCanceled) {
                    // After cancel() no more ticks arrive, and returning leaves the display and
                    // timeRemaining at their last running values.
                    cancel(); // Cancelar el temporizador y salir del método
                    return;
                }
                // Calcular la cantidad de segundos restantes y actualizar el TextView
                final long seconds = millisUntilFinished / 1000;
                // The seconds shown are truncated, so 9999 ms left shows 9.
                textView.setText(String.valueOf(seconds));

                // Calcular el porcentaje restante y actualizar la progressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // The percent left is millis / (duration * 10). With duration 20, 5000 / 200 = 25.
                progressBar.setProgress(progress);

                // Updated on each running tick, so pause and continue resume from here.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Reproducir el sonido de pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays the whistle unless 'pito' has been turned off.
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the upcoming exercise unless 'voz' has been turned off.
                    ttsManager.initQueue(ejercicioName );

                }


                // Restablecer la barra de progreso a 0
                progressBar.setProgress(0);

                loadFragment(new M5());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown halted by onPause waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the animation once the fragment is no longer visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen sets the pause flag, so the countdown stops on its next tick.
        isPaused = true; // Set isPaused to true
    }


    /**
     * Replaces whatever fragment sits in content_main. It needs an attached activity for
     * getActivity(), and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); }

}
