/*
 * Runs one timed exercise screen: it reads exercise 11's name, description, gif and video, plus
 * exercise 12's name, from static fields of Dia03ActTime, shows the gif, and counts down
 * Dia03ActTime.timeSerie seconds. All timers share isPaused, isCanceled and timeRemaining. The
 * buttons and onPause raise the flags, the next tick cancels the running timer, and continue
 * starts a new timer from timeRemaining. A finished countdown or the right button swaps in P12,
 * and the left button swaps in P11. Voice cues and the whistle follow the "voz" and "pito"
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; each timer tick sees it
     * and cancels that timer. Only continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons just before the fragment is replaced, and lowered
     * by continue; it stops timers like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, updated by every tick that passes the flag check; continue resumes from
     * here. It is 0 until that first tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per exercise from Dia03ActTime.timeSerie; the progress divisor is built from it, so
     * zero is not allowed.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String gif, ejercicio, ejercicioNext, desc, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This slot's static exercise data, with the following slot's name kept for the
        // announcement.
        ejercicio = Dia03ActTime.ejercicio11;
        desc = Dia03ActTime.desc11;
        gif = Dia03ActTime.gif11;
        video = Dia03ActTime.video11;
        ejercicioNext = Dia03ActTime.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the load to this fragment's lifecycle; onStart and onStop control
        // the animation.
        Glide.with(this)
                .load(gif)
                .into((gifImageView));



        // Copies made at view creation and captured by the info click handler.
        String titu =ejercicio;
        String desc_ejercicio =desc;
        String gif_ejercicio = gif;
        String video_ejercicio = video;

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Pixels; set on the existing params before the new view's first layout, so that layout
        // uses the height.
        params.height = 100;

        LinearLayout info_layout = view.findViewById(R.id.info);
        info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            //Al boton se añade este metodo para ingresar al activity para mostrar los detalles
            public void onClick(View view) {
                // The details screen pauses the countdown: the timer cancels on its next tick, and
                // continue resumes it afterwards.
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
        // Default shared preferences supply the "voz" and "pito" switches.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException; "45" gives a 45 s countdown.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ImageView continuar_btn = view.findViewById(R.id.continuar);
        continuar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * Al boto se añade este metodo para para resumir el tiempo se reproduce la voz
             */
            public void onClick(View v) {
                gifImageView.startAnimation();
                // The flags are lowered before the new timer starts, so its first tick runs
                // normally.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // Each resume builds a fresh timer from the saved remainder with 100 ms ticks.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stopping works by polling the flags, so it lands on the next tick, at
                        // most about 100 ms later.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Truncated seconds, e.g. 1999 ms shows "1".
                        String secondsRemaining = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(secondsRemaining);
                        // Percent of the duration left: duration 45 gives a divisor of 450, so
                        // 22500 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Stored after the flag check, matching the last value displayed before a
                        // stop.
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "continue" cue plays only if "voz" is on or unset.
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
                // Pausing only raises isPaused; the running timer ends on its next tick and its
                // remainder stays in timeRemaining.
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
                // Both flags are raised so the timer stops before the fragment swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo_ejercicio = ejercicio;
                    // Speaks this screen's own exercise name after the pausa text.
                    ttsManager.initQueue(pausa + titulo_ejercicio);
                }
                // Back navigation goes to P11.
                loadFragment(new P11());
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
                    // Speaks the following exercise's name.
                    ttsManager.initQueue(pausa + titulo_ejercicio);
                }
                // Same target as onCountdownFinish.
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar empty from the opposite end as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built after the listeners, but before any click can be handled, since clicks come only
        // after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTime = duration * 1000; // Convert to milliseconds
        // The first countdown begins right away, from the full duration.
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
        // Backgrounding pauses the clock; nothing restarts it except continue.
        isPaused = true;
    }

    /**
     * Called when a timer ends uncancelled: it clears the bar, optionally whistles and announces
     * the next name, then moves to P12.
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
        loadFragment(new P12());
    }

    /**
     * Swaps the fragment in the host activity's content_main and commits; it needs the fragment
     * attached, as getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
