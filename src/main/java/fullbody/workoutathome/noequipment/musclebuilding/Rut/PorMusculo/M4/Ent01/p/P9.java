package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.exercise.M9;

/**
 * Rest countdown shown before exercise 9. It counts down the pause, then replaces itself in
 * R.id.content_main with M9. The arrows jump to M8 or M9, and the buttons pause, resume or open
 * the exercise details.
 */
public class P9 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private boolean isPaused = false; // Variable para controlar la pausa
    private boolean isCanceled = false; // Variable para controlar la cancelación

    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise (08). The left arrow announces it when going
        // back.
        ejercicio0Name = M4_1Activity.ejercicio08;
        ejercicioName = M4_1Activity.ejercicio09;
        ejercicioDesc = M4_1Activity.desc09;
        ejercicioGif = M4_1Activity.gif09;
        ejercicioVideo = M4_1Activity.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Inicializa el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga la URL del GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Imagen Ejer.
        ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // Cambia la altura a 100 píxeles
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Quitar GIF Anim
                gifImageView.stopAnimation(); // No anim
                // Establece isPaused en true para pausar el temporizador
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        // Inicia Pause
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Recupera la duración de la pausa en segundos
        String Tpause = M4_1Activity.timePause;
        // The pause length comes from the activity as a string of whole seconds. A non-numeric
        // value throws NumberFormatException here.
        duration = Integer.parseInt(Tpause);

        // Progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Rota
        progressBar.setRotation(180); // Gira 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // One speech helper per view. Every voice prompt below is queued through it and only sent
        // when the "voz" preference is on (default true).
        ttsManager.init(getContext());

        // Establece la duración en milisegundos
        long durationMillis = duration * 1000;

        ImageView ima = view.findViewById(R.id.pausa);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // No anim
                // Establece isPaused en true para pausar el temporizador
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Voz
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });

        // Izq
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Establece isPaused en true para pausar el temporizador
                isPaused = true;
                // isCanceled, as well as isPaused, stops the running timer at its next tick. Its
                // onFinish then cannot load M9 over the fragment chosen here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Voz
                    String name0 = ejercicio0Name;
                    ttsManager.initQueue(name0);
                }
                // Reemplaza el fragmento actual con el nuevo fragmento
                loadFragment(new M8());
            }
        });
        // Der
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Establece isPaused en true para pausar el temporizador
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Voz
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Reemplaza el fragmento actual con el nuevo fragmento
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    // Voz
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                // Reanuda el temporizador
                isPaused = false;
                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would see a stale flag and cancel it at once.
                isCanceled = false;

                // Continúa el temporizador desde donde se detuvo
                long remainingDuration = timeRemaining; // Tiempo restante
                // Resuming starts a new timer from the last saved timeRemaining rather than
                // restarting the old one. If no live tick has run yet, timeRemaining is still 0.
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculamos el progreso actual y lo mostramos
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                        }
                    }

                    // This resumed timer only moves on to M9. It has no whistle, no spoken name
                    // and no progress reset, unlike the first timer's onFinish.
                    public void onFinish() {
                        // Continúa con el siguiente paso
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Crea un nuevo CountDownTimer con la duración especificada
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A timer is never stopped from outside. Each tick checks the flags and cancels
                // itself, so a pause or jump takes effect within about 100 ms. timeRemaining keeps
                // its last live value.
                if (!isPaused && !isCanceled) {
                    // Divide los milisegundos entre 1000 para obtener los segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculamos el progreso actual y lo mostramos
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // The whistle follows the "pito" preference, which also defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    // Sonido al finalizar el temporizador
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Voz
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                // Continúa con el siguiente paso
                loadFragment(new M9());
            }
        };
        // Inicia el temporizador
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar si el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar el GIF si la actividad se pausa
        // Leaving the screen stops the timer through the tick check. It does not start again by
        // itself. onStart only restarts the GIF, so the countdown waits for the continue button.
        isPaused = true; // Pausar el temporizador
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached: getActivity() is dereferenced directly.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment); // Reemplazar el fragmento actual con el nuevo fragmento
        fragmentTransaction.commit();
    }
}
