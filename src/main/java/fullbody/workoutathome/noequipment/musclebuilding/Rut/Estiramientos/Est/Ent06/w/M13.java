/*
 * Runs one timed exercise step: it shows the title and animated GIF of entry 13 from WEnt06 and
 * counts down WEnt06.timeSerie seconds, updating a seconds counter and a progress bar. When the
 * countdown ends it replaces itself with P14 in content_main. The pause, resume, info, back and
 * forward controls all share the isPaused, isCanceled and timeRemaining fields. Pausing only sets
 * flags, which the running timer checks on its next 100 ms tick; resuming starts a new timer from
 * the last recorded remaining time. Spoken prompts depend on the "voz" preference and the end
 * whistle on "pito", and both are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P14;

public class M13  extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Step length in whole seconds, parsed once from WEnt06.timeSerie; every timer here takes both
     * its start time and its progress scale from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel and onPause; a running timer reads it on each tick
     * and cancels itself, so a pause takes effect on the next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a timer still running while the fragment is
     * replaced stops instead of reaching onFinish; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // References are copied from the static WEnt06 values when the view is built, so
        // reassigning those statics later does not change this screen.
        this.ejercicio = WEnt06.ejercicio13;
        this.desc = WEnt06.desc13;
        this.gif = WEnt06.gif13;
        this.video = WEnt06.video13;
        this.ejercicioNext = WEnt06.ejercicio14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView img = root.findViewById(R.id.ejer13);

        img.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels; it applies at the next layout pass, which has not yet
        // happened while the view is being built.
        img.getLayoutParams().height = 100;




        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the countdown; nothing restarts it on
        // return, so the user must press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Obtener las preferencias y el tiempo de duración del ejercicio.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain decimal integer, and then no
        // view is created.
        duration = Integer.parseInt(WEnt06.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled; its ticks keep overwriting timeRemaining, so a later pause resumes
                // from the right point.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the step as a whole number: with a 30 second
                            // step, 15000 ms left gives 15000 / 300 = 50, and 29950 ms gives 99 by
                            // integer division.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)){
                    String title = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(title);
                }

            }
        });


        ImageView pause = root.findViewById(R.id.pausa);
        // Pause only sets the flag; the timer stops itself on its next tick, and timeRemaining
        // keeps the value from the tick before that.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String title = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(title);

                }
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        // Back sets both flags so the timer stops instead of finishing, which would otherwise run
        // onCountdownFinish and load P14 over P13; the announcement joins the pausa text with this
        // step's own name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String title = getResources().getString(R.string.pausa);
                    title = title+ejercicio;
                    ttsManager.initQueue(title);

                }
                Fragment fragment;
                fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Forward reaches P14, the same screen the end of the countdown loads, but without the
        // whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String title = getResources().getString(R.string.pausa);
                    title = title+ejercicioNext;
                    ttsManager.initQueue(title);

                }
                Fragment fragment;

                    fragment = new P14();
                loadFragment(fragment);
            }
        });



        // These are assigned after the listeners but before the timer starts, because onTick
        // writes to textView and progressBar; the listeners cannot fire before the view is
        // returned.
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so as progress falls it empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For timeSerie "30" this is 30000 ms counted in 100 ms ticks; the counter shows whole
        // seconds, so 29950 ms reads 29.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    /**
     * Restarts only the GIF; the countdown, paused by onPause, stays stopped until continue is
     * pressed.
     */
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
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Called from the onFinish of whichever timer runs out: it zeroes the bar, whistles if "pito"
     * is on, announces ejercicioNext if "voz" is on, then loads P14.
     */
    private void onCountdownFinish() {
        // Implementación de acciones a realizar cuando el contador llega a cero.
        progressBar.setProgress(0);
        boolean isSoundOn = sharedPref.getBoolean("pito", true);
        if (isSoundOn) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String title = getResources().getString(R.string.pausa);
            title = title+ejercicioNext;
            ttsManager.initQueue(title);

        }
        Fragment fragment;

            fragment = new P14();
        loadFragment(fragment);

    }

    /**
     * Replaces whatever fragment sits in content_main and commits; the fragment must still be
     * attached, because getActivity() returns null once it is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
