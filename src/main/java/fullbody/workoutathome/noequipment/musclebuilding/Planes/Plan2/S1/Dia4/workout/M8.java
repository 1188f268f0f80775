/*
 * Runs one timed exercise step. It shows the name and animated GIF from the 08 fields of
 * Dia04ActTime, counts down timeSerie seconds, and then hands over to P9. The flags isPaused and
 * isCanceled are shared by the pause, info and skip buttons and by onPause. The running timer
 * checks them on each tick and cancels itself. timeRemaining keeps the last ticked value so that
 * continue can start a fresh timer from that point. Spoken cues depend on the "voz" preference and
 * the finishing whistle on "pito".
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from Dia04ActTime.timeSerie. It also sets the divisor
     * that turns milliseconds left into a progress value running from 100 down to 0.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and skip buttons and by onPause. The active timer reads it on its
     * next tick and cancels itself, so a pause takes effect within one tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two skip buttons. Like isPaused, it makes a timer cancel on its next tick,
     * and continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the most recent honoured tick, which continue restarts from. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    String video, ejercicio, ejercicioNext, gif, desc;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Texts and media come from static fields of Dia04ActTime. The 09 name is kept for the
        // spoken cue when moving forward.
        ejercicio = Dia04ActTime.ejercicio08;
        desc = Dia04ActTime.desc08;
        gif = Dia04ActTime.gif08;
        video = Dia04ActTime.video08;

        ejercicioNext = Dia04ActTime.ejercicio09;

        TextView tEjercicio = (TextView) root.findViewById(R.id.titulo);
        tEjercicio.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener pass the values captured here to
        // DetailActCls.
        final String titu =  ejercicio;
        final String des =  desc;
        final String g =  gif;
        final String v =  video;

        ImageView imageView = (ImageView) root.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Se modifica la altura del ImageView
        imageView.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener la animación del GIF Imageview
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                // The timer was paused just above, so it stops at its next tick while the detail
                // screen is open. On return, only the GIF restarts in onStart, and the countdown
                // waits for continue.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Read here but used only inside click handlers and onCountdownFinish, none of which can
        // run before onCreateView returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain decimal integer, so the
        // fragment fails to create.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView imageView5 = root.findViewById(R.id.continuar);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Iniciar la animación del GIF Imageview
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;
                // Continuar el ejercicio con la misma duración restante
                long remainingTimeMillis = timeRemaining;
                // A new timer is built because the old one cancelled itself. For example, paused
                // with 12400 ms left, this timer counts 12400 ms down at the same 100 ms interval,
                // with the same tick and finish logic as the first.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is still measured against the full duration, not the
                            // remaining time, so the bar resumes where it stopped.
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
                // Speech defaults to on when the "voz" key is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String onPause = getResources().getString(R.string.sn_weiter);
                    String text = onPause ;
                    ttsManager.initQueue(text);

                }

            }
        });

        ImageView imageView2 = root.findViewById(R.id.pausa);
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
                // The flag is set after the speech call, and the timer runs until its next tick
                // sees it.
                isPaused = true;
            }
        });

        ImageView imageview3 = root.findViewById(R.id.left);
        imageview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the current timer cancel at its next tick, so it does not go on
                // to reach onCountdownFinish after this fragment is replaced by P8.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String onPause = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The spoken text is the pausa string joined directly to the current exercise
                    // name, with no separator added here.
                    String text = onPause + ej;
                    ttsManager.initQueue(text);

                }
                loadFragment(new P8());
            }
        });

        ImageView imageView4 = root.findViewById(R.id.right);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String onPause = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    String text = onPause + ej;
                    ttsManager.initQueue(text);

                }

                // Skipping forward announces the next exercise and leads to P9, the same place a
                // finished countdown goes.
                loadFragment(new P9());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain toward the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // ttsManager is created after the listeners above are attached. This works because none of
        // them can run until onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int and then widened. For example, timeSerie "30" gives 30000 ms.
        long milis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(milis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is milliseconds per percent. With 30 s the divisor is 300, so
                    // 30000/300 = 100 at the start and 15000/300 = 50 halfway; integer division
                    // drops the fraction.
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
        // Only the animation restarts here. A timer stopped by onPause stays stopped until
        // continue is pressed.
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
        // Setting isPaused makes the running timer cancel on its next tick. Leaving the screen
        // therefore freezes the countdown, with timeRemaining kept for continue.
        super.onPause();
        // Detener la animación del GIF Imageview
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is cleared explicitly rather than relying on the value the last tick left.
        progressBar.setProgress(0);
        // Realiza la acción deseada después de terminar el conteo regresivo

        if (sharedPref.getBoolean("pito", true)) {
            // Whistle and speech are independent: each has its own preference key, and both
            // default to on.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String onPause = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            String text = onPause + ej;
            ttsManager.initQueue(text);
        }

        // Same destination as the forward skip button.
        loadFragment(new P9()) ;
    }


    /**
     * Swaps the content_main container through the host activity's support fragment manager.
     * Nothing is added to the back stack, so system back does not return here. The fragment must
     * be attached, since getActivity() is used directly.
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
