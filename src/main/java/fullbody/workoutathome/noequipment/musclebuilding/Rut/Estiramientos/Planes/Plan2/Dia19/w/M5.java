/*
 * Runs one timed step of a stretching day. It reads the fifth exercise's title, description, GIF
 * and video, plus the sixth exercise's title, from static fields of Dia19, then shows the title
 * and animated GIF and counts down Dia19.timeSerie seconds. Each unpaused tick writes the seconds
 * left, a progress value and timeRemaining. The pause, info, arrow and onPause paths only set
 * isPaused or isCanceled, and a running timer cancels itself when it next sees either flag.
 * Resuming starts a fresh timer from timeRemaining. A finished timer or an arrow tap calls
 * loadFragment to swap in P5 or P6, optionally after queuing a spoken announcement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P6;

public class M5 extends Fragment {

    String desc;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String video;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and arrow handlers and by onPause. A running timer checks it on every
     * tick and cancels itself when it is true, so setting it stops the countdown at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow handlers set this, and only continuar clears it. Once navigation has begun,
     * it keeps any timer from writing to the views.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick. Continuar restarts from this value, so it
     * stays 0 until the first timer has ticked once.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, container, false);

        // The content comes from static fields of Dia19, which must already hold values when this
        // view is created. ejercicioNext is used only in spoken announcements.
        ejercicio = Dia19.ejercicio05;
        desc = Dia19.desc05;
        gif = Dia19.gif05;
        video = Dia19.video05;
        ejercicioNext = Dia19.ejercicio06;

        TextView textview = view.findViewById(R.id.titulo);
        textview.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info handler, so the detail screen receives the values this view
        // was built with.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks slot ejer5 of the shared layout by setting its image to ic_tool_8 and its height
        // to 100 px. M6 and M7 do the same to their own slots.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opens DetailActCls with the current exercise under the keys titulo, desc, gif
                // and video. When the user returns, the countdown stays paused until continuar is
                // pressed.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise. Integer.parseInt throws NumberFormatException if timeSerie is not
        // a decimal integer, and in that case no view is returned.
        duration = Integer.parseInt(fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags and builds a new timer sized to timeRemaining; it
                // does not reuse the old one, which cancelled itself on its first tick after the
                // pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new countdown timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full duration still left. For
                            // example, with duration 30 the divisor is 300, so 15000 ms left gives
                            // 50.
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

                // The voz preference defaults to true, so announcements are spoken unless the user
                // has turned them off.
                if(sharedPref.getBoolean("voz",true)) {
                    final String sn_weiter = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    final String sn_pause = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // The flag is set after the announcement is queued. The timer notices it only on
                // its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer stop itself on its next tick rather
                // than keep updating views after P5 is loaded.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    // Stepping back announces the current exercise's name after the pausa string.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress value is drawn from the other end of the
        // bar.
        progressBar.setRotation(180);
        textView = view.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.timer);

        // Created after the listeners above are attached. Those listeners only run for clicks
        // handled after onCreateView returns, and by then ttsManager is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a countdown timer that runs for the set duration and updates the progress bar every 100 milliseconds
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // The same tick logic as the resume timer; both write timeRemaining, so a later
                // resume can continue from either.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        // Restarts the GIF whenever the fragment becomes visible again, including after
        // DetailActCls closes, but it leaves the countdown paused.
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
        // No lifecycle method clears isPaused, so after the fragment resumes the user must press
        // continuar to restart the countdown.
        isPaused = true;
    }

    private void onCountdownFinish() {
        final String ejercicioNext = M5.this.ejercicioNext;
        // Forces the bar to empty, whatever value the last tick wrote.
        progressBar.setProgress(0);

        // The whistle follows the pito preference, which also defaults to true and is independent
        // of voz.
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)) {
            final String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Finishing advances to P6, the same target as the right arrow.
        loadFragment(new P6());
    }


    /**
     * Replaces whatever is in content_main of the host activity. getActivity() is non-null only
     * while the fragment is attached, and commit() schedules the swap instead of running it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento la vista dentro del identificador de tu contenedor elegido
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
