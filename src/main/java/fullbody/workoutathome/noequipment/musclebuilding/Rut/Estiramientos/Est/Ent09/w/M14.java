/*
 * Runs the timed screen for exercise slot 14, with the same structure as slot 13 but with data
 * from the WEnt09 fields numbered 14 and 15. A countdown of WEnt09.timeSerie seconds starts as
 * soon as the view is built. Pausing, opening details, navigating and onPause only set flags,
 * which the timer checks on each 100 ms tick before cancelling itself. continuar builds a new
 * timer from timeRemaining. Finishing the countdown or pressing right moves to P15, and pressing
 * left shows P14. Each of these may first speak a phrase through TTSManager, depending on the
 * "voz" preference.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P15;

public class M14 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio is slot 14's title, used by the title view, the info extras and the left-arrow
     * announcement. ejercicioNext is slot 15's title, spoken before moving forward.
     */
    String ejercicio; String desc; String gif; String video; String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Both flags are shared by every timer this fragment creates and by the click listeners. Ticks
     * read them and everything else writes them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick, so it lags the real remaining time by less than one 100 ms
     * interval. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static WEnt09 fields are read here once each time the view is created.
        ejercicio = WEnt09.ejercicio14;
        desc = WEnt09.desc14;
        gif = WEnt09.gif14;
        video = WEnt09.video14;
        ejercicioNext = WEnt09.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, so the detail screen gets the values as they were
        // at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Assigns the ic_tool_8 icon to the ejer14 view of the shared layout and sets its height
        // to 100 pixels.
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        ejer14.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The paused flag stops the countdown on its next tick while DetailActCls is in
                // front. Returning does not restart the countdown by itself.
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
        // The value is in seconds, since the timer length below is duration*1000 ms. A non-numeric
        // string throws NumberFormatException here.
        duration = Integer.parseInt(WEnt09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the canceled flag
                // Resuming uses the stored remaining time. For example, 8300 ms left gives a new
                // 8300 ms timer whose first tick sets the text to 8.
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
                            // Percentage of time left, from 100 down toward 0. With duration 20
                            // the divisor is 200, so 5000 ms left gives 25.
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
                // The resume phrase is queued after the new timer has started. The "voz"
                // preference is read as true when absent.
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
                // The countdown stops only when the current timer sees this flag on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well keeps the old timer from reaching onFinish and
                // loading P15 after the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(txt1 + ejer);
                }
                // The left arrow repeats this slot's title after the pausa string and shows P14.
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running timer the same way as the left arrow, then speaks slot 15's
                // title and shows P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(txt1 + ejer);
                }
                loadFragment(new P15());
            }
        });

        // These must be found before the timer at the end of this method starts, because each tick
        // sets their text and progress.
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors how the falling percentage fills the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech helper is initialised before the first countdown starts, and every later
        // announcement uses this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial length in milliseconds, computed as an int before widening. For example, a
        // timeSerie of 45 gives 45000.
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
        // The GIF resumes on start, but the countdown does not. A timer stopped by onPause needs
        // continuar.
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
        // Leaving the foreground stops the countdown through the shared flag, on the next tick.
        isPaused = true;
    }

    /**
     * Reached from onFinish of whichever timer ran out. It zeroes the bar, plays the whistle if
     * "pito" is true (the default), announces slot 15's title and loads P15.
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
        loadFragment(new P15());
    }

    /**
     * Replaces the content_main fragment through the activity's support fragment manager. The
     * fragment must be attached, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
