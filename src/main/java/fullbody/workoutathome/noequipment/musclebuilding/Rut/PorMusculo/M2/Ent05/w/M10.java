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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P11;

/**
 * Timed screen for the tenth exercise of this routine. It counts down the set time, then hands
 * over to the pause screen P11. The left button goes back to P10 and the right button skips ahead
 * to P11.
 */
public class M10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the last running tick. "Continue" restarts a new timer from this value,
     * so it must be updated on every active tick.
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

        // Exercise data is read from static fields on M2_5Activity when the view is built. The
        // fields must be set before this fragment is shown.
        ejercicio = M2_5Activity.ejercicio10;
        desc = M2_5Activity.desc10;
        gif = M2_5Activity.gif10;
        video = M2_5Activity.video10;
        // The next exercise's name is spoken when moving on to P11.
        ejercicioNext = M2_5Activity.ejercicio11;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Almacenar las variables en variables finales y usarlas en clases internas y anónimas
        final String title2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer = view.findViewById(R.id.ejer10);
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



        // The "voz" and "pito" flags read from these preferences default to true when never set.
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
                        // Pausing or cancelling does not stop this timer at once. It stops itself
                        // on its next tick, within about 100 ms.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a 0 to 100 scale. For example, with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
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
                // Speech is queued after the timer starts, so the countdown is not delayed by it.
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
                // The flag is set after the voice prompt is queued. The running timer notices it
                // on its next tick.
                isPaused = true;
            }
        });



        // Cargar ejercicio anterior al hacer clic en el botón izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // detiene temporalmente el temporizador
                // isCanceled is set as well as isPaused, so that no running timer reaches onFinish
                // and loads P11 on top of the chosen screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir "Pausa" + referencia al botón "left" (anterior)
                    String pause = getResources().getString(R.string.pausa);// texto "Pausa"
                    String left = ejercicio;
                    // The pause text is joined to this exercise's own name, since the screen going
                    // back, P10, comes before it.
                    String refe = pause + left; // Concatenar ejercicio + text apendido
                    ttsManager.initQueue(refe); // pasa el texto a iniciar en la cola
                }
                // Carga el fragmento de pausa anterior
                Fragment pausaA = new P10();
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
                Fragment pausaS = new P11();
                loadFragment(pausaS);
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties in the opposite direction as the remaining-time
        // progress value drops.
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // ttsManager is created only here, after the click listeners are set. Those listeners run
        // later, once it exists.
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva inmediatamente desde el tiempo de la serie
        long duration_ms = duration * 1000;
        // Ticks every 100 ms so that the pause flag is seen quickly. The shown seconds are
        // truncated, so 2900 ms displays as 2.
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
        // Leaving the screen pauses the countdown. The user has to press "continue" to resume it.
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

        Fragment pausa = new P11();
        loadFragment(pausa);


    }






    /**
     * Replaces whatever fills content_main. This needs the fragment to still be attached to an
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
