/*
 * Shows a timed rest screen for one exercise of Dia19, taking its name, description, gif and video
 * from the Dia19 fields numbered 08 and the rest length from Dia19.timePause. onCreateView wires
 * every control and starts a countdown whose ticks update the seconds text and progress bar and
 * save the time left in timeRemaining. The pause, info and arrow buttons and onPause stop that
 * countdown only by setting isPaused or isCanceled, which the next tick reads before cancelling
 * itself. The continue button starts a fresh timer from timeRemaining. When a timer runs out or an
 * arrow is pressed, loadFragment swaps content_main to M8, or to M7 for the left arrow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w.M8;

public class P8 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds; it is also the base of the progress division, so it must not
     * be zero.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise (07) and is spoken when the left arrow goes
        // back; the other fields describe exercise 08.
        ejercicio0Name = Dia19.ejercicio07;
        ejercicioName = Dia19.ejercicio08;
        ejercicioDesc = Dia19.desc08;
        ejercicioGif = Dia19.gif08;
        ejercicioVideo = Dia19.video08;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = (ImageView)view.findViewById(R.id.ejer8);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        // Height is in raw pixels, not dp.
        layoutParams.height = 100;

        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest; after returning, only continue
                // resumes the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo2);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        TextView textoP = (TextView)view.findViewById(R.id.textPausa);
        textoP.setText(R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, so the
        // view is never built.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Every spoken cue below goes through initQueue and is skipped when the "voz" preference
        // is false (default true).
        ttsManager.init(getContext());


        // Seconds to milliseconds: a timePause of 30 gives 30000 ms for the first timer.
        long DURATION = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises the flag; the timer stops at its next tick, and
                // timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSay);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the old countdown cancel itself at its next tick instead of
                // running on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textToSay = ejercicio0Name;
                    ttsManager.initQueue(textToSay);
                }
                final Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });


        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Skips the rest: the current exercise name is announced and M8 loads at once.
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);
                }
                final Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String textToSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSay);
                }
                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved time, not the full duration; paused at 12400 ms with
                // duration 30, the new timer counts 12400 ms down and the bar resumes at 41.
                long TR = timeRemaining;
                new CountDownTimer(TR, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked case: with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this one plays no whistle and speaks nothing; it
                    // only moves on to M8.
                    public void onFinish() {


                        final Fragment fragment = new M8();
                        loadFragment(fragment);

                    }
                }.start();


            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(DURATION, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays unless the "pito" preference is false (default true).
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);
                }

                progressBar.setProgress(0);
                final Fragment fragment = new M8();
                loadFragment(fragment);

            }
        }.start();




        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment becomes visible; the countdown waits for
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
        // Leaving the foreground also pauses the countdown.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // commit schedules the swap of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
