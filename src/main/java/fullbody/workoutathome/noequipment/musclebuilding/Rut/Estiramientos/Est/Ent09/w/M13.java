/*
 * Runs one timed exercise screen for slot 13. It reads the title, description, GIF and video for
 * that slot, plus the title of slot 14, from static fields of WEnt09, shows them, and starts a
 * countdown of WEnt09.timeSerie seconds. Pause, info, navigation and lifecycle events never stop a
 * timer directly. They set isPaused or isCanceled, and the running CountDownTimer cancels itself
 * on its next 100 ms tick, leaving the last live remaining time in timeRemaining for the continue
 * button to restart from. When the countdown ends, or left or right is pressed, the fragment may
 * speak through TTSManager and then replaces itself in R.id.content_main with P13 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P14;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicioNext holds the title of slot 14. It is spoken only when moving forward, by the
     * right arrow or at the end of the countdown.
     */
    String ejercicio; String desc; String gif; String video; String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Every tick of every timer polls these two flags. Setting either one is the only way the rest
     * of the class stops a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled. Because the timer cancels on
     * the tick after a pause, this value can be up to one 100 ms interval older than the moment of
     * pausing.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are read once per view creation, so later changes to the WEnt09 fields are not
        // seen until the view is inflated again.
        ejercicio = WEnt09.ejercicio13;
        desc = WEnt09.desc13;
        gif = WEnt09.gif13;
        video = WEnt09.video13;
        ejercicioNext = WEnt09.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies, fixed at view creation, that the anonymous info listener captures and
        // forwards as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Gives the view with id ejer13 in the shared layout the ic_tool_8 icon and a height of
        // 100. Layout-param heights are raw pixels, not dp.
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ejer13.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Setting isPaused makes the running countdown cancel itself, so time does not run
                // while the detail screen is open. The user resumes with continuar.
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
        // timeSerie must be an integer number of seconds written as text. Anything else makes
        // parseInt throw NumberFormatException inside onCreateView.
        duration = Integer.parseInt(WEnt09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the canceled flag
                // Resumes from timeRemaining instead of the full duration. For example, a pause at
                // 12400 ms left restarts a 12400 ms timer, and the first tick shows 12.
                long countdownDuration = timeRemaining;
                new CountDownTimer(countdownDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If paused or canceled, cancel the timer
                            cancel();
                        } else {
                            // Update the timer text and progress
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a whole percentage, because duration*10 equals
                            // duration*1000/100. With duration 30 and 15000 ms left, 15000/300
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Handle countdown finish
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true when it was never stored, so speech is on
                // unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag stops the countdown, and it takes effect on the next tick, within
                // 100 ms.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself on its next tick.
                // Otherwise it would keep ticking after the swap and its onFinish would still load
                // P14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(txt1 + ejer);
                }
                // Announces the pausa string followed by this slot's own title, then shows P13.
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward move does the same as the end of the countdown, without the whistle.
                // It announces the next title and shows P14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(txt1 + ejer);
                }
                loadFragment(new P14());
            }
        });

        // progressBar and textView must be assigned before the first timer below starts, since
        // every tick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees, so its shrinking percentage is shown mirrored.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered but before any of them can run. They read the
        // field at click time, so they use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int arithmetic and is widened to long only afterwards. For
        // example, 30 becomes 30000 ms.
        long countdownDuration = duration * 1000;
        new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // If paused or canceled, cancel the timer
                    cancel();
                } else {
                    // Update the timer text and progress
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Handle countdown finish
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown stopped by onPause stays stopped until continuar is
        // pressed.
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
        // Flags the running timer so it cancels itself while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    /**
     * Called from the onFinish of either timer. It empties the bar, plays the whistle when "pito"
     * is set (default true), announces slot 14 and moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt1 = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(txt1 + ejer);
        }
        // Load the next fragment
        loadFragment(new P14());
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity. getActivity() is dereferenced
     * directly, so the fragment must still be attached, and commit() schedules the swap rather
     * than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
