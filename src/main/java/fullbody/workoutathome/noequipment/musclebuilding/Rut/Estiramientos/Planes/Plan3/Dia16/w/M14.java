/*
 * Shows the fourteenth exercise of the Dia16 stretching day as a Fragment with a self-stopping
 * countdown. onCreateView reads the exercise fields from Dia16, loads the GIF, wires info, pause,
 * continue, back and forward buttons, and starts a timer of Dia16.timeSerie seconds that ticks
 * every 100 ms. Pausing sets flags that a timer checks on each tick before it cancels itself, and
 * resuming creates a new timer from the last remaining milliseconds. Finishing or pressing forward
 * loads P15, while pressing back loads P14, always through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p.P15;

public class M14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise taken from Dia16.timeSerie; used both for the starting time and as the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String desc, gif, video, ejercicio, ejercicioNext;
    /**
     * Setting either flag does not stop a timer directly; each timer cancels itself on the next
     * tick that sees one set.
     */
    private boolean isPaused = false; // Bandera para controlar cuando pausar
    private boolean isCanceled = false; // Bandera para controlar cuando cancelar
    /**
     * Holds the milliseconds left at the last unpaused tick, which Continuar uses as its starting
     * time; it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Fields for slot 14 of Dia16 make up this screen, and slot 15's name is kept only to
        // announce what comes next.
        ejercicio=Dia16.ejercicio14;
        desc=Dia16.desc14;
        gif=Dia16.gif14;
        video=Dia16.video14;
        ejercicioNext=Dia16.ejercicio15;

        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);
        // Cargar el GIF con Glide
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Cargar la URL al GifImageView usando Glide
        Glide.with(this).load(gif).into(gifImageView);


        // The click listener captures these locals, so the detail screen receives the values read
        // when the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifSrc = gif;
        String videoSrc = video;

        ImageView imageViewEjercicio = (ImageView) view.findViewById(R.id.ejer14);
        imageViewEjercicio.setImageResource(R.drawable.ic_tool_8);
        // Establecer una altura fija
        int alturaPixels = 100;
        // A fixed height of 100 raw pixels is written straight into the view's layout params.
        ViewGroup.LayoutParams layoutParams = imageViewEjercicio.getLayoutParams();
        layoutParams.height = alturaPixels;

        LinearLayout linearInfo = (LinearLayout) view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is paused while the detail activity is shown and is not resumed
                // automatically afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifSrc);
                intent.putExtra("video", videoSrc);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia16.timeSerie);
        ImageView imageViewContinuar = (ImageView) view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer continues from the saved remaining time; the old one stopped itself
                // once it saw isPaused set.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the exercise as 0 to 100: 20 seconds
                            // with 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);// Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken feedback depends on the "voz" preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });
        ImageView imageViewPausa = (ImageView) view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising both flags makes the live timer cancel at its next tick instead of
                // reaching onCountdownFinish once this fragment is gone.
                isPaused = true;
                isCanceled = true;  // Bandera para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // Back announces the current exercise name and loads P14.
                loadFragment(new P14());
            }
        });

        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Forward stops the timer in the same way, announces the next exercise name and
                // loads P15.
                isPaused = true;
                isCanceled = true;  // Bandera para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so it drains from the opposite side as the
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Creating the TTS manager after the listeners is fine, since they only call it on clicks,
        // which come after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For timeSerie "45" the timer starts at 45000 ms, and the label shows 44 on the first
        // tick because of integer division by 1000.
        long startTime = duration * 1000; // duración en milisegundos
        new CountDownTimer(startTime, 100) { // intervalo de 0.1 segundos
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    timeRemaining = millisUntilFinished;
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                } else {
                    cancel(); // Cancelar el temporizador
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }
    // Iniciar la animación del GIF al iniciar el fragmento
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown is not restarted here.
        gifImageView.startAnimation();
    }

    // Detener la animación del GIF al detener el fragmento
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Detener la animación del GIF al pausar el fragmento
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag stays set after the fragment resumes, so the countdown waits for Continuar.
        isPaused = true; // Pausar el temporizador
    }


    /**
     * Triggered when either timer reaches zero; it clears the bar because the last tick can leave
     * it above 0, plays the whistle when "pito" is on (default true), speaks the next name when
     * "voz" is on, then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P15());
    }

    /**
     * Swaps the content_main container's fragment for the given one; commit schedules the change
     * instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }




}
