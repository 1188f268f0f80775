/*
 * Shows the third exercise of Dia21 as a timed step, taking its name, description, GIF and video
 * from static fields, along with the fourth exercise's name for announcements. A countdown of
 * Dia21.timeSerie seconds drives the label and progress bar and saves the millis left in
 * timeRemaining. Pause, info, the arrows and onPause stop it through the shared isPaused and
 * isCanceled flags, and continue starts a fresh countdown from the saved value. Finishing or
 * tapping right moves on to P4, while left loads P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Every running countdown checks this on each tick and cancels itself once it is true. Only
     * the continue button sets it back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Frozen at the value of the last tick that updated the display, so resuming picks up there: a
     * 20 s step paused at 7.3 s holds about 7300.
     */
    private long timeRemaining = 0;

    private int duration;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    public M3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        ejercicio = Dia21.ejercicio03;
        desc = Dia21.desc03;
        gif = Dia21.gif03;
        video = Dia21.video03;

        // Used only in spoken cues, on a right tap and when time runs out.
        ejercicioNext = Dia21.ejercicio04;

        TextView title = vista.findViewById(R.id.titulo);
        title.setText(ejercicio);



        gifImageView = vista.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final String title2 = ejercicio;
        final String description = desc;
        final String  gifUrl = gif;
        final String videoUrl = video;


        // Marks ejer3, the view for this third exercise, with ic_tool_8. Its height is changed to
        // 100 px directly on its layout params before the view is first laid out.
        ImageView ejer3 = vista.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ejer3.getLayoutParams().height = 100;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaving for the detail screen halts the GIF and the countdown, and returning
                // does not resume them until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds per step. parseInt throws NumberFormatException on a non-numeric
        // timeSerie, and the tick divides by duration * 10, so zero is not allowed.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar =  vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The flags are cleared before the new countdown starts; otherwise its first tick
                // would cancel it immediately.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percent of time remaining. With duration 20, 20000 ms gives
                            // 100, 5000 ms gives 25, and 199 ms already gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });




        ImageView pausa =  vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                isPaused = true;
            }
        });



        ImageView left =  vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop this screen's countdown on its next tick, before the replaced
                // fragment's views could be touched again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M3.this.ejercicio;
                    ttsManager.initQueue(pausa + ejercicio);
                }

                loadFragment(new P3());
            }
        });



        ImageView right =  vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P4());
            }
        });








        progressBar = vista.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the shrinking progress retreat toward the opposite end of
        // the bar.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Placed after progressBar, textView and ttsManager are assigned, since the ticks and
        // onCountdownFinish use them. A 20 s step runs 20000 ms, with a 100 ms interval argument.
        int time = duration*1000;
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();







        return vista;
    }




    @Override
    public void onStart(){
        super.onStart();
        // Only the animation restarts here, and a countdown paused by onPause waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment pauses, for instance while DetailActCls is in
        // front.
        isPaused = true;
    }

    /**
     * Runs at the end of a countdown. It clears the bar, whistles and announces the fourth
     * exercise when "pito" and "voz" allow (both default to true), then moves on to P4, the same
     * target as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicio = this.ejercicioNext;
            ttsManager.initQueue(pausa + ejercicio);
        }
        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment){

        // getActivity() must be non-null, so the fragment has to be attached. The transaction
        // replaces the content of content_main, and commit schedules it to run asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
