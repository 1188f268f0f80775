/*
 * Runs the timed screen for exercise 3, taking this exercise's data and exercise 4's name from
 * Ent06Act statics. A countdown of timeSerie seconds drives the timer text and a rotated progress
 * bar. Pause, info and onPause set isPaused, which the timer checks on each tick before cancelling
 * itself. Continue builds a new timer from timeRemaining. The left arrow returns to P3, while the
 * right arrow and the countdown's end both announce exercise 4 and open P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P4;

public class M3 extends Fragment {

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
     * Null until the end of onCreateView; click handlers that speak run only later.
     */
    private TTSManager ttsManager = null;
    /**
     * Polled by each tick; true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by both arrows; cleared again by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds from a running tick; 0 before the first one. Continue counts
     * down from it.
     */
    private long timeRemaining = 0;

    /**
     * Seconds per exercise; the tick code scales the bar by duration*10.
     */
    private int duration ;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields, so Ent06Act must have set them before creation.
        ejercicio = Ent06Act.ejercicio03;
        desc = Ent06Act.desc03;
        gif = Ent06Act.gif03;
        video = Ent06Act.video03;
        // Exercise 4's name, used by the forward announcements.
        ejercicioNext = Ent06Act.ejercicio04;


        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Gives slot ejer3 the icon and a 100-pixel height.
        ImageView drawable = view.findViewById(R.id.ejer3);
        drawable.setImageResource(R.drawable.ic_tool_8);
        drawable.getLayoutParams().height = 100;

        LinearLayout btnDialog = view.findViewById(R.id.info);

        // Snapshots sent to the detail screen as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Pauses the workout while details are shown; resuming needs Continue.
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
        // parseInt throws NumberFormatException for text that is not a decimal integer.
        duration = Integer.parseInt(Ent06Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing the flags before starting is needed, or the new timer would cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;
                // The new timer runs only for the time left when it was paused.
                long milisegundos = timeRemaining;
                new CountDownTimer(milisegundos, 100) {

                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncates to whole seconds: 3,999 ms shows "3".
                            textView.setText("" + millisUntilFinished / 1000);
                            // Example: duration 45 and 9,000 ms left give 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only while running, so pausing keeps the last shown value.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @SuppressLint("SetTextI18n")

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues play unless "voz" was saved as false.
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
                // The countdown stops at its next tick, not here.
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
                // Both flags stop the old timer before this fragment is replaced.
                isCanceled = true;
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicio ;
                    ttsManager.initQueue(part1+part2);
                }
                // Speaks pausa plus this exercise's name, then shows P3.
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancels the countdown the same way before jumping ahead.
                isCanceled = true;
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String part1 = getResources().getString(R.string.pausa);
                    // The cue names exercise 4.
                    String part2 = ejercicioNext ;
                    ttsManager.initQueue(part1+part2);
                }
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the falling value empties the bar from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full-length first run, e.g. 45 s gives 45,000 ms.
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
        // Resumes the GIF only; after onPause the countdown still needs Continue.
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
        // Stops the countdown while not in the foreground, so it cannot finish and navigate
        // unseen.
        isPaused = true;
    }

    /**
     * Leads into P4 with a whistle and the exercise 4 cue, like the right arrow; no end text is
     * shown.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // "pito" defaults to true.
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
        loadFragment(new P4());
    }

    /**
     * Must run while attached, since getActivity() is dereferenced. It replaces content_main with
     * no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
