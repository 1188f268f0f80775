/*
 * Runs one timed exercise screen. It shows exercise 03 from Dia22's static fields, counts down
 * Dia22.timeSerie seconds on a text view and a progress bar, and when the count ends it whistles,
 * speaks the next exercise and swaps itself for P4. Buttons, lifecycle callbacks and timer ticks
 * share isPaused, isCanceled and timeRemaining. Pausing never stops a timer directly: a set flag
 * makes the running timer cancel itself on its next tick, and continuar starts a new timer from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P4;

public class M3 extends Fragment {
    String video;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar; while it is set,
     * a tick updates nothing and cancels its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from this value, which stays
     * 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    String desc;
    String gif;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 03 fields describe this exercise; ejercicioNext takes the 04 name so the spoken
        // announcement matches P4, the fragment loaded next.
        ejercicio = Dia22.ejercicio03;
        desc = Dia22.desc03;
        gif = Dia22.gif03;
        video = Dia22.video03;

        ejercicioNext = Dia22.ejercicio04;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g=gif;
        final String v=video;

        // Marks ejer3, matching this 03 exercise, with ic_tool_8 and a 100-pixel height, set
        // before the view is first laid out.
        ImageView iv = (ImageView) rootView.findViewById(R.id.ejer3);
        iv.setImageResource(R.drawable.ic_tool_8);
        iv.getLayoutParams().height = 100;

        final LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Pauses the GIF and the countdown, then opens DetailActCls with title, description, GIF
        // and video under the keys titulo, desc, gif and video; counting resumes only through
        // continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });

        // voz gates every spoken prompt and pito gates the whistle; both default to true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds, multiplied by 1000 for the timer; parseInt throws NumberFormatException if
        // Dia22.timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView iv1 = (ImageView) rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, not from the full duration,
        // then speaks sn_weiter when voz is on.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar la cuenta regresiva con el timeRemaining actualizado
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 1999 ms left shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the full time in ms, so this is
                            // the percent left: with duration 20, 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar la cuenta regresiva actual
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String tt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tt);
                }

            }
        });

        ImageView iv2 = (ImageView) rootView.findViewById(R.id.pausa);
        // Stops the GIF and speaks sn_pause when voz is on; the countdown stops only when its next
        // tick sees isPaused.
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String tt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tt);
                }

                isPaused = true;
            }
        });

        ImageView iv3 = (ImageView) rootView.findViewById(R.id.left);
        // Both flags make this fragment's timer cancel on its next tick once it is replaced; the
        // pausa text is joined directly to this exercise's name, then P3 loads.
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausar
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tt = getResources().getString(R.string.pausa);
                    String tt2 = ejercicio;

                    ttsManager.initQueue(tt + tt2);
                }

                // volver a la pausa de este ejercicio
                loadFragment(new P3());
            }
        });

        ImageView iv4 = (ImageView) rootView.findViewById(R.id.right);
        // Like the left button, but it announces ejercicioNext and loads P4, the same target as a
        // finished countdown.
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausar
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tt = getResources().getString(R.string.pausa);
                    String tt2 = ejercicioNext;
                    ttsManager.initQueue(tt + tt2);
                }

                // mostrar el próximo fragment aquí
                loadFragment(new P4());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so the filled part shrinks toward the opposite
        // end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The click listeners above use ttsManager; it is assigned here before onCreateView
        // returns, so no click finds it null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el nuevo temporizador aquí
        new CountDownTimer((duration * 1000), 100) {
            // First run over the full duration: with duration 20 it starts at 20000 ms.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar la cuenta regresiva actual
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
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

    /**
     * Only flags the pause; nothing in onStart restarts counting, so after returning the user
     * presses continuar.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        // Pausar el temporizador actual
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer: it empties the bar, whistles if pito is on, announces
     * the next exercise if voz is on and loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String tt = getResources().getString(R.string.pausa);
            String tt2 = ejercicioNext;

            ttsManager.initQueue(tt + tt2);
        }
        // mostrar el próximo fragment aquí
        loadFragment(new P4());
    }

    /**
     * Replaces the content of R.id.content_main in the host activity; commit schedules the change,
     * and nothing is added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
