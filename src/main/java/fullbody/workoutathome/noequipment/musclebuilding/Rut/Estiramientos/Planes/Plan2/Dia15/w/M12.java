/*
 * Runs one timed exercise screen inside the activity's content_main container. It uses Dia15's
 * ejercicio12, desc12, gif12 and video12 fields for its name, description, GIF and video, and
 * Dia15.timeSerie for its length in seconds. The countdown begins as soon as the view exists. The
 * controls halt it only through the shared isPaused and isCanceled flags, which the running timer
 * checks on each tick, while timeRemaining records the last ticked value for continuar to resume
 * from. When time runs out or right is tapped the screen is replaced by P13; left replaces it with
 * P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P13;

public class M12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; the running timer cancels itself on its next
     * tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen; continuar resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last uncancelled tick, the starting point for continuar's new
     * timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;

    /**
     * Length in seconds; gives the first timer's total (duration * 1000 ms) and the progress
     * divisor (duration * 10).
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia15.ejercicio12;
        desc = Dia15.desc12;
        gif = Dia15.gif12;
        video = Dia15.video12;
        ejercicioNext = Dia15.ejercicio13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener, so DetailActCls gets the values as read when the
        // view was built.
        String ejercicioData = ejercicio;
        String descData = desc;
        String gifData = gif;
        String videoData = video;

        ImageView iconEjer = rootView.findViewById(R.id.ejer12);
        iconEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconEjer.getLayoutParams();
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown through the flag, and it only resumes
                // when continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo",ejercicioData);
                detailAct.putExtra("desc",descData);
                detailAct.putExtra("gif",gifData);
                detailAct.putExtra("video",videoData);
                startActivity(detailAct);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = Dia15.timeSerie;
        // Integer.parseInt throws NumberFormatException for a timeSerie that is not a plain
        // integer, so the view fails to build.
        duration = Integer.parseInt(time);

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The paused timer has already cancelled itself, so a new one is made, counting
                // from timeRemaining rather than the full length.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked per tick, so a pause lands one tick later and the
                        // last second shown stays on screen.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 45, 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // "voz" defaults to true, so this is spoken unless the preference is off.
                if(sharedPref.getBoolean("voz", true)){
                    String com = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(com);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                // Only the flag changes; timeRemaining still holds the last tick's value for
                // continuar.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the timer cancels on its next tick instead
                // of reaching onFinish and loading P13 too.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textReady = getResources().getString(R.string.pausa);
                    // Left speaks this screen's own name; right and the countdown end speak
                    // ejercicioNext.
                    String ejercicio = M12.this.ejercicio;
                    ttsManager.initQueue(textReady + ejercicio);
                }
                P12 exercisePauseFragment12 = new P12();
                loadFragment(exercisePauseFragment12);

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textReady = getResources().getString(R.string.pausa);
                    String ejercicio = M12.this.ejercicioNext;
                    ttsManager.initQueue(textReady + ejercicio);
                }
                P13 exercisePauseFragment13 = new P13();
                loadFragment(exercisePauseFragment13);

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the opposite side as progress drops.
        progressBar.setRotation(180);

        // Must be assigned before the timer below starts, since every tick writes to this and the
        // progress bar.
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Falls from 100 toward 0, since duration * 1000 ms over duration * 10 is 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The first timer lasts duration * 1000 ms, e.g. 45000 ms for a timeSerie of "45", and
        // starts without a click.
        countDownTimer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continuar.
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
        // The running timer reads this flag on its next tick and cancels, leaving timeRemaining as
        // the resume point.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish when the count reaches zero uncancelled.
     */
    private void onCountdownFinish() {
        // Lógica de lo que debe suceder cuando se completa el temporizador
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless the preference is off.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            // The pausa string is joined straight to the next exercise's name, with no separator.
            String textReady = getResources().getString(R.string.pausa);
            String ejercicio = M12.this.ejercicioNext;
            ttsManager.initQueue(textReady + ejercicio);
        }
        // Moves on to P13, as right does, but after the whistle and progress reset.
        P13 exercisePauseFragment13 = new P13();
        loadFragment(exercisePauseFragment13);

    }

    /**
     * Swaps the given fragment into content_main, replacing whatever is there, through the host
     * activity's support fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction, so the swap runs after the calling handler has
        // returned.
        fragmentTransaction.commit();
    }
}
