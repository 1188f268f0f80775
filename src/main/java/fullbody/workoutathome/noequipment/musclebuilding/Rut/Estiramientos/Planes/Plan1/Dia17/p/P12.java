/*
 * A rest screen shown before an exercise of the Dia17 stretch routine: it shows the upcoming
 * exercise (the twelfth entries of Dia17's static fields) with its GIF and counts down the pause
 * length from Dia17.timePause, then replaces itself with M12. One timer starts in onCreateView and
 * cancels itself on the first tick after isPaused or isCanceled is set, having saved its position
 * in timeRemaining. The continue button starts a fresh timer from that position. The arrow buttons
 * stop the countdown and jump to M11 or M12, speaking an exercise name when the "voz" preference
 * is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * isPaused is set by pause, info and onPause; isCanceled is set by the arrow buttons; only the
     * continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private GifImageView gifImageView;

    /**
     * Milliseconds left as of the last running tick; stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;

    String ejercicio0Name ;
    String ejercicioName ;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only to be spoken when going back; all of these
        // static fields on Dia17 must be filled before this fragment is created.
        ejercicio0Name = Dia17.ejercicio11;
        ejercicioName = Dia17.ejercicio12;
        ejercicioDesc = Dia17.desc12;
        ejercicioGif = Dia17.gif12;
        ejercicioVideo = Dia17.video12;


        TextView ejercicioName_xml = view.findViewById(R.id.titulo);
        ejercicioName_xml.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ic = view.findViewById(R.id.ejer12);
        ic.setImageResource(R.drawable.ic_ejercicios);
        ic.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Tints the ejer12 icon red and sets its height to 100 raw pixels, since LayoutParams
        // heights are in pixels, not dp.
        ic.getLayoutParams().height = 100;

        // These locals hold the values as they are now, and the info listener captures them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown, and nothing resumes it on return; the
                // user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia17.timePause holds whole seconds as text; a non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar by 180 degrees, so it drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // This is int arithmetic, widened to long after the multiply; for example, 30 seconds
        // gives 30000 ms.
        long countDownTime = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No explicit cancel is needed: the running timer sees isPaused on its next 100 ms
                // tick and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the running timer cancels itself instead of
                // continuing to drive this screen after it is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M11());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });

        ImageView seguir = view.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            if (sharedPref.getBoolean("voz", true)){
                String msg = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(msg);
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // A new timer is built from timeRemaining, so the countdown resumes where the last
            // running tick left it. Unlike the first timer, its finish goes straight to M12 with
            // no whistle, speech or progress reset.
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Because millisUntilFinished never exceeds duration*1000, this maps onto
                        // 0–100: with duration 30 and 15000 ms left, 15000/300 = 50. duration must
                        // not be zero.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel(); // If paused or canceled, stop the timer by cancelling it
                    }
                }

                public void onFinish() {
                    loadFragment(new M12());
                }
            }.start();


            }
        });


        // This is the first countdown over the whole pause, ticking every 100 ms. It runs until it
        // finishes or until a tick finds either flag set.
        new CountDownTimer(countDownTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // If paused or canceled, stop the timer by cancelling it
                }
            }

            public void onFinish() {
                // The whistle and the spoken name both default to on when their preference has
                // never been saved.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar, since the last tick can leave a small positive value behind.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This also runs on return from the details screen, but it only restarts the GIF; the
        // countdown stays paused.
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
        // When the screen leaves the foreground, the timer stops on its next tick, and continue is
        // required to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The transaction swaps out whatever fills content_main and adds nothing to the back
        // stack, so Back does not return to this pause.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
