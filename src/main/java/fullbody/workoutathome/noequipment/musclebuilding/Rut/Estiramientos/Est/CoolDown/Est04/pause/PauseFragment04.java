/*
 * Runs the rest countdown before cool-down exercise 4. onCreateView reads the next exercise's
 * name, description, animation, video and the pause length from static fields of CoolEnt04, fills
 * the screen and at once starts a countdown that ticks every 100 ms. The click handlers and timers
 * share isPaused, isCanceled and timeRemaining. Pause, the info panel and onPause set isPaused,
 * and the arrows set both flags. Each tick cancels its own timer once either flag is set, and
 * continue clears the flags and starts a new countdown from timeRemaining. Every exit goes through
 * loadFragment, which swaps M3 or M4 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M4;

/**
 * Countdown screen shown between cool-down exercise 3 and exercise 4. It previews exercise 4 and
 * then moves on to M4 when the pause runs out or the user skips.
 */
public class PauseFragment04 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Details of the exercise that follows the pause, copied from CoolEnt04 when the view is built
     * and handed to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by pause, the info panel, both arrows and onPause, and cleared only by continue; a
     * running countdown that sees it true cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before they replace this fragment, so a live countdown stops updating
     * views that are being removed; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Name of the exercise before the pause, spoken when the back arrow returns to M3.
     */
    String ejercicio0Name;
    /**
     * Pause length in whole seconds; it also scales the remaining milliseconds into progress bar
     * values.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue resumes from this, and it
     * stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt04.ejercicio03;
        ejercicioName = CoolEnt04.ejercicio04;
        ejercicioDesc = CoolEnt04.desc04;
        ejercicioGif = CoolEnt04.gif04;
        ejercicioVideo = CoolEnt04.video04;

        TextView ejercicio_nom = v.findViewById(R.id.titulo);
        ejercicio_nom.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the next exercise's animation into the GIF view; onStart and onStop start
        // and stop its playback.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio_types = v.findViewById(R.id.ejer4);

        ejercicio_types.setImageResource(R.drawable.ic_ejercicios);
        ejercicio_types.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        final ViewGroup.LayoutParams params = ejercicio_types.getLayoutParams();

        // The height of 100 is in pixels, written into the existing layout params of the
        // highlighted exercise icon.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v_ = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the animation and pauses the countdown, so the
                // user must press continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v_);
                startActivity(detail);
            }
        });

        TextView textPreparate = v.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException before any timer starts if timePause is not an integer
        // string; "20" gives 20 seconds.
        duration =  Integer.parseInt(CoolEnt04.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as its value falls
        // toward zero.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 20 second pause this is 20000 ms, the length of the first countdown below.
        final long millisInFuture = duration  * 1000;//milliseconds



        ImageView pausa = v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the countdown cancels itself on its next tick,
                // leaving timeRemaining at the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the transaction so any running countdown cancels
                // itself instead of touching the replaced views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String titulo = ejercicio0Name;
                    ttsManager.initQueue(titulo);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String titulo = ejercicioName;
                    ttsManager.initQueue(titulo);
                }
                // Skipping forward announces exercise 4 and loads M4 at once, cutting the rest
                // short.
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If the pause came with 7400 ms left, the new countdown runs 7400 ms and first
                // shows 7.
                long continueMillis = timeRemaining;

                new CountDownTimer(continueMillis, 100) {


                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Remaining time as a percentage of the full pause: with duration 20
                            // and 7400 ms left, 7400 / 200 = 37.
                            int progress =(int) (millisUntilFinished / (10 * duration));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        // This resumed countdown ends straight in M4, with no whistle, spoken name
                        // or bar reset.
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built and runs for the whole pause.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds left, so 4999 ms displays as 4.
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (10 * duration));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            // On a natural end the whistle and the spoken name each depend on their own
            // preference, both on by default, and then M4 replaces this fragment.
            public void onFinish() {

                //whistle
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String titulo = ejercicioName;
                    ttsManager.initQueue(titulo);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation plays only while the fragment is started.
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
        // Leaving the foreground also halts the countdown, and nothing in this class restarts it
        // except continue.
        isPaused = true;
    }

    /**
     * Replaces the contents of content_main without adding a back stack entry; getActivity() must
     * not be null, so call it only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
