/*
 * Runs the timed screen for the 15th and last exercise of the day. It takes its content from
 * Dia23's static fields, plays the GIF, and counts down Dia23.timeSerie seconds, refreshing a
 * number and a progress bar every 100 ms. Pause, info and onPause raise isPaused so that the timer
 * stops itself on its next tick, and continuar restarts a new timer from timeRemaining. No next
 * exercise follows: the right button is hidden, and when the countdown ends the screen shows and
 * speaks the end string and then loads MFinal, while the left button loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // the duration in seconds
    private TTSManager ttsManager = null;
    /**
     * Any running timer cancels itself on the next onTick that finds this true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button before leaving, and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar counts down from it, and it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * There is no ejercicioNext here, because the end string replaces the next-exercise
     * announcement.
     */
    String ejercicio, desc, gif, video;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied from Dia23's statics on each view creation.
        ejercicio = Dia23.ejercicio15;
        desc = Dia23.desc15;
        gif = Dia23.gif15;
        video = Dia23.video15;

        TextView vRepeticiones = view.findViewById(R.id.titulo);
        vRepeticiones.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Captured by the info listener and passed to DetailActCls as titulo, desc, gif and video.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView categoryImage = (ImageView) view.findViewById(R.id.ejer15);
        categoryImage.setImageResource(R.drawable.ic_tool_8);
        // 100 is in pixels, since LayoutParams height is not density-scaled.
        categoryImage.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after return from the detail screen until continuar
                // is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", (title));
                i.putExtra("desc", (description));
                i.putExtra("gif",(gifUrl));
                i.putExtra("video",(videoUrl));
                startActivity(i);
            }
        });


        // Set before the timer starts, because the listeners and onCountdownFinish read voz and
        // pito from it; absent keys read as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia23.timeSerie);
        ImageView imageButton = (ImageView) view.findViewById(R.id.continuar);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // The new timer covers only the remaining time stored in timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // calculate the progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = getResources().getString(R.string.sn_weiter);
                    // By the time a click arrives, ttsManager has been created further down in
                    // onCreateView.
                    ttsManager.initQueue(palabra);
                }
            }
        });
        ImageView imageButton2 = (ImageView) view.findViewById(R.id.pausa);
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(palabra);
                }
                // Only the flag is set; the timer notices it on its next tick.
                isPaused = true;
            }
        });

        ImageView easy = (ImageView) view.findViewById(R.id.left);
        easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up so the old timer cancels itself instead of counting on after
                // P15 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String palabra = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(palabra);
                }
                Fragment N = new P15();
                loadFragment(N);

            }
        });

        // last exercise of the day: there is no next one
        ImageView normal = (ImageView) view.findViewById(R.id.right);
        // GONE removes the button from the layout as well as hiding it, so it takes no space.
        normal.setVisibility(View.GONE);


        // Found before the countdown starts, because its first onTick writes to both views.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn mirrored, so it drains toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // convert the duration to milliseconds
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // calculate the progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This timer is never restarted; continuar builds a replacement.
                    this.cancel();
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

        // gifImageView has already been assigned in onCreateView.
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
        // The countdown halts when the screen is left and does not restart on its own when the
        // screen comes back.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The end string is shown and spoken before MFinal replaces the screen.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String palabra = getResources().getString(R.string.end);
            ttsManager.initQueue(palabra);
        }
        // MFinal is in this package, so it needs no import.
        Fragment N = new MFinal();
        loadFragment(N);


    }

    /**
     * Puts fragment in the activity's content_main without a back-stack entry; needs an attached
     * fragment, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

}
