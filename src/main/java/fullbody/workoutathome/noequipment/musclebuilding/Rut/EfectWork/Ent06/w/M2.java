/*
 * Runs the timed screen for exercise 2 of the Ent06Act routine. It reads this exercise's data and
 * the next exercise's name from Ent06Act statics, then counts down timeSerie seconds with a
 * progress bar and text. Pause, info and onPause set isPaused so the timer cancels on its next
 * tick, and Continue restarts counting from timeRemaining. The left arrow goes to P2. Both the
 * right arrow and the countdown's end go to P3, announcing the next exercise's name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P3;

public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio;
    String gif;
    String video;
    String desc;
    String ejercicioNext;
    /**
     * Created at the end of onCreateView; no listener can fire before that.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick; once true, the running timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by either arrow before navigating; Continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds left seen by a running tick; this is where Continue resumes, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds per exercise; also the divisor base for the progress value.
     */
    private int duration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static fields, so Ent06Act must have set them before this view is built.
        ejercicio = Ent06Act.ejercicio02;
        desc = Ent06Act.desc02;
        gif = Ent06Act.gif02;
        video = Ent06Act.video02;
        // Name of exercise 3, spoken when moving forward.
        ejercicioNext = Ent06Act.ejercicio03;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Marks slot ejer2 with the icon and sets its height to 100 pixels before layout.
        ImageView drawable = view.findViewById(R.id.ejer2);
        drawable.setImageResource(R.drawable.ic_tool_8);
        drawable.getLayoutParams().height = 100;

        LinearLayout btnDialog = view.findViewById(R.id.info);

        // Snapshots passed as intent extras under the keys below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Viewing details stops the GIF and pauses the countdown; Continue is needed to
                // resume.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Ent06Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // The flags are cleared first so the new timer survives its first tick.
                isPaused = false;
                isCanceled = false;
                // Resuming starts a new timer for only the time that was left.
                long milisegundos = timeRemaining;
                new CountDownTimer(milisegundos, 100) {

                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 7,400 ms shows "7".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Example: duration 20 and 5,000 ms left give 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on ticks that run, so it freezes at the value shown
                            // when pausing.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @SuppressLint("SetTextI18n")

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so cues play unless turned off.
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String title = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(title);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation now; the countdown itself stops at its next tick.
                gifImageView.stopAnimation();
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(title);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the old timer from ticking or finishing after
                // navigation.
                isCanceled = true;
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicio ;
                    ttsManager.initQueue(part1+part2);
                }
                // Goes back to P2 after speaking the pausa string with this exercise's name.
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same cancel as the left arrow before skipping ahead.
                isCanceled = true;
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String part1 = getResources().getString(R.string.pausa);
                    // Announces the next exercise, not this one.
                    String part2 = ejercicioNext ;
                    ttsManager.initQueue(part1+part2);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the decreasing value empties the bar from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The initial timer covers the whole length, e.g. 20 s gives 20,000 ms.
        long milisegundos = duration * 1000;
        new CountDownTimer(milisegundos, 100) {

            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @SuppressLint("SetTextI18n")

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused in onPause waits for Continue.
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
        // Keeps a backgrounded screen from counting down and navigating away.
        isPaused = true;
    }

    /**
     * Unlike the left arrow, finishing behaves like the right arrow: it announces exercise 3 and
     * opens P3, with no end text.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle plays unless "pito" was saved as false.
        boolean pitoHabilitado = sharedPref.getBoolean("pito", true);
        if (pitoHabilitado) {
            SoundPool.playWhistle(getContext());
        }
        boolean vozHabilitada = sharedPref.getBoolean("voz", true);
        if (vozHabilitada) {
            String part1 = getResources().getString(R.string.pausa);
            String part2 = ejercicioNext ;
            ttsManager.initQueue(part1+part2);
        }
        loadFragment(new P3());
    }

    /**
     * Requires an attached fragment, because getActivity() is dereferenced. It swaps content_main
     * without a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
