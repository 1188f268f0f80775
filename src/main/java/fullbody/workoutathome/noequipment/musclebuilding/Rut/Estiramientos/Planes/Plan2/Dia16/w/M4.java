/*
 * Runs one timed exercise screen of the Dia16 routine for exercise 04 from Dia16's static fields,
 * with its GIF and a countdown of Dia16.timeSerie seconds. A timer ticking every 100 ms writes the
 * seconds left, a progress percentage and timeRemaining; pause, info, left, right and onPause set
 * isPaused or isCanceled, and the timer cancels itself on its next tick. Continue clears the flags
 * and starts a fresh timer for timeRemaining. Finishing the countdown or tapping right announces
 * exercise 05 and replaces the screen with P5, while left replaces it with P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P5;

public class M4 extends Fragment {

    /**
     * A field because the lifecycle methods and the button listeners all toggle its animation.
     */
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia16.timeSerie; sets the first timer's length and divides millis into a
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by each tick; a true value makes the timer cancel at its next 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only together with isPaused by left and right; continue resets both.
     */
    private boolean isCanceled = false;
    /**
     * Millis remaining at the latest tick, passed by continue as the new timer's length; 0 before
     * any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 04 data comes from Dia16's static fields; ejercicioNext holds the 05 name
        // announced on leaving.
        ejercicio = Dia16.ejercicio04;
        desc = Dia16.desc04;
        gif = Dia16.gif04;
        video = Dia16.video04;
        ejercicioNext = Dia16.ejercicio05;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener, so the extras reflect the values present when the view
        // was built.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videourl = video;
        ImageView ejerimage = v.findViewById(R.id.ejer4);
        ejerimage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imageParams = ejerimage.getLayoutParams();
        // Pixel height set on the existing params object before the view is returned for layout.
        imageParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Halts the GIF and flags the timer before DetailActCls opens with four extras;
                // the countdown restarts only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videourl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer
        // string, so view creation fails.
        this.duration = Integer.parseInt(Dia16.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags are cleared first so the new timer's first tick does not cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the last tick; for example, 5,300 ms recorded gives a 5,300 ms
                // timer whose first display is 5.
                long continuingDuration = timeRemaining;
                new CountDownTimer(continuingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Division truncates, so 5,300 ms shows 5 and the last partial second
                        // shows 0.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Turns millis into a percentage: with duration 20, 10,000 ms gives 10000
                        // / 200 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Defaults to true when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSay);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSay);
                }
                // Only isPaused changes, keeping timeRemaining for continue.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make a running timer cancel on its next tick instead of reaching
                // onCountdownFinish after the switch to P4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this screen's exercise name after the pausa string, then moves
                    // back to P4.
                    String textToSay = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSay);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Matches the text onCountdownFinish speaks, then moves to P5 before the
                    // countdown ends.
                    String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSay);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created after the listeners are set but within onCreateView, so it exists before any
        // listener fires.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // duration * 1000 is evaluated as int and widened to long.
        long milesegundos = duration * 1000;
        // The first timer starts while the view is being built, ahead of onStart.
        new CountDownTimer(milesegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With isPaused already set by onPause, only the GIF resumes here; the countdown needs
        // continue.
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
        // A running timer stops at its next tick, so continue is needed after returning.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to zero, since the last tick may have left it above zero.
        progressBar.setProgress(0);
        // "pito" defaults to true; the whistle comes before the queued announcement.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSay);
        }
        // Same destination as the right button.
        Fragment fragment = new P5();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() returns null otherwise; commit()
        // schedules the content_main replacement rather than applying it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
