/*
 * Runs the timed rest screen that comes before the seventh exercise of Dia08: it shows that
 * exercise's title and gif and counts down Dia08.timePause seconds on a timer label and a progress
 * bar. All timers and listeners share the isPaused, isCanceled and timeRemaining fields. A timer
 * that sees either flag set cancels itself, and continue starts a new timer from the last recorded
 * remaining time. Finishing the countdown or tapping right replaces the screen with M7, and
 * tapping left returns to M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    /**
     * Set by pause, info and onPause, and cleared only by the continue button. Each tick reads it
     * to decide whether to stop.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so a timer outliving this fragment does not update its views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused. Continue uses it as the
     * length of the new timer.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise six, passed to the TTSManager when the left arrow returns to M6.
        ejercicio0Name = Dia08.ejercicio06;

        ejercicioName = Dia08.ejercicio07;
        ejercicioDesc = Dia08.desc07;
        ejercicioGif = Dia08.gif07;
        ejercicioVideo = Dia08.video07;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer7 = (ImageView) view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        // Tints ejer7 red and sets its height to 100 pixels.
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;

        // The info listener sends these locals, which hold the field values captured when the view
        // was built.
        final String finalEjercicioName = ejercicioName;
        final String finalEjercicioDesc = ejercicioDesc;
        final String finalEjercicioGif = ejercicioGif;
        final String finalEjercicioVideo = ejercicioVideo;
        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown stops while the detail screen is open, and tapping continue
                // restarts it.
                isPaused = true;
                Intent goToNextActivity = new Intent (getContext(), DetailActCls.class);
                goToNextActivity.putExtra("titulo", finalEjercicioName);
                goToNextActivity.putExtra("desc", finalEjercicioDesc);
                goToNextActivity.putExtra("gif", finalEjercicioGif);
                goToNextActivity.putExtra("video", finalEjercicioVideo);
                startActivity(goToNextActivity);
            }
        });

        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final int secondsInMilli = 1000;
        // For example, "20" in timePause gives 20000 ms.
        final int timeMilli = duration*secondsInMilli;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so prompts are on until it is saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = ejercicio0Name;
                    ttsManager.initQueue(snPause);
                }
                // Both flags are set before the swap so the live timer cancels on its next tick
                // instead of reaching onFinish.
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = ejercicioName;
                    ttsManager.initQueue(snPause);
                }
                // Skips the rest of the countdown and goes straight to exercise seven.
                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snPause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If no tick has run yet, timeRemaining is still 0 and the new timer gets 0 ms.
                long mTimer = timeRemaining;
                new CountDownTimer(mTimer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Scales the remaining time so the full countdown equals 100. With
                            // duration 20, 20000 ms gives 100 and 5000 ms gives 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / ((duration)*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag makes the timer cancel itself without calling onFinish.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, ticking every 100 ms. The
        // label shows whole seconds, so 1999 ms reads "1".
        new CountDownTimer((timeMilli), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / ((duration)*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it has been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String snGoel = ejercicioName;
                    ttsManager.initQueue(snGoel);
                }
                // Clears the bar before moving to M7, because the last tick may leave it above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation and does not restart the countdown.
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
        // Going to the background stops the countdown, and it resumes only through the continue
        // button.
        isPaused = true;
    }

    /**
     * Needs an attached activity to get its fragment manager. It replaces whatever fragment is in
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
