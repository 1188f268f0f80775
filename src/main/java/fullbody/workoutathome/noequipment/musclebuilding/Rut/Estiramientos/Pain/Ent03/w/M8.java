package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P9;

/**
 * One exercise screen of the PainEnt03 sequence: counts down from PainEnt03.timeSerie seconds,
 * then hands over to P9 with an optional whistle and spoken cue.
 */
public class M8 extends Fragment {

    /**
     * Copied from the PainEnt03 fields for exercise 08 in onCreateView; ejercicioNext names
     * exercise 09 for the spoken cue.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    //leer el ajuste de sonido introducido

    private SharedPreferences sharedPref;
    /**
     * Null until onCreateView creates it. Only the click handlers and onCountdownFinish use it,
     * and they run after that.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Timers poll these two flags on every tick. Only continue ever resets them to false.
     */
    private boolean isPaused = false; // Variable para comprobar si la cuenta atrás está en pausa
    private boolean isCanceled = false; // flag to indicate that countdown timer is canceled
    /**
     * Milliseconds left at the last tick that ran. Continue starts a new timer from this value,
     * and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt03.ejercicio08;
        desc = PainEnt03.desc08;
        gif = PainEnt03.gif08;
        video = PainEnt03.video08;

        ejercicioNext = PainEnt03.ejercicio09;

        TextView tvEjercicio = view.findViewById(R.id.titulo);
        tvEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga la URL del GIF utilizando Glide y asigna el GifImageView al loadInto
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so that the anonymous click listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        ImageView ima = (ImageView) view.findViewById(R.id.ejer8);
        ima.setImageResource(R.drawable.ic_tool_8);
        // modificar la altura de la imagen en píxeles
        ViewGroup.LayoutParams params = ima.getLayoutParams();
        // Height in raw pixels, not dp, so the size on screen varies with screen density.
        params.height = 100;

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true; // detener el temporizador de cuenta regresiva
                // Starting the details activity also takes this fragment through onPause, which
                // sets isPaused as well.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración del contador
        duration = Integer.parseInt(PainEnt03.timeSerie);

        ImageView img1 = view.findViewById(R.id.continuar);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // reanudar el contador
                isCanceled = false;
                // Continuar temporizador de cuenta atrás
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and cancel are only flags, so a timer stops on its next tick
                        // (within 100 ms); each resume creates a new timer rather than restarting
                        // the old one.
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar temporizador de cuenta atrás cuando isPaused sea true
                        } else {
                            // Shows whole seconds, rounded down: 9,950 ms left shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0..100 percent: e.g. duration 30 and
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every tick so that a later resume continues from the point
                            // where this timer stopped.
                            timeRemaining = millisUntilFinished; // Obtener el tiempo restante

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica a realizar cuando el temporizador termine
                        onCountdownFinish();

                    }
                }.start();

                // Voice cues are on by default when the "voz" key is missing.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView img2 = view.findViewById(R.id.pausa);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Only the flag is set. The running timer cancels on its next tick and leaves
                // timeRemaining for continue.
                isPaused = true; // Detener temporizador de cuenta regresiva
            }
        });

        ImageView img3 = view.findViewById(R.id.left);
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ir a la pausa y luego al ejercicio anterior
                isPaused = true; // Detener temporizador de cuenta regresiva
                // isCanceled also stops the timer, so the old countdown cannot reach onFinish and
                // navigate a second time after the fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Unlike the right arrow, this speaks the current exercise's name rather than
                    // the next one, with no separator.
                    String ejer = ejercicio;
                    ttsManager.initQueue(pause + ejer);
                }
                // Left goes to P8 and right goes to P9, the same screen that a finished countdown
                // opens.
                loadFragment(new P8());
            }
        });

        ImageView img4 = view.findViewById(R.id.right);
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ir a la pausa y luego al siguiente ejercicio
                isPaused = true; // Detener temporizador de cuenta regresiva
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    ttsManager.initQueue(pause + ejerNext);
                }
                loadFragment(new P9());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // girar la barra de progreso 180 grados

        textView = view.findViewById(R.id.timer);

        // TTSManager
        ttsManager = new TTSManager();
        // TTS is set up here, after the click listeners are created; the listeners only use it
        // once the user taps.
        ttsManager.init(getContext());
        // Set countdown timer values
        long countdownTime = duration * 1000; // Convert seconds to milliseconds
        // duration * 1000 is int arithmetic widened to long afterwards. For example, 30 gives
        // 30000 ms, but values above 2,147,483 seconds overflow.
        new CountDownTimer(countdownTime, 100) { // Set timer to update every 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Pausar temporizador de cuenta atrás cuando isPaused sea true
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same 0..100 scale: with duration 30, the first tick near 29,900 ms gives 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Obtener el tiempo restante
                }

            }

            @Override
            public void onFinish() {
                // Lógica a realizar cuando el temporizador termine
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();// iniciar la animación cuando el fragmento se muestra

    }

    @Override
    public void onStop() {
        super.onStop();
        // detener la animación cuando el fragmento se oculta
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        // pausar la animación y detener el temporizador de cuenta atrás cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Setting this flag stops the running timer on its next tick; the timer does not resume by
        // itself, so the user has to press continue.
        isPaused = true;

    }

    /**
     * Runs only when a timer reaches zero without being paused or cancelled; it plays the cues
     * first and then replaces this fragment.
     */
    private void onCountdownFinish() {

        // The last tick usually leaves the bar at 0 or 1, so it is cleared explicitly.
        progressBar.setProgress(0); // Establecer la barra de progreso a cero cuando la cuenta regresiva haya finalizado

        // The whistle is on by default when the "pito" key is missing.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(pause + ejerNext);
        }

        loadFragment(new P9());
    }


    /**
     * Replaces whatever is in content_main; getActivity() must still be attached when this is
     * called.
     */
    public void loadFragment(Fragment fragment) {
        // commit() runs later on the main thread, and it throws IllegalStateException once the
        // activity has saved its state.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
