/*
 * Runs the timed screen for the second exercise of Dia13: it reads the name, description, GIF and
 * video from static Dia13 fields, shows them, and counts down Dia13.timeSerie seconds. Timers tick
 * every 100 ms and share the isPaused, isCanceled and timeRemaining fields with the buttons and
 * lifecycle callbacks. A tick that sees either flag set cancels its own timer, and continue starts
 * a fresh timer from timeRemaining. When a timer reaches zero, onCountdownFinish plays the
 * optional whistle and voice and replaces this screen with P3, while the left and right arrows
 * jump to P2 or P3 directly.
 */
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P3;

public class M2 extends Fragment {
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
    /**
     * Every tick reads both flags; pause, info and onPause set only isPaused, navigation sets
     * both, and only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicioNext;
    /**
     * Milliseconds left as of the last active tick; continue restarts from this value, so it stays
     * 0 until a tick has run.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 supplies this screen's content and slot 03 the name spoken when moving on.
        ejercicio = Dia13.ejercicio02;
        desc = Dia13.desc02;
        gif = Dia13.gif02;
        video = Dia13.video02;
        ejercicioNext = Dia13.ejercicio03;


        TextView description = view.findViewById(R.id.titulo);

        description.setText(this.ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.gif).into(gifImageView);

        // Local copies captured by the info listener and sent to DetailActCls as the titulo, desc,
        // gif and video extras.
        String titulo=this.ejercicio;
        String descri=this.desc;
        String gifi=this.gif;
        String vid=this.video;

        ImageView ejer=view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The height is in pixels, not dp, so the marker's apparent size varies with screen
        // density.
        int desiredHeight = 100; // Establece el alto deseado en píxeles
        params.height = desiredHeight;

        LinearLayout btn=view.findViewById(R.id.info);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown; the timer stops at its next tick and
                // resumes only through continue.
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
        // Dia13.timeSerie must hold a positive whole number of seconds: Integer.parseInt throws on
        // other text, and a zero duration makes the tick's progress division divide by zero.
        duration = Integer.parseInt(Dia13.timeSerie);
        ImageView btnCont=view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are cleared before the new timer starts at timeRemaining, so 12400 ms
                // left after a pause gives a 12.4 s run that ends in the same onCountdownFinish.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el contador con el tiempo restante
               long timeLeft= timeRemaining;
                // Inicializar y iniciar el contador
                new CountDownTimer(timeLeft, 100) {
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
                // Verificar si el usuario habilitó la voz
                boolean esVozHabilitada = sharedPref.getBoolean("voz", true);

                // ttsManager is read when the click happens, after onCreateView has assigned it
                // further down.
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
                // Only isPaused is set, so the running timer cancels itself on its next tick while
                // timeRemaining keeps the last value for continue.
                isPaused = true;
            }
        });

        ImageView btnleft=view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the transaction so the running timer cancels itself on
                // its next tick instead of going on to onCountdownFinish.
                isPaused = true;
                isCanceled=true;
                // Verificar si el usuario habilitó la voz
                boolean esVozHabilitada = sharedPref.getBoolean("voz", true);

                if (esVozHabilitada) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // The voice names the current exercise here, while the right arrow and the
                    // finished countdown name ejercicioNext.
                    mensaje = mensaje+ejercicio;
                    ttsManager.initQueue(mensaje);
                }

                loadFragment(new P2());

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


                // Same destination as the countdown's own end in onCountdownFinish.
                loadFragment(new P3());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so as progress drops from 100 to 0 the bar empties toward the
        // opposite side.
        progressBar.setRotation(180);

        // Configurar el contador con la duración obtenida
        textView = view.findViewById(R.id.timer);

        // Inicializar el motor de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Inicializar y iniciar el contador
        long    timeTotal= duration * 1000;
        // textView and progressBar are assigned above because onTick writes to them; a duration of
        // 30 gives a 30000 ms run in 100 ms ticks.
        new CountDownTimer(timeTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is a percentage of the full series: with duration 30 and 15000 ms
                    // left, 15000 / 300 = 50, falling toward 0 as time runs out.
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
        // Restarts only the GIF; isPaused set in onPause stays true, so the countdown waits for
        // continue.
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
        // Leaving the screen pauses the countdown through the shared flag rather than cancelling
        // the timer directly.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. The "pito" and "voz" preferences both default to true
     * when unset, so the whistle plays and the pause text plus the next exercise name is spoken
     * before P3 replaces this screen.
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
        loadFragment(new P3());

    }



    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, since getActivity() returns null otherwise; replace
        // removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
