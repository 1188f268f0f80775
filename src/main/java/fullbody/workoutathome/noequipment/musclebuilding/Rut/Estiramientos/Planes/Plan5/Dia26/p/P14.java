/*
 * Shows the rest countdown before exercise 14 of the Dia26 plan, then hands over to the M14
 * fragment. onCreateView copies the exercise's name, description, GIF and video from static fields
 * of Dia26, wires the buttons, and starts a countdown of Dia26.timePause seconds that ticks every
 * 100 ms. Buttons and lifecycle callbacks never stop a timer directly. They set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick. timeRemaining is refreshed on
 * each live tick, and the continue button resumes from it. A finished timer, or a press of left or
 * right, replaces the host activity's content area with another fragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M14;

public class P14 extends Fragment{
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar ;
    private TextView textView ;

    /**
     * Rest length in whole seconds, parsed from Dia26.timePause; it also sets the scale for the
     * progress bar value.
     */
    private int duration ;
    /**
     * Set by the pause button, the info panel and onPause; a running timer checks it on every tick
     * and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still running stops instead of counting
     * on after this screen has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continue starts its new timer from this value,
     * which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // The name read from Dia26.ejercicio13 is kept only so the left button can announce it.
        ejercicio0Name = Dia26.ejercicio13;
        ejercicioName = Dia26.ejercicio14;
        ejercicioDesc = Dia26.desc14;
        ejercicioGif = Dia26.gif14;
        ejercicioVideo = Dia26.video14;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's own slot (ejer14) by tinting it red and setting its height to 100
        // pixels; the height applies at the first layout pass, since the view is not laid out yet.
        ImageView exerciseIcon = view.findViewById(R.id.ejer14);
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



                // Opening the details also halts the countdown; the timer then stays stopped until
                // continue is pressed.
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
        // Rotating the bar by 180 degrees mirrors it, so its fill shrinks toward the opposite side
        // from the default as the value falls from 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a 30 second rest gives 30000 ms.
        final long startTime = duration * 1000 ;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless the "voz" preference has been set to false; every
                // handler below uses the same default.
                if (sharedPref.getBoolean("voz", true)) {
                    String tempText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tempText);
                }
            }});

        ImageView fleft = (ImageView) view.findViewById(R.id.left);
        fleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the running timer cancel itself on its next tick rather
                // than keep updating this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tempNext = ejercicio0Name;
                    ttsManager.initQueue(tempNext);
                }

                // Replaces this screen with M13 at once, without waiting for the countdown.
                loadFragment(new M13());
            }});

        ImageView fright = (ImageView) view.findViewById(R.id.right);
        fright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button skips the rest: it announces this exercise and loads M14
                // straight away, the same target the countdown reaches on its own.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tempNext = ejercicioName;
                    ttsManager.initQueue(tempNext);
                }
                loadFragment(new M14());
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
                // Both flags must be cleared before the new timer starts, or its first tick would
                // still see isPaused and cancel it straight away.
                isPaused = false;
                isCanceled = false;
                //timer seguir

                new CountDownTimer(timeRemaining, 100) {
                    // This timer starts from the stored timeRemaining, not the full duration;
                    // paused at 12400 ms left, it resumes at 12400 and shows 12.
                    @Override
                    public void onTick(long timeremaining) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeremaining / 1000));
                            // Percentage of the full rest: remaining ms divided by duration*10;
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (timeremaining / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = timeremaining;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed one loads M14 without a whistle, a
                        // voice prompt or clearing the bar.
                        loadFragment(new M14());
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

                    // Whole seconds, truncated: 15900 ms shows as 15.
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
                    // The whistle plays unless the "pito" preference is false.
                    SoundPool.playWhistle(getContext());
                }
                //tts
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String tempNext = ejercicioName;
                    ttsManager.initQueue(tempNext);
                }
                // Empties the bar before the switch, whatever value the last tick left on it.
                progressBar.setProgress(0);

                loadFragment(new M14());


            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again; the countdown is not
        // restarted here and waits for continue.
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
        // Any interruption of the screen, such as opening the detail activity, pauses the count;
        // only the continue button starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment newFragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager;
        // replace removes whatever occupies content_main, this fragment included.
        FragmentTransaction trans = getActivity().getSupportFragmentManager()
                .beginTransaction();
        trans.replace(R.id.content_main, newFragment);
        trans.commit();
    }

}
