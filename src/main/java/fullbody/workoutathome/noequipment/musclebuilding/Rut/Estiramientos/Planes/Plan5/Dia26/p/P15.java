/*
 * Runs the rest countdown before exercise 15 of the Dia26 plan, then moves on to the M15 fragment.
 * onCreateView takes the exercise's name, description, GIF and video from static fields of Dia26,
 * wires the buttons, and starts a countdown of Dia26.timePause seconds that ticks every 100 ms.
 * Stopping is cooperative. Buttons and lifecycle callbacks only raise isPaused or isCanceled, and
 * the running timer cancels itself on its next tick. Each live tick stores the milliseconds left
 * in timeRemaining, and the continue button starts a fresh timer from that value. A finished
 * timer, or a press of left or right, swaps the host activity's content area to another fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M15;

public class P15 extends Fragment{
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar ;
    private TextView textView ;

    /**
     * Rest length in whole seconds, parsed from Dia26.timePause; it also scales the progress bar
     * value.
     */
    private int duration ;
    /**
     * Raised by the pause button, the info panel and onPause; a running timer reads it on every
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a timer still running stops rather than counting on after
     * the screen has changed.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continue resumes from this, and it is still 0 if
     * no tick has run.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // The name read from Dia26.ejercicio14 is kept only for the left button's announcement.
        ejercicio0Name = Dia26.ejercicio14;
        ejercicioName = Dia26.ejercicio15;
        ejercicioDesc = Dia26.desc15;
        ejercicioGif = Dia26.gif15;
        ejercicioVideo = Dia26.video15;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot (ejer15) with a red tint and a 100 pixel height, which
        // applies at the first layout pass.
        ImageView exerciseIcon = view.findViewById(R.id.ejer15);
        exerciseIcon.setImageResource(R.drawable.ic_ejercicios);
        exerciseIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exerciseIcon.getLayoutParams().height = 100;


        // Final local copies of the values read above, used by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {



                // Viewing the details halts the countdown as well; it stays halted until continue
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra( "titulo", titu);
                i.putExtra( "desc", des);
                i.putExtra( "gif", g);
                i.putExtra( "video", v);
                startActivity(i);
            }

        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsing throws NumberFormatException unless timePause holds a plain integer.
        duration = Integer.parseInt(Dia26.timePause);



        progressBar = (ProgressBar)view. findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill shrinks toward the opposite side from the default as
        // the value drops from 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a 20 second rest gives 20000 ms.
        final long startTime = duration * 1000 ;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts stay on unless "voz" has been stored as false; the same default
                // is used in every handler here.
                if (sharedPref.getBoolean("voz", true)) {
                    String tempText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tempText);
                }
            }});

        ImageView fleft = (ImageView) view.findViewById(R.id.left);
        fleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick instead of
                // continuing to update this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tempNext = ejercicio0Name;
                    ttsManager.initQueue(tempNext);
                }

                // Replaces this screen with M14 immediately, without waiting for the countdown.
                loadFragment(new M14());
            }});

        ImageView fright = (ImageView) view.findViewById(R.id.right);
        fright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest: announces this exercise and loads M15 at once, the same fragment
                // the countdown ends on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tempNext = ejercicioName;
                    ttsManager.initQueue(tempNext);
                }
                loadFragment(new M15());
            }});

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String tempText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tempText);
                }

                gifImageView.startAnimation();
                // Both flags are cleared first, or the new timer's first tick would still see
                // isPaused and cancel it.
                isPaused = false;
                isCanceled = false;
                //timer seguir

                new CountDownTimer(timeRemaining, 100) {
                    // Counts down from the stored timeRemaining, not the full duration; paused
                    // with 8700 ms left, it resumes at 8700 and shows 8.
                    @Override
                    public void onTick(long timeremaining) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeremaining / 1000));
                            // Percentage of the full rest: remaining ms over duration*10; with
                            // duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (timeremaining / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = timeremaining;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer loads M15 without a whistle, a voice prompt or
                        // clearing the bar, unlike the first one.
                        loadFragment(new M15());
                    }
                }.start();
            }});

        //timer
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long timeremaining) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Whole seconds, truncated: 9999 ms shows as 9.
                    textView.setText(String.valueOf(timeremaining / 1000));

                    int progress = (int) (timeremaining / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeremaining;
                }
            }

            @Override
            public void onFinish() {
                //play sound
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle sounds unless "pito" has been stored as false.
                    SoundPool.playWhistle(getContext());
                }
                //tts
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String tempNext = ejercicioName;
                    ttsManager.initQueue(tempNext);
                }
                // Empties the bar before the switch, regardless of what the last tick set.
                progressBar.setProgress(0);

                loadFragment(new M15());


            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown waits for
        // continue.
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
        // Any interruption of the screen pauses the count, and only continue starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment newFragment) {
        // Requires an attached fragment, because getActivity() supplies the fragment manager;
        // replace drops whatever sits in content_main, this fragment included.
        FragmentTransaction trans = getActivity().getSupportFragmentManager()
                .beginTransaction();
        trans.replace(R.id.content_main, newFragment);
        trans.commit();
    }

}
