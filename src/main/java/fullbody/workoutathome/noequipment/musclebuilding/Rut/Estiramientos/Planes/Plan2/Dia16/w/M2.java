/*
 * Runs one timed exercise screen of the Dia16 routine, showing exercise 02 from Dia16's static
 * fields with its animated GIF and a countdown of Dia16.timeSerie seconds. A countdown timer
 * ticking every 100 ms writes the whole seconds left to the timer text, a percentage to the
 * progress bar and the millis left to timeRemaining. The pause, info, left and right buttons and
 * onPause stop it by setting isPaused or isCanceled, which the next tick checks; continue starts a
 * fresh timer from timeRemaining. When a timer finishes, or right is tapped, the screen announces
 * the next exercise and replaces itself with P3, while left replaces it with P2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P3;

public class M2 extends Fragment {

    /**
     * Kept as a field because the lifecycle methods and the button listeners all start or stop its
     * animation.
     */
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Series length in whole seconds, parsed from Dia16.timeSerie; both the first timer's length
     * and the progress divisor come from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; each timer tick checks it and cancels, so a
     * running timer stops at its next 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, always together with isPaused; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Millis left at the last tick a timer ran, used by continue as the new timer's length; it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data comes from the Dia16 fields with suffix 02, while ejercicioNext takes the
        // 03 name for announcements on leaving.
        ejercicio = Dia16.ejercicio02;
        desc = Dia16.desc02;
        gif = Dia16.gif02;
        video = Dia16.video02;
        ejercicioNext = Dia16.ejercicio03;//proximo a la pausa

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener below, holding the values as they were when
        // the view was built.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videourl = video;
        ImageView ejerimage = v.findViewById(R.id.ejer2);
        ejerimage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imageParams = ejerimage.getLayoutParams();
        // Height is in pixels and is written into the existing params object before the view is
        // returned for layout.
        imageParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the GIF and flags the timer to cancel before DetailActCls opens with the
                // four values as extras; resuming afterwards needs a tap on continue.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which fails view creation.
        this.duration = Integer.parseInt(Dia16.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick; for example, paused with 12,400 ms left,
                // the new timer runs 12,400 ms and first shows 12.
                long continuingDuration = timeRemaining;
                new CountDownTimer(continuingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 12,400 ms shows 12 and the final
                        // sub-second stretch shows 0.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Dividing by duration*10 gives a percentage of the full series: with
                        // duration 30, 15,000 ms gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so speech stays on until that preference is stored as
                // false.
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
                // Only isPaused is set, so timeRemaining keeps the last tick's value for continue.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flags both so a running timer cancels on its next tick instead of reaching
                // onCountdownFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the current exercise name after the pausa string, then moves back
                    // to P2.
                    String textToSay = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSay);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the same text onCountdownFinish would, and moves on to P3 before the
                    // countdown ends.
                    String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSay);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it fills from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created after the listeners are registered but still inside onCreateView, so it exists
        // before any tap can reach them.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long.
        long milesegundos = duration * 1000;
        // First timer of the screen; it starts as soon as the view is built, before onStart runs.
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
        // After onPause has run, isPaused is true, so this restarts only the GIF and the countdown
        // waits for continue.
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
        // Any running timer cancels on its next tick, so returning to the screen needs a tap on
        // continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left it above zero.
        progressBar.setProgress(0);
        // "pito" defaults to true; the whistle plays before the spoken announcement is queued.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSay);
        }
        // Same destination as the right button.
        Fragment fragment = new P3();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise; commit()
        // schedules the replacement of content_main rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
