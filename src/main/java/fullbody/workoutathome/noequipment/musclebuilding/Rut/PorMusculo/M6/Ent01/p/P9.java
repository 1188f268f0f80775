/*
 * Shows the rest countdown that comes before exercise nine of this routine. The exercise's name,
 * description, GIF and video come from static fields of M6_1Activity. A CountDownTimer starts when
 * the view is created, and isPaused and isCanceled are checked on each tick. When either flag is
 * set, the timer cancels itself and keeps the remaining milliseconds in timeRemaining for the
 * continue button's fresh timer. Finishing either timer, or pressing the right arrow, opens M9.
 * The left arrow goes back to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.exercise.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name of exercise 08, spoken by the left arrow; the other four belong
     * to exercise 09.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds from M6_1Activity.timePause; also scales the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Shared by every listener and both timers; each tick checks them and cancels the timer if
     * either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded while running; the source for the continue button's new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M6_1Activity.ejercicio08;
        ejercicioName = M6_1Activity.ejercicio09;
        ejercicioDesc = M6_1Activity.desc09;
        ejercicioGif = M6_1Activity.gif09;
        ejercicioVideo = M6_1Activity.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints this screen's marker dark red and sets it to 100 pixels high so the strip shows
        // exercise nine as current.
        ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Captured by the info listener and sent unchanged to DetailActCls as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The countdown is paused so it cannot run out and move to M9 behind the detail
                // screen.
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

        TextView lugar = view.findViewById(R.id.textPausa);
        lugar.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause does not parse as an integer.
        duration = Integer.parseInt(M6_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar empty toward the other side as the count falls.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full rest time in milliseconds, e.g. 20 seconds gives 20000.
        long timeMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer notices this flag on its next tick and cancels itself;
                // timeRemaining keeps the last value.
                isPaused = true;

                if( sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled together with isPaused makes the tick handler cancel the timer
                // instead of touching the replaced fragment's views.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }

                // Left goes back to the M8 exercise screen, announced by the previous exercise's
                // name.
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                gifImageView.startAnimation();
                // Flags are reset before the new timer starts so its first tick does not cancel
                // it.
                isPaused = false;
                isCanceled = false;

                // The new timer runs only the saved remainder; its onFinish opens M9 without
                // whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled){

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage left: with duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // First countdown over the whole rest, with 100 ms ticks, begins as soon as the view is
        // built.
        new CountDownTimer(timeMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle and the spoken exercise name are on unless their preferences are set
                // false.
                if( sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if( sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause resumes only through continue.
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
        // Going to the background pauses the countdown, which cancels itself on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's support fragment manager; the new fragment replaces
        // content_main and nothing goes on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
