package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P5;

/**
 * Fragment for the fourth exercise of the day: it shows the exercise, runs its countdown and then
 * replaces itself with P5; the left arrow goes to P4 and the right arrow to P5.
 */
public class M4 extends Fragment {
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;
    String desc;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false; // Nueva bandera para verificar si el contador está pausado
    private boolean isCanceled = false; // Nueva bandera para verificar si el contador está cancelado
    private long timeRemaining = 0; // Nueva variable para guardar el tiempo restante


    //now we need to inflate the layout for this fragment
    @SuppressLint({"MissingInflatedId", "UseSwitchCompatOrMaterialCode", "ClickableViewAccessibility"})
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //set layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 of Dia19 supplies this exercise, and slot 05 gives the name that is announced
        // next.
        ejercicio = Dia19.ejercicio04;
        desc = Dia19.desc04;
        gif = Dia19.gif04;
        video = Dia19.video04;
        ejercicioNext = Dia19.ejercicio05;

        //mivistainicial
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF con Glide
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;

        @SuppressLint({"MissingInflatedId", "LocalSuppress"})
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout layoutHaga = view.findViewById(R.id.info);
        layoutHaga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //detener gif
                gifImageView.stopAnimation();
                //actualiza estado globo
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as whole seconds; bad text throws, and 0 makes the progress
        // division fail.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reanudar el GIF
                gifImageView.startAnimation();

                // Reanudar el contador
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo contador con el tiempo restante
                CountDownTimer continuaTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si el contador está pausado o cancelado
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el contador está pausado o cancelado, cancelar el contador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Las acciones a realizar cuando el contador finaliza
                        onCountdownFinish();
                    }

                };
                continuaTimer.start();
                //---------------Sonido---------------
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // This relies on ttsManager having been created at the end of onCreateView,
                    // before any click can occur.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView imagePause = view.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausar el GIF
                gifImageView.stopAnimation();

                //--------------- Sonido ---------------
                if (sharedPref.getBoolean("voz", true)) {
                    // Usar TextToSpeech para anunciar la pausa
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // El contador que ya estaba en ejecución se detendrá automáticamente
                // cuando se complete la condición del bucle
                isPaused = true;
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                //establece true para poder salir del globo
                isPaused = true;
                // Both flags are set so that the old timer cancels itself and cannot trigger
                // onCountdownFinish after navigation.
                isCanceled = true;

                //sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicio;
                    ttsManager.initQueue(pausa + ejercicioActual);
                }
                P4 fragment = new P4();
                loadFragment(fragment);
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                //establece true para poder salir del globo
                isPaused = true;
                isCanceled = true;

                //sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercNext = ejercicioNext;
                    ttsManager.initQueue(pausa + ejercNext);
                }
                P5 fragment = new P5();
                loadFragment(fragment);
            }
        });


        //---------------Contador---------------
        progressBar = view.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the bar shrinks from the opposite side as the time counts
        // down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int, so a very large duration wraps before it is widened
        // to long.
        long durationInMillis = duration * 1000; // Convertir segundos a milisegundos
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprobar si el contador está pausado o cancelado
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el contador está pausado o cancelado, cancelar el contador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Las acciones a realizar cuando el contador finaliza
                onCountdownFinish();
            }
        };
        timer.start();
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
        // Leaving the screen halts the countdown; only the continue button restarts it, from
        // timeRemaining.
        isPaused = true;
    }

    /**
     * This is called when either timer finishes; it whistles and speaks according to the
     * preferences, then moves on to P5.
     */
    private void onCountdownFinish() {
        // Se llama a este método cuando el contador llega a cero
        progressBar.setProgress(0);
        //----------------sonido
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido "pito"
            SoundPool.playWhistle(getContext());

        }
        //sonido
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercNext = ejercicioNext;
            ttsManager.initQueue(pausa + ejercNext);
        }
        P5 fragment = new P5();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // This requires the fragment to be attached, because getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
