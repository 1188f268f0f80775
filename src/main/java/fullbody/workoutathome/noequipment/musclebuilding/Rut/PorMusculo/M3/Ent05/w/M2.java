/*
 * Runs one timed exercise screen inside M3_5Activity. It reads step 02's title, description, GIF
 * and video, plus step 03's title, from that activity's static fields, shows the GIF, and counts
 * down timeSerie seconds on a text view and a rotated progress bar. Pause, info and the fragment's
 * own onPause raise isPaused, so the running timer cancels itself on its next tick and leaves the
 * last value in timeRemaining; continuar clears the flags and starts a fresh timer from that
 * value. When a timer ends, or left or right is tapped, it speaks (if enabled) and replaces itself
 * in content_main with P2 or P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P3;

public class M2 extends Fragment {

    /**
     * Default shared preferences, read for "voz" (gates every ttsManager call) and "pito" (gates
     * the whistle), each treated as true when the key is absent.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from M3_5Activity.timeSerie; it sets the first timer's
     * length and is the divisor base for the progress value.
     */
    private int duration;
    /**
     * Assigned near the end of onCreateView, after the listeners are registered; the click
     * handlers read it only when tapped, by which point it is set.
     */
    private TTSManager ttsManager = null;

    /**
     * Every tick checks this; when set, the timer cancels itself. Pausa, info, left, right and
     * onPause set it, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a timer cannot reach onCountdownFinish and load another
     * fragment once navigation has begun.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by an unpaused tick, and the length of the timer continuar
     * starts; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Filled from M3_5Activity's step 02 fields; ejercicioNext is step 03's title, spoken when
     * moving forward.
     */
    String ejercicio, desc,gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M3_5Activity.ejercicio02;
        desc = M3_5Activity.desc02;
        gif = M3_5Activity.gif02;
        video = M3_5Activity.video02;
        ejercicioNext = M3_5Activity.ejercicio03;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads whatever gif holds into the GIF view; the animation itself is started and
        // stopped by the lifecycle methods and button handlers.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Valores para el detail
        final String titu = ejercicio;
        // Final copies of the values read at view creation, captured by the info click handler
        // below.
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Marks this step's indicator ejer2 with ic_tool_8; the next lines set its height to 100
        // pixels through its existing LayoutParams.
        ejer2.setImageResource(R.drawable.ic_tool_8);

        // Ajustar tamaño
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown the same way pausa does, so after
                // returning it stays stopped until continuar.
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

        // Throws NumberFormatException unless timeSerie is a plain integer string; for example,
        // "30" gives a 30-second exercise.
        duration = Integer.parseInt(M3_5Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Al reanudar se limpian las banderas y se continúa desde el tiempo restante
                isPaused = false;
                isCanceled = false;
                // The new timer runs only for what was left; for example, a pause at 12400 ms
                // resumes at 12400 ms and shows "12".
                long savedTime = timeRemaining;

                // A new timer object is needed because the previous one cancelled itself on the
                // tick that saw a flag set.
                new CountDownTimer(savedTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // When either flag is set, this tick cancels the timer instead of
                        // updating, so timeRemaining keeps the last unpaused value.
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000
                            // gives 50 and anything under 300 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {cancel();}
                    }

                    @Override
                    public void onFinish() {
                        // Reached when the resumed timer runs out; it ends the same way as the
                        // first timer.
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the GIF stops here; the countdown stops through the flag set at the end of
                // this handler.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The running timer sees this on its next tick and cancels, leaving timeRemaining
                // for continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating, so the timer cannot also finish and load P3
                // over the P2 replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this step's own title, not the next one.
                    String text = textToSpeak + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Goes back to P2; right and the end of the countdown both go to P3.
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String text = textToSpeak + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Same announcement and destination as onCountdownFinish, but without the whistle.
                loadFragment(new P3());
            }
        });

        // The progress bar and the timer text view are assigned before the first timer starts
        // below, because every tick writes to both.
        progressBar = view.findViewById(R.id.progressBar);

        // Establecer una rotación en la ProgressBar
        progressBar.setRotation(180f); // 180 grados de rotación

        textView = view.findViewById(R.id.timer);

        // The speech helper needs init with a context before initQueue is called from any handler.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened, so 45 seconds becomes 45000 ms.
        long milis = (duration *1000);
        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    // Shows whole seconds left, truncated, so 29999 ms shows "29".
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();}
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
        // Restarts only the GIF; the countdown stays as the flags leave it.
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
        // Leaving the foreground pauses the countdown; with no onResume here, it stays paused
        // until continuar is tapped.
        isPaused = true;
    }


    /**
     * Shared end of both timers: empties the bar, whistles if "pito" is set, announces step 03 if
     * "voz" is set, then moves to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) { SoundPool.playWhistle(getContext());}

        if (sharedPref.getBoolean("voz",true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String text = textToSpeak + ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P3());
    }

    /**
     * Replaces whatever content_main of the host activity holds with the given fragment,
     * committing without adding to the back stack; getActivity() must be non-null, so this is only
     * valid while attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
