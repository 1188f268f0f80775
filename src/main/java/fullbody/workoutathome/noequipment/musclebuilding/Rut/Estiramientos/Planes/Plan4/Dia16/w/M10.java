/*
 * Runs one timed exercise screen. It shows the exercise name and animation stored as static values
 * in Dia16, counts down Dia16.timeSerie seconds with a text readout and a progress bar, and moves
 * on to P11 when the count ends. The buttons talk to the running timer through the isPaused and
 * isCanceled flags: a button sets a flag, and each timer cancels itself on its next tick once
 * either flag is true. Pausing keeps the last remaining time in timeRemaining, and the play button
 * starts a fresh timer from that value. Spoken cues and a whistle depend on the "voz" and "pito"
 * preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P11;

public class M10 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in whole seconds, parsed once per view. It also scales the progress value,
     * so it must be positive.
     */
    private int duration;
    /**
     * Set by pause, detail, left, right and onPause. Only the play button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before leaving the screen, and cleared by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick. It starts at 0 and only an active tick writes
     * it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads exercise 10 and the next exercise's name from static fields in Dia16. These must
        // be filled before this fragment's view is created.
        ejercicio = Dia16.ejercicio10;
        desc = Dia16.desc10;
        gif = Dia16.gif10;
        video = Dia16.video10;
        ejercicioNext = Dia16.ejercicio11;
        TextView Titulo = view.findViewById(R.id.titulo);
        Titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The detail listener sends these final copies, taken when the view is built.
        final String titulo = ejercicio;
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;


        // Sets the ejer10 slot icon in the shared layout and changes its params height to 100
        // pixels in place. Because the view is not laid out yet, the change applies at its first
        // layout.
        ImageView imageView1 = view.findViewById(R.id.ejer10);

        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params2 = imageView1.getLayoutParams();

        params2.height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and pauses, so the running timer cancels itself on its next
                // tick. After returning from the detail screen, the user must press play to resume
                // from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                M10.this.startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Integer.parseInt throws if timeSerie is not a plain integer. For example, "30" gives 30
        // seconds.
        duration = Integer.parseInt(Dia16.timeSerie); // Tiempo en segundos de duración del ejercicio

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by starting a new timer for timeRemaining, because the old timer has
                // cancelled itself. Both flags are cleared first so the new timer's first tick
                // does not cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset isCanceled when play button is pressed

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A paused or canceled tick does not write timeRemaining, so a resume uses
                        // the value from the last active tick.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Uses the same finish path as the first timer, so a resumed countdown also
                    // whistles, announces the next exercise and loads P11.
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is queued after the timer starts, and only when voz is on
                // (default true).
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa); // Botón de pausa
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets isPaused. The timer stops on its next tick, and timeRemaining
                // keeps its last written value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets both flags before navigating so this fragment's timer cancels itself on its
                // next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // Announces the pausa string joined directly to this screen's exercise name,
                    // then loads P10.
                    ttsManager.initQueue(text2+text);
                }

                loadFragment(new P10());
            }
        });

        // Función para cambiar de fragment y ejercicio usando el ícono right.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            // Works like left, but announces the next exercise and loads P11. This matches the
            // countdown's finish path without the whistle.
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(text2+text);
                }

                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar half a turn so its filled part is drawn from the opposite end as the value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts. Every listener calls ttsManager only at click
        // time.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // The first countdown starts here, after progressBar, textView and ttsManager are
        // assigned, because its ticks and finish use them. It runs duration*1000 ms in 100 ms
        // steps.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the readout. For example, 14999 ms left shows
                    // "14".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent of the full duration still left. With duration 30 the
                    // divisor is 300, so 15000 ms left gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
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
        // Restarts only the animation. The countdown stays paused until play is pressed.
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
        // Leaving the foreground pauses the countdown too, so the timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Shared end of both timers. It empties the bar, whistles if pito is on, announces the next
     * exercise if voz is on, then replaces this screen with P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text2 = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(text2+text);
        }
        loadFragment(new P11());
    }

    /**
     * Replaces whatever is in R.id.content_main of the host activity. getActivity() must be
     * non-null, so this needs the fragment to be attached, and commit schedules the change rather
     * than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
