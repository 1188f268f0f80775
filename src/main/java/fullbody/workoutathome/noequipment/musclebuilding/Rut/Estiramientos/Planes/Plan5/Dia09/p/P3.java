/*
 * Runs the rest countdown shown before this day's third exercise, taking its name, description,
 * GIF and video from Dia09's static fields. onCreateView starts a timer of Dia09.timePause seconds
 * with 100 ms ticks, which writes the remaining seconds, a progress value and timeRemaining.
 * Pausing through the button, the info panel or onPause sets isPaused, and the timer then cancels
 * itself on its next tick. The continue button starts a new timer from timeRemaining. Finishing or
 * tapping right loads M3, and tapping left loads M2, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M3;

public class P3 extends Fragment {

    /**
     * Rest length in seconds from Dia09.timePause; it gives the first timer's length and the
     * divisor base for progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Neither flag stops a timer by itself; each onTick reads them and calls cancel(), so stopping
     * lags by up to one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; the continue button's timer starts
     * from it, and it is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Exercise 02's name, announced when going back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioDesc;

    public P3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 02 precedes this rest and 03 follows it, so everything shown refers to exercise
        // 03.
        ejercicio0Name = Dia09.ejercicio02;
        ejercicioName = Dia09.ejercicio03;
        ejercicioDesc= Dia09.desc03;
        ejercicioGif = Dia09.gif03;
        ejercicioVideo= Dia09.video03;
        // Captured by the details listener and sent as the "titulo", "desc", "gif" and "video"
        // extras.
        final String titu = ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        TextView tituloejer = (TextView) view.findViewById(R.id.titulo);
        tituloejer.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks exercise 03 by tinting the ejer3 icon dark red and fixing its height at 100
        // pixels.
        final ImageView imageView3 = (ImageView) view.findViewById(R.id.ejer3);
        imageView3.setImageResource(R.drawable.ic_ejercicios);
        imageView3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView3.getLayoutParams().height = 100;
        LinearLayout layoutDetails = (LinearLayout) view.findViewById(R.id.info);
        layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The details screen pauses both the GIF and the countdown; only the continue
                // button restarts the timer.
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

        TextView textPauza= (TextView) view.findViewById(R.id.textPausa);
        textPauza.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeInSec = Dia09.timePause;
        // A non-numeric timePause makes parseInt throw NumberFormatException.
        duration= Integer.parseInt(timeInSec);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other end as the value drops.
        progressBar.setRotation(180);
        textView= (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long startTime = duration * 1000;
        /*Boton Pausa***************************************************************/
        ImageView stop = (ImageView) view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Each spoken prompt is skipped when the "voz" preference is false; it defaults to
                // true.
                if (sharedPref.getBoolean("voz", true)){
                    String pauza = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauza);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running countdown cancels on its next tick rather than
                // finishing after the fragment has been swapped.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){

                    String st = ejercicio0Name;
                    ttsManager.initQueue(st);
                }
                // Goes back to M2 after speaking exercise 02's name.
                loadFragment(new M2());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    String sted = ejercicioName;
                    ttsManager.initQueue(sted);
                }
                // Skips ahead to M3, announcing exercise 03 first.
                loadFragment(new M3());
            }
        });


        /*Boton Continuar*************************************************************/
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining instead of the full rest; on finishing it loads M3
                // without the whistle or spoken name of the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left. With duration 20, 5000 ms remaining is
                            // 5000 / 200 = 25, and 20000 ms is 100.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saving only on unpaused ticks keeps timeRemaining at the value the
                            // user last saw.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        // Fire a timer interface
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress= (int) ((millisUntilFinished)/(duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle is skipped when the "pito" preference is false; exercise 03's name
                // is spoken next.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String st = ejercicioName;
                    ttsManager.initQueue(st);
                }

                // Resets the bar to empty before M3 takes over content_main.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF animation only; a countdown stopped in onPause waits for the continue
        // button.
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
        // Pausing here stops the countdown from expiring and loading M3 while the screen is
        // hidden.
        isPaused= true;
    }

    /**
     * Swaps the given fragment into content_main through the activity's support fragment manager;
     * it needs an attached fragment, because getActivity() is used without a null check.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
