/*
 * Drives the timed screen for exercise 02, reading its title, description, gif URL and video URL
 * from static fields of Ent01Act, and the next exercise's name from ejercicio03. A CountDownTimer
 * of Ent01Act.timeSerie seconds ticks every 100 ms, shows whole seconds and a percentage bar, and
 * stores the milliseconds left in timeRemaining. Pause, info and the fragment's onPause only raise
 * flags, which the timer checks on its next tick before cancelling itself; continuar starts a
 * fresh timer from timeRemaining. The left arrow loads P2 and the right arrow loads P3. Finishing
 * the countdown also announces the next exercise and loads P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P3;

public class M2 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, spoken when skipping forward or when the countdown ends.
     */
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, either arrow and onPause; each tick that sees it cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows and cleared again by continuar.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Last remaining time seen by an unpaused tick; it is the starting point for a resume.
     */
    private long timeRemaining = 0;

    public M2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent01Act.ejercicio02;
        desc = Ent01Act.desc02;
        gif = Ent01Act.gif02;
        video = Ent01Act.video02;

        ejercicioNext = Ent01Act.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fetches the gif asynchronously; starting and stopping the animation is handled
        // separately.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView tool = view.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);

        String title = ejercicio;
        String content = desc;
        String urlGif = gif;
        String urlVideo = video;

        // Height in raw pixels, applied on the first layout pass.
        tool.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing the details pauses the set; the countdown only restarts through
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", content);
                intent.putExtra("gif", urlGif);
                intent.putExtra("video", urlVideo);

                startActivity(intent);
            } // End of onClick() method
        }); // End of setOnClickListener

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException if timeSerie is not a decimal integer,
        // so Ent01Act must set it before this fragment is created.
        duration = Integer.parseInt(Ent01Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The earlier timer cancelled itself when paused, so a new one is started with
                // whatever time was left.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 20 the divisor is 200, so 20000 ms gives 100,
                            // 10000 ms gives 50 and anything under 200 ms gives 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping happens here, on the first tick after a flag is set, not in
                            // the button handlers.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Start countdown voice
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Start pause voice
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel itself before this screen is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String miTexto = ejercicio;
                    ttsManager.initQueue(text + miTexto);
                }
                // Goes back to P2, announcing this exercise's own name after the pausa text.
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The next exercise's name is appended directly to the pausa string.
                    String miTexto = ejercicioNext;
                    ttsManager.initQueue(text + miTexto);
                }
                // Skips forward to P3, the same destination the finish handler uses.
                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking value empties the bar from the far end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Intializing TTS
        ttsManager = new TTSManager();
        // Created after the click listeners exist, but they only use it when clicked, by which
        // time it is ready.
        ttsManager.init(getContext());

        // The first run is the full set length, for example 20 s becomes 20000 ms.
        long millisInFuture = duration * 1000; // Convert to milliseconds

        // Same tick logic as the resume timer; both write the shared progress, label and
        // timeRemaining.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation on becoming visible; the countdown waits for continuar.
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
        // Backgrounding the screen pauses the set, so no time passes while it is hidden.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. The gif and label are left as they are because the
     * fragment is replaced at the end; the whistle and voice follow the "pito" and "voz"
     * preferences, which count as on when unset.
     */
    private void onCountdownFinish() {
        // Reset UI elements
        progressBar.setProgress(0);

        // Play appropriate tone and voice
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            String miTexto = ejercicioNext;
            ttsManager.initQueue(text + miTexto);
        }

        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment so that getActivity() returns an activity; the replace into
        // content_main is committed asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
