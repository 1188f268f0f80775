/*
 * Runs a timed exercise page: it reads exercise 02 and the name of exercise 03 from static fields
 * of M05Act, shows the GIF and counts down in 100 ms ticks. Left and right both leave the page.
 * Left goes to P2 and announces the current exercise, and right goes to P3 and announces the next
 * one. Continue starts a fresh timer from timeRemaining, while pause, the info page and onPause
 * only set isPaused, so the running timer cancels itself on its next tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P3;

/**
 * One countdown page of the sequence. It shows exercise 02 from M05Act, counts down
 * M05Act.timeSerie seconds, then replaces itself with P3. All running timers share the isPaused
 * and isCanceled flags and the timeRemaining field.
 */
public class M2 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Names exercise 03, used in the cue when moving to P3.
     */
    String ejercicioNext;

    private GifImageView gifImageView;

    //Für den Timer
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    //Für die Stimme (TTS)
    private TTSManager ttsManager = null;

    //Link zum Layout
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        //Zuweisung der Daten dieser Übung und des Namens der nächsten
        ejercicio = M05Act.ejercicio02;
        desc = M05Act.desc02;
        gif = M05Act.gif02;
        video = M05Act.video02;

        ejercicioNext = M05Act.ejercicio03;

        //Für den Titel
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        //Für das GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Setzt das Symbol auf ic_tool_8
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Setzt die Höhe des ImageView-Symbols auf 100 Pixel
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height in pixels, set on the existing params object before the view is laid out.
        layoutParams.height = 100;

        //Verschieben auf Info-Seite
        LinearLayout linearLayout = view.findViewById(R.id.info);

        // Final copies fix the values as they were at view creation for the info listener.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUri = gif;
        final String videoUri = video;


        // Opening details pauses the count, and returning does not resume it.
        linearLayout.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", descripcion);
            intent.putExtra("gif", gifUri);
            intent.putExtra("video", videoUri);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole-number string, or parseInt throws. It must also be non-zero,
        // since progress divides by duration * 10.
        duration = Integer.parseInt(M05Act.timeSerie);

        //Für die Funktion "CONTINUE"
        ImageView continuar = view.findViewById(R.id.continuar);
        // Each continue tap clears both flags and starts a new timer for timeRemaining ms.
        // Example: paused at 8,450 ms, the new timer runs 8,450 ms and the display resumes at 8.
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps remaining time to 0-100: a 40-second series at 10,000 ms gives
                        // 10000 / 400 = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };
            timer.start();
            if (sharedPref.getBoolean("voz", true)) {
                String tts_sn_weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(tts_sn_weiter);
            }
        });

        //Für die Funktion "PAUSE"
        ImageView pausa = view.findViewById(R.id.pausa);
        // The flag takes effect at the running timer's next tick, and timeRemaining keeps the
        // value from the tick before.
        pausa.setOnClickListener(v-> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String tts_sn_weiter = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(tts_sn_weiter);
            }
            isPaused = true;
        });

        //"LEFT PAGE"
        ImageView left = view.findViewById(R.id.left);
        // Going back cancels the count, and the cue repeats the current exercise's name rather
        // than the next one.
        left.setOnClickListener(v-> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String tts_pausa = getResources().getString(R.string.pausa);
                String text = tts_pausa + ejercicio;
                ttsManager.initQueue(text);
            }
            loadFragment(new P2());
        });

        //"RIGHT PAGE"
        ImageView right = view.findViewById(R.id.right);
        // Skipping forward cancels the count and moves to the same page the finished countdown
        // leads to.
        right.setOnClickListener(v-> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String tts_pausa = getResources().getString(R.string.pausa);
                String text = tts_pausa + ejercicioNext;
                ttsManager.initQueue(text);
            }
            loadFragment(new P3());
        });

        //Für den Progress-Bar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialize Text-To-Speech
        ttsManager = new TTSManager();
        // Created before the first timer and before any click can fire, so ttsManager is set
        // wherever it is used.
        ttsManager.init(getContext());

        //Für den Timer
        CountDownTimer timer = new  CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Berechnen Sie den aktuellen Fortschritt als Bruchteil der Gesamtdauer
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

                public void onFinish() {
                    onCountdownFinish();
        }
        };
        // Started last, after textView, progressBar and ttsManager are assigned, since the ticks
        // and onCountdownFinish use all three.
        timer.start();
        return view;
    }

    /**
     * Remaining time in ms seen by the latest tick, 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Runs when a timer reaches zero. It empties the bar, plays the whistle and voice if enabled,
     * and moves on to P3. Both preferences default to on.
     */
    private void onCountdownFinish() {
            // The last tick can leave the bar above 0, for example 250 ms left in a 10-second
            // series gives 250 / 100 = 2, so it is cleared here.
            progressBar.setProgress(0);

            //Ton abspielen
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }

            //Stimme abspielen
            if (sharedPref.getBoolean("voz", true)) {
                String tts_pausa = getResources().getString(R.string.pausa);
                String text = tts_pausa + ejercicioNext;
                ttsManager.initQueue(text);
            }

            loadFragment(new P3());
    }

    /**
     * Stop flags read by every timer. isCanceled is set only when the page is left through left or
     * right, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    //Starten der Animation des GIFs
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF, and the countdown is not resumed here.
        gifImageView.startAnimation();
    }

    //Beenden des GIFs
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //Pausieren des GIFs
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the count at the next tick, and it stays paused until
        // continue is tapped.
        isPaused = true;
    }

    //Methoden für das verschieben in die anderen Seiten der "Aktivität" als Fragmente selbst
    public void loadFragment(Fragment fragment) {
        // Replaces the content_main fragment without adding a back-stack entry, so back does not
        // return here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // muss commit aufrufen
    }
}
