/*
 * Runs one timed exercise of the Dia21 routine (entry 10), showing its title, its animated GIF and
 * a countdown, then moves on to the next screen. onCreateView reads the exercise data from static
 * Dia21 fields, wires the info, resume, pause, back and forward buttons, and starts a countdown of
 * Dia21.timeSerie seconds. The isPaused and isCanceled flags are shared by the buttons, the
 * lifecycle callbacks and every timer. A timer updates the UI only while both flags are false, and
 * takes its cancel branch on the first tick after either is set. When a countdown ends,
 * onCountdownFinish plays optional whistle and speech cues and swaps in P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P11;

public class M10 extends Fragment {

    /**
     * Filled from the Dia21 slots for entry 10 in onCreateView; ejercicio is also spoken when
     * going back.
     */
    String ejercicio, desc, gif, video;
    /**
     * Name of entry 11, announced by the forward button and at the end of the countdown.
     */
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by onPause and by both navigation buttons; cleared only
     * by the resume button. Every running timer checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, just before this fragment is replaced, so any
     * timer still running takes its cancel branch.
     */
    private boolean isCanceled = false;
    /**
     * Length of a full countdown in seconds, parsed from Dia21.timeSerie; also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Milliseconds left at the last active tick; the resume button starts a new timer from this
     * value. It stays 0 until the first tick, so a resume before then starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia21.ejercicio10;
        desc = Dia21.desc10;
        gif = Dia21.gif10;
        video = Dia21.video10;

        ejercicioNext = Dia21.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Animation of this view is then started and stopped directly by the lifecycle callbacks
        // and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are captured by the info listener below, so the detail screen receives the
        // values as read here.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks the entry-10 item with the icon and sets its height to 100 pixels.
        ImageView ejerciciorote = view.findViewById(R.id.ejer10);
        ejerciciorote.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejerciciorote.getLayoutParams();
        params.height = 100;

        LinearLayout miLinearLayout = view.findViewById(R.id.info);

        miLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the GIF and, through isPaused, the countdown before opening the detail
                // screen; the user must press resume to continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", titu);
                intent1.putExtra("desc", des);
                intent1.putExtra("gif", g);
                intent1.putExtra("video", v);
                startActivity(intent1);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView boton = view.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is started from the saved timeRemaining instead of reusing the old
                // one, which cancels itself on its first tick after a pause.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives a value proportional to the time left: with
                            // duration 30 the divisor is 300, so 30000 ms maps to 100, 15000 ms to
                            // 50 and 299 ms to 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante para poder reanudar
                        } else {
                            cancel(); // Cancela el temporizador cuando se pausa o cancela
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech cues play unless the "voz" preference is false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });

        ImageView boton1 = view.findViewById(R.id.pausa);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause does not cancel the timer itself; it only sets isPaused, and timeRemaining
                // keeps the value from the last active tick.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String next = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(next);
                }
                isPaused = true;

            }
        });


        ImageView boton2 = view.findViewById(R.id.left);
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before navigating so the running timer takes its cancel
                // branch on its next tick instead of updating the UI.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    // Announces the pausa string followed by the current exercise name, then shows
                    // P10.
                    String pausa = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(pausa);
                }

                loadFragment(new P10());

            }
        });

        ImageView boton3 = view.findViewById(R.id.right);
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same steps as the back button, but announces the next exercise and shows P11,
                // the screen the countdown reaches at its end.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String pausa = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(pausa);
                }

                loadFragment(new P11());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // ttsManager is only used from clicks and timer callbacks, which all run after this line.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown of duration seconds, ticking every 100 ms; for duration 30 that is
        // 30000 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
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
        // Restarts only the GIF; isPaused set by onPause stays true, so the countdown waits for
        // the resume button.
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
        // Halts the countdown on its next tick when the fragment leaves the foreground, for
        // example while the detail screen is open.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // The last tick may have left the bar above 0, so it is forced down here.
        progressBar.setProgress(0); // Asegúrate de que la barra de progreso llegue a 0

        // The whistle plays unless the "pito" preference is false.
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if(voz) {
            String pausa = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(pausa);
        }

        // Moves on to P11, the same target as the forward button.
        loadFragment(new P11());
    }


    /**
     * Replaces whatever content_main of the host activity holds with the given fragment; the
     * transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // Obtenemos el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Comenzamos una nueva transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazamos el Fragment actual con el nuevo
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Finalizamos la transacción
        fragmentTransaction.commit();
    }


}
