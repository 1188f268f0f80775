/*
 * Shows a get-ready countdown for the exercise stored in Dia04's 06 fields, with its name,
 * animated GIF and an info link, then replaces itself with an M6 fragment. onCreateView reads the
 * exercise data from static Dia04 fields, wires the buttons and starts a countdown of
 * Dia04.timePause seconds. The timers, the click handlers and onPause share isPaused, isCanceled
 * and timeRemaining. Setting either flag makes a running timer cancel itself on its next tick, and
 * continue starts a new timer from timeRemaining. Left and right skip the countdown by loading M5
 * or M6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M6;

public class P6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia04.timePause; it also scales the progress
     * value on each tick.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause; a running timer cancels itself on its next tick
     * when this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, so continue can resume from there; it stays 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicioGif;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;

    /**
     * Name of the exercise before this one, spoken when left is pressed.
     */
    String ejercicio0Name;



    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia04 fields are read when the view is created, so they must already be set when
        // this fragment is shown.
        ejercicio0Name = Dia04.ejercicio05;
        ejercicioName = Dia04.ejercicio06;
        ejercicioDesc = Dia04.desc06;
        ejercicioGif = Dia04.gif06;
        ejercicioVideo = Dia04.video06;

        TextView txtejer = view.findViewById(R.id.titulo);
        txtejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from ejercicioGif into the view; onStart, onStop and the handlers
        // then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks this exercise in the layout: ejer6 gets the exercise icon, a dark red tint and a
        // height of 100 pixels.
        ImageView image = view.findViewById(R.id.ejer6);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // These final copies are captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View infoView) {
                // Setting isPaused stops the countdown while the detail screen is open; only
                // continue resumes it.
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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration= Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar reversed, so a falling progress value empties it
        // from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds; for example, a timePause of "10" gives 10000.
        final long time= duration  * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech runs unless the "voz" preference is false; the same check guards every
                // spoken prompt in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels on its next tick rather than
                // later reaching onFinish and replacing the screen again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s0 = ejercicio0Name;
                    ttsManager.initQueue(s0);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As with left, both flags stop the running timer before its onFinish can run.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = ejercicioName;
                    ttsManager.initQueue(s1);

                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Clearing both flags lets the new timer's ticks update the screen again; it
                // counts down from timeRemaining, saved at the last tick before the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int i = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;

                        } else {


                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's onFinish, this one plays no whistle and speaks
                        // no name before loading M6.
                        Fragment fragment = new M6();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        // Create and start the timer
        new CountDownTimer(time, 100) {



            public void onTick(long millisUntilFinished) {


                // Ticks come every 100 ms. While neither flag is set, the label shows whole
                // seconds left and timeRemaining keeps the latest value for continue.
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the remaining time to a value from 100 down to 0. With duration 10,
                    // 7500 ms left gives 7500 / 100 = 75, while the label shows 7500 / 1000 = 7.
                    int i = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;

                } else {


                    // Cancelling ends this timer for good; any resume comes from the new timer
                    // started in continue.
                    cancel();
                }
            }



            public void onFinish() {

                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true))  SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String s2 = ejercicioName;
                    ttsManager.initQueue(s2);

                }

                progressBar.setProgress(0);

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart.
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
        // Setting isPaused here stops the countdown whenever the fragment leaves the foreground;
        // returning does not restart it, only continue does.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Carga cada fragmento siguiente.
     */
    public void loadFragment(Fragment fragment) {
        // Needs the host activity's support fragment manager and a content_main container; commit
        // schedules the replacement rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
