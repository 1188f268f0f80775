package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown between two exercises of day 6. It counts down the pause from
 * Dia06ActTime.timePause, then replaces itself with M7. The left button goes back to M6 and the
 * right button skips ahead to M7.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * The timers never read these flags until their next tick, about every 100 ms. Setting them
     * stops a running countdown on that tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the last value ticked, so Continue can restart from where the pause happened. It
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    /**
     * Holds the name of the exercise before this pause. Only the back button speaks it.
     */
    String ejercicio0Name;
    /**
     * Holds the name of the exercise that follows this pause. It is shown as the title, spoken on
     * skip and on finish, and sent to the detail screen.
     */
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtener nombre El Ejercicio Anterior
        ejercicio0Name = Dia06ActTime.ejercicio06;

        //Obtener nombre del siguiente Ejercicio
        ejercicioName = Dia06ActTime.ejercicio07;
        //Nombre del ejercicio
        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //Crear nombres vinculados con el url para el info
        ejercicioDesc = Dia06ActTime.desc07;
        ejercicioGif = Dia06ActTime.gif07;
        ejercicioVideo = Dia06ActTime.video07;

        // Obtener el GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);

        // Cargar el GIF en el GifImageView
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //Cargar imagen del siguiente ejercicio sobre el nr del ejercicio
        ImageView ejercImagen = root.findViewById(R.id.ejer7);
        ejercImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // This is set in pixels, not dp, so its on-screen size changes with screen density.
        ejercImagen.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Listener del info abre el detalle del ejercicio con extras
        LinearLayout infoEjercicio = root.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It does not resume by itself;
                // the user must press Continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                //enviar los datos
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                //arrancar actividad
                startActivity(intent);
            }
        });

        //Escribir texto
        TextView preparatepause = root.findViewById(R.id.textPausa);
        preparatepause.setText(R.string.preparate);

        //Get the default SharedPreferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de pausa predeterminado de Dia06ActTime
        duration = Integer.parseInt(Dia06ActTime.timePause);

        // ProgressBar girado para la cuenta atrás
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        //Mostrar la cuenta atras en texto
        textView = root.findViewById(R.id.timer);
        //Text to Speach para spreche el ejercicio cuando se arranca
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // otarget y Progressbar dependen en las milisec
        final long target = duration * 1000;

        //Listener del Boton Pausar
        final ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Hablar en el tiempo de descanso del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

        }});

        //listener del boton ir ejercicio anterior
        ImageView backEjercButton = root.findViewById(R.id.left);
        backEjercButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Both flags are set before switching fragments, so the countdown cancels on its
                // next tick and its onFinish does not also load M7.
                isPaused = true;
                isCanceled = true;

                // Hablar el nombre del Ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String next1 = ejercicio0Name;
                    ttsManager.initQueue(next1);
                }

                //Loadfragment para otro ejercicio
                loadFragment(new M6());
            }
        });

        //listener del boton volver al ejercicio
        ImageView nextEjercButton = root.findViewById(R.id.right);
        nextEjercButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // Hablar el nombre del siguiente Ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String next2 = ejercicioName;
                    ttsManager.initQueue(next2);
                }

                //Loadfragment para otro ejercicio
                loadFragment(new M7());
            }
        });

        // Boton continuar con voz cuando clickeado
        ImageView pausaeux = root.findViewById(R.id.continuar);
            // Resume starts a new timer from timeRemaining. The flags are cleared here so the new
            // timer's ticks are not cancelled straight away.
            pausaeux.setOnClickListener(new View.OnClickListener() {
@Override
    public void onClick(View view) {

        // Hablar al esempezar el ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String weiter = getResources().getString(R.string.sn_weiter);
            ttsManager.initQueue(weiter);
        }


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Configurar y comenzar una nueva instancia de CountDownTimer para el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                                // layout, se verifica el estado de pausa...Salir
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {


                                    // Actualizar segundos restantes
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    // Actualizar el estado del progressbar, calcula el proceso arriba
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    // Progressbar es decremental
                                    progressBar.setProgress(progress);

                                    // Salvar el tiempo restante
                                    timeRemaining = millisUntilFinished;
                                }

                            }

                    @Override
                    public void onFinish() {

                        // Finishing after a resume goes to M7 with no whistle or spoken name.
                        loadFragment(new M7());

                        }
                    }.start();


            }});


        // Configurar y comenzar una instancia de CountDownTimer con el tiempo disponible
        new CountDownTimer(target, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // layout, se verifica el estado de pausa...Salir
                if (isPaused || isCanceled) {
                    cancel();
                } else {


                    // Actualizar segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el estado del progressbar, calcula el proceso arriba
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Progressbar es decremental
                    progressBar.setProgress(progress);

                    // Salvar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {

                // Una vez terminado suena el pito si on
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

                // Hablar al esempezar el ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }


                // The last tick happens before 0 ms, so the bar is cleared explicitly here.
                progressBar.setProgress(0);
                //Call the next exercise class on Finish
                loadFragment(new M7());

            }
        }.start();

        return root;
    }



    @Override
    public void onStart(){
        super.onStart();
        // Iniciar la animación al mostrar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Detener la animación al ocultar el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación al pausar el fragmento
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; only Continue restarts it.
        isPaused = true;
    }


    //LOAD FRAGMENT
    public void loadFragment(Fragment fragment) {
        //CREATE FRAGMENT MANAGER AND SETTINGS
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        //REPLACE CONTENT
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replace is not added to the back stack, so Back does not return to this pause.
        fragmentTransaction.commit();
    }
}
