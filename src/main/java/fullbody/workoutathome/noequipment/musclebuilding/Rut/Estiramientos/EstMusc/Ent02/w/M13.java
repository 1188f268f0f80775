/*
 * Runs one timed stretch step as a fragment, fed by static fields on EstMusc02 (entry 13, plus
 * entry 14's title for the hand-off). onCreateView shows the step, wires the buttons and at once
 * starts a countdown of EstMusc02.timeSerie seconds. Pause-like actions only raise flags, and a
 * running timer cancels itself on its next tick. Continue builds a fresh timer from the saved
 * timeRemaining. When the countdown ends or the right arrow is tapped, the screen moves to P14;
 * the left arrow loads P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, video, gif, ejercicioNext;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every countdown's tick reads both flags, and either being true makes that timer cancel
     * itself. No timer is kept in a field, so these flags are the only way the code stops one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts its new timer from
     * this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //CONTENIDO Y FUNCIONES
        ejercicio = EstMusc02.ejercicio13;
        desc = EstMusc02.desc13;
        gif = EstMusc02.gif13;
        video = EstMusc02.video13;
        ejercicioNext = EstMusc02.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // OBTENER LINK
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView instru = view.findViewById(R.id.ejer13);
        instru.setImageResource(R.drawable.ic_tool_8);
        int customHeightInDp = 100;
        instru.getLayoutParams().height = customHeightInDp;
        LinearLayout boton_instrucciones = view.findViewById(R.id.info);
        boton_instrucciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        //TIEMPO Y SONIDOS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds whole seconds as text; Integer.parseInt throws NumberFormatException on
        // anything non-numeric. For example "30" gives duration 30 and a 30000 ms automatic
        // countdown below.
        duration = Integer.parseInt(EstMusc02.timeSerie); // Duration of countdown timer in seconds

        ///BOTONES
        ImageView boton_continuar = view.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer exists so its first tick is not
                // cancelled at once. It starts from timeRemaining, not the full duration, so a
                // pause with 12300 ms left resumes at 12300 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full time still left: duration * 10 is the full
                            // length in ms divided by 100. With duration 30 and 15000 ms left this
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si estÃ¡ pausado o cancelado
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // LLAMAR
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });
        final ImageView boton_pausa = view.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only stops the GIF and sets the flag. The timer ends on its own next tick,
                // and timeRemaining keeps the last unpaused value for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;

            }
        });
        ImageView boton_izquierda = view.findViewById(R.id.left);
        boton_izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Raising both flags makes the timer still running on this screen cancel at its
                // next tick once the user navigates away.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;
                    ttsManager.initQueue(pauseText + ejercicioText);
                }
                Fragment selectedFragment = new P13();

                loadFragment(selectedFragment);
            }
        });
        ImageView boton_derecha = view.findViewById(R.id.right);
        boton_derecha.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioTextNext = ejercicioNext;
                    ttsManager.initQueue(pauseText + ejercicioTextNext);
                }
                final Fragment selectedFragment = new P14();
                loadFragment(selectedFragment);
            }
        });
        // progressBar and textView must be assigned before timer.start() below, because each tick
        // writes to them. The 180-degree rotation flips the bar so it drains the other way as
        // progress falls.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //tts voz engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer automatico
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si estÃ¡ pausado o cancelado
                }
            }
            @Override
            public void onFinish() {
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
        // Leaving the foreground flags the countdown to cancel at its next tick, keeping
        // timeRemaining for a later continue.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true ;
    }
    /**
     * Shared end point of both timers. It zeroes the bar, plays the whistle unless "pito" is off
     * (an unset key counts as on), announces the next title, then loads P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String ejercicioTextNext = ejercicioNext;
            ttsManager.initQueue(pauseText+ ejercicioTextNext);
        }
        final Fragment selectedFragment = new P14();
        loadFragment(selectedFragment);

    }
    /**
     * Swaps the given fragment into R.id.content_main of the host activity. getActivity() is null
     * once the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
