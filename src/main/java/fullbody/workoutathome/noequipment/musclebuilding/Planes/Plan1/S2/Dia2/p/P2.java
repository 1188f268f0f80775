/*
 * Shows the rest screen before the second exercise of this day and then hands control to M2. It
 * reads the upcoming exercise's name, description, GIF and video from static fields of
 * Dia02ActTime and counts down timePause seconds. The countdown state lives in isPaused,
 * isCanceled and timeRemaining: click handlers and onPause write these fields, and each timer tick
 * reads them, cancelling its own timer when either flag is set. Pausing and resuming works by
 * letting one timer cancel itself and later starting a new one from timeRemaining. The left and
 * right arrows set both flags and jump to M1 or M2, with speech controlled by the "voz"
 * preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from Dia02ActTime.timePause; it is also the divisor
     * that turns remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Shared between the timers and the click handlers: isPaused stops ticking for a resumable
     * pause, isCanceled marks that the user has navigated away, and timeRemaining keeps the last
     * ticked remaining time in milliseconds so that continue can restart from it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is spoken when going back with the left arrow; ejercicioName is the exercise
     * this rest leads into.
     */
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc, ejercicioVideo, ejercicioGif;

    public P2() {}

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous name comes from ejercicio01, and every other field comes from the 02
        // entries, so the screen describes what comes next.
        ejercicio0Name = Dia02ActTime.ejercicio01;
        ejercicioName = Dia02ActTime.ejercicio02;
        ejercicioDesc = Dia02ActTime.desc02;
        ejercicioGif = Dia02ActTime.gif02;
        ejercicioVideo = Dia02ActTime.video02;

        TextView excName = rootView.findViewById(R.id.titulo);
        excName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the second step indicator with the red tint and a layout height of 100 pixels.
        ImageView ejercicio = rootView.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final copies that the detail listener captures, holding the values read when the view
        // was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown: the next tick cancels the timer,
                // and continue must be pressed to resume from timeRemaining.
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

        TextView textViewP = rootView.findViewById(R.id.textPausa);
        textViewP.setText(R.string.preparate);

        // "voz" and "pito" are read with a default of true, so speech and the whistle stay on
        // until they are switched off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks from the opposite side as the remaining time
        // falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // TTS Initialization
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, a timePause of 30 gives 30000.
        long duracion = duration * 1000;

        ImageView img = rootView.findViewById(R.id.pausa);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the running timer cancels itself on its next tick,
                // and timeRemaining keeps the value from the last tick before that.
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)){
                    String txto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txto);
                }
            }
        });

        ImageView img2 = rootView.findViewById(R.id.left);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused makes the running timer cancel on its
                // next tick instead of reaching onFinish and loading M2 after the user has already
                // moved to M1.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicio0Name2 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0Name2);
                }
                loadFragment(new M1());
            }
        });


        ImageView img3 = rootView.findViewById(R.id.right);
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue(ejercicioName2);
                }
                loadFragment(new M2());
            }
        });

        ImageView openAC = rootView.findViewById(R.id.continuar);
        openAC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume path: it clears both flags and starts a new timer for the time left in
                // timeRemaining, using the same tick logic as the first timer.
                if(sharedPref.getBoolean("voz",true)){
                    String txto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long resDuration = timeRemaining;

                new CountDownTimer(resDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full duration rather than by the resumed length, so
                            // the bar continues from where it stopped instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed timer goes straight to M2 without
                        // the whistle or speech.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        // Main countdown, started as soon as the view is created.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration*10 gives the percent of rest
                    // left: with duration 30, 15000 ms remaining gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue(ejercicioName2);
                }
                // Empties the bar before leaving, whatever the last tick showed.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not;
        // after onPause it stays stopped until continue is pressed.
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
        // Pausing the countdown here stops the rest timer when another activity covers this one,
        // so it does not finish in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this should run only while the fragment is
        // attached; the replace removes this rest screen from content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
