package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P14;

/**
 * Timed exercise screen for exercise 13 of Dia23. It counts down Dia23.timeSerie seconds, then
 * hands over to P14, the rest screen before the next exercise.
 */
public class M13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick of whichever timer is running. Setting either one stops
     * that timer at its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a running tick. The continue button restarts from this value,
     * so a pause keeps the time already spent.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView; // Usar GifImageView en lugar de ImageView

    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia23.ejercicio13;
        desc = Dia23.desc13;
        gif= Dia23.gif13;
        video = Dia23.video13;
        ejercicioNext= Dia23.ejercicio14;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView); // Referencia a GifImageView
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView verEjercicio = (ImageView) view.findViewById(R.id.ejer13); // Asociamos la imagen con su respectivo objeto en el layout
        verEjercicio.setImageResource(R.drawable.ic_tool_8);
        verEjercicio.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info); // Se asocia el botón de información con su objeto
        info.setOnClickListener(new View.OnClickListener() { // Pausa y abre el detalle del ejercicio
            public void onClick(View view) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds per exercise. It is used both for the total time and as the divisor when
        // the remaining time is turned into progress.
        duration = Integer.parseInt(Dia23.timeSerie); // Duración total del ejercicio
        ImageView pause = (ImageView) view.findViewById(R.id.continuar); // Se asocia el botón de continuar con su objeto
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press builds a new timer from the stored remainder. The old timer has
                // already cancelled itself on a tick where a flag was set.
                long remainingTime = timeRemaining;
                // Reiniciar el temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si está en pausa o cancelado
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar la cuenta regresiva
                        } else {
                            // Whole seconds left, rounded down. For example, 12 999 ms shows as
                            // 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percent. With duration 30, 30 000 / 300 = 100 at the start
                            // and 15 000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The finish step also runs when the resumed timer runs out, so both
                        // timers lead to the same next screen.
                        onCountdownFinish(); // Llamar al método cuando la cuenta regresiva finaliza
                    }
                };
                countDownTimer.start();
                boolean voz =  sharedPref.getBoolean("voz", true);
                if(voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text); // Anunciar que se continúa
                }
            }
        });

        pause = (ImageView) view.findViewById(R.id.pausa); // Se asocia el botón de pausa con su objeto
        pause.setOnClickListener(new View.OnClickListener() { // Define lo que va a realizar el programa cuando el botón de pausa es presionado
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz =  sharedPref.getBoolean("voz", true);
                if(voz) {
                    String text = getResources().getString(R.string.sn_pause); // Obtenemos el string que se tiene previsto reproducir como voz
                    ttsManager.initQueue(text); // Reproducimos el audio
                }
                // Only the flag is set here. The timer stops itself on its next tick, and
                // timeRemaining keeps the last value it stored.
                isPaused = true;
            }
        });

        pause = (ImageView) view.findViewById(R.id.left); // Se asocia el botón de retroceso con su objeto
        pause.setOnClickListener(new View.OnClickListener() { // Vuelve a la pausa previa a este ejercicio
            @Override
            public void onClick(View v) {
                // Both flags are set before the screen is replaced, so the running timer cancels
                // and does not fire onFinish afterwards.
                isPaused = true;
                isCanceled = true;
                boolean voz =  sharedPref.getBoolean("voz", true);
                if(voz) {
                    String text = getResources().getString(R.string.pausa);
                    // The spoken text is the "pausa" string followed by this exercise's name,
                    // because the rest screen leads back into it.
                    text+= ejercicio;
                    ttsManager.initQueue(text);
                }
                // Back goes to P13, the rest screen before this same exercise.
                loadFragment(new P13());
            }
        });

        pause = (ImageView) view.findViewById(R.id.right); // Se asocia el botón de avance con su objeto
        pause.setOnClickListener(new View.OnClickListener() { // Salta a la pausa previa al siguiente ejercicio
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting the flags first keeps the old timer from also loading P14 through
                // onCountdownFinish.
                isCanceled = true;
                boolean voz =  sharedPref.getBoolean("voz", true);
                if(voz) {
                    String text = getResources().getString(R.string.pausa);
                    text+= ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Forward skips to P14, the same screen the countdown reaches on its own.
                loadFragment(new P14());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned half a circle, so as progress drops from 100 to 0 it drains from the
        // other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // The speech helper is created only here, so it exists for every button handler and the
        // finish step.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador
        long totalTime = duration * 1000; // Tiempo en milisegundos
        // The first timer starts as soon as the view is built. Its ticks every 100 ms update the
        // label, the bar and timeRemaining.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si está en pausa o cancelado
                if (isPaused || isCanceled) {
                    cancel(); // Pausar la cuenta regresiva
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamar al método cuando la cuenta regresiva finaliza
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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag. Only the continue button
        // starts it again.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero without being cancelled. The bar is reset, the whistle and
     * voice play according to the "pito" and "voz" preferences, and then P14 opens.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito =  sharedPref.getBoolean("pito", true);
        if(pito){
            SoundPool.playWhistle(getContext());
        }
        boolean voz =  sharedPref.getBoolean("voz", true);
        if(voz) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {

        // The next screen replaces this fragment in content_main and is not added to the back
        // stack.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
