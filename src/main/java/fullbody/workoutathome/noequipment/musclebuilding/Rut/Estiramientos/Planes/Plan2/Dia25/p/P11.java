/*
 * Runs the rest countdown shown before the exercise Dia25 stores as ejercicio11, reading its name,
 * description, GIF and video from static Dia25 fields and counting Dia25.timePause seconds down on
 * a text label and progress bar every 100 ms. Click handlers and lifecycle callbacks stop a
 * running timer only by setting isPaused or isCanceled, which the timer checks and acts on at its
 * next tick; continue resumes from the shared timeRemaining with a fresh timer. Finishing or the
 * right arrow leads to M11, the left arrow back to M10. Voice cues and the end whistle depend on
 * the "voz" and "pito" preferences, both on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M11;

public class P11 extends Fragment {

    /**
     * ejercicio0Name holds the preceding exercise's name, read out by the left arrow; the rest
     * belong to the exercise coming up.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Shared stop signal: each tick cancels its own timer once either flag is true.
     */
    private boolean isPaused = false, isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Last milliseconds-left value from an unpaused tick, used as the starting point when continue
     * is tapped; 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio10;
        ejercicioName = Dia25.ejercicio11;
        ejercicioDesc = Dia25.desc11;
        ejercicioGif = Dia25.gif11;
        ejercicioVideo = Dia25.video11;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF source is the string in ejercicioGif; start and stop of its animation are
        // handled by the lifecycle methods and handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoImage = (ImageView) view.findViewById(R.id.ejer11);
        infoImage.setImageResource(R.drawable.ic_ejercicios);
        infoImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, not density-independent units.
        infoImage.getLayoutParams().height = 100;

        // Final locals so the anonymous click listener can put them in the intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayer = view.findViewById(R.id.info);
        infoLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // The countdown halts while the details screen is open and stays halted afterwards
                // until continue is pressed.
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

        // Seconds to count; a non-numeric value makes parseInt throw, and zero would make the
        // per-tick division by duration * begin fail.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped so the bar's fill empties from the other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // One second is 1000 ms, so a duration of 20 gives durationDelay 20000; dividing delay by
        // begin gives the 100 ms tick.
        final int delay = 1000;
        final int durationDelay = (duration * delay);
        final int begin = 10;

        ImageView pausaImageView = view.findViewById(R.id.pausa);

        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detiene la animación
                // Stops the count at the next tick while timeRemaining keeps the spot to resume
                // from.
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
                // Setting both flags ends the running countdown so it cannot keep ticking once the
                // fragment is swapped.
                isCanceled = true;

                // Control de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                // Returns to the preceding exercise's screen.
                loadFragment(new M10());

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

                loadFragment(new M11());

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

                // Captured before the flags reset, so it is where the stopped timer left off.
                final long startTimeW = timeRemaining;

                gifImageView.startAnimation(); // Inicia la animación
                // Cleared first, since a set flag would make the new timer cancel on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // Resumed countdown with the same 100 ms tick; its finish just loads M11, with no
                // whistle or announcement.
                new CountDownTimer(startTimeW, delay / begin) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncated to whole seconds, e.g. 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / delay));
                            // With duration 20 the divisor is 200: 20000 ms gives 100, 10000 gives
                            // 50, below 200 gives 0.
                            int porc = (int) (millisUntilFinished / (duration * begin)); // se usa 10 de conversion
                            progressBar.setProgress(porc);

                            // Guarda el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {

                        loadFragment(new M11());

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

                // Cleared because the last tick can leave a small nonzero value on the bar.
                progressBar.setProgress(0);
                loadFragment(new M11());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause is not resumed here.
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
        // Sets the shared flag so the countdown stops while the fragment is not in front.
        isPaused = true;
    }

    // Carga Fragment
    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; the new fragment replaces whatever is in content_main
        // once the scheduled commit runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
