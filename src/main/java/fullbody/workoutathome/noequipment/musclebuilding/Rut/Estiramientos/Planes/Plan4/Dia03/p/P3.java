/*
 * Shows the rest countdown before the third exercise of this day's plan, with that exercise's
 * name, GIF and a link to its detail screen, and then moves on to M3. One CountDownTimer, started
 * in onCreateView from Dia03.timePause seconds, is steered only through the shared isPaused and
 * isCanceled flags, which make any timer cancel itself on its next tick. The continue button
 * launches a new timer from timeRemaining. The back button returns to M2, while skip and both
 * timers' onFinish load M3, each through loadFragment, with speech and whistle gated by the voz
 * and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M3;

public class P3 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the back and skip buttons so the live timer cancels instead of reaching onFinish.
     * It is reset only when continue is tapped.
     */
    private boolean isCanceled = false;
    /**
     * Raised by pause, the info link and onPause. The next tick of any timer then cancels it.
     */
    private boolean isPaused = false;
    /**
     * Remaining milliseconds saved on each unpaused tick. It is 0 before the first tick and is the
     * starting point for a resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds. It is used both for the total time and as the divisor in the
     * progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio
        ejercicio0Name = Dia03.ejercicio02;
        ejercicioName = Dia03.ejercicio03;
        ejercicioDesc = Dia03.desc03;
        ejercicioGif = Dia03.gif03;
        ejercicioVideo = Dia03.video03;
        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        // gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // imagen
        ImageView ejer3 = (ImageView) view.findViewById(R.id.ejer3);//ej3
        // Marks the third slot of the exercise strip with a tinted icon. The height of 100 is in
        // pixels, since it is written straight into the layout params.
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // activity
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //info
        LinearLayout linear3 = (LinearLayout) view.findViewById(R.id.info);
        linear3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Viewing details pauses the timer. It stays paused after returning until continue
                // is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // texto
        TextView texView = (TextView) view.findViewById(R.id.textPausa);
        texView.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, so the view is never
        // returned.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar so it empties from the other side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, for example 15 seconds gives 15000.
        final long millisInfuture = duration * 1000;

        // pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // activa y setea pausa en true;
                isPaused = true;
                // The voz preference defaults to true, so speech is on until the user disables it.
                if(sharedPref.getBoolean("voz", true)){
                    final String muted = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(muted);
                }

            }
        });

        // atras
        ImageView cruzLeft = (ImageView) view.findViewById(R.id.left);
        cruzLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // activa pausa y cancel;
                isPaused = true;
                // Both flags are set so the current timer cancels rather than finishing and
                // loading M3 on top of M2.
                isCanceled = true;
                // if Voz true play sonido
                if(sharedPref.getBoolean("voz", true)){
                    String key0 = ejercicio0Name;
                    ttsManager.initQueue(key0);
                }
                // si se "sale" al ejercicio 2 dispara un fragment
                M2 partE = new M2();
                loadFragment(partE);
            }
        });

        // siguiente
        ImageView cruzRight = (ImageView) view.findViewById(R.id.right);
        cruzRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // activa pausa y cancel;
                isPaused = true;
                isCanceled = true;
                // if Voz true play sonido
                if(sharedPref.getBoolean("voz", true)){
                    String key3 = ejercicioName;
                    ttsManager.initQueue(key3);
                }
                // si se "sale" al ejercicio 3 dispara un fragment
                M3 partS = new M3();
                loadFragment(partS);
            }
        });

        // comenzar o continue
        ImageView comenzar = (ImageView) view.findViewById(R.id.continuar);
        comenzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if Voz true play sonido
                if(sharedPref.getBoolean("voz", true)){
                    final String key5 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(key5);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up from the last saved tick. For example, 4200 ms left restarts a 4200 ms
                // countdown.
                long resumeTime = timeRemaining;
                new CountDownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so the bar resumes at the level
                            // where it was paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // ir al ejercicio 3
                        M3 partS = new M3();
                        loadFragment(partS);
                    }
                }.start();
            }
        });

        // Runs from view creation with a 100 ms tick interval.
        new CountDownTimer(millisInfuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                    // calibrate progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                } else {
                    // A paused or canceled timer is gone for good, and resuming always creates a
                    // new one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // If Pito True
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Speaks the upcoming exercise's name after the optional whistle.
                if(sharedPref.getBoolean("voz", true)){
                    String key3 = ejercicioName;
                    ttsManager.initQueue(key3);
                }

                // The last tick leaves the bar above zero, so it is emptied here before switching.
                progressBar.setProgress(0);

                // ir al ejercicio 3
                M3 partS = new M3();
                loadFragment(partS);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment is visible again. The countdown still waits for
        // continue, because isPaused stays set.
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
        // activa pausa  y setea pausa true;
        gifImageView.stopAnimation();
        // Moving away from the screen pauses the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(final Fragment fragment) {
        // Swaps the given fragment into content_main in place of this one. The transaction is not
        // added to the back stack.
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
