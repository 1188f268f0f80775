/*
 * Shows a countdown rest screen before the next exercise. It takes that exercise's details from
 * static Dia11 fields, plays its gif, and when the countdown ends it whistles, speaks the exercise
 * name and replaces itself with M10. onCreateView starts one CountDownTimer at once, and the
 * pause, continue, info and arrow buttons steer it through the shared isPaused, isCanceled and
 * timeRemaining fields. A running timer is never stopped from outside: each tick checks the flags
 * and cancels itself. So pausing freezes timeRemaining at the last tick, and continuing starts a
 * fresh timer from that value. Either arrow ends the countdown and loads the previous (M9) or next
 * (M10) screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.fragments.M9;

public class P10 extends Fragment {

    /**
     * Filled from Dia11 in onCreateView; ejercicio0Name holds the previous exercise's name, which
     * is spoken when the left arrow goes back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia11.timePause; it sets both the first timer's
     * length and the progress scale.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Read on every timer tick; while it is true the running timer cancels itself on its next tick
     * instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so that a timer left running cancels itself before it can reach
     * onFinish and load a second fragment; the continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    public P10() {
        // Required empty public constructor
    }

    /**
     * Builds the view, starts the countdown at once and registers the button handlers; the
     * handlers and timers run later as callbacks and share the fields above.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {

        View rootView = paramLayoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, paramViewGroup, false);

        // Entry 09 is the exercise before this rest screen, and entry 10 is the one it leads into.
        ejercicio0Name = Dia11.ejercicio09;
        ejercicioName = Dia11.ejercicio10;
        ejercicioDesc = Dia11.desc10;
        ejercicioGif = Dia11.gif10;
        ejercicioVideo = Dia11.video10;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints this screen's ejer10 marker dark red; the height is in pixels and is set before
        // the first layout pass, so it takes effect.
        ImageView ejer10 = rootView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Local copies that the anonymous listener below captures.
        String titulo2 = ejercicioName;
        String desc2 = ejercicioDesc;
        String gif2 = ejercicioGif;
        String video2 = ejercicioVideo;

        LinearLayout info2 = rootView.findViewById(R.id.info);
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the gif and pauses the timer; nothing resumes it on
                // return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn rotation flips the bar, so it drains toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // init must run before any handler calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: timePause "30" gives 30 * 1000 = 30000 ms.
        long mTimerMilliSecond = (duration) * 1000;




        ImageView pause = rootView.findViewById(R.id.pausa);

        // Pause only sets the flag; the timer stops on its next tick, about 100 ms later, which
        // leaves timeRemaining at the last unpaused value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken feedback stays on unless the "voz" preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //WeiterButton
        // Create anonymous instances of CountdTimer from the button's onClick method
        ImageView weiter = rootView.findViewById(R.id.continuar);

        // Continue clears both flags and starts a new timer from timeRemaining; the cancelled
        // timer is not reused.
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Resume the countdown from where it was paused
                long mTimerMilliSecond2 = timeRemaining;
                new CountDownTimer(mTimerMilliSecond2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The flags are checked on each tick, so a pause or an arrow press reaches
                        // this timer without any reference to it.
                        if (!isPaused && !isCanceled) {

                            // Shows whole seconds, truncated: 29900 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100: with duration 30, 30000 / 300
                            // = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // A resumed countdown moves on to M10 without the whistle, the speech or
                        // the bar reset that the first timer does.
                        Fragment newFragment;
                        newFragment = new M10();
                        loadFragment(newFragment);
                    }
                }.start();

            }


        });


        // The first countdown runs over the full rest time and starts as soon as the view is
        // built.
        new CountDownTimer(mTimerMilliSecond, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The "pito" preference, true by default, controls the whistle.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise just before switching to it.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Zeroes the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);


                Fragment newFragment;
                newFragment = new M10();
                loadFragment(newFragment);
            }
        }.start();


        //-----------
        ////left
        //-----------
        ImageView arrowLeft = rootView.findViewById(R.id.left);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanceled makes the running timer cancel itself on its next tick, so its
                // onFinish cannot load M10 after M9 is shown.
                isPaused = true;
                isCanceled = true;

                Fragment newFragment;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise that the user is going back to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                newFragment = new M9();
                loadFragment(newFragment);

            }
        });

        //-----------
        ////right
        //-----------
        ImageView arrowRight = rootView.findViewById(R.id.right);

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping ahead stops the timer the same way and goes straight to M10 without the
                // whistle.
                isPaused = true;
                isCanceled = true;

                Fragment newFragment;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                newFragment = new M10();
                loadFragment(newFragment);
            }
        });


        return rootView;
    }

    /**
     * The gif restarts whenever the fragment becomes visible, but the countdown does not; a timer
     * paused by onPause stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The onStart() method gets called when the fragment is visible to the user
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The onStop() method gets called when the fragment is no longer visible to the user
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The onPause() method gets called when the fragment is no longer active
        gifImageView.stopAnimation();
        // Leaving the screen, for example for the detail activity, makes the timer cancel itself
        // on its next tick, so it cannot swap fragments in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment;
     * getActivity() is dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
