package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P2;

/**
 * Shows the first exercise of this day's routine as a countdown. When the countdown ends or the
 * user skips, it replaces itself with P2 and announces the next exercise by voice.
 */
public class M1 extends Fragment {

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia09.ejercicio01;
        desc = Dia09.desc01;
        gif = Dia09.gif01;
        video = Dia09.video01;

        ejercicioNext = Dia09.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        //Animación GIFS
        Glide.with(this).load(gif).into(gifImageView);

        //INFO EJERCICIO
        String titu = ejercicio;
        String descrip = desc;
        String gifurl = gif;
        String videourl = video;


        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        params.height = 100;
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. It does not resume on return
                // until "continuar" is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gifurl);
                intent.putExtra("video", videourl);
                startActivity(intent);
            }
        });

        // Preferencias para el pitido y la voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Dia09.timeSerie must parse as a positive whole number of seconds. If it is not a number,
        // parseInt throws, and the same value sets both timer lengths and the progress divisor.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This resumes from the last time stored by a tick. Both timers cancel themselves
                // on the first tick after isPaused or isCanceled is set, so the finished timer
                // never overlaps this one.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This check matches the first timer, so a second pause stops this timer
                        // the same way.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        int seconds = (int) (millisUntilFinished / 1000);
                        // The bar runs as a percentage from 100 down to 0. For example, with
                        // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives
                        // 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        textView.setText(String.valueOf(seconds));
                        progressBar.setProgress(progress);
                        // This is the value "continuar" resumes from. It stays 0 until the first
                        // tick runs.
                        timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true, so voice prompts play unless the user has turned them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer at its next tick, before the fragment
                // is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pausa + ejercicioNext);
                }
                P2 fragmento = new P2();
                loadFragment(fragmento);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar empty in the opposite direction as the progress falls.
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run starts as soon as the view is built. From then on, pausing and resuming
        // only flip the flags and create new timers.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer cannot be stopped from outside, so each tick checks the flags and the
                // timer cancels itself. A pause takes effect within one 100 ms tick.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                int seconds = (int) (millisUntilFinished / 1000);
                int progress = (int) (millisUntilFinished / (duration * 10));
                textView.setText(String.valueOf(seconds));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // actualizar el tiempo restante
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause, so the countdown stops and the user resumes it
        // with "continuar".
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reiniciar la barra de progreso cuando finaliza la cuenta regresiva
        progressBar.setProgress(0);
        // Reproducir el sonido de pitido si está activado en la configuración
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_pausa + ejercicioNext);
        }
        // Replacing the fragment ends this exercise. P2 takes over the same container.
        P2 fragmento = new P2();
        loadFragment(fragmento);
    }

    public void loadFragment(Fragment fragmento) {
        // This commits through the hosting activity's manager, so the fragment must still be
        // attached when it runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragmento);
        fragmentTransaction.commit();
    }

}
