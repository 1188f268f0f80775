/*
 * Runs the rest countdown before cool-down exercise 5. onCreateView takes the next exercise's
 * details and the pause length from static fields of CoolEnt04, builds the screen and starts a
 * countdown that ticks every 100 ms. The listeners and timers coordinate through isPaused,
 * isCanceled and timeRemaining. Pause, info and onPause set isPaused, and the arrows set both
 * flags. A timer that sees either flag on a tick cancels itself, and continue clears them and
 * launches a fresh countdown from the saved remainder. Every exit goes through loadFragment, which
 * puts M4 or M5 into content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M5;

/**
 * Countdown screen shown between cool-down exercise 4 and exercise 5. When the pause runs out, or
 * the user skips forward, it moves on to M5. Going back returns to exercise 4.
 */
public class PauseFragment05 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * The upcoming exercise's name, description, animation and video, read from CoolEnt04 and
     * passed as extras to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue; any live
     * countdown cancels itself on the next tick it sees it raised.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows right before a fragment swap, so a countdown stops writing to
     * views on their way out; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Name of exercise 4, announced when the back arrow returns to M4.
     */
    String ejercicio0Name;
    /**
     * Pause length in seconds, also the divisor that turns remaining milliseconds into bar values.
     */
    private int duration;
    /**
     * Remaining milliseconds from the last unpaused tick; it is 0 until one runs, and continue
     * restarts from it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt04.ejercicio04;
        ejercicioName = CoolEnt04.ejercicio05;
        ejercicioDesc = CoolEnt04.desc05;
        ejercicioGif = CoolEnt04.gif05;
        ejercicioVideo = CoolEnt04.video05;

        TextView ejercicio_nom = v.findViewById(R.id.titulo);
        ejercicio_nom.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide places the upcoming exercise's animation in the GIF view; playback follows onStart
        // and onStop.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio_types = v.findViewById(R.id.ejer5);

        ejercicio_types.setImageResource(R.drawable.ic_ejercicios);
        ejercicio_types.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        final ViewGroup.LayoutParams params = ejercicio_types.getLayoutParams();

        // The 100 is pixels, set directly on the icon's current layout params.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v_ = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visiting the detail screen stops the animation and the countdown; only continue
                // resumes them afterwards.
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

        // A non-integer timePause throws NumberFormatException here, before any countdown; "15"
        // means 15 seconds.
        duration =  Integer.parseInt(CoolEnt04.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the side from which the bar empties as its value drops.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 15 second pause gives 15000 ms for the first countdown.
        final long millisInFuture = duration  * 1000;//milliseconds



        ImageView pausa = v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; it cancels itself on its next tick, and
                // timeRemaining keeps the last shown value.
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
                // Setting both flags first means any running countdown cancels itself instead of
                // updating views that the transaction removes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String titulo = ejercicio0Name;
                    ttsManager.initQueue(titulo);
                }
                Fragment fragment = new M4();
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
                // Skipping announces exercise 5 and shows M5 immediately, ending the rest early.
                Fragment fragment = new M5();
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

                // The flags are cleared before the new timer starts, so its own first tick does
                // not cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // With 6200 ms saved at pause, the new countdown lasts 6200 ms and its first tick
                // shows 6.
                long continueMillis = timeRemaining;

                new CountDownTimer(continueMillis, 100) {


                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Percentage of the full pause still left: duration 15 with 6200 ms
                            // left gives 6200 / 150 = 41.
                            int progress =(int) (millisUntilFinished / (10 * duration));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }

                    }

                    // A resumed countdown moves to M5 directly, skipping the whistle, the spoken
                    // name and the bar reset.
                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // This countdown begins as soon as the view exists and covers the full pause.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 2999 ms displays as 2.
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (10 * duration));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            // A natural end plays the whistle and speaks the next name, each only if its
            // preference is on (both default to on), then M5 takes over.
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

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation playback is tied to the fragment being started.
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
        // Going to the background halts the countdown as well, and in this class only continue
        // starts it again.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without a back stack entry; it needs a non-null
     * getActivity(), so it must run while the fragment is attached.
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
