/*
 * Runs the timed rest before the third stretch of the FlexEnt02 routine and then opens fragment
 * M3. onCreateView reads stretch 03's name, description, GIF and video from FlexEnt02's static
 * fields, fills the shared pause layout and starts a countdown ticking every 100 ms. Click
 * handlers and onPause never stop a timer directly: they set isPaused or isCanceled, and whichever
 * timer is running cancels itself on its next tick. timeRemaining holds the last shown time, so
 * play can start a fresh timer from that point. Back returns to M2 and skip goes to M3, each
 * announcing a stretch name when "voz" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name holds stretch 02's name, used only by the back announcement.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest parsed from FlexEnt02.timePause, also used to scale progress.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Read on every tick; true after pause, info, back, next or onPause.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next; play resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; 0 until the first tick runs.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = FlexEnt02.ejercicio02;
        ejercicioName = FlexEnt02.ejercicio03;
        ejercicioDesc = FlexEnt02.desc03;
        ejercicioGif = FlexEnt02.gif03;
        ejercicioVideo = FlexEnt02.video03;

        TextView titulo = v.findViewById(R.id.titulo); titulo.setText(ejercicioName);// Titulo

        gifImageView = v.findViewById(R.id.gifImageView); // GIF VIEW and load the GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the third step in red at a height of 100 pixels.
        ImageView ejer = v.findViewById(R.id.ejer3); ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // color rojo
        ejer.getLayoutParams().height= 100;

        // Captured by the info listener and sent to DetailActCls as extras.
        final String titu = ejercicioName; final String des = ejercicioDesc; final String g = ejercicioGif; final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() { //open DetailActCls
            @Override
            public void onClick(View v) {
                // The countdown is left paused when the detail screen closes; only the GIF
                // restarts, in onStart.
                gifImageView.stopAnimation(); isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa); textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Shared pref
        // Non-numeric timePause throws NumberFormatException here; "20" gives 20 seconds.
        duration = Integer.parseInt(FlexEnt02.timePause); // Intervalo de tiempo

        // The 180-degree rotation flips the side from which the falling progress value empties.
        progressBar = v.findViewById(R.id.progressBar); progressBar.setRotation(180); // Progresbar
        textView = v.findViewById(R.id.timer); // TextView para reloj
        ttsManager = new TTSManager(); ttsManager.init(getContext()); // VOZ
        // 20 seconds, for example, becomes 20000 ms.
        long millisInFuture = duration*1000;

        // pausar GIF y poner pausa el timer, que se cancela en el siguiente tick
        ImageView pausa = v.findViewById(R.id.pausa); pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is noticed on the running timer's next tick, which then cancels itself
                // and leaves timeRemaining at the last value shown.
                gifImageView.stopAnimation(); isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String res01 = getResources().getString(R.string.sn_pause); ttsManager.initQueue(res01);
                }
            }
        });
        //Back, volver al estiramiento anterior
        ImageView back = v.findViewById(R.id.left); back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer stop on its next tick instead of
                // reaching its own navigation.
                isPaused = true; isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M2());
            }
        });
        //Skip, continuar al otro estiramiento
        ImageView next = v.findViewById(R.id.right); next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                // The announced name is stretch 03, the one this rest precedes.
                if (sharedPref.getBoolean("voz", true)) {ttsManager.initQueue(ejercicioName);}
                loadFragment(new M3());
            }
        });
        //play
        ImageView play = v.findViewById(R.id.continuar); play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String res01 = getResources().getString(R.string.sn_weiter); ttsManager.initQueue(res01);
                }
                // iniciar Gif
                gifImageView.startAnimation();
                // A new timer takes over from timeRemaining; the stopped one is never restarted.
                isPaused = false; isCanceled= false; //retomar
                // Pausing at 8400 ms, for example, makes play start an 8400 ms timer.
                final long futureMillis = timeRemaining;

                new CountDownTimer(futureMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0..100: with duration 20, 5000 ms gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            //actualizar progresbar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // No whistle or voice cue here, unlike the first timer's end, and the bar
                        // is not reset.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Timer con voz
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Started when the view is built, so the countdown begins on its own.
                if (!isPaused && !isCanceled) {
                    // Whole seconds only: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    //actualizar progresbar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                } else {
                    cancel(); // Si el cronómetro está pausado o cancelado, termínalo
                }
            }
            @Override
            public void onFinish() {
                // End-of-rest cues, each gated by its preference defaulting to true.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {ttsManager.initQueue(ejercicioName);}
                // Clears the bar before the fragment is swapped.
                progressBar.setProgress(0);
                loadFragment(new M3()); // Ir al siguiente paso
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every return to view; the countdown still needs play.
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
        // Stops the countdown on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }
    public void loadFragment(Fragment f){
        // Swaps f into content_main without a back-stack entry, so this rest screen is dropped.
        FragmentTransaction fragmentTransaction= getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,f);
        fragmentTransaction.commit();
    }

}
