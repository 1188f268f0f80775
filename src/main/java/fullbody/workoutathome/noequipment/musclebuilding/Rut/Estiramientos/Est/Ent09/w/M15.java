/*
 * Runs the timed screen for slot 15, the last slot of this sequence, reading its title,
 * description, GIF and video from WEnt09. It times and pauses exactly like slots 13 and 14. The
 * countdown's length comes from WEnt09.timeSerie, every tick checks the isPaused and isCanceled
 * flags, and continuar restarts from timeRemaining. The right arrow is hidden, so only left (to
 * P15) and the end of the countdown leave the screen. On finish it shows and optionally speaks the
 * end string instead of a next title, and loads MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P15;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    /**
     * There is no next-title field, because nothing follows slot 15 and the end of the countdown
     * speaks the end string instead.
     */
    String ejercicio; String desc; String gif; String video;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Polled on each 100 ms tick. A true value makes the running timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest live tick. This is the starting point for continuar.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from the static WEnt09 fields once each time the view is created.
        ejercicio = WEnt09.ejercicio15;
        desc = WEnt09.desc15;
        gif = WEnt09.gif15;
        video = WEnt09.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies for the anonymous info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // The ejer15 view of the shared layout gets the ic_tool_8 icon and a height of 100 pixels.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ejer15.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing through the flag keeps the countdown from running while DetailActCls is
                // shown.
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
        // Seconds as text. Non-numeric input throws NumberFormatException in onCreateView.
        duration = Integer.parseInt(WEnt09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the canceled flag
                // Restarting from timeRemaining means a pause at 6200 ms continues as a 6200 ms
                // timer, not a full-length one.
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
                            // duration*10 is one hundredth of the full length in ms. With duration
                            // 40, 10000 ms left gives 10000/400 = 25.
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
                // Speech is on unless "voz" was stored as false.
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
                // The timer stops on its next tick after this flag is set.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled stops the old timer, so it does not later reach onFinish and load
                // MFinal after the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(txt1 + ejer);
                }
                // Announces this slot's title and goes to P15.
                loadFragment(new P15());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Hidden because slot 15 has no next slot. Its fields are never read, so no listener is
        // set.
        right.setVisibility(View.GONE);

        // Both views must be set before the timer below starts ticking.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialised before the first countdown, and every announcement uses this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed in int and then widened. For example, 30 gives 30000 ms.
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
        // The GIF restarts on start, but a countdown paused by onPause waits for continuar.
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
        // The shared flag stops the countdown while the fragment is in the background.
        isPaused = true;
    }

    /**
     * Called when either timer ends. It shows the end text, stops the GIF, whistles if "pito" is
     * true by default, speaks the end string and moves to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt1 = getResources().getString(R.string.end);
            ttsManager.initQueue(txt1);
        }
        // Load the next fragment
        loadFragment(new MFinal());
    }

    /**
     * Replaces the fragment in R.id.content_main. getActivity() must be non-null, and commit()
     * only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
