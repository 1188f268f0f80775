/*
 * Runs the timed work interval for the second exercise of this Tabata routine, between the P2 and
 * P3 fragments. It shows the exercise name and GIF from Tabata06Act statics, counts timeSerie
 * seconds down on text and a progress bar, then whistles, speaks the next exercise and replaces
 * itself with P3. Left returns to P2 and right skips to P3. Pause, info and both arrows raise the
 * isPaused and isCanceled flags, which each tick of a running countdown checks. Continue starts a
 * new countdown from timeRemaining, the last value an unpaused tick recorded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.Tabata06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p.P3;

public class M2 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Seconds per interval parsed from Tabata06Act.timeSerie; it drives both the timer length and
     * the progress percent.
     */
    private int duration;
    /**
     * When true, a running countdown cancels itself at its next tick; pause, info, left, right and
     * onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away through left or right, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the countdown that
     * continue starts; it is 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Snapshot of exercise data from Tabata06Act statics; ejercicioNext is only spoken when
     * advancing.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Takes the 02 fields plus the 03 name, tying this fragment to the second position.
        ejercicio = Tabata06Act.ejercicio02;
        desc = Tabata06Act.desc02;
        gif = Tabata06Act.gif02;
        video = Tabata06Act.video02;
        ejercicioNext = Tabata06Act.ejercicio03;


        TextView texto = v.findViewById(R.id.titulo);
        texto.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Copies the info listener captures; they are not reassigned afterwards.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView muscles = v.findViewById(R.id.ejer2);
        muscles.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, not density-independent units.
        muscles.getLayoutParams().height = 100; // Cambia este valor según tus necesidades

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown through the flag, so continue is needed
                // after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        // "voz" controls speech and "pito" the whistle; both count as enabled when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Tabata06Act.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and runs a new countdown for timeRemaining; stopped
                // with 5600 ms left, the new timer lasts 5600 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                //  Inicia un nuevo temporizador con la duración restante y el mismo intervalo.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del temporizador y el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration * 10) is the percent remaining; 20 s total with
                            // 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, cancela el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Código para ejecutarse cuando el temporizador llega a cero
                        onCountdownFinish();
                    }
                }.start();
                // The spoken cue is queued after the new countdown has already started.
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(part1);
                }
            }
        });
        // Pause stops the GIF, optionally speaks, and sets the flag; the countdown halts on its
        // next tick.
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(part1);
                }
                isPaused = true;

            }
        });
        // Back to P2, speaking this exercise's own name after the pausa string; the flags are
        // raised first so the running countdown cancels itself instead of continuing in the
        // background.
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicio;
                    ttsManager.initQueue(part1 + part2);
                }
                loadFragment(new P2());

            }
        });
        // Skips to P3 with the next exercise announced, matching what onCountdownFinish does,
        // except that no whistle plays and the bar is not reset.
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicioNext;
                    ttsManager.initQueue(part1 + part2);
                }
                loadFragment(new P3());

            }
        });

        // The views are looked up before the countdown starts because every tick updates them; the
        // 180 degree rotation makes the bar empty toward the opposite end.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created before the view is returned, so click handlers that speak always find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;
        // Initial countdown at 100 ms ticks; timeSerie "20" gives 20000 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del temporizador y el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With 20 s total and 10000 ms left, the bar shows 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, cancela el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Código para ejecutarse cuando el temporizador llega a cero
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, but the countdown is left as it was.
        gifImageView.startAnimation(); // Start the gif animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the gif animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Called by the countdown that reaches zero; it zeroes the bar, whistles and speaks the next
     * exercise if enabled, then moves on to P3.
     */
    private void onCountdownFinish() {
        // Cuenta regresiva ha terminado
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String part1 = getResources().getString(R.string.pausa);
            String part2 = ejercicioNext;
            // The pausa text and the next exercise name are concatenated with no separator.
            ttsManager.initQueue(part1 + part2);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces the fragment in content_main without a back stack entry; it must run while the
     * fragment is attached so that getActivity() returns its host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
