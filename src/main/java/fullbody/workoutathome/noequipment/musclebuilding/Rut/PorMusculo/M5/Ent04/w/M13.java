/*
 * Runs one timed exercise of a routine. It reads the name, description, animation and video
 * address of exercise 13, plus the name of exercise 14, from static fields of M5_4Activity and
 * shows them. It then counts down for the seconds held in M5_4Activity.timeSerie, with a
 * CountDownTimer that updates the label and the progress bar and stores the time left in
 * timeRemaining. The pause, info, back and next controls and onPause stop the timer by setting
 * isPaused or isCanceled, which the next tick checks before it cancels itself. Continue starts a
 * fresh timer from timeRemaining. When a timer finishes, onCountdownFinish moves on to P14, while
 * the back button loads P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P14;

public class M13 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Length of the exercise in whole seconds. It sets the first timer and scales the progress
     * value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * The flag is checked on every tick, and a running timer cancels itself once it is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick. Continue restarts from this value, which stays 0 until a
     * first tick has run.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are read from static fields each time the view is built, so M5_4Activity must fill
        // them before this screen is shown.
        ejercicio = M5_4Activity.ejercicio13;
        desc = M5_4Activity.desc13;
        gif = M5_4Activity.gif13;
        video = M5_4Activity.video13;
        ejercicioNext = M5_4Activity.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from the gif address into the view. Playback is then started
        // and stopped through gifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // cambia esto por la altura deseada en píxeles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the animation and pauses the timer. On return,
                // onStart restarts only the animation, and the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a whole number above zero. Integer.parseInt throws
        // NumberFormatException otherwise, and duration * 10 is the divisor in every tick.
        duration = Integer.parseInt(M5_4Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the share of time left in hundredths. With duration 30 the divisor
                        // is 300, so 30000 ms gives 100, 15000 ms gives 50 and 2999 ms gives 9.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech plays only while the voz preference is on, and that preference defaults
                // to true if it was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String initialSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(initialSpeech);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String initialSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initialSpeech);
                }
                // The timer stops at its next tick and leaves timeRemaining at its last value for
                // continue.
                isPaused = true;

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes the timer cancel at its next tick instead of running on
                // after the screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the current exercise's name after the pausa text, then shows P13.
                    String finalText = ejercicio;
                    String result = pausa + finalText;
                    ttsManager.initQueue(result);
                }

                loadFragment(new P13());

            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the same text that onCountdownFinish uses, then shows P14.
                    String finalText = ejercicioNext;
                    String result = pausa + finalText;
                    ttsManager.initQueue(result);
                }
                loadFragment(new P14());

            }
        });


        // The bar, the label and the speech manager are assigned before the first timer starts,
        // because its ticks and onCountdownFinish use them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // The countdown starts as soon as the view is built. Multiplying by 1000 turns seconds
        // into milliseconds, so 30 gives 30000.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division shows whole seconds, so 29999 ms reads as 29.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Guardar el tiempo restante


            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;



    }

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

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer the same way the pause button does, but without
        // speech.
        isPaused = true;

    }

    /**
     * Runs from onFinish of either timer. It empties the bar, whistles if the pito preference is
     * on (default true), announces the next exercise if voz is on, and then loads P14.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir el mensaje de voz
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String finalText = ejercicioNext;
            String result = pausa + finalText;
            ttsManager.initQueue(result);
        }

        //next

        loadFragment(new P14());


    }

    /**
     * Replaces whatever fills content_main in the host activity with the given screen. No back
     * stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
