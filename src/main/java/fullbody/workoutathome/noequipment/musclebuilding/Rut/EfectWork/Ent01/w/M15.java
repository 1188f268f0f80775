/*
 * Runs one timed exercise screen whose title, description, animation URL and video URL are read
 * from the static exercise-15 fields of Ent01Act, and whose length in seconds comes from
 * Ent01Act.timeSerie. A CountDownTimer ticking every 100 ms updates a seconds label and a progress
 * bar and records the milliseconds left in timeRemaining. Pausing only sets flags, which make the
 * running timer cancel itself on its next tick; continuar starts a new timer from timeRemaining.
 * The back arrow swaps in P15 and there is no forward arrow. When the countdown finishes, a
 * whistle and the spoken end text can play, and MFinal replaces this fragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.timer.MFinal;

public class M15 extends Fragment {


    String ejercicio;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, the back arrow and onPause; the running timer
     * checks it on every tick and cancels itself, so a pause takes effect within one 100 ms
     * interval.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back arrow; continuar clears this flag and isPaused together.
     */
    private boolean isCanceled = false;
    /**
     * Length of the set in whole seconds; it is also the base of the progress divisor used on each
     * tick.
     */
    private int duration;
    /**
     * Milliseconds left as of the last unpaused tick; continuar starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;

    public M15() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent01Act.ejercicio15;
        desc = Ent01Act.desc15;
        gif = Ent01Act.gif15;
        video = Ent01Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif URL asynchronously; after that, the buttons and the lifecycle
        // methods start and stop the animation.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView tool = view.findViewById(R.id.ejer15);
        tool.setImageResource(R.drawable.ic_tool_8);

        // Local copies that the info listener captures, so the details screen gets the values read
        // above.
        String title = ejercicio;
        String content = desc;
        String urlGif = gif;
        String urlVideo = video;

        // This height is in raw pixels, not dp, and applies when the view is first laid out.
        tool.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details screen also pauses the countdown; after returning, the user
                // must press continuar to resume.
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
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a decimal integer,
        // so Ent01Act must set it before this fragment is created.
        duration = Integer.parseInt(Ent01Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paused timer has already cancelled itself, so resuming builds a new one from
                // timeRemaining instead of restarting the old one.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the set: with duration 30 the
                            // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks write this, so after a pause it keeps the value
                            // that was last shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is where a pause actually stops the timer, on the first tick
                            // after either flag is set.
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
                // Setting both flags stops the running timer before the screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String miTexto = ejercicio;
                    ttsManager.initQueue(text + miTexto);
                }
                // Returns to P15 and speaks the pausa text followed by this exercise's name.
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // There is no forward arrow here; finishing the countdown is the only path onward, to
        // MFinal.
        right.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, the falling progress value drains from the opposite
        // end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Intializing TTS
        ttsManager = new TTSManager();
        // The TTS manager is created after the listeners are registered, but they only use it on
        // click, when it already exists.
        ttsManager.init(getContext());

        // The first run covers the whole set, for example 30 s gives 30000 ms.
        long millisInFuture = duration * 1000; // Convert to milliseconds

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
        // Restarts the gif when the fragment becomes visible again, for example after the details
        // screen; the countdown stays paused until continuar.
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
        // Leaving the screen also pauses the countdown, so it does not keep running in the
        // background.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. The whistle ("pito") and voice ("voz") play unless
     * those preferences are stored as false.
     */
    private void onCountdownFinish() {
        // Reset UI elements
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Play appropriate tone and voice
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // commit schedules the replacement of content_main rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
