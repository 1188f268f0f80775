/*
 * Runs the timed pause screen that leads into M14. It shows exercise 14's title, GIF and a details
 * link, and counts down EstMusc01.timePause seconds on a progress bar and a seconds label. Every
 * countdown shares three fields: isPaused, isCanceled and timeRemaining. A timer cancels itself on
 * its next tick once either flag is set, and it saves the time left so the continue button can
 * start a fresh timer from that point. When the countdown ends, or the arrows are pressed, the
 * fragment in content_main is replaced with M13 or M14. Spoken cues and the whistle depend on the
 * "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, parsed from EstMusc01.timePause; it also divides the tick
     * time when working out progress, so it must be nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Name of the exercise before this pause (ejercicio13), spoken only when the back arrow
     * returns to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Checked by every running timer on each tick; setting it stops the countdown while keeping
     * timeRemaining for a later resume.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving via the arrows, so no timer goes on to load another
     * fragment after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; the continue button starts its
     * new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = EstMusc01.ejercicio13;
        ejercicioName = EstMusc01.ejercicio14;
        ejercicioDesc = EstMusc01.desc14;
        ejercicioGif = EstMusc01.gif14;
        ejercicioVideo = EstMusc01.video14;

        TextView textExercise = rootView.findViewById(R.id.titulo);
        textExercise.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView myImageView = rootView.findViewById(R.id.ejer14);
        myImageView.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps only the icon's shape and paints it in color_rojo_dark; the height is set
        // in pixels on the ejer14 view's existing layout params.
        int colour = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        myImageView.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
        myImageView.getLayoutParams().height = 100;


        // Final copies that the info click listener reads when it builds the details intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details screen pauses the countdown and the GIF; the timer stays
                // stopped until the continue button is pressed.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText((R.string.preparate));

        //TTS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIMER
        duration = Integer.parseInt(EstMusc01.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are turned into milliseconds for the timer. For example, timePause "30" gives
        // 30000; a non-numeric value would already have thrown NumberFormatException in parseInt.
        final int timerDuration = duration * 1000;

        ImageView rowPlay = rootView.findViewById(R.id.pausa);
        rowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag is set here; the running timer sees it and cancels on its next
                // tick, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);}
            }});

        ImageView rowBack = rootView.findViewById(R.id.left);
        rowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags stop the current timer before the screen goes back to M13, and the
                // previous exercise's name is announced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String teimeFrame = ejercicio0Name;
                    ttsManager.initQueue(teimeFrame);
                }

                loadFragment(new M13());

            }
        });

        ImageView rowForward = rootView.findViewById(R.id.right);
        rowForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips the rest of the pause: the timer is stopped and M14 is loaded at once,
                // announcing this exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String teimeFrame = ejercicioName;
                    ttsManager.initQueue(teimeFrame);}

                loadFragment(new M14());

            }
        });

        ImageView rowNext = rootView.findViewById(R.id.continuar);
        rowNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Clearing both flags lets the new timer tick; any earlier timer already cancelled
                // itself when the flags were set.
                if (sharedPref.getBoolean("voz", true)) {

                    String teimeFrame = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(teimeFrame);}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                final long time = timeRemaining;

                // Resumes from the saved milliseconds with the same tick handling as the first
                // timer, so the bar continues where it stopped.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the pause still left. For example, with duration
                            // 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Update the progress bar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        // A resumed countdown that ends loads M14 directly, without the whistle,
                        // the spoken name or the reset of the bar that the first timer does.
                        loadFragment(new M14());
                    }
                }.start();
            }});


        // The first countdown starts as soon as the view is built, so a pause begins without any
        // user action.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {

                // A pause, a details visit, onPause or an arrow press stops this timer here,
                // because the flags are only read inside onTick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Update the progress bar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Each cue plays unless its preference is off; a missing preference counts as on.
                if (sharedPref.getBoolean("pito", true)) {
                    //SONIDO
                    SoundPool.playWhistle(getContext());}

                if (sharedPref.getBoolean("voz", true)) {

                    String teimeFrame = ejercicioName;
                    ttsManager.initQueue(teimeFrame);}

                // Empties the bar, since the last tick before the end may not have reached zero.
                progressBar.setProgress(0);

                //VAMOS A LA SIGUIENTE PANTALLA
                loadFragment(new M14());

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView has set gifImageView, so the GIF plays whenever the fragment is
        // visible.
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
        // Leaving the screen, including when DetailActCls opens, sets the pause flag so the
        // countdown does not finish in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is only non-null
     * while this fragment is attached, and commit schedules the change rather than running it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }
}
