/*
 * Runs one timed exercise screen from the Dia07 static data: it inflates the shared exercise
 * layout, fills it with exercise 02 and starts a countdown of Dia07.timeSerie seconds. Two flags,
 * isPaused and isCanceled, are shared by every timer and click handler. Setting either one makes
 * the running timer cancel itself on its next tick. timeRemaining keeps the last ticked value so
 * the continue button can start a fresh timer from that point. The left arrow goes back to
 * ExercisePause2Fragment, and each screen change replaces the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.pause.ExercisePause2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.pause.ExercisePause3Fragment;

/**
 * One timed exercise screen of the Dia07 routine: it shows exercise 02, counts down
 * Dia07.timeSerie seconds, then replaces itself with ExercisePause3Fragment.
 */
public class M2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;  // Variable to track whether the countdown is paused
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It starts at 0 and is the length of the
     * timer that the continue button creates.
     */
    private long timeRemaining = 0;
    /**
     * Copied from the Dia07 static fields in onCreateView. ejercicio is spoken by the left arrow,
     * and ejercicioNext by the right arrow and on finish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Whole seconds parsed from Dia07.timeSerie. It sets the first timer's length and the divisor
     * of the progress value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 of the Dia07 data is this screen's exercise, and slot 03 is the one announced as
        // coming next.
        ejercicio = Dia07.ejercicio02;
        desc = Dia07.desc02;
        gif = Dia07.gif02;
        video = Dia07.video02;
        ejercicioNext = Dia07.ejercicio03;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif reference into the GifImageView; onStart and onStop later start and
        // stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous info listener pass these values into the detail Intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks the ejer2 view of the shared layout with ic_tool_8 and sets its height to 100
        // pixels, the unit LayoutParams uses.
        ImageView tool = view.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        params.height = 100;

        LinearLayout news =view.findViewById(R.id.info);
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses the countdown. It stays paused after the user
                // returns, because nothing clears isPaused until the continue button is tapped.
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

        // Read for "voz" and "pito", both defaulting to true, so speech and the whistle are on
        // unless the setting is stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // the screen fails to build before any timer starts.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView coninuar = view.findViewById(R.id.continuar);
        coninuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts so that it can tick. It runs
                // for timeRemaining: if the user paused with 12400 ms left, it resumes from 12400
                // ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds, so 12400 ms displays 12 and
                            // the final second displays 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000
                            // gives 50 and 299 gives 0. The value falls linearly from 100 to 0
                            // over a full run.
                            int percentage = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(percentage);
                            // Saved only while the timer is running, so a pause keeps the value
                            // from the last live tick for the next resume.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)){
                    String abort = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(abort);
                }
            }
        });

        ImageView wiederholen = view.findViewById(R.id.pausa);
        wiederholen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag. The running timer sees it and cancels on its next tick, and
                // timeRemaining is left for the continue button.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String abort = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(abort);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops the timer, so it cannot finish and load
                // ExercisePause3Fragment after this
                // fragment is replaced.
                isCanceled = true;
                // Going back announces the current exercise rather than the next one.
                if (sharedPref.getBoolean("voz", true)){
                    String ahora = getResources().getString(R.string.pausa);
                    String besp = ejercicio;
                    ttsManager.initQueue(ahora+besp);
                }

                Fragment fragment = new ExercisePause2Fragment();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the transaction so the timer cannot reach
                // onCountdownFinish and load the next screen a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ahora = getResources().getString(R.string.pausa);
                    String besp = ejercicioNext;
                    ttsManager.initQueue(ahora+besp);
                }

                Fragment fragment = new ExercisePause3Fragment();
                loadFragment(fragment);
            }
        });

        // These views are bound before the first timer starts because every onTick writes to them.
        // The 180-degree rotation mirrors the bar so it empties toward the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are wired but before any of them can run, since they only
        // use it on click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown
        int milis = duration * 1000;
        // Ticks are requested every 100 ms, yet the text changes only once a second because of the
        // division.
        new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }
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
        // The gif animates only while the fragment is started.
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
        // onResume is not overridden, so the countdown stays paused after the fragment comes back
        // until continue is tapped.
        gifImageView.stopAnimation();
        // Pause the countdown when the fragment is paused
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, since the last tick may have left a small nonzero value.
        progressBar.setProgress(0);

        // The whistle ("pito") and the spoken next exercise ("voz") are each skipped only when
        // that setting is stored as false.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String ahora = getResources().getString(R.string.pausa);
            String besp = ejercicioNext;
            ttsManager.initQueue(ahora + besp);
        }

        // Same destination as the right arrow, so finishing the countdown and skipping forward end
        // on the same screen.
        Fragment fragment = new ExercisePause3Fragment();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever fragment is in content_main with the given one. commit schedules the
     * change rather than running it at once, and nothing is added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
