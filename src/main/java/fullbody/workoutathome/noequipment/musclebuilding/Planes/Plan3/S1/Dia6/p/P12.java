/*
 * Runs the timed rest before exercise 12 of this day: it shows the upcoming exercise, read from
 * static fields of Dia06ActTime, counts down timePause seconds, and then replaces itself with M12.
 * One countdown starts in onCreateView. The pause, info, back and forward buttons and onPause stop
 * it by setting isPaused or isCanceled, which each timer checks on every 100 ms tick. The last
 * live tick is stored in timeRemaining, and the continue button starts a fresh timer from there.
 * Speech and the whistle play only when the "voz" and "pito" preferences are true, which is their
 * default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    /**
     * Shared with every running timer: if either flag is set, the next tick cancels that timer.
     * isCanceled is set true only by the back and forward buttons.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last live tick, and the point the continue button resumes from; it
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These are static fields of Dia06ActTime, so they must be filled before this view is
        // created.
        ejercicio0Name = Dia06ActTime.ejercicio11;
        ejercicioName = Dia06ActTime.ejercicio12;
        ejercicioDesc = Dia06ActTime.desc12;
        ejercicioGif = Dia06ActTime.gif12;
        ejercicioVideo = Dia06ActTime.video12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //color icono
        ImageView dificultad = rootView.findViewById(R.id.ejer12);
        dificultad.setImageResource(R.drawable.ic_ejercicios);
        dificultad.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params measure in pixels, so this makes the icon 100 px tall.
        dificultad.getLayoutParams().height = 100;

        // Final copies that the info listener captures and puts into the Intent.
        final String title = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown is paused before the detail screen opens. Returning does not
                // restart it until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un Intent para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //TTS inicial
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flips the bar so it drains toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech engine is set up before any listener or timer can queue text.
        ttsManager.init(getContext());

        // Total length in milliseconds; for example, a timePause of "30" gives 30000.
        long timerDur = duration * 1000;

        // Pausar
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The running timer sees this on its next tick and cancels itself, while
                // timeRemaining keeps the value from the tick before.
                isPaused = true;

                boolean botonSonido = sharedPref.getBoolean("voz",true);
                if(botonSonido){
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });

        //atras
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well makes the countdown's next tick cancel it instead of
                // letting it run on after navigation.
                isCanceled = true;

                //sonido
                if(sharedPref.getBoolean("voz",true)){
                    // Announces the previous exercise, whose screen M11 is loaded next.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());
            }
        });

        //ir ejer
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //sonido
                if(sharedPref.getBoolean("voz",true)){
                    // Speaks the upcoming exercise, because this button skips the rest of the
                    // pause and opens M12 at once.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());
            }
        });

        // Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sonido
                if(sharedPref.getBoolean("voz",true)){
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks update the screen instead of
                // cancelling it.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick. For example, if the pause came at 12400 ms
                // left, the new timer runs 12400 ms and the display restarts at 12.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the same percentage as the first timer, because duration
                            // still holds the full pause length.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Unlike the first timer's finish, this path opens M12 without the whistle
                        // or the spoken name.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Iniciar cuenta regresiva
        new CountDownTimer(timerDur, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2999 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Time left as a percentage of the whole pause. With duration 30, 15000 ms
                    // gives 15000 / 300 = 50, and the value falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or navigation stops this timer here, at most one 100 ms tick later.
                    cancel();
                }
            }

            // Runs when the full pause elapses: it plays the whistle, announces the next exercise,
            // empties the bar, and then opens M12.
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                // Sonido si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the screen, for example for the detail activity, stops the countdown at its next
        // tick.
        isPaused = true;
    }

    // Método para cargar un fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in content_main of the host activity. getActivity()
        // returns null once the fragment is detached, so this needs an attached fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
