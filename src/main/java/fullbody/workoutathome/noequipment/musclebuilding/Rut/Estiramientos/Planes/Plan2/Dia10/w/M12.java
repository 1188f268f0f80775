/*
 * Runs a timed screen for the exercise held in Dia10.ejercicio12, reading its name, description,
 * animation and video from static fields of Dia10 and its length in seconds from Dia10.timeSerie.
 * A countdown begins when the view is built. Each unpaused tick refreshes the seconds label and
 * the progress bar and saves the time left. The pause button, the info panel, the arrows and
 * onPause set the isPaused and isCanceled flags, which make the running timer cancel itself on its
 * next tick. Continue starts a new timer from the saved time. Finishing or the right arrow loads
 * P13; the left arrow loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P13;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned near the end of onCreateView; click handlers and timer callbacks, its only users,
     * run after that.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds, also the divisor for each tick's progress value, so it has to be
     * non-zero.
     */
    private int duration;
    String ejercicio;
    String gif;
    String desc;
    private GifImageView gifImageView;
    String video;
    /**
     * The running timer checks this on every tick and cancels itself when it is true, so a pause
     * takes hold on the next tick rather than immediately.
     */
    private boolean isPaused = false;
    /**
     * The arrows set this and continue resets it; it halts the timer like isPaused before the
     * screen is swapped.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, which continue uses as its start. It
     * remains 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioNext;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once from Dia10's static fields; later changes to them don't show here.
        ejercicio = Dia10.ejercicio12;
        desc = Dia10.desc12;
        gif = Dia10.gif12;
        video = Dia10.video12;
        ejercicioNext = Dia10.ejercicio13;
        // Initialize TextView
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        // Initialize GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String title = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView icono = view.findViewById(R.id.ejer12);
        icono.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels; because the view isn't attached yet, the first layout pass
        // picks it up.
        icono.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown pauses while the detail screen is open, and only continue resumes
                // it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a timeSerie that isn't a plain integer, and
        // creating the view fails.
        duration = Integer.parseInt(Dia10.timeSerie);
        ImageView ic_reiniciar = view.findViewById(R.id.continuar);
        ic_reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer has stopped itself, so this new timer continues from the time
                // the last unpaused tick saved.
                long remaining = M12.this.timeRemaining;

                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full length still left, as a percentage. With duration
                            // 20, 20000 ms gives 20000 / 200 = 100, 5000 ms gives 25, and under
                            // 200 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // "voz" counts as on when it has never been stored, here and for every other
                // spoken cue.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });


        ImageView ic_pausar = view.findViewById(R.id.pausa);
        ic_pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                // Setting the flag is enough; the timer cancels itself on the next tick.
                isPaused = true;
            }
        });

        ImageView ic_izquier = view.findViewById(R.id.left);
        ic_izquier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up first so the old timer cancels itself, rather than reaching
                // onCountdownFinish and loading a fragment over the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String party = getResources().getString(R.string.pausa);
                    // The current exercise is announced here; the right arrow and the finish use
                    // ejercicioNext.
                    String ejercicio1 = ejercicio;
                    ttsManager.initQueue(party + ejercicio1);
                }
                loadFragment(new P12());
            }
        });

        ImageView ic_derecha = view.findViewById(R.id.right);
        ic_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String party = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicioNext;
                    ttsManager.initQueue(party + ejercicio1);
                }
                loadFragment(new P13());
            }
        });

        // Initialize ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar shrinks toward the other end as the value drops.
        progressBar.setRotation(180);

        // Initialize TextView
        textView = view.findViewById(R.id.timer);

        // Built before the first timer is started, so that timer's onFinish finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize CountDownTimer
        long durationMillis = duration * 1000;
        // Starts immediately. duration * 1000 is int arithmetic, so a duration above 2,147,483
        // seconds overflows before it is widened to long.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as in the continue handler.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Timers stop themselves here; the buttons and onPause only change flags.
                    cancel();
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
        // Restarts just the animation; the timer waits for continue.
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
        // Leaving the screen pauses the countdown like the pause button, but silently.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs out unpaused. It empties the bar, whistles if "pito" is on
     * (default on), announces ejercicioNext and loads P13.
     */
    private void onCountdownFinish() {
        // Countdown finished
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Voz TTS
        if (sharedPref.getBoolean("voz", true)) {
            String party = getResources().getString(R.string.pausa);
            String ejercicio1 = ejercicioNext;
            ttsManager.initQueue(party + ejercicio1);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces the content of content_main in the host activity with no back stack entry; the
     * fragment must be attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
