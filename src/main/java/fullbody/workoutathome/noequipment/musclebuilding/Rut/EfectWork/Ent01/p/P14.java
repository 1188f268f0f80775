/*
 * Shows a rest countdown before exercise 14 (Ent01Act.ejercicio14) of the Ent01 routine, then
 * replaces itself with the M14 fragment when the time runs out. The exercise's name, description,
 * gif and video come from static fields of Ent01Act. The timer length comes from
 * Ent01Act.timePause. Pause, info, left, right and onPause stop the timer only by setting the
 * shared isPaused and isCanceled flags, which each tick checks before cancelling itself. Continue
 * clears the flags and starts a new timer from timeRemaining, the value the last unpaused tick
 * left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M14;

public class P14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, used for the timer length and as the base of the progress
     * calculation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * While true, any running timer cancels itself on its next tick. Continue resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Marks that left or right has moved on to another fragment, so the current timer must not
     * finish.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by an unpaused tick. It becomes the length of the
     * timer continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private GifImageView gifImageView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes ejercicio13, the name spoken when left is pressed. The rest
        // describe exercise 14.
        ejercicio0Name = Ent01Act.ejercicio13;
        ejercicioName = Ent01Act.ejercicio14;
        ejercicioDesc = Ent01Act.desc14;
        ejercicioGif = Ent01Act.gif14;
        ejercicioVideo = Ent01Act.video14;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer14 icon color_rojo_dark and sets its height to 100 pixels.
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        // Fixed at view creation and captured by the info listener, which passes them to
        // DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView tvP = view.findViewById(R.id.textPausa);
        tvP.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a decimal integer of seconds.
        duration =  Integer.parseInt(Ent01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. It stops itself on its next tick once it sees
                // isPaused.
                isPaused = true;

                if ( sharedPref.getBoolean("voz", true) ){
                    String tts =  getResources().getString(R.string.sn_pause);
                    // Speech plays when "voz" is true or unset, since the lookup defaults to true.
                    ttsManager.initQueue(tts);}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags keeps the running timer from reaching onFinish and loading
                // M14 after M13 has been shown.
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ){
                    String tts =  ejercicio0Name;
                    ttsManager.initQueue(tts);}

                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ){
                    String tts =  ejercicioName;
                    ttsManager.initQueue(tts);}

                // Loads M14 immediately, with no whistle.
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( sharedPref.getBoolean("voz", true) ){
                    String tts =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);}
                gifImageView.startAnimation();
                // Both flags must be cleared, or the new timer would cancel itself on its first
                // tick.
                isPaused = false;
                isCanceled = false;
                // Comenzamos desde donde se pausó
                CountDownTimer countdownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {cancel();}
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown ends without the whistle or spoken name that the
                        // first timer plays.
                        loadFragment(new M14());
                    }
                };
                countdownTimer.start();
            }
        });

        // The initial countdown starts when the view is built and ticks every 100 ms.
        CountDownTimer countdownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 2999 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of rest left: with duration 30 and 15000 ms left, 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished  / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();}
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if ( sharedPref.getBoolean("voz", true)){
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);}

                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        };
        countdownTimer.start();

        return view;

    }
    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on return, but the countdown stays paused after onPause until continue
        // is pressed.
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
        // Pauses the countdown so it cannot finish and swap fragments while the screen is not
        // visible.
        isPaused = true;
    }
    /**
     * Replaces whatever is in content_main with the given fragment. commit schedules the change
     * rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
