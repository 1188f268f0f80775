/*
 * Shows a timed rest screen before an exercise whose name, description, GIF and video come from
 * static fields of M6_3Activity, with the rest length taken from its timePause string in seconds.
 * A CountDownTimer ticks every 100 ms, writes the remaining seconds and a percentage to the
 * screen, and records the time left. When it runs out, a whistle and the spoken exercise name may
 * play, and the fragment replaces itself with M14. The shared isPaused and isCanceled flags are
 * how pause, skip, info and onPause stop a countdown: each tick checks them and cancels its own
 * timer. Continue clears both flags and starts a fresh timer from timeRemaining, while the left
 * and right arrows swap in M13 or M14 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M14;

public class P14 extends Fragment {

    /**
     * Name of the preceding exercise, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, skip, info and onPause; a running timer cancels itself on its next tick
     * while this or isCanceled is true, so stopping can lag by up to one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Rest length in whole seconds; also the divisor for the progress percentage.
     */
    private int duration;
    /**
     * Remaining milliseconds as of the last accepted tick; Continue resumes from this value, and
     * it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 13 is the previous exercise, and entry 14 is the one this rest leads into.
        ejercicio0Name = M6_3Activity.ejercicio13;
        ejercicioName = M6_3Activity.ejercicio14;
        ejercicioDesc = M6_3Activity.desc14;
        ejercicioGif = M6_3Activity.gif14;
        ejercicioVideo = M6_3Activity.video14;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The icon with id ejer14 is given the exercise drawable, tinted with color_rojo_dark.
        ImageView icon = (ImageView) rootView.findViewById(R.id.ejer14);

        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // Sets the height, in pixels, on the icon's current layout params object.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);

        // Opening the detail screen stops the animation and sets isPaused, so the countdown halts
        // at its next tick and resumes only through Continue.
        info.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        TextView nextText = (TextView) rootView.findViewById(R.id.textPausa);
        nextText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer; for
        // example, "30" gives 30 seconds.
        duration = Integer.parseInt(M6_3Activity.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks from the opposite side as the remaining percentage falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms; the product is computed as an int before it is
        // widened to long.
        long millisInFuture = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);

        // Pause only raises isPaused; the timer is not cancelled here but cancels itself on its
        // next tick.
        pause.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;

            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeed = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textToSpeed);
            }
        });

        ImageView left = rootView.findViewById(R.id.left);

        // Going back sets both flags so the running countdown cancels itself, announces the
        // previous exercise when "voz" is on, and shows M13.
        left.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                //Voice of the new exercise
                String textToSpeech = ejercicio0Name;
                ttsManager.initQueue(textToSpeech);
            }

            loadFragment(new M13());
        });

        ImageView right = rootView.findViewById(R.id.right);

        // Skipping ahead speaks this exercise's name and replaces the rest screen with M14 at
        // once.
        right.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                //Voice of the new exercise
                String textToSpeech = ejercicioName;
                ttsManager.initQueue(textToSpeech);
            }

            loadFragment(new M14());
        });

        ImageView contin = rootView.findViewById(R.id.continuar);

        // Resumes by building a new timer from timeRemaining, because the old one has cancelled
        // itself; this timer's finish goes straight to M14 without the whistle or announcement.
        contin.setOnClickListener(view -> {
            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeed = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textToSpeed);
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long updatedTime2 = timeRemaining;

            CountDownTimer timer = new CountDownTimer(updatedTime2, 100) {
                @Override
                public void onTick(long l) {
                    if ((!isPaused) && (!isCanceled)) {
                        textView.setText(String.valueOf(l / 1000));
                        int seconds = (int) (l / (duration * 10));
                        progressBar.setProgress(seconds);
                        timeRemaining = l;
                    } else {
                        this.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    loadFragment(new M14());
                }
            };

            timer.start();
        });

        // Main countdown, started as soon as the view is created.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if ((!isPaused) && (!isCanceled)) {
                    textView.setText(String.valueOf(l / 1000));
                    // remaining time as a percentage of the whole pause
                    int seconds = (int) (l / (duration * 10));
                    // For example, with duration 30 and l = 15000, the value is 15000 / 300 = 50,
                    // which is half the bar.
                    progressBar.setProgress(seconds);
                    timeRemaining = l;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // On a natural finish, the whistle plays when "pito" is true and the next exercise
                // name is spoken when "voz" is true; both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    //Voice of the new exercise
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };

        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused keeps its value, so the countdown does not resume
        // by itself.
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
        // Leaving the screen makes any running timer cancel itself at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container; getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
