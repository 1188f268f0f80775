/*
 * Runs one timed step of an exercise routine. It shows the step's title and looping GIF, taken
 * from static fields of M02Act, then counts down M02Act.timeSerie seconds, updating a seconds
 * label and a progress bar every 100 ms. Every timer and click handler shares the isPaused and
 * isCanceled flags and timeRemaining: pausing, opening details or leaving the screen sets a flag,
 * the running timer cancels itself on its next tick, and Continuar starts a fresh timer from the
 * last recorded time. When the countdown ends it whistles, announces the next step and swaps in
 * P14. The arrow buttons swap in P13 or P14 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P14;

public class M13 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Length of one series in whole seconds, parsed from M02Act.timeSerie. It sets the countdown
     * length and is also the divisor that turns remaining milliseconds into a progress value.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared only by Continuar. Like isPaused, it makes the
     * running timer cancel itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continuar restarts from this value,
     * so every active tick must write it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are copied once from static fields of M02Act, so later changes to those
        // fields are not seen by this view.
        ejercicio = M02Act.ejercicio13;
        desc = M02Act.desc13;
        gif = M02Act.gif13;
        video = M02Act.video13;
        ejercicioNext = M02Act.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view asynchronously, so the animation may appear
        // after the layout is shown.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies, so the anonymous click listener below can capture the values as they were
        // when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so this sets the icon to 100 px whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Only Continuar clears isPaused, so after returning from the detail screen the
                // countdown stays stopped until Continuar is tapped.
                isPaused = true; // Pausa el temporizador

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Passes the exercise to DetailActCls under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(M02Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Reinicia el temporizador
                isCanceled = false; // Reinicia el temporizador cuando se hace clic en "Continuar"


                // Reanuda el temporizador desde el último tiempo restante registrado
                long resumeTime = timeRemaining;
                // A new timer is built on each tap because the old one cancelled itself when a
                // flag was set. Example: with duration 30, a pause after the tick at 12400 ms
                // leaves timeRemaining at 12400, so the new timer counts down from 12.4 s.
                CountDownTimer timer = new CountDownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a share of the full series on a 0–100
                            // scale. With duration 30 the divisor is 300, so 30000 ms gives 100,
                            // 15000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Registra el último tiempo restante
                        } else {
                            // The flags are checked only on ticks, so a timer stops up to 100 ms
                            // after a flag is set, and the tick that sees the flag leaves
                            // timeRemaining unchanged.
                            this.cancel(); // Cancela el temporizador si se presiona "Pausa"
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Spoken prompts play only when the voz preference is true, and true is the
                // default when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // This only sets the flag; the countdown stops when its next tick sees it.
                isPaused = true; // Pausa el temporizador
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                // Setting both flags makes the running timer cancel itself on its next tick, so it
                // stops writing to this view after the fragment is replaced.
                isCanceled = true; // cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // The pausa string and the current exercise's name are joined with no
                    // separator between them.
                    ttsManager.initQueue(toSpeak + next);
                }
                loadFragment(new P13()); // Navigate to previous fragment
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                isCanceled = true; // cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(toSpeak + next);
                }
                // Same swap as at the end of the countdown, but with no whistle.
                loadFragment(new P14()); // Navigate to next fragment
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so the fill shrinks toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The countdown below starts only after these assignments, because its tick handler writes
        // to textView and progressBar.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a duration of 30 gives 30000. The product is computed
        // as an int before it is widened to long.
        long timeInSeconds = duration * 1000;
        new CountDownTimer(timeInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Registra el último tiempo restante
                } else {
                    this.cancel(); // Cancela el temporizador si se presiona "Pause" or "Next"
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
        // Leaving the screen also pauses the countdown, and nothing but Continuar restarts it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called from the onFinish of both the first timer and any timer started by Continuar. It
     * empties the bar, whistles when the pito preference is true (the default), speaks the pausa
     * string followed by the next exercise's name, then swaps in P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(toSpeak + next);
        }

        loadFragment(new P14());
    }

    /**
     * Shared by the arrow buttons and the end of the countdown. It needs the fragment to be
     * attached, because it calls getActivity(). The replace is not added to the back stack, so
     * Back does not return to this step.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
