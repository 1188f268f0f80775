/*
 * Runs the timed rest screen shown before the exercise held in the M4_2Activity fields ending in
 * 04, and counts down M4_2Activity.timePause seconds. Each tick updates a text timer and a flipped
 * progress bar. When the count ends, it can whistle and speak the exercise name, then swaps in an
 * M4 fragment. The pause, info and skip buttons and onPause all act through the shared isPaused
 * and isCanceled flags, and any running timer cancels itself on its next tick once one is set.
 * timeRemaining keeps the last shown time so the continue button can start a fresh timer from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w.M4;

public class P4 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by the pause, info, left and right buttons and by onPause. Every tick checks it, and a
     * true value makes that timer cancel itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen, and cleared again by
     * continue.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused, and the value the continue button
     * restarts from. It stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when the left button goes back.
        ejercicio0Name = M4_2Activity.ejercicio03;

        ejercicioName = M4_2Activity.ejercicio04;
        ejercicioDesc = M4_2Activity.desc04;
        ejercicioGif = M4_2Activity.gif04;
        ejercicioVideo = M4_2Activity.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerc = view.findViewById(R.id.ejer4);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this sets the fourth marker to 100 px after tinting
        // its icon red.
        ejerc.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown before the detail activity opens, and only continue starts
                // it again.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timePause is not a plain integer, so the view
        // cannot be built from a malformed value.
        duration = Integer.parseInt(M4_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees so the bar shrinks from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole rest in milliseconds: for example, 30 seconds gives 30000 for the first timer.
        final long millisFinished = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag changes here. The timer sees it on its next tick and cancels,
                // which leaves timeRemaining at the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz",
                        true)) {
                    String new_string;

                    new_string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(new_string);

                }


            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick rather than
                // keep writing to this screen's views after the swap.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",
                        true)) {

                    ttsManager.initQueue(ejercicio0Name);

                }

                // Replaces this screen with a new M3 fragment after the previous name is queued.
                loadFragment(new M3());
            }
        });
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",
                        true)) {

                    ttsManager.initQueue(ejercicioName);

                }

                // Ends the rest early by loading M4, the same fragment the countdown's end loads.
                loadFragment(new M4());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",
                        true)) {
                    String new_string;

                    new_string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(new_string);
                }

                // Continue restarts the GIF that pause, info, onPause or onStop stopped.
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks through. A timer that has already
                // seen a flag has cancelled itself.
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100)
                {
                    @Override
                    public void onTick(long l)
                    {
                        if(!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(l/1000));
                            // Share of the rest left, in hundredths of the whole. With duration 30
                            // and l = 15000, the result is 15000 / 300 = 50. Near the start, l ≈
                            // 30000 gives 100.
                            int p = (int) (l/(duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = l;
                        }
                        else cancel();
                    }

                    @Override
                    public void onFinish()
                    {
                        // This resumed timer's end only loads M4. It plays no whistle, speaks no
                        // name and does not clear the bar.
                        loadFragment(new M4());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built, with a 100 ms tick interval,
        // before onStart runs.
        new CountDownTimer(millisFinished, 100)
        {
            @Override
            public void onTick(long l)
            {
                if(!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(l/1000));
                    int p = (int) (l/(duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = l;
                }
                else cancel();
            }

            @Override
            public void onFinish()
            {
                // The whistle and the spoken name each play unless their preference, "pito" or
                // "voz", is stored as false.
                if (sharedPref.getBoolean("pito",
                        true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",
                        true)) {

                    ttsManager.initQueue(ejercicioName);

                }


                // Clears the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here. isPaused stays true after onPause until continue is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, and the timer cancels
        // on its next tick.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment fills content_main in the host activity. getActivity() must
        // not be null here, so the fragment has to be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
