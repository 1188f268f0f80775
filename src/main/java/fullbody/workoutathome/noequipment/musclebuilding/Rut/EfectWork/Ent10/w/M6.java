package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P7;

/**
 * Screen for the sixth exercise of the Ent10 routine. It runs a countdown of Ent10Act.timeSerie
 * seconds, then moves on to P7. The previous and next buttons go to P6 and P7.
 */
public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Length of one series in seconds, parsed from Ent10Act.timeSerie. It is the base for both the
     * timer length and the progress percentage.
     */
    private int duration;
    /**
     * Timers never stop from outside. Each tick reads this flag and cancels itself, so a pause
     * takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving this screen, so a running timer cancels on its next tick instead of
     * finishing and loading P7 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, kept so the resume button can start a new timer
     * from that point.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is read from static fields of Ent10Act each time the view is created.
        // Fields 06 belong to this screen and 07 to the next one.
        ejercicio = Ent10Act.ejercicio06;
        desc = Ent10Act.desc06;
        gif = Ent10Act.gif06;
        video = Ent10Act.video06;
        ejercicioNext = Ent10Act.ejercicio07;

        TextView tatil = rootView.findViewById(R.id.titulo);
        tatil.setText(ejercicio);

        // inicia el gifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView icontools = rootView.findViewById(R.id.ejer6);
        icontools.setImageResource(R.drawable.ic_tool_8);
        icontools.getLayoutParams().height = 100;
        LinearLayout layoutIcon = rootView.findViewById(R.id.info);
        layoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene el gifImageView
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open. The user must press the
                // resume button to continue.
                isPaused = true;
                // Inicia la actividad DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Ent10Act.timeSerie);

        // reanuda el countdown timer con el tiempo restante
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inicia el gifImageView
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A paused timer has already cancelled itself, so resuming starts a fresh timer
                // from the saved remaining time.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Salir si el temporizador se pausó o canceló
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0 to 100. With duration 20, 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Emita un mensaje de voz si el TTS está habilitado
                if(sharedPref.getBoolean("voz", true)){
                    // The spoken cue is queued after the timer starts, so speech does not delay
                    // the countdown.
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);}
            }
        });
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detiene el gifImageView
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                // The flag is set after the voice cue is queued. The running timer stops on its
                // next tick.
                isPaused = true;
            }
        });

        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer cannot
                // reach onFinish and move to the next screen again.
                isCanceled = true;
                // Emitir un mensaje de voz si TTS está habilitado
                if(sharedPref.getBoolean("voz", true)){
                    String txt = getResources().getString(R.string.pausa);
                    // The cue speaks this exercise's name, even though the screen goes back to P6.
                    String ejercicioNombre = ejercicio;
                    ttsManager.initQueue(txt + ejercicioNombre);
                }
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_main, new P6());
                transaction.commit();
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Emitir un mensaje de voz si TTS está habilitado
                if(sharedPref.getBoolean("voz", true)){
                    String txt = getResources().getString(R.string.pausa);
                    String ejercicioNombre = ejercicioNext;
                    ttsManager.initQueue(txt + ejercicioNombre);
                }
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_main, new P7());
                transaction.commit();
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar flips the side where the filled part sits, so it drains as progress
        // drops toward 0.
        progressBar.setRotation(180); // Rotar 180 grados

        textView = rootView.findViewById(R.id.timer);
        // Inicializar el TTS
        ttsManager = new TTSManager();
        // The TTS object is created only here. The click handlers that queue speech depend on it
        // existing once the view is built.
        ttsManager.init(getContext());
        // With duration 20 this is 20000 ms. The product is computed as an int before it is
        // widened to long.
        long duration1 = duration*1000;


        // iniciar el countdown timer por primera vez
        new CountDownTimer(duration1, 100) {
            // esta función se llama en cada intervalo de tiempo que pase
            public void onTick(long millisUntilFinished) {
                // Salir si el temporizador se pausó o canceló
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza la barra de progreso vertical de acuerdo al tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // esta función se llama cuando el temporizador llega a cero
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    // Esta función se llama cuando la vista está lista para mostrarse
    @Override
    public void onStart() {
        super.onStart();
        // Inicia el gif
        gifImageView.startAnimation();
    }

    // Esta función se llama cuando la vista se detiene
    @Override
    public void onStop() {
        super.onStop();
        // Detiene el gif
        gifImageView.stopAnimation();
    }

    // Esta función se llama cuando la vista se pausa
    @Override
    public void onPause() {
        super.onPause();
        // Detiene el gif
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. It does not resume by itself when the
        // screen returns.
        isPaused = true;

    }

    // Esta función se ejecuta cuando el temporizador llega a cero.
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso a 0
        progressBar.setProgress(0);
        // Emitir un pitido si está habilitado
        if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        // Emitir un mensaje de voz si TTS está habilitado
        if(sharedPref.getBoolean("voz", true)){
            String txt = getResources().getString(R.string.pausa);
            String ejercicioNombre = ejercicioNext;
            ttsManager.initQueue(txt + ejercicioNombre);
        }
        // The screen advances to P7 automatically when the countdown ends.
        loadFragment(new P7());
    }

    // Esta función reemplaza el fragmento mostrado en content_main
    public void loadFragment(Fragment fragment) {
        // This needs the fragment to still be attached. getActivity() returns null once it is
        // detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
