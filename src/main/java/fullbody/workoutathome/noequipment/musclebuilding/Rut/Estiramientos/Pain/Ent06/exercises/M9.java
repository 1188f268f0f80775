/*
 * Runs one timed step of a stretching routine. It shows the step's name and GIF and counts the
 * step's seconds down on a label and a reversed progress bar, then moves on to P10. It reads its
 * step data from PainEnt06 and the "voz" and "pito" default preferences. Every control works
 * through two shared flags: pause, info and onPause set isPaused, and the arrows also set
 * isCanceled; a ticking timer that sees either flag cancels itself. Resume clears both flags and
 * starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.exercises;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.pause.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P9;

public class M9 extends Fragment {

   /**
    * Created near the end of onCreateView, before the first timer starts; every use comes from a
    * click or a timer callback after that.
    */
   private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on active ticks, so it holds the last shown remaining time when a timer cancels
     * itself.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private int duration;

    @SuppressLint({"SetTextI18n", "ResourceType"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //assignInfoEjercicicios
        ejercicio = PainEnt06.ejercicio09;
        desc = PainEnt06.desc09;
        gif = PainEnt06.gif09;
        video = PainEnt06.video09;
        // Spoken before moving forward, whether by the right arrow or by the countdown ending.
        ejercicioNext = PainEnt06.ejercicio10;

        // Effectively final locals, needed because the anonymous info listener captures them.
        String titu = ejercicio; //Nombre del eercicio
        String des = desc; //Descripcion del ejercicio
        String g = gif;  //Archivo GIF
        String v2 = video; //Link VIDEO

        TextView tTitle = (TextView) v.findViewById(R.id.titulo);
        tTitle.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide loads the GIF source from PainEnt06 into the view; the start and stop calls below
        // drive its animation.
        Glide.with(this).load(gif).into(gifImageView);

        //Acciones implementadas
        ImageView imageView = (ImageView) v.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout i = (LinearLayout) v.findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen pauses the countdown; on return the timer stays stopped until
                // resume is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        // Definicion de la data para el ejercicio

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view; a non-integer timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(PainEnt06.timeSerie);

        // Controles del ejercicio
        ImageView b = (ImageView) v.findViewById(R.id.continuar);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the last saved remaining time rather than the full duration; with
                // 12000 ms saved it runs 12 more seconds.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time on a 0 to 100 scale: with duration 20, 8000 ms left
                            // gives 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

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
                // The resume prompt is spoken only when the "voz" preference is on, which it is by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String susipensoHablado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(susipensoHablado);
                }
            }
        });

        ImageView b2 = (ImageView) v.findViewById(R.id.pausa);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the GIF is stopped here directly; the countdown stops when the timer next
                // ticks and sees isPaused.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String susipensoHablado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(susipensoHablado);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the old timer cancels on its next tick
                // instead of calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Left leads to P9, the right arrow and a finished countdown lead to P10.
                loadFragment(new P9());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P10());

            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        //Comienza cronometro del ejercicio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long: duration 20 gives 20000 ms, in 100 ms ticks.
        long totalTime = duration * 1000;
        long interval = 100;
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Any set flag makes this tick cancel the timer, leaving the label, bar and
                // timeRemaining as they were.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates while the fragment is started and stops in onStop; the countdown is not
        // restarted here.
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
        // Moving away pauses the countdown as well as the GIF; the user has to press resume.
        isPaused = true;

    }

    /**
     * Shared end of every timer: the bar goes to 0, then the optional whistle and voice prompt,
     * then P10 replaces this fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new P10());
    }

    /**
     * The host activity must still be attached, since getActivity is called without a check; the
     * fragment in R.id.content_main is replaced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
