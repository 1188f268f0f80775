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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause.ExercisePauseFragment4;

/**
 * Exercise screen for the third exercise of Dia13. It counts down Dia13.timeSerie seconds and then
 * moves on to ExercisePauseFragment4. The left button goes to P3 and the right button goes to
 * ExercisePauseFragment4.
 */
public class M3 extends Fragment {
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

        // The values come from static fields of Dia13, which must be set before this fragment is
        // created.
        ejercicio = Dia13.ejercicio03;
        desc = Dia13.desc03;
        gif = Dia13.gif03;
        video = Dia13.video03;
        ejercicioNext = Dia13.ejercicio04;


        TextView description = view.findViewById(R.id.titulo);

        description.setText(this.ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.gif).into(gifImageView);

        String titulo=this.ejercicio;
        String descri=this.desc;
        String gifi=this.gif;
        String vid=this.video;

        ImageView ejer=view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // The height is given in raw pixels, not dp.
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
        // A non-numeric timeSerie throws NumberFormatException. A value of 0 would break the
        // progress division on every tick.
        duration = Integer.parseInt(Dia13.timeSerie);
        ImageView btnCont=view.findViewById(R.id.continuar);

        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resuming starts a fresh timer from the saved timeRemaining, because the previous
                // timer cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el contador con el tiempo restante
               long timeLeft= timeRemaining;
                // Inicializar y iniciar el contador
                new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or left screen makes the timer cancel itself within one 100 ms
                        // tick, so onFinish is never reached.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a percentage from 0 to 100. For example, with duration 45
                            // the total is 45000 ms: 45000 / 450 gives 100, and 9000 ms left gives
                            // 20.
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

                // Setting both flags first stops the timer, so its onFinish cannot replace P3 with
                // ExercisePauseFragment4 afterwards.
                isPaused = true;
                isCanceled=true;
                // Verificar si el usuario habilitó la voz
                boolean esVozHabilitada = sharedPref.getBoolean("voz", true);

                if (esVozHabilitada) {
                    String mensaje = getResources().getString(R.string.pausa);
                    mensaje = mensaje+ejercicio;
                    ttsManager.initQueue(mensaje);
                }

                // Going left speaks the current exercise name and loads P3.
                loadFragment(new P3());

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


                // Going right speaks the next exercise name and loads ExercisePauseFragment4, the
                // same destination the
                // countdown reaches on its own.
                loadFragment(new ExercisePauseFragment4());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);

        // Configurar el contador con la duración obtenida
        textView = view.findViewById(R.id.timer);

        // Inicializar el motor de voz
        ttsManager = new TTSManager();
        // ttsManager must exist before any timer or button can call initQueue.
        ttsManager.init(getContext());


        // Inicializar y iniciar el contador
        long    timeTotal= duration * 1000;
        // The countdown starts immediately with the full duration in milliseconds, for example 45
        // s becomes 45000 ms.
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
        // Pausing the fragment also pauses the countdown. Only the continuar button resumes it.
        isPaused = true;
    }

    /**
     * This runs only if a timer reaches zero while it is active. It plays the whistle and the
     * voice depending on "pito" and "voz", which both default to true, then loads
     * ExercisePauseFragment4.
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
        loadFragment(new ExercisePauseFragment4());

    }



    /**
     * Replaces content_main without adding to the back stack. This needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
