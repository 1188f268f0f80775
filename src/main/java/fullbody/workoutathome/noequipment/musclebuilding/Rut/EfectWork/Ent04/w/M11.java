/*
 * Runs one timed exercise screen from Ent04Act's ejercicio11, desc11, gif11 and video11 fields,
 * counting down Ent04Act.timeSerie seconds on a label and a rotated progress bar. Every
 * CountDownTimer and listener here shares isPaused, isCanceled and timeRemaining. A timer cancels
 * itself when a flag is set, and continue builds a new timer from the saved remaining time. The
 * left arrow swaps in a new P11. The right arrow and a finished countdown swap in a new P12 in
 * content_main, after optional voice and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P12;

public class M11 extends Fragment {

    String gif;
    String video;
    String desc;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String ejercicioNext;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; each timer tick
     * checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before this fragment is replaced, so no timer keeps writing to its
     * views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until a tick runs and seeds the
     * timer that continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is created; later changes to Ent04Act are not picked up by this
        // screen.
        ejercicio = Ent04Act.ejercicio11;
        desc = Ent04Act.desc11;
        gif = Ent04Act.gif11;
        video = Ent04Act.video11;
        ejercicioNext = Ent04Act.ejercicio12;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Fixed copies for the info listener, which puts them into the DetailActCls intent.
        String titulo = ejercicio;
        String descripcion = desc;
        String urlImagen = gif;
        String urlVideo = video;

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag makes the current timer cancel itself on its next tick, so the series
                // waits while the detail screen is open until continue is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", urlImagen);
                intent.putExtra("video", urlVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from text; a value like "" or "20s" throws NumberFormatException
        // here.
        duration = Integer.parseInt(Ent04Act.timeSerie);

        final ImageView startButton = view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start the timer again from where it was paused
                long remainingTime = timeRemaining;
                // Replaces the timer that cancelled itself on pause. For example, a pause at 6100
                // ms left makes this timer start from 6100.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The fraction of time left on a 0–100 scale. With duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int)((millisUntilFinished / (duration * 10)));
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

                // The spoken cue depends on "voz", which is treated as on when it has not been
                // stored.
                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
            }
        });

        final ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiterText);
                }
                // Set after the cue; the timer notices within one 100 ms tick and leaves
                // timeRemaining at the last running value.
                isPaused = true;
            }
        });

        final ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the running timer before loading the other fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.pausa);
                    // This cue names the current exercise, while the right arrow names the next
                    // one.
                    weiterText += ejercicio;
                    ttsManager.initQueue(weiterText);
                }

                // A new P11 is constructed each time rather than a stored instance being reused.
                loadFragment(new P11());
            }
        });


        final ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.pausa);
                    // The next exercise's name is added right after the pausa text, with no space
                    // inserted here.
                    weiterText += ejercicioNext;
                    ttsManager.initQueue(weiterText);
                }

                loadFragment(new P12());
            }
        });

        //Progress
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the opposite side as progress falls.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        // Listeners attached above reach ttsManager only after a click, so it is set before any of
        // them use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: timeSerie "20" gives 20000.
        long milisegundos = duration * 1000;

        // The first countdown begins when the view is built and ticks every 100 ms.
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, rounded down: 19999 ms displays as 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)((millisUntilFinished / (duration * 10)));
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
        // Only the animation restarts; a countdown paused by onPause waits for continue.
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
        // Pausing here stops the countdown too, not just the animation, while the screen is in the
        // background.
        isPaused = true;
    }

    /**
     * Reached from a timer's onFinish. It zeroes the bar, plays the whistle if "pito" is on,
     * announces the next exercise if "voz" is on, and then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // TTSManager initialized in onCreateView
            String weiterText = getResources().getString(R.string.pausa);
            weiterText += ejercicioNext;
            ttsManager.initQueue(weiterText);
        }

        // Requires an attached fragment, as loadFragment calls getActivity.
        loadFragment(new P12());

    }
    /**
     * Swaps the fragment into content_main; without addToBackStack, Back will not bring this
     * screen back.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
