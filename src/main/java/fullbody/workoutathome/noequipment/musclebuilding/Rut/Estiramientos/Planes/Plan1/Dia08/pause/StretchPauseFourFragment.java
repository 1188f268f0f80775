/*
 * Shows the rest countdown before the exercise described by the Dia08 fields numbered 04, with its
 * name and GIF, and counts down Dia08.timePause seconds. Every 100 ms a tick writes the whole
 * seconds left, a progress value and timeRemaining, unless isPaused or isCanceled is set, in which
 * case it cancels the countdown. The pause button, the info panel and onPause set isPaused, and
 * the previous and next buttons set both flags before they switch screens. The continue button
 * clears the flags and counts down again from timeRemaining. Either countdown ending, or the next
 * button, loads M4, and the previous button loads M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M4;

public class StretchPauseFourFragment extends Fragment {

    /**
     * ejercicio0Name is the name of exercise 03, announced when moving back; the rest belong to
     * exercise 04 and are sent to the detail screen as intent extras.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Shared between the click listeners and the tick callbacks; a true value in either flag stops
     * whichever countdown ticks next.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on each live tick; it is 0 before the first tick, and it is the start point for the
     * continue button's countdown.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied from Dia08 once, when the view is built.
        ejercicio0Name = Dia08.ejercicio03;
        ejercicioName = Dia08.ejercicio04;
        ejercicioDesc = Dia08.desc04;
        ejercicioGif = Dia08.gif04;
        ejercicioVideo = Dia08.video04;

        //Ejercicio title
        final TextView mtxtTitle = fragmentView.findViewById(R.id.titulo);
        mtxtTitle.setText(ejercicioName);

        gifImageView = fragmentView.findViewById(R.id.gifImageView);
        //Load and play Gif
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Imagen del ejercicio
        ImageView imgImage = fragmentView.findViewById(R.id.ejer4);
        imgImage.setImageResource(R.drawable.ic_ejercicios);
        imgImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A pixel height, because LayoutParams do not use dp.
        imgImage.getLayoutParams().height = 100;

        // These final locals can be captured by the anonymous listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layInfo = fragmentView.findViewById(R.id.info);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF stops and the countdown is flagged as paused before the detail screen
                // opens; coming back restarts the GIF in onStart but not the countdown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", g);
                mIntent.putExtra("video", v);
                startActivity(mIntent);
            }
        });

        //Info Pausa por grupo
        TextView pausaTextView = fragmentView.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        //Corre el callDownTime
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; parseInt throws NumberFormatException on a non-numeric string, and a
        // zero value would make the tick's divisor duration * 10 zero.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = fragmentView.findViewById(R.id.progressBar);
        // The half-turn makes the bar drain toward the opposite end.
        progressBar.setRotation(180);
        textView = fragmentView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This converts seconds to milliseconds, e.g. 20 becomes 20000.
        long millisInFuture = duration * 1000;

        //Pause the exercise
        ImageView nextEjercicio = fragmentView.findViewById(R.id.pausa);
        nextEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the countdown notices it on its next tick, and
                // timeRemaining keeps the value from the last live tick.
                gifImageView.stopAnimation();
                isPaused = true;

                // Speaking happens only when the "voz" preference is true, and it is true when
                // unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String msgPausing = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msgPausing);
                }
            }
        });

        //Move to previous exercise
        ImageView preEjercicio = fragmentView.findViewById(R.id.left);
        preEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the timer
                isPaused = true;
                // Setting isCanceled as well ensures the current countdown cancels instead of
                // later reaching onFinish and loading M4 over M3.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }

                loadFragment(new M3());
            }
        });

        //Move to next exercise
        ImageView nxtEjercicio = fragmentView.findViewById(R.id.right);
        nxtEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the timer
                isPaused = true;
                // These flags stop the current countdown before the upcoming exercise replaces
                // this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                loadFragment(new M4());
            }
        });


        ImageView continuePause = fragmentView.findViewById(R.id.continuar);
        continuePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msgPausing = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msgPausing);
                }

                gifImageView.startAnimation();
                // Both flags are cleared first, since a tick seeing either one would cancel the
                // new countdown straight away.
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remainder rather than the full rest, e.g. pausing with
                // 12400 ms left restarts a 12400 ms countdown.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Integer division truncates, so 9950 ms left shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The progress value is the percentage still remaining: with duration
                            // 20 the divisor is 200, so 5000 ms gives 25.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On this path no whistle or voice prompt plays and the bar keeps its last
                        // value.
                        loadFragment(new M4());
                    }

                }.start();
            }
        });

        // This countdown starts while the view is being created, spanning the full rest, with a
        // tick every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when the "pito" preference is true, and it is true when
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    //Call the static method and pass in the context
                    SoundPool.playWhistle(getContext());
                }

                // The name of the exercise about to begin is queued for speech.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                // The bar is reset because the final tick may not have reached 0.
                progressBar.setProgress(0);

                // The rest has finished, so the screen is replaced by the next exercise,
                // M4.
                loadFragment(new M4());
            }

        }.start();


        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation resumes here; a paused countdown stays paused.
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

        //Pause execution
        gifImageView.stopAnimation();
        // Setting isPaused makes the running countdown cancel at its next tick, so the rest does
        // not run on while the fragment is in the background.
        isPaused = true;
    }


    // Load exercises fragments
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The new fragment takes the place of this one in content_main, ending this rest screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
