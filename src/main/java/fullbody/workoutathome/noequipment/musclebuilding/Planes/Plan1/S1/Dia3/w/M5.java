package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for one timed exercise of this day: it shows the fifth exercise, counts down for the set
 * length, then moves on to pause screen P6.
 */
public class M5 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Filled in onCreateView from the static fields of Dia03ActTime. The matching 05 fields are
     * for this exercise and the 06 title is for the next one.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private com.felipecsl.gifimageview.library.GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared by every exercise screen, so each one only sets its own content and
        // icon.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //variables para el action detail
        ejercicio = Dia03ActTime.ejercicio05;
        desc = Dia03ActTime.desc05;
        gif = Dia03ActTime.gif05;
        video = Dia03ActTime.video05;
        // Used both by the announcement when the countdown ends and by the skip button. Both then
        // load P6.
        ejercicioNext = Dia03ActTime.ejercicio06;


        // Establecer el título del ejercicio
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif field is passed to Glide as it stands. Glide resolves it as a path or URL.
        Glide.with(this).load(gif).into(gifImageView);

        //variables locales final para poder acceder a los valores de detail act
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //icono dinámico para las herramientas ejer
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Obtiene los parámetros de diseño del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establece la altura en píxeles
        int altura = 100;
        // Aplica la nueva altura a los parámetros de diseño
        layoutParams.height = altura;

        //info
        LinearLayout infoButton = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, but it does not cancel it. The running
        // timer stops itself on its next tick, and the user resumes with the continue button.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF cuando se invoca la nueva activity
                gifImageView.stopAnimation();
                isPaused = true;
                // Cambiar aDetailActCls
                Intent puta = new Intent(getContext(), DetailActCls.class);
                puta.putExtra("titulo", titu);
                puta.putExtra("desc", des);
                puta.putExtra("gif", g);
                puta.putExtra("video",v);

                startActivity(puta);
            }
        });

        // sonido y voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // countdown time
        duration = Integer.parseInt(Dia03ActTime.timeSerie); // Duración en segundos


//botones en fila


        //continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Resuming starts a new timer from the last saved remaining time, because the paused timer
        // has already cancelled itself. If timeRemaining is still 0 (no tick has run yet), the new
        // timer finishes almost at once and moves on.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar la cuenta regresiva desde el tiempo restante

                //countdown continuar boton
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left in 0 to 100. For example, with duration 30
                            // the divisor is 300, so 15000 ms left gives 50. A duration of 0 would
                            // divide by zero here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Pausing only sets a flag, and the timer cancels itself on the next
                            // tick, up to 100 ms later. Meanwhile timeRemaining keeps the last
                            // tick, so a resume can lose up to about 100 ms.
                            cancel(); // Cancelar la cuenta regresiva si se pausa o cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice prompts default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        //pausa
        ImageView okButton = view.findViewById(R.id.pausa);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // The flag is set after the prompt is queued. The running timer stops on its next
                // tick.
                isPaused = true; // Pausar el proceso
            }
        });

        // reset
        ImageView reset = view.findViewById(R.id.left);
        // This goes back to P5, the pause screen before this exercise, and announces this
        // exercise's own name. Both flags are set first so the old timer cannot fire onFinish and
        // start a second navigation.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el proceso
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    mensaje += ejercicio;
                    ttsManager.initQueue(mensaje);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        // siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        // Skips to P6. Both flags are set first so the running timer stops instead of finishing
        // and navigating again.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el proceso
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    mensaje += ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });



//countdown time
        // Benötigen Sie eine Progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so a falling progress value empties it from the opposite
        // side.
        progressBar.setRotation(180);
        // Benötigen Sie ein TextView
        textView = view.findViewById(R.id.timer);
        // This must be created before the timer starts, because the button handlers and
        // onCountdownFinish all use ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Benötigen Sie einen Countdown
        CountDownTimer timer = new CountDownTimer((duration * 1000), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el countdown si se pausa o cancela
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamar al método para manejar el final del countdown
            }
        };
        timer.start();


        return view;

    }

//gifimage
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

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it stays paused until continue is pressed.
        isPaused = true;
    }


    /**
     * This is the normal end of the exercise. It can play a whistle (preference "pito", default
     * on), announce the next exercise, and then replace this screen with P6.
     */
    private void onCountdownFinish() {
        // Restablecer la progressBar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar el siguiente ejercicio y navegar a la pausa
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            mensaje += ejercicioNext;
            ttsManager.initQueue(mensaje);
        }

        Fragment fragment = new P6();
        loadFragment(fragment);
    }

    //load next fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }

    }
