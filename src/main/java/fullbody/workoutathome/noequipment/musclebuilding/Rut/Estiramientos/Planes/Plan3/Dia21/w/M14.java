/*
 * Shows and times entry 14 of the Dia21 exercise list, taking its title, description, GIF and
 * video from Dia21's static fields. A countdown of Dia21.timeSerie seconds updates a seconds label
 * and a percentage bar every 100 ms. The pause, play, info, left and right buttons coordinate that
 * countdown through the shared isPaused/isCanceled flags and timeRemaining. Stopping means letting
 * the current timer cancel itself, and resuming means starting a new timer from the saved
 * milliseconds. The fragment then hands over to P14 (back) or P15 (forward or on finish) in
 * content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p.P15;

public class M14 extends Fragment
{
    /**
     * Copied from Dia21 when the view is built; ejercicioNext names exercise 15 for the spoken cue
     * before P15.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick; once true, the timer that reads it cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused, so it holds 0 until the first of them.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Entry 14 supplies this screen; entry 15 is only used for the announcement when leaving
        // forward.
        ejercicio = Dia21.ejercicio14;
        desc = Dia21.desc14;
        gif = Dia21.gif14;
        video = Dia21.video14;
        ejercicioNext = Dia21.ejercicio15;
        TextView titu = rootView.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals let the info listener pass these values as extras to DetailActCls.
        final String titu2=ejercicio;
        final String desc2= desc;
        final String gif2=gif;
        final String video2=video;
        ImageView imgView = rootView.findViewById(R.id.ejer14);
        imgView.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed pixel height on the layout params of the ejer14 image.
        imgView.getLayoutParams().height = 100;



        LinearLayout desca = rootView.findViewById(R.id.info);
        desca.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View submitView) {

                // The countdown is paused too while the detail screen is open, and it does not
                // restart by itself afterward.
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
        // Seconds for this exercise; a non-numeric timeSerie makes parseInt throw.
        duration = Integer.parseInt(Dia21.timeSerie);
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View submitView)
            {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the previous one cancelled itself on the first
                // tick after pausing.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percent left: with duration 20 and 5000 ms remaining, 5000 /
                            // 200 = 25.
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


                // The "voz" preference defaults to true, so cues play unless it was turned off.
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

                // The running timer sees this flag on its next tick and cancels.
                isPaused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View hView)
            {
                isPaused = true;
                // Both flags are raised so the current timer stops rather than running on under
                // the next fragment.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String add2 = getResources().getString(R.string.pausa);
                    // Announces this same exercise before switching back to P14.
                    ttsManager.initQueue(add2+ejercicio);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String add2 = getResources().getString(R.string.pausa);
                    // Announces exercise 15, then goes to P15 straight away.
                    ttsManager.initQueue(add2+ejercicioNext);
                }
                loadFragment(new P15());
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated so it empties in the flipped direction as the percentage drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Click handlers above call ttsManager, which is safe only because no click can arrive
        // before this assignment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el CountDownTimer
            new CountDownTimer(duration * 1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // This tick belongs to the initial full-length timer, and it stores its
                    // progress in timeRemaining for play to resume from.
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
        // Only the animation resumes here; isPaused stays as it was, so the timer needs the play
        // button.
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
        // Pausing the fragment halts the countdown; the user resumes it manually.
        isPaused = true;
    }

    /**
     * Runs when a timer counts down fully. It resets the bar, whistles if "pito" allows, speaks
     * the next exercise if "voz" allows, and loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String add2 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(add2+ejercicioNext);
        }
        loadFragment(new P15());

    }



    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(); the replacement of content_main is
        // committed asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }



}
