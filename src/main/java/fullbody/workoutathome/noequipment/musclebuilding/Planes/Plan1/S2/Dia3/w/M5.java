/*
 * Runs one timed exercise screen. onCreateView reads the fifth exercise's title, description, GIF
 * and video from static fields of Dia03ActTime, shows them, and starts a countdown of
 * Dia03ActTime.timeSerie seconds. Each tick updates the timer text, the progress bar and
 * timeRemaining, and the tick stops its own timer once isPaused or isCanceled is set by the pause,
 * info or arrow buttons or by onPause. Continue clears both flags and starts a new countdown from
 * timeRemaining. A finished countdown calls onCountdownFinish, which gives whistle and voice cues
 * and then replaces the screen with P6. The arrows jump straight to P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every tick reads this flag. Setting it does not stop a timer at once: the timer's next
     * onTick call cancels it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this flag, always together with isPaused. Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Continue resumes from this value, so it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds. It sets the starting milliseconds and is the divisor in the
     * progress calculation.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03ActTime.ejercicio05;
        desc = Dia03ActTime.desc05;
        gif = Dia03ActTime.gif05;
        video = Dia03ActTime.video05;
        ejercicioNext = Dia03ActTime.ejercicio06;

        // The info listener captures these effectively final locals. For the rest of the method
        // they shadow the fields of the same names.
        String title = ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The height is set on the existing LayoutParams before the view is first laid out, so it
        // takes effect at that layout. The value is in pixels.
        params.height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown at its next tick, and the user
                // resumes it with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds an integer string.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar el contador desde donde se detuvo
                long timeToContinue = timeRemaining;
                // A new timer is built for each resume. Its length is the stored timeRemaining,
                // and it reports through the same onCountdownFinish as the first timer.
                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished/1000;
                            textView.setText(String.valueOf(seconds));
                            // Progress is the percentage of the whole series still left. With
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and the
                            // full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so voice cues play unless that preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                // Only isPaused is set here. isCanceled stays false, so continue resumes the same
                // exercise from timeRemaining.
                isPaused = true;
            }
        });
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running countdown
                // cancels on its next tick instead of reaching onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the current exercise's title after the pausa string.
                    String string = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(string);
                }
                loadFragment(new P5());
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the next exercise's title, matching the P6 screen
                    // that follows.
                    String string = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(string);
                }
                loadFragment(new P6());
            }
        });

        // These views and ttsManager are assigned before the first timer starts, because its ticks
        // write to textView and progressBar and the click handlers use ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation turns the bar so it empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crear un nuevo temporizador de cuenta regresiva con la duración especificada
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished/1000;
                    textView.setText(String.valueOf(seconds));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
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
        // Only the GIF restarts here. A countdown cancelled by onPause stays stopped until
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
        // Leaving the foreground, for example while DetailActCls is shown, makes the countdown
        // cancel on its next tick.
        isPaused = true;
    }

    /**
     * Both the first and the resumed timers end here. It empties the bar, plays the whistle if
     * "pito" (default true) allows, announces the next exercise and loads P6, the same target as
     * the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
        SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(string);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P6());
    }

    /**
     * Swaps the fragment in R.id.content_main without adding to the back stack. getActivity() must
     * be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
