package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause.ExercisePauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause.ExercisePauseFragment5;

/**
 * Exercise screen for the fourth exercise of Dia13. It counts down Dia13.timeSerie seconds and
 * then loads ExercisePauseFragment5. The left button goes to ExercisePauseFragment4 and the right
 * button goes to ExercisePauseFragment5.
 */
public class M4 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView ;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicioNext;
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the static fields of Dia13, which must already hold the data for this exercise.
        ejercicio = Dia13.ejercicio04;
        desc = Dia13.desc04;
        gif = Dia13.gif04;
        video = Dia13.video04;
        ejercicioNext = Dia13.ejercicio05;


        TextView description = view.findViewById(R.id.titulo);

        description.setText(this.ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.gif).into(gifImageView);

        String titulo=this.ejercicio;
        String descri=this.desc;
        String gifi=this.gif;
        String vid=this.video;

        ImageView ejer=view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // The height is given in pixels, not dp.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        int desiredHeight = 100; // Establece el alto deseado en píxeles
        params.height = desiredHeight;



        LinearLayout btn=view.findViewById(R.id.info);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descri);
                i.putExtra("gif", gifi);
                i.putExtra("video", vid);
                startActivity(i);
            }
        });

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails on a non-numeric timeSerie. A duration of 0 would make every progress
        // calculation divide by zero.
        duration = Integer.parseInt(Dia13.timeSerie);
        ImageView btnCont=view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new timer continues from timeRemaining, which is the last value stored by an
                // active tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el contador con el tiempo restante
               long timeLeft= timeRemaining;
                // Inicializar y iniciar el contador
                new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A timer that sees pause or cancel stops itself on its next tick, so a
                        // cancelled timer never fires onFinish.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This scales the remaining time to 0 to 100. For example, with
                            // duration 20 the total is 20000 ms: 20000 / 200 gives 100, and 5000
                            // ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el contador está en pausa o cancelado, cancelar el contador
                            cancel();
                        }
                    }


                    @Override
                    public void onFinish() {
                        // Se ejecuta cuando el contador llega a cero
                        onCountdownFinish();
                    }
                }.start();
                // Verificar si el usuario habilitó la voz
                boolean esVozHabilitada = sharedPref.getBoolean("voz", true);

                if (esVozHabilitada) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView btnPause=view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Verificar si el usuario habilitó la voz
                boolean esVozHabilitada = sharedPref.getBoolean("voz", true);

                if (esVozHabilitada) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true;
            }
        });

        ImageView btnleft=view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the transaction so the timer cannot fire onFinish and
                // load ExercisePauseFragment5 after the user has navigated away.
                isPaused = true;
                isCanceled=true;
                // Verificar si el usuario habilitó la voz
                boolean esVozHabilitada = sharedPref.getBoolean("voz", true);

                if (esVozHabilitada) {
                    String mensaje = getResources().getString(R.string.pausa);
                    mensaje = mensaje+ejercicio;
                    ttsManager.initQueue(mensaje);
                }
                // Going left speaks the current exercise name and loads ExercisePauseFragment4.
                loadFragment(new ExercisePauseFragment4());


            }
        });

        ImageView btnright=view.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled=true;
                // Verificar si el usuario habilitó la voz
                boolean esVozHabilitada = sharedPref.getBoolean("voz", true);

                if (esVozHabilitada) {
                    String mensaje = getResources().getString(R.string.pausa);
                    mensaje = mensaje+ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }


                // Going right matches the automatic end of the countdown: it speaks ejercicioNext
                // and loads ExercisePauseFragment5.
                loadFragment(new ExercisePauseFragment5());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so it shrinks from the opposite side as the countdown runs.
        progressBar.setRotation(180);

        // Configurar el contador con la duración obtenida
        textView = view.findViewById(R.id.timer);

        // Inicializar el motor de voz
        ttsManager = new TTSManager();
        // This must run before the first timer starts, because onCountdownFinish uses ttsManager.
        ttsManager.init(getContext());


        // Inicializar y iniciar el contador
        long    timeTotal= duration * 1000;
        // The timer starts as soon as the view exists, running duration seconds in milliseconds,
        // for example 20 s becomes 20000 ms.
        new CountDownTimer(timeTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el contador está en pausa o cancelado, cancelar el contador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Se ejecuta cuando el contador llega a cero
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
        // Leaving the screen pauses the countdown through the flag, and only continuar resumes it.
        isPaused = true;
    }

    /**
     * This is reached only when an active timer hits zero. It plays the whistle and the voice
     * according to "pito" and "voz", which both default to true, then replaces this screen with
     * ExercisePauseFragment5.
     */
    private void onCountdownFinish() {
        // Reinicia el ProgressBar una vez que el contador llega a 0
        progressBar.setProgress(0);

        // Verificar si el usuario habilitó el silbato
        boolean esSonidoHabilitado = sharedPref.getBoolean("pito", true);

        if (esSonidoHabilitado) {
            SoundPool.playWhistle(getContext());
        }

        // Verificar si el usuario habilitó la voz
        boolean esVozHabilitada = sharedPref.getBoolean("voz", true);

        if (esVozHabilitada) {
            String mensaje = getResources().getString(R.string.pausa);
            mensaje = mensaje+ejercicioNext;
            ttsManager.initQueue(mensaje);
        }
        loadFragment(new ExercisePauseFragment5());

    }



    /**
     * Replaces content_main without a back stack entry. getActivity must not be null here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
