/*
 * Runs one timed exercise screen of day 12 for the second exercise: it shows the exercise's name
 * and GIF, counts down Dia12.timeSerie seconds on a text readout and a progress bar, and then
 * moves to P3. Pause, info and onPause only set isPaused. The running timer sees that flag on its
 * next tick and cancels itself, and timeRemaining keeps the last value it showed. Continue starts
 * a fresh timer from timeRemaining. Left and right set both flags so the live timer stops before
 * loadFragment swaps the screen, and spoken cues go through TTSManager only while the "voz"
 * preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P3;

public class Exercise2Fragment extends Fragment {

    /**
     * The listeners use this field, but it is only created near the end of onCreateView; that is
     * fine because clicks can only happen after the view is built.
     */
    private TTSManager ttsManager = null;

    /**
     * Length of one exercise in whole seconds. Both timers and the progress formula read it.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    /**
     * These are copied from Dia12's static fields for exercise 02. ejercicioNext is used only in
     * the spoken cues for the right button and for the automatic finish.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private SharedPreferences sharedPref;

    /**
     * Shared by every timer this fragment starts. isPaused stops counting but keeps timeRemaining
     * for continue, and isCanceled is also set when leaving for another screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, which continue resumes from. It stays 0 until a
     * tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio02; desc = Dia12.desc02; gif = Dia12.gif02; video = Dia12.video02;
        ejercicioNext = Dia12.ejercicio03;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Definimos el GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer2 = v.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px. The params object is changed
        // before the view is attached, so the first layout uses it.
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail activity pauses the countdown first; the user resumes it with
                // continue when they come back.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });



        // Default preferences hold the switches read by name here: "voz" gates the spoken cues and
        // "pito" gates the whistle, and both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia12.timeSerie must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built from the saved value instead of restarting the old one. For
                // example, paused at 12400 ms with duration 30, this run counts down 12400 ms and
                // the bar resumes at 12400/300 = 41.
                long duration = timeRemaining; // Obtener el tiempo restante guardado
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once either flag is set, the timer cancels itself on its next tick, so a
                        // pause takes effect within one 100 ms interval.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole exercise left: ms*100/(duration*1000) reduces
                            // to ms/(duration*10). With duration 30 and 15000 ms left, 15000/300 =
                            // 50.
                            int progressPercentage = (int) (millisUntilFinished / (Exercise2Fragment.this.duration * 10));
                            progressBar.setProgress(progressPercentage);

                            // Guardar el tiempo restante cuando se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        // Ahora pause hace stop
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // Pause only sets the flag; the timer stops at its own next tick, and
                // timeRemaining stays for continue.
                isPaused = true;//stop

            }
        });

        // Definimos el botón izquierdo
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // isCanceled is set as well, so the running timer cancels before its onFinish can
                // call onCountdownFinish and replace the screen a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The left button announces the current exercise's name; the right button and
                    // the finish announce the next one.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }


                // Goes back to a new P2 without waiting for the countdown.
                loadFragment(new P2());
            }
        });

        // Definimos el botón derecho
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }


                // Skips ahead to the same screen that the automatic finish opens.
                loadFragment(new P3());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run is the full length in milliseconds, for example 30 s gives 30000. This
        // local shadows the field, so the tick code reaches the field as
        // Exercise2Fragment.this.duration.
        long duration = this.duration * 1000; // Convertir a milisegundos
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent formula as the continue timer; the value is always based on the
                    // full duration.
                    int progressPercentage = (int) (millisUntilFinished / (Exercise2Fragment.this.duration * 10));
                    progressBar.setProgress(progressPercentage);

                    // Guardar el tiempo restante cuando se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here. If onPause has set isPaused, the countdown stays stopped
        // until continue is pressed.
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
        // Leaving the foreground, for example for the detail activity, pauses the countdown
        // through the shared flag.
        isPaused = true;


    }

    private void onCountdownFinish() {
        // The last active tick can leave the bar above 0, so it is cleared here.
        progressBar.setProgress(0);

        // Reproducir sonido de pitar cuando haya terminado el tiempo
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());


        // Hay que poner pause

        if (sharedPref.getBoolean("voz", true)){
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // The automatic advance goes to the same P3 screen as the right button.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this needs the fragment to be attached. With no
        // addToBackStack, the replaced screen is not kept for Back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
