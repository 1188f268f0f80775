/*
 * Runs one timed step of a cool-down routine. It shows an exercise title and GIF read from static
 * fields of CoolEnt07, counts down CoolEnt07.timeSerie seconds on a text view and a rotated
 * progress bar, and then moves on to the fragment P14. Pausing works through two flags: isPaused
 * or isCanceled makes a running timer cancel itself on its next tick, timeRemaining keeps the last
 * remaining milliseconds, and the continue button starts a fresh timer from that value. Spoken
 * cues go through TTSManager and the whistle through SoundPool, each gated by a shared preference,
 * and every move to another step goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P14;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in seconds, parsed from CoolEnt07.timeSerie. It sets the first timer's length
     * and is also the divisor in the progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every timer tick, and once true the next tick cancels that timer. The info, pause,
     * left and right buttons and onPause set it, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button. A timer still running after the
     * fragment is replaced then stops on its next tick instead of carrying on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button uses it as the
     * length of its new timer, and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //Asignar texto
        ejercicio = CoolEnt07.ejercicio13;
        desc = CoolEnt07.desc13;
        gif = CoolEnt07.gif13;
        video = CoolEnt07.video13;
        // Title of the following step, spoken when moving right or when the countdown ends.
        ejercicioNext =CoolEnt07.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        //Ejercicio GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Info ejercicio
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imageView = view.findViewById(R.id.ejer13);
        // Gives the R.id.ejer13 view a fixed icon, then sets its height to 100 pixels by changing
        // its existing layout params object in place.
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Obtén los parámetros de diseño de ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establece la altura en 100
        layoutParams.height = 100;

        // Opening the detail screen also pauses the step: the GIF stops and isPaused makes the
        // timer cancel on its next tick, so the user must press continue on return.
        LinearLayout linda = view.findViewById(R.id.info);
        linda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                isPaused = true;
                // These four extras carry this step's title, description, GIF and video to
                // DetailActCls under fixed keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(CoolEnt07.timeSerie);
        ImageView imageViewforward = view.findViewById(R.id.continuar);
        imageViewforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Idéntico a al timer
                long tiempoTranscurrido = timeRemaining;
                // Resumes by building a new timer for the saved remainder, because the earlier one
                // cancelled itself. Its tick body matches the first timer's, so the label, the bar
                // and timeRemaining keep updating the same way.
                new CountDownTimer(tiempoTranscurrido, 100) { // 10 verificaciones por segundo
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador si está en pausa o cancelado.
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                //--------------  Voz continuar
                if (sharedPref.getBoolean("voz", true)) {
                    // "voz" defaults to true, so spoken cues play unless that preference was
                    // stored as false.
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops and the cue is spoken first. Setting isPaused afterwards makes the
                // timer cancel on its next tick, and timeRemaining then holds the point to resume
                // from.
                gifImageView.stopAnimation();
                //--------------  Voz pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }

                isPaused = true;

            }
        });

        // Botón de navegación hacia la izquierda
        ImageView imageViewleft = view.findViewById(R.id.left);
        imageViewleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back stops the running timer, announces the current step's title and puts
                // P13 in place of this fragment.
                isPaused = true;
                isCanceled = true;

                //--------------  Voz ejer descanso
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String mas = ejercicio;
                    // The resource text and the title are joined with no separator, so any spacing
                    // has to be inside R.string.pausa.
                    String todjunt = pausa+mas;
                    ttsManager.initQueue(todjunt);
                }

                // Crear una instancia del nuevo fragmento
                Fragment newFragment = new P13();
                loadFragment(newFragment);
            }
        });

        // Botón de navegación hacia la derecha
        ImageView imageViewUp = view.findViewById(R.id.right);
        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward matches onCountdownFinish, except that it also stops the running
                // timer and plays no whistle.
                isPaused = true;
                isCanceled = true;

                //--------------  Voz descanso ejer mas
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String mas = ejercicioNext;
                    String todjunt = pausa+mas;
                    ttsManager.initQueue(todjunt);
                }

                // Crear una instancia del nuevo fragmento
                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        // The bar is turned 180 degrees, so as progress falls from 100 toward 0 it empties from
        // the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso 180 grados
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa TTSManager y pasa el contexto
        ttsManager = new TTSManager();
        // The TTS manager is built after the listeners are attached. That still comes before any
        // click, which can only arrive after onCreateView returns.
        ttsManager.init(getContext());
        // Example: a timeSerie of "30" gives 30 * 1000 = 30000 ms for the first timer.
        long totalTimeInMillis = duration * 1000; // Convertir segundos a milisegundos

        // Crea un temporizador con la duración total y verifica cada 100ms.
        new CountDownTimer(totalTimeInMillis, 100) { // 10 verificaciones por segundo
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds left, so 14950 ms displays as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration * 10 gives a percentage. With
                    // duration 30, 15000 ms left gives 15000 / 300 = 50, and the full 30000 gives
                    // 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar el UI
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                } else {
                    // Cancelling from inside a tick ends this timer for good, so resuming relies
                    // on the continue button creating a new one.
                    cancel(); // Cancela el temporizador si está en pausa o cancelado.

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started, and onStop and onPause stop it.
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
        // Moving to the background also pauses the countdown. In this class only the continue
        // button clears isPaused again.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs when a countdown ends. It empties the bar, whistles if "pito" is on (default true),
        // announces the next title if "voz" is on, then loads P14.
        progressBar.setProgress(0);

        //Play sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Play time end Audio voz
        if (sharedPref.getBoolean("voz", true)) {
            // Obtener el texto desde el archivo de recursos
            String pausa = getResources().getString(R.string.pausa);
            String mas = ejercicioNext;
            String todjunt = pausa+mas;
            ttsManager.initQueue(todjunt);
        }

        // Crear una instancia del nuevo fragmento
        Fragment newFragment = new P14();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in R.id.content_main with the given one. getActivity()
        // must be non-null here, so this works only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
