/*
 * Runs exercise 14 of the routine. It takes its name, description, animation and video address,
 * and the name of exercise 15, from static fields of M5_4Activity. It counts down the number of
 * seconds in M5_4Activity.timeSerie. Every tick shows the seconds left, sets the progress bar and
 * saves timeRemaining, unless isPaused or isCanceled is set, in which case the timer cancels
 * itself. Continue resumes with a new timer from the saved time. The back button returns to P14,
 * and both the next button and the end of the countdown move on to P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P15;

public class M14 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of exercise 15. It is spoken by the next button and at the end of the countdown.
     */
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from timeSerie. It is used both for the first timer and as the progress
     * divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    /**
     * Only back and next set this flag, and continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds reported by the most recent tick, so it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static fields of M5_4Activity must already be filled, because they are read each
        // time the view is created.
        ejercicio = M5_4Activity.ejercicio14;
        desc = M5_4Activity.desc14;
        gif = M5_4Activity.gif14;
        video = M5_4Activity.video14;
        ejercicioNext = M5_4Activity.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels and is set on the existing layout params of the icon.
        layoutParams.height = 100; // cambia esto por la altura deseada en píxeles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details screen stops the animation and pauses the timer. The detail
                // screen receives the title, description, gif and video under the keys shown.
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

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number. A
        // value of zero would make the progress divisor zero.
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
                        // Scales the time left to 100 down to 0. For duration 45 the divisor is
                        // 450, so 45000 ms gives 100, 22500 ms gives 50 and 449 ms gives 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voz preference defaults to true when it is missing, so speech is on unless
                // turned off.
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
                // No timer is touched directly. The flag makes it cancel at its next tick, and
                // timeRemaining keeps the last value for continue.
                isPaused = true;

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the screen changes, so the timer cancels at its next
                // tick and does not keep calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the pausa text followed by this exercise's own name, then shows P14.
                    String finalText = ejercicio;
                    String result = pausa + finalText;
                    ttsManager.initQueue(result);
                }

                loadFragment(new P14());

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
                    // Announces exercise 15 as onCountdownFinish does, then shows P15.
                    String finalText = ejercicioNext;
                    String result = pausa + finalText;
                    ttsManager.initQueue(result);
                }
                loadFragment(new P15());



            }
        });


        // These are assigned here because the first timer below uses progressBar and textView on
        // every tick, and onCountdownFinish uses ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // Starts counting as soon as the view exists, with 1000 ms per second of duration, for
        // example 45 seconds gives 45000 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Whole seconds left, truncated: 44999 ms shows 44.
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
        // Only the animation resumes here. A timer paused by onPause still needs continue.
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
        // Pauses the timer when the screen is left, with no spoken message.
        isPaused = true;

    }

    /**
     * Reached when either timer finishes. The bar is emptied, the whistle plays if pito is on, the
     * next exercise is spoken if voz is on, and P15 replaces this screen.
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
        loadFragment(new P15());


    }

    /**
     * Swaps the given screen into content_main through the host activity's fragment manager. The
     * commit adds no back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
