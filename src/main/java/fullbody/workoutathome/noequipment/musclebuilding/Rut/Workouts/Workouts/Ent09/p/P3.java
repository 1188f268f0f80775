/*
 * Runs the rest countdown before exercise 03 of Ent09. It reads that exercise's title,
 * description, animation and video, plus the rest length, from static fields of Ent09Activity. It
 * then counts down that many seconds and replaces itself with M3. Three fields carry the timer
 * state between callbacks: isPaused and isCanceled make whichever countdown is running cancel
 * itself on its next tick, and timeRemaining keeps the last ticked time so continuar can start a
 * fresh countdown from there. The side arrows stop the countdown and jump straight to M2 or M3,
 * and onPause stops it when the fragment leaves the foreground.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;

    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only on ticks of a running countdown, so after a pause it holds the time left at the
     * last tick. It stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise 02. It is spoken when the user steps back to M2.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name= Ent09Activity.ejercicio02;
        ejercicioName= Ent09Activity.ejercicio03;
        ejercicioDesc= Ent09Activity.desc03;
        ejercicioGif= Ent09Activity.gif03;
        ejercicioVideo= Ent09Activity.video03;

        TextView nombreEjercicio = v.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this screen's place in the exercise row: the ejer3 icon is tinted dark red and its
        // height set to 100 pixels.
        ImageView IconEjer2 = v.findViewById(R.id.ejer3);
        IconEjer2.setImageResource(R.drawable.ic_ejercicios);
        IconEjer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int desiredHeight = 100;
        ViewGroup.LayoutParams layoutParams = IconEjer2.getLayoutParams();
        layoutParams.height = desiredHeight;

        // Final copies that the info listener below sends to DetailActCls as the extras titulo,
        // desc, gif and video.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v1= ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. Nothing here restarts it on
                // return, so the user has to press continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent ejer = new Intent(getContext(), DetailActCls.class);
                ejer.putExtra("titulo", titu);
                ejer.putExtra("desc", des);
                ejer.putExtra("gif", g);
                ejer.putExtra("video", v1);
                startActivity(ejer);
            }
        });

        TextView setPause = v.findViewById(R.id.textPausa);
        setPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds. A timePause that is not an integer makes parseInt throw
        // NumberFormatException, and the view is never returned.
        duration = Integer.parseInt(Ent09Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction as its progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Activar Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int and then widened to long: 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;


        ImageView ejerPause = v.findViewById(R.id.pausa);
        ejerPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused=true;
                // Speech is on unless the "voz" preference has been set to false. Every
                // announcement in this fragment checks it the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    String draw = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(draw);
                }
            }
        });

        ImageView backEjer = v.findViewById(R.id.left);
        backEjer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused=true; //dejar de contar el timer más rapido
                // With both flags set, the running countdown cancels on its next tick, so its
                // onFinish cannot load M3 over M2.
                isCanceled=true;
                 if (sharedPref.getBoolean("voz", true)) {
                    String draw = ejercicio0Name;
                     ttsManager.initQueue(draw);}

                // The previous exercise's name was spoken just above, before M2 takes the screen.
                loadFragment(new M2());
            }
        });

        ImageView continueEjer = v.findViewById(R.id.right);
        continueEjer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused=true; //dejar de contar el timer más rapido
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String draw = ejercicioName;
                    ttsManager.initQueue(draw);}
                // Same destination as the end of the countdown, but reached at once and without
                // the whistle.
                loadFragment(new M3());
            }
        });

        ImageView InitEjer = v.findViewById(R.id.continuar);
        InitEjer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Resuming clears both flags and starts a new countdown object from timeRemaining;
                // the paused one is not reused.
                if (sharedPref.getBoolean("voz", true)) {
                    String draw = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(draw);
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused||isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as hundredths of the full rest. With duration 30 the
                            // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }
                        // A countdown started by continuar only loads M3 when it ends, with no
                        // whistle and no voice.
                        public void onFinish() {

                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built. It ticks every 100 ms and polls
        // the flags on each tick.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused||isCanceled) {
                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }
            public void onFinish() {
                // The whistle plays unless "pito" is false. The exercise 03 name is then spoken,
                // the bar is emptied and M3 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String draw = ejercicioName;
                    ttsManager.initQueue(draw);}
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown halted by onPause stays stopped until
        // continuar is pressed.
        gifImageView.startAnimation();}
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();}
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Makes the running countdown cancel on its next tick, keeping timeRemaining as the point
        // to resume from.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever sits in content_main of the hosting activity. getActivity() is
        // dereferenced, so this needs the fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
