/*
 * Runs the rest countdown shown before the second exercise of this day, reading the previous and
 * next exercise data from static fields of Dia06ActTime. onCreateView fills the screen, wires the
 * buttons and starts a countdown of timePause seconds that ticks every 100 ms. When that countdown
 * ends, the screen plays a whistle, speaks the next exercise and swaps itself for M2. The shared
 * flags isPaused and isCanceled are the only way the buttons and the lifecycle stop a running
 * timer: each tick checks them and cancels itself. Play builds a fresh timer from timeRemaining,
 * the last value a tick saved.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia06ActTime.timePause. It is also the divisor that
     * turns milliseconds left into a 0–100 progress value.
     */
    private int duration;
    /**
     * ejercicio0Name is the exercise before this rest and is spoken when going back; the other
     * four describe the exercise that follows.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left as of the latest running tick; play starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Set by pause, by both navigation buttons, by the info button and by onPause. Any running
     * timer cancels itself on its next tick when this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06ActTime.ejercicio01;
        ejercicioName = Dia06ActTime.ejercicio02;
        ejercicioDesc = Dia06ActTime.desc02;
        ejercicioGif = Dia06ActTime.gif02;
        ejercicioVideo = Dia06ActTime.video02;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the next exercise's animation from the gif value into the view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the second step indicator in the shared layout by tinting it dark red and setting
        // its height to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Snapshots of the next exercise's data, passed as extras to the detail screen.
        final String titulo = this.ejercicioName;
        final String desc = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown; the user resumes it with
                // play.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees makes it fill from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been set to false; the default of
                // true covers a missing key.
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the countdown stop on its next tick instead of running
                // on after M1 replaces this screen.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name ;
                    ttsManager.initQueue(text);
                }

                // Going back speaks the previous exercise's name and loads M1.
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        // Skipping ahead speaks the next exercise's name and moves straight to M2 without waiting
        // for the countdown.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes with a new timer that starts at timeRemaining. Clearing both flags first
                // lets its ticks run instead of cancelling at once.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si se ha pausado el contador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same percentage formula as the first timer, so the bar
                            // continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the end of the first timer, this path goes to M2 without the whistle
                    // or speech.
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                };

                timer.start();
            }
        });


        // The first countdown, started as soon as the view is created.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                            // Comprobar si se ha pausado el contador
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // With duration 20, a tick at 12345 ms shows "12" and sets
                                // progress to 12345 / 200 = 61.
                                int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje del tiempo restante
                                progressBar.setProgress(progress);
                                // Saved on every running tick so that a later play resumes from
                                // the last time shown.
                                timeRemaining = millisUntilFinished;
                            }
                        }


            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is set to false; speech then announces the next
                // exercise, subject to "voz".
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName ;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before M2 replaces this screen.
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        };

        timer.start();

        return view;
    }

    /**
     * onStart and onStop only start and stop the animation; the countdown does not restart when
     * the screen returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused here stops the countdown when the fragment leaves the foreground. It
     * resumes only when play is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits the change. The
     * fragment must still be attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

}
