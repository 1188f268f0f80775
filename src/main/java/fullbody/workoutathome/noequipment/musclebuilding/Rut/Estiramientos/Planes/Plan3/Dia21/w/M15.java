/*
 * Times entry 15, the last exercise shown here from Dia21, using the same pause, play, info and
 * back controls as the preceding exercise screens. A countdown of Dia21.timeSerie seconds
 * refreshes a seconds label and a percentage bar every 100 ms. The isPaused/isCanceled flags make
 * the running timer cancel itself, and play restarts a new timer from timeRemaining. With no
 * exercise after it, the forward button is hidden. Finishing shows and speaks the end string, then
 * replaces the content with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.exercises.MFinal;

public class M15 extends Fragment
{
    /**
     * No next-exercise name is kept, since the finish path announces the end string instead.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Saved on every unpaused tick and used as the start value when play creates a new timer; 0
     * before any tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Entry 15 supplies the title, description, GIF and video shown here.
        ejercicio = Dia21.ejercicio15;
        desc = Dia21.desc15;
        gif = Dia21.gif15;
        video = Dia21.video15;
        TextView titu = rootView.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener, which passes them as extras to DetailActCls.
        final String titu2=ejercicio;
        final String desc2= desc;
        final String gif2=gif;
        final String video2=video;
        ImageView imgView = rootView.findViewById(R.id.ejer15);
        imgView.setImageResource(R.drawable.ic_tool_8);
        // Fixed pixel height for the ejer15 image, set before layout.
        imgView.getLayoutParams().height = 100;



        LinearLayout desca = rootView.findViewById(R.id.info);
        desca.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View submitView) {

                // While the detail screen is shown the countdown is paused, and play restarts it
                // afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);;
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds for the exercise; parseInt fails with NumberFormatException on non-numeric text.
        duration = Integer.parseInt(Dia21.timeSerie);
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View submitView)
            {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer starts from timeRemaining, because the previous one cancelled
                // itself once it saw the pause flag.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of duration still left, in whole percent: with duration 45 and
                            // 9000 ms left, 9000 / 450 = 20.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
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
                }.start();


                // Spoken cues depend on the "voz" preference, which defaults to true.
                if(sharedPref.getBoolean("voz", true)) {
                    String add2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(add2);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {

                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String add2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(add2);
                }

                // Takes effect on the running timer's next tick, when it cancels itself.
                isPaused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View hView)
            {
                isPaused = true;
                // Both flags stop the current timer before the switch back to P15.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String add2 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(add2+ejercicio);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Hidden because this is the last exercise; the only way forward is finishing the
        // countdown.
        right.setVisibility(View.GONE);


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the flipped direction.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The click handlers above use ttsManager; clicks cannot come before this line, so they
        // always see it set.
        ttsManager.init(getContext());

        // Iniciar el CountDownTimer
            new CountDownTimer(duration * 1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Initial timer ticks: a paused or cancelled state cancels it, otherwise the
                    // label, bar and timeRemaining are updated.
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) ((millisUntilFinished / (duration * 10)));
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
            }.start();

        return rootView;
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Resumes the animation only; the countdown waits for play.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        // The shared flag stops the countdown while the fragment is paused.
        isPaused = true;
    }

    /**
     * Closes the workout. It empties the bar, shows the end string, stops the GIF, whistles if
     * "pito" allows, speaks the end string if "voz" allows, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String add2 = getResources().getString(R.string.end);
            ttsManager.initQueue(add2);
        }
        loadFragment(new MFinal());

    }



    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so the fragment has to be attached; commit() queues
        // the replacement.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }



}
