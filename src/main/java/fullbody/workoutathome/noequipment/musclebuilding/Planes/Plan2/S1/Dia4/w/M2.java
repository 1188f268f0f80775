package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed exercise screen for the second exercise of this day. It counts down the shared series
 * time, then moves on to P3. The arrows jump to P2 or P3.
 */
public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, ejercicioNext, video;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All content is read from static fields of Dia04ActTime when the view is created. Values
        // changed there later are not seen until the view is rebuilt.
        ejercicio = Dia04ActTime.ejercicio02;
        desc = Dia04ActTime.desc02;
        gif = Dia04ActTime.gif02;
        video = Dia04ActTime.video02;
        ejercicioNext = Dia04ActTime.ejercicio03;

        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF utilizando Glide
        Glide.with(this).load(gif).into(gifImageView);

        //Codigo para poder enviar las variables param los detalles de las actividades
        final String titu = ejercicio;
        // Final copies are made so the click listener below can capture them.
        final String des = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView vhimg = view.findViewById(R.id.ejer2);
        vhimg.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams lp = vhimg.getLayoutParams();
        // The height is in pixels, not dp. It is set before the view is first laid out, so no
        // extra layout request is needed.
        lp.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop gif
                gifImageView.stopAnimation();
                //pause timer
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold whole seconds as decimal digits. Anything else throws
        // NumberFormatException and the screen fails to open.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        //Boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar el gifImageView cuando se hace clic en el botón
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Crear una nueva instancia de CountDownTimer con el tiempo restante almacenado
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing does not stop a timer directly. The flag is read here, so a
                        // running timer cancels itself on its next tick, up to 100 ms later.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Si el temporizador está pausado o cancelado, cancelarlo
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Mostrar el siguiente fragmento cuando el temporizador de conteo hacia atrás termina
                        onCountdownFinish();
                    }
                };

                // Iniciar el temporizador de conteo hacia atrás
                countDownTimer.start();
                // Voice defaults to on when the "voz" preference has never been saved.
                boolean vozsn = sharedPref.getBoolean("voz", true);

                if (vozsn) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        //Pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación cuando se hace clic en el botón de pausa
                gifImageView.stopAnimation();

                boolean vozPau = sharedPref.getBoolean("voz", true);

                if (vozPau) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Pausar el timer
                isPaused = true;
            }
        });

        //Botones
        //Left
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled is set as well as isPaused, so the old timer stops even though this
                // fragment is being replaced.
                isPaused = true;
                isCanceled = true;
                boolean vozBtLe = sharedPref.getBoolean("voz", true);

                if (vozBtLe) {
                    String pau = getResources().getString(R.string.pausa);
                    // The left arrow announces the current exercise name. The right arrow and the
                    // timer's end announce the next one.
                    String nextEx = ejercicio;

                    String textToSpeak = pau + nextEx;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P2());
            }
        });
        //Right
        ImageView btnRigt = view.findViewById(R.id.right);
        btnRigt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean vozBtRi = sharedPref.getBoolean("voz", true);

                if (vozBtRi) {
                    String pau = getResources().getString(R.string.pausa);
                    String nextEx = ejercicioNext;

                    String textToSpeak = pau + nextEx;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P3());
            }
        });
        //ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so the falling percentage drains from the other end.
        progressBar.setRotation(180);
        // Texto del temporizador
        textView = view.findViewById(R.id.timer);
        /* Codig para poder usar el TTS para el asistente del audio*/
        ttsManager = new TTSManager();
        // TTS is set up here, before any listener can run, because every listener uses ttsManager.
        ttsManager.init(getContext());
        // Crear una instancia de CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Si el temporizador está pausado o cancelado, cancelarlo
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Mostrar el siguiente fragmento cuando el temporizador de conteo hacia atrás termina
                onCountdownFinish();
            }
        };
        // Iniciar el temporizador de conteo hacia atrás
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el gifImageView cuando el fragmento se hace visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el gifImageView cuando el fragmento deja de ser visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el gifImageView cuando se pone en pausa
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer through the flag. It does not restart on return
        // until the continue button is pressed.
        isPaused = true;
    }


    // Método para mostrar el siguiente fragmento cuando el temporizador de conteo hacia atrás termina
    private void onCountdownFinish() {
        // Establecer el progreso de la barra de progreso en 0
        progressBar.setProgress(0);

        // The whistle also defaults to on when "pito" has never been saved.
        boolean whistle = sharedPref.getBoolean("pito", true);

        if (whistle) {
            SoundPool.playWhistle(getContext());
        }

        //TTS
        boolean ejbp = sharedPref.getBoolean("voz", true);

        if (ejbp) {
            String pau = getResources().getString(R.string.pausa);
            String nextEx = ejercicioNext;

            String textToSpeak = pau + nextEx;
            ttsManager.initQueue(textToSpeak);
        }

        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached. getActivity() is dereferenced with no check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
