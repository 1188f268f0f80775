/*
 * Shows exercise 14 of Dia19 as a timed step. It displays the exercise's title and gif and counts
 * down from Dia19.timeSerie seconds. Back reloads P14, while forward and the end of the countdown
 * load P15. The click handlers, the lifecycle callbacks and the timers all coordinate through the
 * isPaused and isCanceled flags. Any timer that sees either flag set cancels itself on its next
 * tick. Continue builds a fresh timer from the last stored timeRemaining. The "voz" preference
 * controls spoken cues and "pito" controls the whistle; both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick. It is the starting point when continue builds a new timer, and
     * it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String gif;
    String desc;
    String video;
    String ejercicio;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Exercise 15's title. It is announced on forward and on finish, both of which lead to P15.
     */
    String ejercicioNext;

    public M14() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static fields are read again each time the view is built. The "14" fields describe
        // this step and the "15" title describes the next one.
        ejercicio = Dia19.ejercicio14;
        desc = Dia19.desc14;
        gif = Dia19.gif14;
        video = Dia19.video14;
        ejercicioNext= Dia19.ejercicio15;

        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the info listener can hand these values to DetailActCls as the extras
        // "titulo", "desc", "gif" and "video".
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView img = view.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is applied when the view is first laid out.
        img.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Lógica para obtener información adicional sobre el ejercicio
                gifImageView.stopAnimation();
                // Setting the flag stops the countdown on its next tick while the detail activity
                // is in front.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as an integer and be positive. Zero would make the percentage step
        // below divide by zero.
        duration = Integer.parseInt(Dia19.timeSerie); // Duración en segundos

        ImageView btn_continuar = (ImageView) view.findViewById(R.id.continuar);

        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el CountDownTimer desde el tiempo restante almacenado
                new CountDownTimer(timeRemaining, 100) {
                    // This timer counts down from timeRemaining, so a set paused at 12400 ms
                    // resumes from 12400 ms rather than from the start.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 45 the divisor is 450: 45000 ms gives
                            // 100, 22500 ms gives 50, and values under 450 ms give 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso como porcentaje
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                        } else {
                            // The flags are polled here because nothing else holds the timer
                            // object to cancel it.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken only when "voz" is true, and it counts as true if the key was never
                // saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String continu = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continu);
                }
            }
        });

        ImageView btn_pausa = (ImageView) view.findViewById(R.id.pausa);

        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // The timer keeps its schedule until its next tick sees this flag, then cancels
                // itself. timeRemaining keeps the last shown value.
                isPaused = true;
            }
        });

        ImageView btn_atras = (ImageView) view.findViewById(R.id.left);

        btn_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before replacing the fragment so the old timer cannot
                // reach onCountdownFinish and navigate again.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // Going back speaks the current exercise, ejercicio, before P14 is loaded.
                    ttsManager.initQueue(pausa + eje);
                }

                Fragment F = new P14();
                loadFragment(F);
            }
        });

        ImageView btn_adelante = (ImageView) view.findViewById(R.id.right);

        btn_adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stopping the timer first keeps it from loading P15 again from its finish
                // handler.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    ttsManager.initQueue(pausa + eje);
                }

                Fragment F = new P15();
                loadFragment(F);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar's direction as the percentage drops from 100 to 0.
        progressBar.setRotation(180);  // Rotar el ProgressBar inicialmente
        textView = view.findViewById(R.id.timer);

        // The listeners above use ttsManager only when clicked, which happens after this point, so
        // it is already set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, multiplied as int before widening to long.
        long durationMillis = duration * 1000;

        // The initial full-length countdown ticks every 100 ms and begins immediately. The views
        // it writes to are assigned just above.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso como porcentaje
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante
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
        // This restarts the gif only. A countdown paused by onPause needs continue to run again.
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
        // The flag makes the live timer cancel itself on its next tick when the fragment loses
        // focus.
        isPaused = true;
    }

    /**
     * Reached when a timer runs out. It empties the bar, plays the optional whistle and announces
     * exercise 15 before P15 takes over.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(pausa + eje);
        }
        Fragment F = new P15();
        loadFragment(F);
    }

    /**
     * Uses getActivity(), so it requires an attached fragment. It swaps the given fragment into
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el contenido del contenedor con el fragmento
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
