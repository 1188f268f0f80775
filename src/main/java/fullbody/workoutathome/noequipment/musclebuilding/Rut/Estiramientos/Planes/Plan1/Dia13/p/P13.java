/*
 * Runs the rest countdown shown before exercise 13 of Dia13. It loads that exercise's name,
 * description, GIF and video from Dia13's static fields. A timer of Dia13.timePause seconds
 * ticking every 100 ms drives the seconds label and progress bar and saves timeRemaining. It
 * cancels itself on any tick where isPaused or isCanceled is set. Pause, info and onPause stop it
 * by setting isPaused, and continuar clears the flags and starts a new timer from timeRemaining.
 * On finish, or on the left or right buttons, loadFragment shows M13 or goes back to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M13;

public class P13 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest taken from Dia13.timePause; used both for the timer length and as the
     * divisor in the progress value, so zero is not allowed.
     */
    private int duration;
    /**
     * Checked on each tick: isPaused is raised by pause, info and onPause and lowered only by
     * continuar; isCanceled is raised when the user leaves via left or right.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still left when the last unpaused tick ran; it is the start point for continuar
     * and remains 0 before any tick.
     */
    private long timeRemaining = 0L;
    String ejercicioName;
    /**
     * Preceding exercise's name (ejercicio12), passed to ttsManager when the left button returns
     * to M12.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Dia13's static fields are read once here, so they must be filled before this fragment is
        // built.
        ejercicio0Name = Dia13.ejercicio12;
        ejercicioName = Dia13.ejercicio13;
        ejercicioDesc = Dia13.desc13;
        ejercicioGif = Dia13.gif13;
        ejercicioVideo = Dia13.video13;

        ((TextView)root.findViewById(R.id.titulo)).setText((ejercicioName));
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the thirteenth exercise's indicator with a red tint and 100 px height; root is not
        // yet attached, so the edited params apply on its first layout.
        ImageView ej = root.findViewById(R.id.ejer13);
        ej.setImageResource((R.drawable.ic_ejercicios));
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();
        layoutParams.height = 100;
        // Captured by the anonymous listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The countdown halts while the detail screen is shown and continues only when
                // continuar is tapped.
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);

                detailIntent.putExtra("titulo",  titu);
                detailIntent.putExtra("desc",  des);
                detailIntent.putExtra("gif",  g);
                detailIntent.putExtra("video",  v);

                startActivity(detailIntent);


            }
        });


        final TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia13.timePause);



        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        textView  =	root.findViewById(R.id.timer);




        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds, computed in int then widened: 45 s gives 45000 ms.
        long	totalDuration   =   (duration   *   1000);

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The active timer cancels on its next tick, within 100 ms, and timeRemaining
                // keeps the last displayed amount.
                isPaused = true;

                /**Audios**/
                {
                    if (sharedPref.getBoolean("voz", true)){

                        String text = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(text);
                    }
                }

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the running timer cancels rather than reaching onFinish
                // and replacing the new screen with M13.
                isCanceled = true;

                /**Audios**/
                {
                    if (sharedPref.getBoolean("voz", true)) {

                        final String nombre = ejercicio0Name;
                        ttsManager.initQueue(nombre);
                    }
                }

                // Returns to exercise 12's screen.
                loadFragment( new M12());

            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                /**Audios**/
                {
                    if (sharedPref.getBoolean("voz", true)) {

                        final String nombre = ejercicioName;
                        ttsManager.initQueue(nombre);
                    }
                }

                // Ends the rest early and shows exercise 13.
                loadFragment( new M13());

            }
        });

        /** Resume **/
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**Audios**/
                {
                    if (sharedPref.getBoolean("voz", true)){

                        String text = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(text);

                    }
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved remainder; if no unpaused tick had happened, this is 0.
                long initialTuck = timeRemaining;

                new CountDownTimer(initialTuck, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: duration 45 with 9000 ms left gives
                            // 9000 / 450 = 20; the value falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);


                            timeRemaining = millisUntilFinished;


                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment( new M13() );

                    }
                }.start();

            }
        });

    	// The countdown begins immediately when the view is created.
    	new CountDownTimer(totalDuration,100){
			@Override
            public void onTick(long	millisUntilFinished	){

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
                      }

            @Override

            public void onFinish(){


                 /**Pito**/
                {
                    // With no stored "pito" value the default true applies and the whistle plays.
                    if (sharedPref.getBoolean("pito", true)) {

                        SoundPool.playWhistle(getContext());
                    }
                }


                /**Audios**/
                {
                    if (sharedPref.getBoolean("voz", true)){

                        final String nombre = ejercicioName;
                        ttsManager.initQueue(nombre);
                    }
                }


                // With 100 ms between ticks, the final tick may leave a nonzero value, so the bar
                // is cleared before switching screens.
                progressBar.setProgress(0);


                loadFragment( new M13() );

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts; isPaused is unchanged, so a countdown paused by onPause waits for
        // continuar.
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
        // Halts the countdown whenever the fragment is paused, such as when DetailActCls comes to
        // the front.
        isPaused = true;
    }



    /**
     * Swaps the fragment in content_main for the one given; needs an attached fragment for
     * getActivity(), and commit() only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
