/*
 * Runs the rest countdown shown before the exercise Dia25 stores as ejercicio10, filling the
 * title, animated GIF and details link from static Dia25 fields and counting Dia25.timePause
 * seconds down on a text view and a progress bar in 100 ms ticks. The timers and click handlers
 * share isPaused, isCanceled and timeRemaining: pause, info, the arrows and onPause set a flag so
 * the running timer cancels itself on its next tick, and continue starts a new timer from the last
 * saved timeRemaining. When a countdown ends, or the right arrow is tapped, loadFragment swaps in
 * M10; the left arrow swaps in M9. Spoken cues go through TTSManager and the whistle through
 * SoundPool, each gated by a shared preference that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back; the
     * other four fields describe the upcoming exercise.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Every tick checks these two flags, and either one being true makes the running timer cancel
     * itself, so setting a flag is how handlers stop the count.
     */
    private boolean isPaused = false, isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left as of the last unpaused tick, which is where continue restarts; it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio09;
        ejercicioName = Dia25.ejercicio10;
        ejercicioDesc = Dia25.desc10;
        ejercicioGif = Dia25.gif10;
        ejercicioVideo = Dia25.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in ejercicioGif, while playback is toggled
        // separately through startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoImage = (ImageView) view.findViewById(R.id.ejer10);
        infoImage.setImageResource(R.drawable.ic_ejercicios);
        infoImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so this is 100 px whatever the screen density.
        infoImage.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener captures for the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayer = view.findViewById(R.id.info);
        infoLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and nothing resumes it on return
                // (onStart only restarts the GIF), so the user must tap continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds; it must parse as an int or parseInt throws, and it must be
        // non-zero because each tick divides by duration * begin.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the shrinking fill is drawn from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // delay is ms per second, durationDelay the total in ms (30 s gives 30000), and begin both
        // splits delay into 100 ms ticks and scales the progress value.
        final int delay = 1000;
        final int durationDelay = (duration * delay);
        final int begin = 10;

        ImageView pausaImageView = view.findViewById(R.id.pausa);

        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detiene la animación
                // The timer sees the flag on its next tick and cancels, leaving timeRemaining at
                // the last shown position for continue.
                isPaused = true;

                // Control de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView leftImg = view.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags stop the current countdown on its next tick, so it does not keep
                // running after the fragment is replaced.
                isCanceled = true;

                // Control de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                // Goes back to the previous exercise's screen.
                loadFragment(new M9());

            }
        });

        ImageView rightImg = view.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Control de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M10());

            }
        });

        ImageView continuarImg = view.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Control de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                // Read before the flags are cleared, so it holds the position where the last timer
                // stopped.
                final long startTimeW = timeRemaining;

                gifImageView.startAnimation(); // Inicia la animación
                // Flags must be cleared before start, or the new timer's first tick would cancel
                // it at once.
                isPaused = false;
                isCanceled = false;

                // A resumed timer uses the same 100 ms tick but finishes straight into M10,
                // without the whistle or spoken name of the first countdown.
                new CountDownTimer(startTimeW, delay / begin) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 2999 ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / delay));
                            // Divisor is duration * 10; with 30 s it is 300, so 30000 ms gives
                            // 100, 15000 gives 50 and anything under 300 gives 0, a 100-to-0
                            // scale.
                            int porc = (int) (millisUntilFinished / (duration * begin)); // se usa 10 de conversion
                            progressBar.setProgress(porc);

                            // Guarda el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {

                        loadFragment(new M10());

                    }
                }.start();

            }
        });

        // Inicia al cargar página
        new CountDownTimer(durationDelay, delay / begin) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / delay));
                    int porc = (int) (millisUntilFinished / (duration * begin)); // se usa 10 de conversion
                    progressBar.setProgress(porc);

                    // Guarda el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                }

            }
            public void onFinish() {

                // Sonido de temporizador
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Control de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // The last tick can leave the bar above 0 (e.g. 1 with 30 s at 300 ms left), so it
                // is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is tapped.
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
        // Leaving the screen also pauses the countdown through the shared flag.
        isPaused = true;
    }

    // Carga Fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached to an activity; replace puts the new fragment in
        // content_main, and commit schedules it rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
