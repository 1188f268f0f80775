/*
 * Shows the exercise whose name, description, GIF and video come from Dia22's 08 fields, under a
 * countdown of Dia22.timePause seconds. When the countdown ends, it replaces itself with a new M8
 * in the host activity's content_main container. onCreateView sets up the views and listeners and
 * starts the first CountDownTimer. Each timer writes the seconds, the progress bar and
 * timeRemaining on every tick, and cancels itself once isPaused or isCanceled is set. The pause
 * icon, the info panel and onPause set isPaused; the continue icon clears both flags and starts a
 * fresh timer from timeRemaining, and the left and right icons set both flags and jump to M7 or
 * M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise.M8;

public class P8 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one (Dia22.ejercicio07); it is spoken when the left icon
     * steps back.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Countdown length in whole seconds. It is also the base of the progress percentage computed
     * on each tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause icon, the info panel, the left and right icons and onPause. A running timer
     * checks it on every tick and calls cancel() once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right icons, so the countdown stops itself instead of continuing
     * after this fragment has been swapped out.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check. The continue icon restarts
     * from this value, so it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All values are read from static fields on Dia22, so those must be filled before this
        // fragment is created.
        ejercicio0Name = Dia22.ejercicio07;
        ejercicioName = Dia22.ejercicio08;
        ejercicioDesc = Dia22.desc08;
        ejercicioGif = Dia22.gif08;
        ejercicioVideo = Dia22.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejericiosView = view.findViewById(R.id.ejer8);
        ejericiosView.setImageResource(R.drawable.ic_ejercicios);
        ejericiosView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams.height is in pixels, so 100 is applied as pixels. Editing the params in
        // place is picked up because the freshly inflated view has not been measured yet.
        int dimensionInDp = 100;
        ViewGroup.LayoutParams layoutParams = ejericiosView.getLayoutParams();
        layoutParams.height = dimensionInDp;

        //Detail Activity
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoView = view.findViewById(R.id.info);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and raising isPaused freeze the countdown while the detail
                // screen is open. Coming back does not resume it; only the continue icon does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausaTextView = view.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());//DATOS

        // Integer.parseInt throws NumberFormatException if timePause does not hold an integer
        // string.
        duration = Integer.parseInt(Dia22.timePause);;
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened; for example, 30 seconds gives 30000
        // ms.
        long millisInFuture = duration * 1000; //1000 = decountrer a 1 segundo (1000 millisegundos)

        //SkipIcon Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees the flag on its next tick and cancels itself, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
                //First TTS
                if (sharedPref.getBoolean("voz",true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }

            }
        });

        //IconLeft
        ImageView pausaLeft = view.findViewById(R.id.left);
        pausaLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised so the countdown cancels itself on its next tick rather
                // than running after navigation.
                isCanceled = true;
                //First TTS
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioLeftText = ejercicio0Name;
                    ttsManager.initQueue(ejercicioLeftText);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        //IconRight
        ImageView pausaRight = view.findViewById(R.id.right);
        pausaRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //First TTS
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioRightText = ejercicioName;
                    ttsManager.initQueue(ejercicioRightText);
                }
                // Skips the remaining countdown and goes to the same target that onFinish would
                // load.
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        //Weiter
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String continueText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continueText);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks pass the check. A timer that has
                // already cancelled itself stays cancelled.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick. For example, paused at 12400 ms, the new
                // timer starts there and first shows 12.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full duration: with duration
                            // 30, 12400 / 300 gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that finishes moves on with no whistle and no spoken
                        // name.
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // displays the countdown in seconds in the text view
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Shows whole seconds, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30 this is 30000 / 300 = 100 at the start and 15000 / 300 = 50
                    // halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //Whistle
                if (sharedPref.getBoolean("pito",true)) {
                    // pito defaults to true, like voz.
                    SoundPool.playWhistle(getContext());
                }
                //First TTS
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicioNameText = ejercicioName;
                    ttsManager.initQueue(ejercicioNameText);
                }
                // Cleared because the last tick can leave the bar above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility: it starts here and stops in onStop and onPause.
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
        // Leaving the screen freezes the countdown, and returning does not restart it; only the
        // continue icon does.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main without adding to the back stack. It needs the
     * fragment to be attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
