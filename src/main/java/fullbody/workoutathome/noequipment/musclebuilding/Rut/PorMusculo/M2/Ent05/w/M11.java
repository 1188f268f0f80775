package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P12;

/**
 * Timed screen for exercise eleven. It counts down the set time, then goes to P12. The left button
 * goes back to P11 and the right button goes to P12.
 */
public class M11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. "Continue" builds a fresh timer from this value.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads static exercise fields from M2_5Activity. They have to be filled in before this
        // fragment is created.
        ejercicio = M2_5Activity.ejercicio11;
        desc = M2_5Activity.desc11;
        gif = M2_5Activity.gif11;
        video = M2_5Activity.video11;
        ejercicioNext = M2_5Activity.ejercicio12;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Almacenar las variables en variables finales y usarlas en clases internas y anónimas
        final String title2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;


        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);


        // tamaño altura imageView
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100; // altura en píxeles



        // abrir la actividad de detalle
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);

                // Iniciar la actividad DetailActCls con la intención
                startActivity(intent);


            }
        });



        // The "voz" and "pito" flags are treated as true when they are absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtenemos el tiempo de la serie desde la clase M2_5Activity
        duration = Integer.parseInt(M2_5Activity.timeSerie);

        // Continuar la cuenta regresiva al hacer clic en el botón "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar un nuevo temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags only take effect on the next tick, up to about 100 ms later.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time on a 0 to 100 scale. For example, duration 40 with
                            // 20000 ms left gives 20000 / 400 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir "Continuar"
                    String vozcon = getResources().getString(R.string.sn_weiter);// texto "Continuar"
                    ttsManager.initQueue(vozcon); // pasa el texto a iniciar en la cola
                }
            }
        });



        // Detener temporalmente la cuenta regresiva al hacer clic en el botón "pausa"
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir "Pausa"
                    String vozpau = getResources().getString(R.string.sn_pause);// texto "Pausa"
                    ttsManager.initQueue(vozpau); // pasa el texto a iniciar en la cola
                }
                // Set after the prompt is queued. The running timer stops on its next tick.
                isPaused = true;
            }
        });



        // Cargar ejercicio anterior al hacer clic en el botón izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // detiene temporalmente el temporizador
                // Cancelling keeps any timer from firing onFinish, which would load P12 over the
                // chosen screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir "Pausa" + referencia al botón "left" (anterior)
                    String pause = getResources().getString(R.string.pausa);// texto "Pausa"
                    String left = ejercicio;
                    // Going back to P11 announces this exercise's name, the one that follows that
                    // pause.
                    String refe = pause + left; // Concatenar ejercicio + text apendido
                    ttsManager.initQueue(refe); // pasa el texto a iniciar en la cola
                }
                // Carga el fragmento de pausa anterior
                Fragment pausaA = new P11();
                loadFragment(pausaA);
            }
        });



        // Cargar ejercicio siguiente al hacer clic en el botón derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // detiene temporalmente el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir "Pausa" + referencia al botón "right" (siguiente)
                    String pause = getResources().getString(R.string.pausa);// texto "Pausa"
                    String right = ejercicioNext;
                    String refe = pause + right; // Concatenar ejercicio + text apendido
                    ttsManager.initQueue(refe); // pasa el texto a iniciar en la cola
                }

                // Carga el fragmento de pausa siguiente
                Fragment pausaS = new P12();
                loadFragment(pausaS);
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar drains in the opposite direction as the progress value falls.
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The listeners use ttsManager only on click, which happens after this assignment.
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva inmediatamente desde el tiempo de la serie
        long duration_ms = duration * 1000;
        // A 100 ms tick lets a pause show up quickly. The displayed seconds round down.
        new CountDownTimer(duration_ms, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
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
        // Going to the background pauses the timer. It resumes only through "continue".
        isPaused = true;
    }


    // Cargar siguiente reutilizable
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el pito pool
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Reproducir "Pausa" + referencia al botón "right" (siguiente)
            String pause = getResources().getString(R.string.pausa);// texto "Pausa"
            String right = ejercicioNext;
            String refe = pause + right; // Concatenar ejercicio + text apendido
            ttsManager.initQueue(refe); // pasa el texto a iniciar en la cola
        }

        // Redirigir a la siguiente ventana de pausa

        Fragment pausa = new P12();
        loadFragment(pausa);


    }




    /**
     * Swaps content_main. The fragment must be attached for getActivity to be usable.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
