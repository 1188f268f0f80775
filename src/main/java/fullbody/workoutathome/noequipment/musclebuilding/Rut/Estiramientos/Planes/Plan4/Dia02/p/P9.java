/*
 * Shows a timed rest screen before the exercise stored under index 09 in Dia02, then hands over to
 * the M9 fragment. onCreateView loads the exercise data and the pause length, wires the buttons
 * and starts a countdown that ticks every 100 ms. Listeners and timers communicate only through
 * isPaused, isCanceled and timeRemaining. A pause sets a flag that the live timer reacts to by
 * cancelling itself, and play builds a new timer from the saved remaining time. Left returns to
 * M8; right, or the end of the countdown, advances to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M9;

public class P9 extends Fragment {
    /**
     * Pause length in whole seconds from Dia02.timePause, reused as the base of the progress
     * divisor.
     */
    private int duration;
    /**
     * Name of the preceding exercise (index 08), announced when stepping back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Raised by pause, info, navigation and onPause; any tick that sees it true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, so a timer stops after this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an active tick; play restarts from here, and it is 0 if no
     * tick ran yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia02 must hold these static values before this fragment is built; they feed the title,
        // the GIF and the info screen.
        ejercicio0Name = Dia02.ejercicio08;
        ejercicioName = Dia02.ejercicio09;
        ejercicioDesc = Dia02.desc09;
        ejercicioGif = Dia02.gif09;
        ejercicioVideo = Dia02.video09;

        TextView nombre = rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        // Held in locals so the info listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the ejercicioGif string; gifImageView then starts and stops its
        // animation on its own.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = rootView.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // After tinting the ejer9 icon, fixes its height at 100 pixels through the current layout
        // params.
        image.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Going to the detail screen freezes the GIF and the countdown; play must be
                // pressed afterwards to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu );
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia02.timePause;
        // A non-integer timePause throws NumberFormatException before the progress bar, timer text
        // or buttons are set up.
        duration = Integer.parseInt(timePause);


        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the other end as the value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador de cuenta regresiva
        long totalDur = duration * 1000;

        ImageView pau = rootView.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not cancel the timer itself; the timer notices isPaused within 100 ms and
                // stops, keeping timeRemaining at its last tick.
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so spoken cues are on unless disabled.
                if (sharedPref.getBoolean("voz", true)){
                    String resumeText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resumeText);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before replacing the fragment stops the old timer from
                // touching this view.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the previous exercise before returning to M8.
                    String nextEj = ejercicio0Name;
                    ttsManager.initQueue(nextEj);
                }
                loadFragment(new M8());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the upcoming exercise before cutting the pause short.
                    String nextEj = ejercicioName;
                    ttsManager.initQueue(nextEj);
                }
                loadFragment(new M9());
            }
        });
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Cleared before the new timer starts, since a set flag would cancel it on the
                // first tick.
                isCanceled = false;
                // Se reanuda la cuenta regresiva desde el tiempo restante guardado
                long remainingTime = timeRemaining;
                // New timer from the saved time; for example, 2600 ms saved gives about 2.6 s
                // more.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the pause out of 100: a 20 s pause gives divisor
                            // 200, so 15000 ms left yields 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Moves on to M9 without the whistle or the spoken name that the first
                        // timer plays.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Se crea un nuevo contador para el progreso de cuenta regresiva
        new CountDownTimer(totalDur, 100) {
            // Ticks of the first countdown, lasting duration*1000 ms (20 s gives 20000 ms),
            // started as soon as the view exists.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle depends on "pito", which defaults to true.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = ejercicioName;
                    ttsManager.initQueue(resumeText);
                }
                // Empties the bar before the next screen is shown.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown waits for the play button.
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
        // Pauses the countdown via the shared flag when the fragment leaves the foreground, so it
        // cancels itself on the next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; getActivity() requires this fragment to still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
