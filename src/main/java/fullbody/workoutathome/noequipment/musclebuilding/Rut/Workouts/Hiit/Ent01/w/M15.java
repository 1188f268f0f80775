package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p.P15;

/**
 * Screen for exercise 15, the last of the Hiit01Act routine. Going back leads to rest screen P15.
 * Finishing leads to MFinal instead of another rest.
 */
public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Checked by the running timer on each tick. Setting it makes that timer cancel itself within
     * 100 ms.
     */
    private boolean isPaused = false; // Variable para rastrear si el temporizador está pausado
    private boolean isCanceled = false; // Variable para rastrear si el temporizador está cancelado
    /**
     * Last tick value from a running timer. "continuar" starts a fresh timer of this length.
     */
    private long timeRemaining =0; // Tiempo restante en milisegundos
    /**
     * There is no ejercicioNext here, because no exercise follows this one.
     */
    String ejercicio,desc,gif,video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Copied once from the static fields of Hiit01Act when the view is created.
        ejercicio=Hiit01Act.ejercicio15 ;
        desc=Hiit01Act.desc15 ;
        gif=Hiit01Act.gif15 ;
        video=Hiit01Act.video15 ;


        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        String databaseImage = gif;
        Glide.with(this).load(databaseImage).into(gifImageView);

        final ImageView imageView = view.findViewById(R.id.ejer15);

        // Establecer la imagen desde el drawable
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Establecer la altura en píxeles (por ejemplo, 100 px)
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the detail listener below.
        final String titulo = ejercicio;
        final String msg = desc;
        final String urlGif = gif;
        final String urlVideo= video;

        LinearLayout links = view.findViewById(R.id.info);

        links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF
                gifImageView.stopAnimation();
                // The countdown stays stopped while the detail screen is shown, until "continuar"
                // is pressed.
                isPaused = true;

                // Abre DetailActCls con los datos del ejercicio
                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", msg);
                intent.putExtra("gif", urlGif);
                intent.putExtra("video", urlVideo);
                startActivity(intent);
            }
        });

        // Read by listeners and onCountdownFinish, so it must be set before either can run. The
        // "voz" and "pito" keys default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Series length in seconds. It is parsed again on every screen, so a malformed value
        // throws here.
        duration   = Integer.parseInt(Hiit01Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inicia la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;

                // The new timer's length is the remaining time, not the full duration.
                long remainingTime = timeRemaining;

                // Comenzar el temporizador desde donde se quedó
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Muestra los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage left. For duration 20, the divisor is 200, so 10000 ms
                            // left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador actual
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar con TTS solo si la voz está activada en ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    String msg0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg0);
                }
            }
        });



        // Configura el listener para el botón "Pausar"
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa la animación del GIF
                gifImageView.stopAnimation();

                // Anunciar con TTS solo si la voz está activada en ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    String msg0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg0);
                }
                // Realiza las acciones necesarias cuando se pausa la animación del GIF
                isPaused = true; // Se establece et temporizador como pausado
            }
        });

        // Configura el listener para el botón izquierdo
        ImageView izquierdo_player = view.findViewById(R.id.left);
        // Back button. Both flags are set so the running timer cancels instead of finishing and
        // loading MFinal. It announces this exercise's name, not a next one.
        izquierdo_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused  = true;
                isCanceled= true;
                // Anunciar con TTS solo si la voz está activada en ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    String msg0 = getResources().getString(R.string.pausa);
                    String actual = ejercicio;
                    ttsManager.initQueue(msg0+actual);
                }
                // Vuelve a la pausa previa a este ejercicio
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        // Oculta el botón derecho: es el último ejercicio
        ImageView derecho_player = view.findViewById(R.id.right);
        // Hidden because skipping forward past the last exercise has no target. The end of the
        // routine comes only through the countdown.
        derecho_player.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the reverse direction as the value drops to 0.
        progressBar.setRotation(180); // Voltear la barra de progreso 180 grados
        textView = view.findViewById(R.id.timer);

        // Built before the first timer starts and before any click can reach a listener.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication, widened afterwards. For example, 40 s gives 40000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el temporizador no está pausado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador actual
                }
            }

            @Override
            public void onFinish() {
                // El temporizador ha finalizado
                onCountdownFinish();
            }
        }.start();

        return view;
    }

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
        // Pausar la animación del GIF en background
        gifImageView.stopAnimation();
        // Backgrounding pauses the series. Only "continuar" restarts it.
        isPaused = true;
    }


    /**
     * End of the whole routine. It shows the end text, stops the GIF, plays the whistle and says
     * the end message if enabled, then moves to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        // Detener la animación del GIF
        gifImageView.stopAnimation();

        // Silbato solo si está activado en ajustes
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String msg0 = getResources().getString(R.string.end);
            ttsManager.initQueue(msg0);
        }
        // Llama al método loadFragment() para cargar la pantalla final
        Fragment newFragment = new MFinal();
        loadFragment(newFragment);
    }

    /**
     * replace() without a back stack entry, so Back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
