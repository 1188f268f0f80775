/*
 * Runs one timed exercise step. It shows the name and GIF from the 09 fields of Dia04ActTime,
 * counts down timeSerie seconds, and then hands over to P10. The flags isPaused and isCanceled are
 * shared by the pause, info and skip buttons and by onPause. The running timer checks them on each
 * tick and cancels itself. timeRemaining keeps the last ticked value so that continue can start a
 * new timer from there. Spoken cues follow the "voz" preference and the finishing whistle follows
 * "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from Dia04ActTime.timeSerie. It is also the base of the divisor
     * that maps milliseconds left onto 100 down to 0.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Written by the pause, info and skip buttons and by onPause. Any live timer sees it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through a skip button. Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last honoured tick's milliseconds left, which continue starts from. It is 0 until the first
     * tick.
     */
    private long timeRemaining = 0;

    String video, ejercicio, ejercicioNext, gif, desc;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 09 fields give this step's texts and media. The 10 name is kept for the cue spoken
        // when moving forward.
        ejercicio = Dia04ActTime.ejercicio09;
        desc = Dia04ActTime.desc09;
        gif = Dia04ActTime.gif09;
        video = Dia04ActTime.video09;

        ejercicioNext = Dia04ActTime.ejercicio10;

        TextView tEjercicio = (TextView) root.findViewById(R.id.titulo);
        tEjercicio.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured for the anonymous info listener, which forwards them to
        // DetailActCls.
        final String titu =  ejercicio;
        final String des =  desc;
        final String g =  gif;
        final String v =  video;

        // fragmentView is just another reference to root. All lookups below go through it.
        View fragmentView = root;
        ImageView imageView = (ImageView) fragmentView.findViewById(R.id.ejer9);
        // The ejer9 slot is given the ic_tool_8 drawable and a pixel height. The height is written
        // before layout, so it applies on the first pass.
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Se modifica la altura del ImageView
        imageView.getLayoutParams().height = 100;

        LinearLayout info = fragmentView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener la animación del GIF Imageview
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                // The timer was paused just above and stops at its next tick while the detail
                // screen is shown. On return, onStart restarts only the GIF, and the countdown
                // resumes through continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Read here but used only from click handlers and onCountdownFinish, which run after
        // onCreateView has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException here and the view is never built.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView imageView5 = fragmentView.findViewById(R.id.continuar);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Iniciar la animación del GIF Imageview
                gifImageView.startAnimation();
                // Clearing both flags first matters: the new timer reads them on its first tick
                // and would cancel otherwise.
                isPaused = false;
                isCanceled = false;
                // Continuar el ejercicio con la misma duración restante
                long remainingTimeMillis = timeRemaining;
                // A fresh timer starts from timeRemaining because the previous one cancelled
                // itself. For example, paused at 8200 ms, it counts 8200 ms down using the same
                // tick and finish logic.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still uses the full duration, so the bar continues from
                            // the level it showed when paused.
                            int progress = (int) ((millisUntilFinished / ((duration * 10))));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para poder pausar más tarde
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Speech is on unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String onPause = getResources().getString(R.string.sn_weiter);
                    String text = onPause ;
                    ttsManager.initQueue(text);

                }

            }
        });

        ImageView imageView2 = fragmentView.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF Imageview
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String onPause = getResources().getString(R.string.sn_pause);
                    String text = onPause ;
                    ttsManager.initQueue(text);

                }
                // The flag is set after the speech call, and the timer stops at its next tick.
                isPaused = true;
            }
        });

        ImageView imageview3 = fragmentView.findViewById(R.id.left);
        imageview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the live timer cancel at its next tick, so it does not reach
                // onCountdownFinish once P9 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String onPause = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The pausa string is concatenated directly with the current exercise name.
                    String text = onPause + ej;
                    ttsManager.initQueue(text);

                }
                loadFragment(new P9());
            }
        });

        ImageView imageView4 = fragmentView.findViewById(R.id.right);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String onPause = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    String text = onPause + ej;
                    // The cue names the next exercise, and the user is sent to P10, the same place
                    // a finished countdown goes.
                    ttsManager.initQueue(text);

                }

                loadFragment(new P10());
            }
        });

        progressBar = fragmentView.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar empty toward the other side as its value drops.
        progressBar.setRotation(180);
        textView = fragmentView.findViewById(R.id.timer);

        // Created after the listeners are attached. That order works because clicks are only
        // handled once onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // int multiplication widened to long. For example, "45" gives 45000 ms.
        long milis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(milis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is milliseconds per percent. With 45 s the divisor is 450, so
                    // 45000 gives 100 and 22500 gives 50; integer division truncates.
                    int progress = (int) ((millisUntilFinished / ((duration * 10))));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para poder pausar más tarde
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return root;


    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The timer stays stopped after onPause until continue is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF Imageview
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // isPaused makes the live timer cancel at its next tick, keeping timeRemaining for a later
        // continue.
        super.onPause();
        // Detener la animación del GIF Imageview
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Cleared explicitly instead of trusting the value left by the final tick.
        progressBar.setProgress(0);
        // Realiza la acción deseada después de terminar el conteo regresivo

        if (sharedPref.getBoolean("pito", true)) {
            // Whistle and speech are checked separately, each defaulting to on.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String onPause = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            String text = onPause + ej;
            ttsManager.initQueue(text);
        }

        // Same destination as the forward skip button.
        loadFragment(new P10()) ;
    }


    /**
     * Replaces the content_main container through the activity's support fragment manager without
     * adding to the back stack. It needs an attached fragment because getActivity() is used
     * directly.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar la transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Remplazar el contenido con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Realizar la transacción
        fragmentTransaction.commit();
    }
}
