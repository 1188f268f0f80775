/*
 * Shows a rest countdown before the exercise whose data sits in Dia05ActTime's 06 fields, then
 * replaces itself with the fragment M6. onCreateView copies that exercise's name, description, GIF
 * and video from static fields of Dia05ActTime, along with the name in ejercicio05. It fills the
 * screen and starts a timer of Dia05ActTime.timePause seconds that redraws the seconds and a
 * progress bar every 100 ms. The buttons and timers share isPaused, isCanceled and timeRemaining:
 * pausing or leaving raises a flag so the running timer cancels itself on its next tick, and
 * Continue starts a new timer from timeRemaining. Back loads M5 and forward loads M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Rest length in seconds, parsed from Dia05ActTime.timePause; it also scales the progress
     * value in both timers.
     */
    private int duration;

    /**
     * Created and initialised in onCreateView; every spoken cue goes through initQueue, and only
     * while the "voz" preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is spoken on the back button, and the other four describe the upcoming
     * exercise; all are copied once in onCreateView.
     */
    String  ejercicio0Name,
            ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo;

    /**
     * Set by Pause, Info, back, forward and onPause, and cleared only by Continue; a timer whose
     * onTick sees it true calls cancel() instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused only by the back and forward buttons, and cleared by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen; Continue restarts from this
     * value, which stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejericio0
        this.ejercicio0Name = Dia05ActTime.ejercicio05;
        //Ejercicio1
        this.ejercicioName = Dia05ActTime.ejercicio06;
        this.ejercicioDesc = Dia05ActTime.desc06;
        this.ejercicioGif = Dia05ActTime.gif06;
        this.ejercicioVideo = Dia05ActTime.video06;

        //titulo
        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(ejercicioName);

        //GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in ejercicioGif; onStart and onStop then start and
        // stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Esqueleto imagen
        ImageView ic_ejer = view.findViewById(R.id.ejer6);

        //Resource
        ic_ejer.setImageResource(R.drawable.ic_ejercicios);
        //color
        ic_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //Size
        ViewGroup.LayoutParams layoutParams = ic_ejer.getLayoutParams();
        // The view with id ejer6 gets the ic_ejercicios drawable tinted color_rojo_dark; layout
        // params heights are in pixels, so this is 100 px.
        layoutParams.height = 100;


        // Local copies that the anonymous Info listener captures for the intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //Info
        LinearLayout info = view.findViewById(R.id.info);
                info.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Info stops the GIF and the countdown before opening DetailActCls with the extras
                // titulo, desc, gif and video; nothing resumes the timer on return, so the user
                // must tap Continue.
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


        //Pausa
        TextView textView5 = view.findViewById(R.id.textPausa);
        Resources res = getResources();
        String text = res.getString(R.string.preparate);
        textView5.setText(text);

        //Shared
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //// INICIO COUNTTIMER

        duration = Integer.parseInt(Dia05ActTime.timePause); // Duración en segundos


        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int and then widened, so 30 s gives 30000 ms; the parse of timePause above
        // throws NumberFormatException if the text is not a plain integer.
        long millisInFuture = duration * 1000; // Convertir a milisegundos


        // Botón Pausa
        ImageView fabPause = view.findViewById(R.id.pausa);
        fabPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only raises isPaused, so the running timer cancels on its next tick, which
                // is at most about 100 ms later, and timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        //Pause Retroseso
        ImageView ret6 = view.findViewById(R.id.left);
        ret6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the fragment is replaced, so a timer still running
                // cancels on its next tick instead of updating the screen; the previous exercise's
                // name is spoken and M5 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }

                loadFragment(new M5());
            }
        });

        //Pause Adelantar
        ImageView adl6 = view.findViewById(R.id.right);
        adl6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forward skips the rest with the same flag handling, announces the upcoming
                // exercise and loads M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M6());
            }
        });


        // Botón Continuar
        ImageView fabContinuar = view.findViewById(R.id.continuar);
        fabContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // Continue clears both flags and resumes the GIF, then starts a new 100 ms timer
                // from timeRemaining, after speaking sn_weiter.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                long futureInMilis = timeRemaining; // Tiempo restante en milisegundos
                new CountDownTimer(futureInMilis, 100) {
                    @Override

                    public void onTick(long millisUntilFinished) {
                        // A later Pause, Info, back or forward stops this resumed timer the same
                        // way as the first one.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar según el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is the percentage of the rest still left: with duration 30
                            // the divisor is 300, so 30000 ms gives 100, 15000 ms gives 50, and
                            // truncation makes 14950 ms give 49.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante




                        } else {
                            // Detener el temporizador si está en pausa o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer, finishing after a resume plays no whistle and
                        // speaks nothing before moving to M6.
                        loadFragment(new M6());

                    }
                }.start();


            }
        });


        ////////// Reposo
        new CountDownTimer(millisInFuture, 100) { // Countdown cada 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer checks the same flags, so a pause before any tick leaves
                // timeRemaining at 0.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    // Actualizar el progreso del ProgressBar según el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Same percentage as in the resumed timer, for example 24000 ms of a 30 s rest
                    // gives 80.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                    } else {
                        // Detener el temporizador si está en pausa o cancelado
                        cancel();
                    }
            }

            @Override
            public void onFinish() {


                // Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle sounds only while the "pito" preference is on, which defaults to
                    // true.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    // Announces the upcoming exercise as the rest ends.
                    ttsManager.initQueue(ejercicio);
                }
                // The last tick can leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0); // Restablecer el ProgressBar al finalizar

                loadFragment(new M6());
            }
        }.start();



        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen raises isPaused, and onStart only restarts the GIF, so the countdown
     * stays stopped until Continue is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF al poner la app en pausa
        gifImageView.stopAnimation();
        // Detener el temporizador al poner la app en pausa
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits; getActivity() is
     * dereferenced directly, so the fragment must be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // Create new fragment and transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }
}
