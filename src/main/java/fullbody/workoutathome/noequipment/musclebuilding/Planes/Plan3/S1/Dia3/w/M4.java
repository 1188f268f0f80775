/*
 * Runs the fourth timed exercise of the Dia03ActTime day routine. It shows that exercise's title
 * and GIF and counts down Dia03ActTime.timeSerie seconds on a text view and a rotated progress
 * bar. When time is up it whistles, announces the fifth exercise and replaces itself with P5. The
 * isPaused, isCanceled and timeRemaining fields are shared by the timers, the click listeners and
 * the lifecycle callbacks. A tick that sees a flag set cancels its own timer, and the continue
 * button resumes from timeRemaining; the arrows jump to P4 or P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class M4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per set from Dia03ActTime.timeSerie; it also scales the percentage shown on the
     * progress bar.
     */
    private int duration;

    /**
     * Set at the end of onCreateView, after the listeners that use it are attached; it is already
     * assigned by the time any click can arrive.
     */
    private TTSManager ttsManager = null;
    /**
     * Turned on by the pause, info and arrow buttons and by onPause. Each tick reads it and
     * cancels its timer when it is on, so the count stops within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Turned on only by the arrow buttons before navigating away; the continue button turns it
     * off.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, which becomes the length of the resumed
     * countdown; it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Current exercise name, used as the title and in the pausa announcement on the left arrow.
     */
    String ejercicio;
    /**
     * Next exercise name, used in the pausa announcement at the end of the set or on the right
     * arrow.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Suffixes 04 and 05 pick the fourth exercise and the one after it from the static fields
        // of Dia03ActTime.
        ejercicio =  Dia03ActTime.ejercicio04;
        desc = Dia03ActTime.desc04;
        gif= Dia03ActTime.gif04;
        video= Dia03ActTime.video04;
        ejercicioNext =  Dia03ActTime.ejercicio05;


        TextView tvEjercicio = (TextView) view.findViewById(R.id.titulo);
        tvEjercicio.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide fills the GifImageView; the lifecycle methods and the buttons start and stop the
        // animation.
        Glide.with(this)
                .load(this.gif)
                .into(this.gifImageView);

        // Effectively final locals that the anonymous info listener reads for the intent extras.
        String title = this.ejercicio;
        String description = this.desc;
        String gifUrl = this.gif;
        String videoURL = this.video;



        // Renderiza la imagen
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer4);
        // Marks the fourth slot (ejer4) with ic_tool_8; the height of 100 is in pixels.
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout LlayoutInfo = view.findViewById(R.id.info);
        LlayoutInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Detiene la animación del GIF
                        gifImageView.stopAnimation();
                        // Pausing here makes the timer cancel itself on its next tick while the
                        // detail activity is open; counting resumes only through the continue
                        // button.
                        isPaused = true;

                        // Cambiar a otro Activity
                        Intent intent = new Intent(getContext(), DetailActCls.class);

                        // Pasar datos al otro Activity
                        intent.putExtra("titulo", title);
                        intent.putExtra("desc", description);
                        intent.putExtra("gif", gifUrl);
                        intent.putExtra("video", videoURL);

                        startActivity(intent);

                    }
                });

        // Obtén una referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException if timeSerie is not an integer string. A value of 0 would make the
        // progress divisor zero.
        duration = Integer.parseInt( Dia03ActTime.timeSerie);

        ImageView continuaImageView = (ImageView) view.findViewById(R.id.continuar);
        continuaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanuda la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer of timeRemaining milliseconds, because the earlier one has
                // cancelled itself on seeing isPaused.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The progress value is the time left as a percentage, computed as
                        // millisUntilFinished / (duration * 10). With duration 20, 20000 / 200 =
                        // 100 at the start and 5000 / 200 = 25 with five seconds left. The text
                        // truncates to seconds, so 19999 ms shows 19.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso como una fracción del tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualiza la ProgressBar
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el timer actual
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Reached when the resumed countdown runs out; it finishes the set like
                        // the first timer.
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Speech is on when "voz" was never saved, since the default is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String advice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(advice);
                }


            }
        });


        ImageView pausaImageView = (ImageView) view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counting stops through the flag: the timer cancels itself on its next tick, and
                // timeRemaining holds the time left.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String advice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(advice);
                }
                isPaused = true;
            }
        });

        ImageView leftImageView = (ImageView) view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene el temporizador
                isPaused = true;
                // Raising both flags makes the current timer cancel itself on its next tick, so
                // the countdown does not continue after leaving.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String advice = getResources().getString(R.string.pausa);
                    advice += ejercicio;
                    ttsManager.initQueue(advice);
                }
                // Goes back to the P4 fragment.
                loadFragment(new P4());
            }
        });

        ImageView rightImageView = (ImageView) view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene el temporizador
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String advice = getResources().getString(R.string.pausa);
                    advice +=ejercicioNext;
                    ttsManager.initQueue(advice);
                }
                // Moves on to P5, the same target as a finished countdown.
                loadFragment(new P5());
            }
        });


        // These views and TTS are ready before the first timer starts, since each tick updates
        // textView and progressBar.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rodar el progressBar en 180 grados para iniciar el progreso en 0 en el slot de 12 horas
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Iniciar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The full set in milliseconds, ticking every 100 ms; duration 20 gives 20000 ms.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same rule as the resumed timer: update while no flag is set, otherwise cancel.
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso como una fracción del tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualiza la ProgressBar
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el timer actual
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();
            }
        };
        timer.start();

        return view;


    }

    @Override
    public void onStart() {
        // Resumes only the GIF on becoming visible; the countdown is left untouched.
        super.onStart();
        // Reanuda la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detiene la animación del GIF
        gifImageView.stopAnimation();
        // The countdown pauses too. Only the continue button clears isPaused afterwards.
        isPaused = true;
    }



    /**
     * Resets the bar, whistles if "pito" is on (default true), announces the pausa text with the
     * next exercise, then loads P5.
     */
    private void onCountdownFinish() {
        // Reinicia la ProgressBar, avisa del siguiente ejercicio y pasa a la pausa
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String advice = getResources().getString(R.string.pausa);
            advice += ejercicioNext;
            ttsManager.initQueue(advice);
        }
        loadFragment(new P5());

    }

    /**
     * Replaces the content of content_main with the given fragment and commits. The call on
     * getActivity() needs the fragment to be attached at that moment, including when a timer
     * finishes.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
