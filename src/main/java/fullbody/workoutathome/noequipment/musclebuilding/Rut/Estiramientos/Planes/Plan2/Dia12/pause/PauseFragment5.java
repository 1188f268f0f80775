/*
 * Runs a pause screen before Dia12's fifth exercise, reading that exercise's name, description,
 * GIF and video from Dia12's static fields and counting Dia12.timePause seconds down in 100 ms
 * ticks. The first timer, the Continue timer and the buttons share isPaused, isCanceled and
 * timeRemaining: a pause sets isPaused, the running timer then cancels itself on its next tick,
 * and Continue resumes from timeRemaining. A finish on either timer, or the right button, replaces
 * this fragment with M5, and the left button loads M4. Speech and the whistle follow the "voz" and
 * "pito" preferences, which both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M5;

/**
 * Countdown shown before the fifth exercise; on finish or skip it replaces itself with
 * M5, and going back loads M4.
 */
public class PauseFragment5 extends Fragment {


    /**
     * ejercicio0Name is the previous exercise's name, which is spoken on going back; the rest
     * describe the fifth exercise.
     */
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Read by every tick of both timers; when it is true, the running timer cancels itself, and
     * only Continue clears it.
     */
    private boolean isPaused;
    /**
     * Raised by the left and right buttons so that a live timer cancels rather than reaching
     * onFinish and calling loadFragment a second time.
     */
    private boolean isCanceled;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia12.timePause, which also set the scale of the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;


    /**
     * The value of the last tick that ran while not paused, which is the starting point for
     * Continue; it is 0 until a tick has run.
     */
    private long timeRemaining;

    /**
     * Fragments need a public no-argument constructor for recreation; this one only resets the
     * flags and timeRemaining.
     */
    public PauseFragment5() {
        isPaused = false;
        isCanceled= false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio04 is the exercise before this one, and it is spoken when the left button goes
        // back to M4.
        ejercicio0Name = Dia12.ejercicio04;
        ejercicioName = Dia12.ejercicio05;
        ejercicioDesc = Dia12.desc05;
        ejercicioGif = Dia12.gif05;
        ejercicioVideo = Dia12.video05;

        TextView titulo = (TextView) vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = (GifImageView) vista.findViewById(R.id.gifImageView);
        // Glide puts ejercicioGif into the view; the animation is started and stopped elsewhere.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

//        Icono
        ImageView ejercicioImagen = (ImageView) vista.findViewById(R.id.ejer5);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The icon height is set to 100 pixels before the view is attached, so the first layout
        // already uses it.
        ejercicioImagen.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // The info area opens DetailActCls for the fifth exercise and passes four extras.
        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Treated as a pause: the GIF stops and the next tick cancels the countdown, which
                // does not restart on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent =  new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });

        TextView stand = (TextView) vista.findViewById(R.id.textPausa);
        stand.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer makes parseInt throw NumberFormatException, so
        // onCreateView returns no view.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = vista.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the other end.
        progressBar.setRotation(180);
        textView = (TextView) vista.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        final long millisInFuture = duration*1000;
        final long countDownInterval = 100;

//      Pausar
        ImageView pausa = (ImageView) vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not stopped here directly; it cancels itself on the next tick
                // after seeing the flag.
                isPaused = true;

//              voz pausa
                if (sharedPref.getBoolean("voz",true))
                {
                    String out = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(out);
                }
            }
        });

//       Anterior
        ImageView regresar1 = (ImageView) vista.findViewById(R.id.left);
        regresar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the live countdown cannot reach onFinish and load M5 over
                // the M4 that is being loaded now.
                isCanceled = true;

//              voz ejercicio anterior
                if (sharedPref.getBoolean("voz",true))
                {
                    String out = ejercicio0Name;
                    ttsManager.initQueue(out);
                }

                Fragment nextFragment = new M4();
                loadFragment(nextFragment);
            }
        });

//       Siguiente
        ImageView regresar2 = (ImageView) vista.findViewById(R.id.right);
        regresar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

//              voz ejercicio
                if (sharedPref.getBoolean("voz",true))
                {
                    String out = ejercicioName;
                    ttsManager.initQueue(out);
                }

                Fragment nextFragment = new M5();
                loadFragment(nextFragment);
            }
        });

//       Continuar
        ImageView continuar = (ImageView) vista.findViewById(R.id.continuar);
        continuar.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true))
                {
                    String out = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(out);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer resumes from timeRemaining: after a pause at 7300 ms it counts 7300
                // ms down, and the bar still scales against the full duration.
                CountDownTimer continuar = new CountDownTimer(timeRemaining, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // On a 0–100 scale, duration 20 and 7300 ms left give 7300/200 = 36,
                            // because the integer division drops the fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else cancel();
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer, this one ends with no whistle and no spoken
                        // name, and it only loads M5.
                        Fragment nextFragment = new M5();
                        loadFragment(nextFragment);

                    }
                };

                continuar.start();
            }
        }));

        // The first countdown begins as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // If a pause or cancel flag is set, the timer calls cancel() on itself and
                // timeRemaining keeps the last recorded value.
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else cancel();
            }

            @Override
            public void onFinish() {
//                sonido pito
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

//              voz ejercicio
                if (sharedPref.getBoolean("voz",true))
                {
                    String out = ejercicioName;
                    ttsManager.initQueue(out);
                }

                // Resets the bar to empty, so it does not keep the value from the last tick.
                progressBar.setProgress(0);

                Fragment nextFragment = new M5();
                loadFragment(nextFragment);
            }
        };
        countDownTimer.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown still waits for Continue.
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
        // Leaving the screen pauses the countdown through the flag, and Continue is needed to
        // resume it.
        isPaused = true;
    }


    /**
     * Replaces the content of R.id.content_main in the host activity with the given fragment,
     * without adding a back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // cargar fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
