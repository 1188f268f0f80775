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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments.MFinal;

/**
 * Timed screen for exercise 15, the last one of Dia23. When it ends it shows the end text and
 * opens MFinal instead of another rest screen.
 */
public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Any running timer checks these flags on every tick and cancels itself once either one is
     * set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Saved on every active tick, so continue can restart the countdown where it stopped.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView; // Usar GifImageView en lugar de ImageView

    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the fragment view
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia23.ejercicio15;
        desc = Dia23.desc15;
        gif = Dia23.gif15;
        video = Dia23.video15;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView); // Referencia a GifImageView
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView verEjercicio = (ImageView) view.findViewById(R.id.ejer15); // Asociamos la imagen con su respectivo objeto en el layout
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
        // Seconds per exercise. It is used for the total time and for the progress calculation.
        duration = Integer.parseInt(Dia23.timeSerie); // Duración total del ejercicio
        ImageView pause = (ImageView) view.findViewById(R.id.continuar); // Se asocia el botón de continuar con su objeto
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each resume builds a new timer from the remainder. The earlier timer cancelled
                // itself on a flagged tick.
                long remainingTime = timeRemaining;
                // Reiniciar el temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si está en pausa o cancelado
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar la cuenta regresiva
                        } else {
                            // Seconds are shown rounded down. For example, 999 ms shows as 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining. With duration 25, 25 000 / 250 = 100 at the start
                            // and 2 500 / 250 = 10 near the end.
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
                // Only the flag is set. The next tick cancels the timer, and timeRemaining keeps
                // its last value.
                isPaused = true;
            }
        });

        pause = (ImageView) view.findViewById(R.id.left); // Se asocia el botón de retroceso con su objeto
        pause.setOnClickListener(new View.OnClickListener() { // Vuelve a la pausa previa a este ejercicio
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before leaving, so the running timer never reaches the finish
                // step and never opens MFinal.
                isCanceled = true;
                boolean voz =  sharedPref.getBoolean("voz", true);
                if(voz) {
                    String text = getResources().getString(R.string.pausa);
                    // Spoken as the "pausa" string plus this exercise's name, because P15 leads
                    // back into it.
                    text+= ejercicio;
                    ttsManager.initQueue(text);
                }
                // Back returns to P15, the rest screen before this exercise.
                loadFragment(new P15());
            }
        });
        pause = (ImageView) view.findViewById(R.id.right); // Último ejercicio: se oculta el botón de avance
        // This is the last exercise, so there is no screen to skip to and the forward button is
        // hidden.
        pause.setVisibility(View.GONE);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains from the other side as progress falls to 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // The speech helper is created before any handler can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Configurar el temporizador
        long totalTime = duration * 1000; // Tiempo en milisegundos
        // Starts at once. Ticks every 100 ms drive the label, the bar and timeRemaining.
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
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * End of the whole session. The label shows the end text, the animation stops, the whistle and
     * the end message play if their preferences allow, and then MFinal opens.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        boolean pito =  sharedPref.getBoolean("pito", true);
        if(pito){
            SoundPool.playWhistle(getContext());
        }
        boolean voz =  sharedPref.getBoolean("voz", true);
        if(voz) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // MFinal replaces this fragment in content_main without a back stack entry.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
