package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w.M4;

/**
 * Rest screen shown before exercise 4 of Dia08. It counts down Dia08.timePause seconds and then
 * replaces itself with M4, the exercise screen. The left button leads to M3 and the right button
 * skips to M4.
 */
public class P4 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Variable para controlar si el fragmento está pausado
    private boolean isCanceled = false; // in case we press cancel button

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;


    // GIF CLASS
    private GifImageView gifImageView;

    public P4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // CAMBIAR NOMBRE
        ejercicio0Name = Dia08.ejercicio03;
        ejercicioName = Dia08.ejercicio04;
        ejercicioDesc = Dia08.desc04;
        ejercicioGif = Dia08.gif04;
        ejercicioVideo = Dia08.video04;

        // MOSTRAR DATOS
        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        // GIF --------------------------------------------------------------------------
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cambiar color del drawable
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The new height is set on the existing LayoutParams object without calling requestLayout.
        params.height = 100; // Cambia 100 por la nueva altura deseada


        // PASAR DATOS A LOS IMAGEBUTTON ---------------------------------------------------------------------------------------
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // INFO
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This stops the countdown while the detail screen is open. It only resumes when
                // Continuar is tapped.
                isPaused = true; // Establecer la variable isPaused en true para indicar que el fragmento está pausado

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        // ---------------------------------------------------------------------------------------------------------------------

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener la referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Leer el tiempo de pausa desde Dia08
        duration = Integer.parseInt(Dia08.timePause);

        // ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // With the 180° rotation, the bar shrinks toward the right as progress falls.
        progressBar.setRotation(180); // La barra de progreso comenzara desde la derecha

        // Texto del temporizador
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timeInMill;
        // duration * 1000 is computed in int before it is widened to long, so it overflows once
        // duration is above about 2.1 million seconds.
        timeInMill = duration * 1000;

        // PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer la variable isPaused en true para indicar que el fragmento está pausado

                // "voz" defaults to true, so voice prompts play until the user turns them off.
                boolean sharedvoz = sharedPref.getBoolean("voz", true);
                if (sharedvoz){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        // IMAGEBUTTON -----------------------------------------------------------------------------------------------------------------------------------------------------
        // LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Establecer la variable isPaused en true para indicar que el fragmento está pausado
                // isCanceled stops the running timer on its next tick, so it will not later load
                // M4 over the screen chosen here.
                isCanceled = true; // cancel
                // Preferencias
                boolean sharedvoz = sharedPref.getBoolean("voz", true);
                if (sharedvoz){
                    // This announces the name of the previous exercise (ejercicio03) before going
                    // back to M3.
                    String ejercicioAnterior = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAnterior);
                }
                loadFragment(new M3());

            }
        });

        // RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Establecer la variable isPaused en true para indicar que el fragmento está pausado
                isCanceled = true; // cancel
                // Preferencias
                boolean sharedvoz = sharedPref.getBoolean("voz", true);
                if (sharedvoz){
                    // ejercicioName is exercise 4, so this announces the exercise that M4 is about
                    // to show.
                    String ejercicioSiguiente = ejercicioName;
                    ttsManager.initQueue(ejercicioSiguiente);
                }
                loadFragment(new M4());
            }
        });

        // CONTINUAR -------------------------------------------------------------------------------------------------------------------------------------------------------
        ImageView cont = view.findViewById(R.id.continuar);
        // Every tap starts a new timer, even while the pause is not active. Two taps while running
        // give two timers that both update the view and both load M4 when they finish.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sharedvoz = sharedPref.getBoolean("voz", true);
                if (sharedvoz){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false; // Establecer la variable isPaused en false para indicar que el fragmento no está pausado
                isCanceled = false; // cancel
                // timeRemaining holds the value from the last tick that ran, so resuming can drop
                // up to one 100 ms tick. If Continuar is tapped before any tick, this is 0 and the
                // timer finishes at once.
                long time = timeRemaining; // countdown timer

                // Reinicia el temporizador con el tiempo restante
                // Y continua
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing lets this timer cancel itself on its next tick instead of
                        // keeping a handle to it. Continuar then starts a fresh timer from
                        // timeRemaining.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la barra de progreso
                            // Hacer algo durante cada tick del temporizador
                            long tiempo = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(tiempo));
                            // Actualiza este progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para poder reanudar el temporizador después
                            // Necesario para un TimeLeft
                            timeRemaining = millisUntilFinished;
                        } else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Hacer algo cuando el temporizador ha terminado
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        new CountDownTimer(timeInMill, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick after isPaused or isCanceled is set cancels this timer, so
                // onFinish never runs for it.
                if (!isPaused && !isCanceled) {
                    // Actualizar la barra de progreso
                    // Hacer algo durante cada tick del temporizador
                    long tiempo = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(tiempo));
                    // Actualiza este progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para poder reanudar el temporizador después
                    // Necesario para un TimeLeft
                    timeRemaining = millisUntilFinished;
                } else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Hacer algo cuando el temporizador ha terminado
                boolean sharedpito = sharedPref.getBoolean("pito", true); // true: marcado por defecto. El true se convierte en false al quitarlo
                if (sharedpito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean sharedvoz = sharedPref.getBoolean("voz", true);
                if (sharedvoz){
                    String ejercicioSiguiente = ejercicioName;
                    ttsManager.initQueue(ejercicioSiguiente);
                }
                // Progress Bar
                progressBar.setProgress(0); // init to 0
                // Loading M4 here is the normal way forward once the pause has run out.
                loadFragment(new M4());
            }
        }.start();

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
        // If the fragment is left, the timer stops on its next tick. Coming back does not restart
        // it; only Continuar does.
        isPaused = true; // Establecer la variable isPaused en true para indicar que el fragmento está pausado
    }

    /**
     * This replaces whatever is in content_main. It needs an attached activity, because
     * getActivity() is null after the fragment detaches.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
