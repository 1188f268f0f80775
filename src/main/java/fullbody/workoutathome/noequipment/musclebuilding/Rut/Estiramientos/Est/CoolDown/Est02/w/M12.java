package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P13;

/**
 * Timed screen for cool-down exercise 12, then the rest screen P13. The timer is stopped through
 * the flags, not by direct cancel calls.
 */
public class M12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick; when it is true the running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last active tick. It is the starting point for the timer that
     * continue creates, and it is zero before the first tick.
     */
    private long timeRemaining = 0;
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 12 of CoolEnt02 for this exercise, and 13 for the one after.
        ejercicio = CoolEnt02.ejercicio12;
        desc = CoolEnt02.desc12;
        gif = CoolEnt02.gif12;
        video = CoolEnt02.video12;
        ejercicioNext = CoolEnt02.ejercicio13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Enlarges this exercise's icon in the strip by setting its layout height to 100 pixels.
        ImageView iconoImagen = view.findViewById(R.id.ejer12);
        iconoImagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iconoImagen.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // The countdown stops while the detail activity is open and needs continue to
                // resume.
                isPaused = true;
                // Lanza el nuevo Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //Coger el valor de si tiene que o no pitar
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie has to be a whole number above zero; zero would divide by zero in the progress
        // formula.
        duration = Integer.parseInt(CoolEnt02.timeSerie);

        // Configurar el listener para el botón de inicio
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear y comenzar el temporizador con el tiempo restante
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Remaining percentage: for example, with duration 30 and 27000 ms
                            // left, 27000/300 gives 90.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                cdt.start();

                //Decirle al usuario con voz que se continúa
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        // Configurar el listener para el botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //Decirle al usuario con voz que se ha puesto en pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador y retroceder a la pausa de este ejercicio
                isPaused = true;
                // With canceled set, the old timer dies on its next tick rather than calling
                // onCountdownFinish later.
                isCanceled = true;

                //Anunciar con voz la pausa y el ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }

                // Goes back to this exercise's own rest screen.
                P12 fragment = new P12();
                loadFragment(fragment);
            }
        });

        // Ir con el ejercicio siguiente si se pulsa en el botón derecho
        ImageView nextEx = view.findViewById(R.id.right);
        nextEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador y avanzar a la pausa del siguiente ejercicio
                isPaused = true;
                isCanceled = true;

                //Anunciar con voz la pausa y el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }

                // Advances to the rest screen before exercise 13, with no whistle.
                P13 fragment = new P13();
                loadFragment(fragment);
            }
        });

        // Configurar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks toward the other end.
        progressBar.setRotation(180);

        // Obtener referencia al TextView
        textView = view.findViewById(R.id.timer);

        //Inicializar el motor de voz
        ttsManager = new TTSManager();
        // Ready before the first timer tick or button press.
        ttsManager.init(getContext());

        // int product widened to long. For example, 45 seconds gives 45000 ms.
        long totalTime = duration * 1000; // Tiempo total en milisegundos

        // Iniciar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    // Gestionar el inicio y la detención de la animación del GIF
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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Set to zero because the last tick may stop short of it.
        progressBar.setProgress(0);
        //Coger si quiere el pito
        //Emitir el pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Coger si quiere la voz
        //Decirle con voz que el ejercicio se ha terminado y que va a empezar el siguiente
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa) +ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        P13  fragment = new P13();
        loadFragment(fragment);
    }

    /**
     * Fails if the fragment is detached, since it uses getActivity(). Otherwise it replaces
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
