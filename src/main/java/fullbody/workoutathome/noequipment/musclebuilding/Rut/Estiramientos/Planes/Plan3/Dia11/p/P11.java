/*
 * Runs a timed rest screen for the exercise held in Dia11's ejercicio11, desc11, gif11 and video11
 * fields. It shows that exercise's name and GIF and counts down Dia11.timePause seconds,
 * refreshing a seconds label and a progress bar every 100 ms. Buttons pause, resume from the saved
 * remaining time, open a detail screen, or move to M10 or M11, speaking cues while "voz" is on.
 * Every timer checks the shared isPaused and isCanceled flags and cancels itself on its next tick
 * once either is set; Continuar alone clears them. Each countdown ends by replacing this fragment
 * with M11 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M11;

public class P11 extends Fragment {

    /**
     * Name of the preceding exercise (Dia11.ejercicio10); the left button speaks it when returning
     * to M10.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds from Dia11.timePause; it also serves as the divisor scale for
     * progress on every tick.
     */
    private int duration;

    /**
     * Milliseconds remaining at the most recent unpaused tick. Both timers update it, and
     * Continuar starts its new timer from it; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Takes the exercise data from Dia11's static fields, which must already be set when this
        // view is built, because title, GIF, extras and speech all use them.
        ejercicio0Name = Dia11.ejercicio10;
        ejercicioName = Dia11.ejercicio11;
        ejercicioDesc = Dia11.desc11;
        ejercicioGif = Dia11.gif11;
        ejercicioVideo = Dia11.video11;

        TextView ejercicio = rootView.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = rootView.findViewById(R.id.ejer11);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer11 icon with color_rojo_dark and fixes its height at 100 pixels.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Final locals let the anonymous listener pass the values captured here to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the GIF and sets isPaused, so the countdown cancels itself
                // on its next tick until Continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pause = rootView.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer string.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar so that it empties toward the opposite end as
        // progress drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds for the timer: for example, 45 seconds becomes 45000.
        long durationMillis = duration * 1000;

        // Obtiene una referencia al botón "Pause".
        ImageView startButton = rootView.findViewById(R.id.pausa);
        // Pausing only sets isPaused. The live timer cancels itself in onTick within about 100 ms,
        // leaving timeRemaining at the last displayed value.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean vozActive = sharedPref.getBoolean("voz", true);
                // The spoken pause cue is skipped when voz is off; it is on by default.
                if (!vozActive) return;
                String sound = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sound);
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the replace so the running timer cancels at its next
                // tick rather than keep counting behind M10.
                isPaused = true;
                isCanceled = true;

                boolean vozActive = sharedPref.getBoolean("voz", true);
                if (vozActive) {
                    // Returning speaks the earlier exercise's name; moving forward speaks this
                    // one's.
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }

                loadFragment(new M10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean vozActive = sharedPref.getBoolean("voz", true);
                if (vozActive) {
                    // Skipping forward speaks this exercise's name, as onFinish does when the rest
                    // runs out normally.
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }

                loadFragment(new M11());
            }
        });

        // Obtiene una referencia al botón "Continuar".
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, since a cancelled timer is
        // not restarted. Its onFinish goes straight to M11, with no whistle or speech.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean vozActive = sharedPref.getBoolean("voz", true);
                if (vozActive) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates the seconds, so 4999 ms left displays 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress gives the percent of the pause left. With duration 20 the
                            // divisor is 200, so 20000 ms left gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // The initial countdown begins as soon as the view exists, ticking every 100 ms over
        // durationMillis.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on the pito preference, which defaults to on.
                boolean pitoActive = sharedPref.getBoolean("pito", true);
                if (pitoActive) {
                    SoundPool.playWhistle(getContext());
                }

                boolean vozActive = sharedPref.getBoolean("voz", true);
                if (vozActive) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }

                // Resets the bar to empty, because the final tick can leave a nonzero value when
                // duration is small.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible. Since isPaused stays set, the
        // countdown remains stopped after returning from DetailActCls until Continuar runs.
        super.onStart();

        //starts gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        //stop gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        //stop gif
        gifImageView.stopAnimation();
        // Going to the background stops the countdown via the shared flag, and it is not resumed
        // automatically.
        isPaused = true;
    }

    /**
     * Replaces content_main with the given fragment through the activity's support fragment
     * manager. It requires the fragment to be attached, because getActivity() provides that
     * manager.
     */
    public void loadFragment(Fragment fragment) {
        //cargar fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
