/*
 * Runs one timed exercise screen: it reads exercise 12's name, description, gif and video, plus
 * exercise 13's name, from static fields of Dia03ActTime, shows the gif, and counts down
 * Dia03ActTime.timeSerie seconds. Every countdown timer shares isPaused, isCanceled and
 * timeRemaining. The buttons and onPause set the flags, the next tick cancels the running timer,
 * and continue starts another timer from timeRemaining. A finished countdown or the right button
 * loads P13, and the left button loads P12. Speech and the whistle follow the "voz" and "pito"
 * preferences, which are on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause; the next tick of any timer
     * cancels it when this is true. Only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before the fragment is replaced, and reset by
     * continue; it halts timers exactly as isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining, refreshed by each tick that passes the flag check and read by
     * continue; it is 0 before the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Countdown length in seconds from Dia03ActTime.timeSerie; progress divides by duration*10, so
     * it must be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String gif, ejercicio, ejercicioNext, desc, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This slot's exercise data from the shared static fields, plus the next name for the
        // voice cue.
        ejercicio = Dia03ActTime.ejercicio12;
        desc = Dia03ActTime.desc12;
        gif = Dia03ActTime.gif12;
        video = Dia03ActTime.video12;
        ejercicioNext = Dia03ActTime.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) scopes the load to this fragment's lifecycle; the animation is driven
        // by onStart and onStop.
        Glide.with(this)
                .load(gif)
                .into((gifImageView));



        // Snapshots of the fields captured by the info handler.
        String titu =ejercicio;
        String desc_ejercicio =desc;
        String gif_ejercicio = gif;
        String video_ejercicio = video;



        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Pixels; the params are changed before the inflated view is first laid out, so the first
        // layout picks them up.
        params.height = 100;

        LinearLayout info_layout = view.findViewById(R.id.info);
        info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            //Al boton se añade este metodo para ingresar al activity para mostrar los detalles
            public void onClick(View view) {
                // Opening details halts the countdown at its next tick; continue resumes it later.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",desc_ejercicio);
                intent.putExtra("gif",gif_ejercicio);
                intent.putExtra("video",video_ejercicio);
                startActivity(intent);
            }
        });
        // Default shared preferences hold the "voz" and "pito" switches.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException on a non-integer string; "20" means a 20 s countdown.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar_btn = view.findViewById(R.id.continuar);
        continuar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * Al boto se añade este metodo para para resumir el tiempo se reproduce la voz
             */
            public void onClick(View v) {
                gifImageView.startAnimation();
                // The flags are reset before the new timer starts, so it is not cancelled on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // A new timer per resume, starting at the saved remainder with 100 ms ticks.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are polled on every tick, so a stop takes effect within one
                        // tick interval.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Whole seconds via truncation, e.g. 999 ms shows "0".
                        String secondsRemaining = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(secondsRemaining);
                        // Percent left: duration 20 gives a divisor of 200, so 10000 ms gives 50
                        // and 20000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Written only after the flag check, so it equals the last value shown.
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "continue" cue is spoken only if "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        ImageView pausa_btn = view.findViewById(R.id.pausa);
        pausa_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * Al boton se añade este metodo para pausar el tiempo y se reproduce la voz
             */
            public void onClick(View view) {
                // Only isPaused is set; the timer stops on its next tick and timeRemaining is
                // kept.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue( sn_pause);
                }
                isPaused = true;

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * Al boton se añade este metodo para obtener el ejercicio anterior
             */
            public void onClick(View view) {
                // Both flags are set so the countdown stops before the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo_ejercicio = ejercicio;
                    // Announces this screen's own exercise name after the pausa text.
                    ttsManager.initQueue(pausa + titulo_ejercicio);
                }
                // Back navigation goes to P12.
                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * Al boton se añade este metodo para obtener el siguiente ejercicio
             */
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo_ejercicio = ejercicioNext;
                    // Announces the next exercise's name.
                    ttsManager.initQueue(pausa + titulo_ejercicio);
                }
                // Same target as the automatic finish.
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built after the listeners, which only fire once this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTime = duration * 1000; // Convert to milliseconds
        // The initial countdown starts immediately from the full duration.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                String secondsRemaining = String.valueOf(millisUntilFinished / 1000);
                textView.setText(secondsRemaining);
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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
        // Start the GIF animation when the fragment is started
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the clock; only continue resumes it.
        isPaused = true;
    }

    /**
     * Called when a timer ends uncancelled: it zeroes the bar, optionally whistles and speaks the
     * next name, then loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(pausa + ej);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces the host activity's content_main fragment and commits; the fragment must still be
     * attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
