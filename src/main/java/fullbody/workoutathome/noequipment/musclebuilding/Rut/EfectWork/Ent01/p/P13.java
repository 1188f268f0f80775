/*
 * Shows a rest countdown before exercise 14 (Ent01Act.ejercicio14) of the Ent01 routine, then
 * replaces itself with the M14 fragment when the time runs out. onCreateView reads the exercise's
 * name, description, gif and video from static fields of Ent01Act, fills the layout, and starts a
 * timer of Ent01Act.timePause seconds. The buttons and lifecycle callbacks never stop that timer
 * directly. They set the shared isPaused and isCanceled flags, and the timer checks them on each
 * tick and cancels itself. Continue builds a new timer from timeRemaining, so a resumed countdown
 * starts from the last value shown.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M13;

public class P13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds. It sets both the timer length and the divisor for the progress
     * bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. A running timer cancels itself on its next tick
     * while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set when left or right navigates away, so the old timer stops for good. Only continue clears
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused. Continue uses it as the length
     * of the resumed countdown.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private GifImageView gifImageView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds ejercicio13, which is spoken when left is pressed. The other four
        // fields describe exercise 14.
        ejercicio0Name = Ent01Act.ejercicio12;
        ejercicioName = Ent01Act.ejercicio13;
        ejercicioDesc = Ent01Act.desc13;
        ejercicioGif = Ent01Act.gif13;
        ejercicioVideo = Ent01Act.video13;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer14 icon in the layout: tinted color_rojo_dark and set to a height of
        // 100 pixels.
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // Final copies taken when the view is built. The info listener captures them and sends
        // them as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {

                // Pausing here keeps the countdown stopped while the detail screen is open. It
                // stays stopped until continue is pressed.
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

        TextView tvP = view.findViewById(R.id.textPausa);
        tvP.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer of seconds, or parseInt throws
        // NumberFormatException.
        duration =  Integer.parseInt(Ent01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of 20 gives 20000.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. It cancels itself on its next tick because
                // isPaused is now true.
                isPaused = true;

                if ( sharedPref.getBoolean("voz", true) ){
                    String tts =  getResources().getString(R.string.sn_pause);
                    // Speech runs when the "voz" preference is true or missing, since the lookup
                    // defaults to true.
                    ttsManager.initQueue(tts);}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself instead of reaching
                // onFinish and loading M14 over M13.
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ){
                    String tts =  ejercicio0Name;
                    ttsManager.initQueue(tts);}

                loadFragment(new M12());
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

                // Skips the rest of the countdown and loads M14 at once, without the whistle.
                loadFragment(new M13());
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
                // Clearing both flags lets the new timer tick. The old timer has already cancelled
                // itself on a paused tick.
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
                        // A resumed countdown ends here with no whistle and no spoken name, unlike
                        // the first timer's onFinish.
                        loadFragment(new M13());
                    }
                };
                countdownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        CountDownTimer countdownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction: 4999 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the share of rest time left as a percentage. With duration 20 and
                    // 10000 ms left, 10000 / (20 * 10) = 50.
                    int progress = (int) (millisUntilFinished  / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {cancel();}
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is false; a missing key counts as true.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if ( sharedPref.getBoolean("voz", true)){
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);}

                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        };
        countdownTimer.start();

        return view;

    }
    @Override
    public void onStart() {
        super.onStart();
        // On return after onPause the gif restarts, but the countdown stays paused until continue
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
        // Pauses the countdown through the shared flag, so it does not finish and swap fragments
        // while the screen is away.
        isPaused = true;
    }
    /**
     * Puts the given fragment in the activity's content_main container. commit schedules the
     * transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
