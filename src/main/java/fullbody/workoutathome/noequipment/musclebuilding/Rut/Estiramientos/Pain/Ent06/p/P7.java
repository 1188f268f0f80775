/*
 * Runs the rest countdown shown before exercise seven of this stretching routine, then moves on to
 * the following fragment. onCreateView takes the exercise's name, description, gif and video from
 * static fields of PainEnt06 and fills the pause layout. It starts a timer that redraws the
 * seconds label and the progress bar every 100 ms. The pause and info buttons and onPause only
 * raise flags, and each timer cancels itself on its next tick after seeing one; play builds a new
 * timer from timeRemaining. Spoken prompts and the whistle follow the "voz" and "pito"
 * preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M7;

public class P7 extends Fragment {
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by each timer on every tick; listeners and lifecycle callbacks stop the countdown by
     * setting it rather than by calling cancel.
     */
    private boolean isPaused = false;
    /**
     * Raised by the previous and next buttons before the fragment is replaced so that the active
     * timer stops counting; play lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick, used by play as the new timer's
     * length; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds exercise six, spoken when going back; the rest belong to exercise
        // seven.
        ejercicio0Name = PainEnt06.ejercicio06;
        ejercicioName = PainEnt06.ejercicio07;
        ejercicioDesc = PainEnt06.desc07;
        ejercicioGif = PainEnt06.gif07;
        ejercicioVideo = PainEnt06.video07;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the seventh step icon of the progress strip with the dark red tint.
        ImageView ejer = rootView.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The params object is changed in place before the view is attached, so the height applies
        // in the first layout pass.
        int increasedHeightInDp = 100;
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = increasedHeightInDp;

        // Final copies let the anonymous listener below capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the countdown, which continues only when play is
                // pressed on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textoP = (TextView) rootView.findViewById(R.id.textPausa);
        textoP.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause has to parse as an int of seconds, or Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(PainEnt06.timePause); //pause exercises

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty from the other end as time runs out.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20 second pause becomes 20000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer notices isPaused on its next tick and cancels itself, so timeRemaining
                // keeps the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true; // establecer isPaused en verdadero
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString( R.string.sn_pause );
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the active timer cancels itself on its next tick instead of
                // counting on after the switch.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks exercise six's name, then M6 takes the container.
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M6());
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward speaks this exercise's name and shows M7 straight away, without
                // waiting for the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M7());
            }
        });

        ImageView play = (ImageView) rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString( R.string.sn_weiter );
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false; // establecer isPaused en falso
                isCanceled = false;
                // After a pause with 7300 ms left, the new timer counts 7300 ms, and progress
                // still divides by the full duration, so the bar picks up where it froze.
                long remainingTime = timeRemaining; // tiempo restante en milisegundos
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division, so 7300 ms shows "7".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the full pause remaining: with duration 20, 20000 /
                            // 200 = 100 at the start and 5000 / 200 = 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                        } else {
                            cancel(); // cancelar el temporizador si está en pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };
                timer.start();
            }
        });

        // The first countdown begins when the view is created, so no user action is needed to
        // start the pause.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                } else {
                    // A paused or cancelled timer ends itself here; counting restarts only through
                    // the play button.
                    cancel(); // cancelar el temporizador si está en pausa
                }
            }

            // When the pause runs out, the optional whistle and spoken exercise name play, the bar
            // is cleared and M7 replaces this fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                progressBar.setProgress(0);
                loadFragment(new M7()); // redirigir al siguiente fragmento
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused set in onPause remains true, so the timer stays
        // stopped until play.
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
        // Moving away, such as to the detail activity, halts the countdown through the shared
        // flag.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main in the host activity; getActivity() must return
     * the attached activity for the transaction to be built.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
