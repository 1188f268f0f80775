package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M6;

/**
 * Countdown screen shown before the sixth cooldown entry of CoolEnt07. It counts down
 * CoolEnt07.timePause seconds, then replaces itself with M6. The left button goes back to M5
 * instead.
 */
public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    private int duration;

    // define TTSManager
    private TTSManager ttsManager = null;
    /**
     * isPaused is cleared only by the continue button. isCanceled is set when this screen is being
     * left. Either flag makes the running countdown cancel itself at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the last millisUntilFinished seen by a tick. Continue restarts from this value,
     * so a resume can give back up to one 100 ms interval.
     */
    private long timeRemaining = 0; // tiempo restante

    private SharedPreferences sharedPref;

    //Para anuncio de nombre ejercicio
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioGif;
    //Para anuncio de nombre ejercicio
    String ejercicioDesc;
    String ejercicioVideo;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so it has to
     * stay.
     */
    public P6() {
        // Para crear la base del nuevo fragmento
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // This is the name of the previous entry, announced only when the left button goes back to
        // M5.
        ejercicio0Name = CoolEnt07.ejercicio05;
        ejercicioName = CoolEnt07.ejercicio06;
        ejercicioDesc = CoolEnt07.desc06;
        ejercicioGif = CoolEnt07.gif06;
        ejercicioVideo = CoolEnt07.video06;

        // Inicia TextView para el nombre de los ejercicios
        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        //Inicia Gif animaciones
        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Obtener una referencia al ImageView
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer6);

        // Para para la imagen para el detalle del ejercicio
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(P6.this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // This is in plain pixels, not dp, so the on-screen size changes with screen density. No
        // requestLayout is needed because the view has not been laid out yet.
        int desiredHeightPx = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = desiredHeightPx;

        // These are copied into locals so the anonymous listener can capture them, since Java only
        // allows effectively final locals there.
        String title = ejercicioName;
        String description = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Obtén el LinearLayout por su ID
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        // Opening the detail screen pauses the countdown. It does not restart on return, only
        // through the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                P6.this.gifImageView.stopAnimation();
                isPaused = true;

                // Inicia actividad con informacion Ejercicio
                Intent iInfo = new Intent(P6.this.getContext(), DetailActCls.class);
                // envia informacion por extra
                iInfo.putExtra("titulo", title);
                iInfo.putExtra("desc", description);
                iInfo.putExtra("gif", gif);
                iInfo.putExtra("video", video);
                startActivity(iInfo);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // CoolEnt07.timePause must be a whole number of seconds, or Integer.parseInt below throws
        // NumberFormatException. The product duration * 1000 is int arithmetic done before
        // widening to long, so 30 gives 30000 ms.
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(P6.this.getContext());

        // Configura la duración de la cuenta regresiva
        duration = Integer.parseInt(CoolEnt07.timePause);


        // Obten referencia al progressBar y establece su rotación en 180 grados
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end as progress drops toward 0.
        progressBar.setRotation(180);

        // Obten referencia al TextView para mostrar el tiempo de cuenta regresiva
        textView = view.findViewById(R.id.timer);


        // Inicia el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(P6.this.getContext());

        // Configura el temporizador con la duración específica para el fragmento
        long A = duration * 1000;


        // Maneja el clic en el botón de pausa
        ImageView Pausa = view.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                P6.this.gifImageView.stopAnimation();
                isPaused = true;

                // "voz" and "pito" default to true, so announcements and the whistle stay on
                // unless the preference was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });


        ///////////////////           BOTON LEFT            ///////////////////////
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are set before the replace, so the old countdown stops touching this
                // fragment's views on its next tick.
                isPaused = true;
                isCanceled = true;

                //Ejercicio nombre anuncio
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }

                // Cargando Fragment con opcion support para versiones anteriores de Android
                loadFragment(new M5());
            }
        });


        ///////////////////////////////////////////////////////////////////

        ///////////////////           BOTON PAg   RIGTH           ///////////////////////
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same as the left button, but it announces this entry and moves forward to M6.
                isPaused = true;
                isCanceled = true;

                //Ejercicio nombre anuncio
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Cargando Fragment con opcion support para versiones anteriores de Android
                loadFragment(new M6());
            }
        });
        ////////////////////////////////////////////////////////////////////////////////


        // Reanuda el temporizador si se hace clic en el botón "Continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        // This starts a fresh countdown from timeRemaining, because the old one cancelled itself.
        // Progress still divides by the full duration, so the bar continues from where it stopped.
        // On finishing it goes to M6 without the whistle or the announcement.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pron se anuncia "¡Continuar!"


                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

                P6.this.gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long B = timeRemaining; // Usa el tiempo restante guardado al hacer clic en el botón "Pausa".

                new CountDownTimer(B, 100) {
                    // 100=0.1 intervalo que seran 10 por cada segundo
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first countdown below.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador con el tiempo que queda
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso en el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Multiplica por 10 para cada una de las 100M, un valor maximo
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está pausado
                            cancel();
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M6());

                    }
                }.start();
            }

        });


        // Iniciar el temporizador con la duración establecida
        new CountDownTimer(A, 100) {
            // 100=0.1 intervalo que seran 10 por cada segundo
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / (duration * 10) is the remaining share in percent. With
                // duration 30, 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador con el tiempo que queda
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso en el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Multiplica por 10 para cada una de las 100M, un valor maximo
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está pausado
                    cancel();
                }
            }

            // Only this first countdown plays the whistle and announces the entry before moving on
            // to M6.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    // aqui se llama al metodo statico para reproducir el pito
                    SoundPool.playWhistle(P6.this.getContext());
                }


                //Ejercicio nombre anuncio
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }


                progressBar.setProgress(0); // Restablecer el progreso del ProgressBar

                // Cargando Fragment con opcion support para versiones anteriores de Android
                loadFragment(new M6());
            }
        }.start();


        return view;
    }



    // reproduce el gif del inicio para todos los ciclos Star, Resume
    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on every start, even while the countdown stays paused.
        this.gifImageView.startAnimation();
    }

    // para el gif en la vista de la prox actividad, por si se devuelve resume
    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    // Para cuando se pause en el ciclo de vida por una distraccion
    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. Nothing here resumes it on return, so only
        // the continue button restarts it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main without adding to the back stack. It must run
     * while attached, since getActivity() returns null after detach.
     */
    public void loadFragment(Fragment fragment) {
        // CARGANDO FRAGMENT CON SUPORT
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
