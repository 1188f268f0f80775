/*
 * Runs the timed screen for the sixth exercise of a stretching day, taking its title, description,
 * GIF and video from static fields of Dia28 and counting down Dia28.timeSerie seconds on a label
 * and a progress bar. Every countdown and button shares the isPaused and isCanceled flags. A
 * timer's tick calls cancel() as soon as either is set, and otherwise records timeRemaining so the
 * resume button can build a new timer from that point. A finished countdown optionally whistles
 * and speaks the next exercise, then replaces this fragment with P7; the left and right buttons
 * jump to P6 or P7 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Countdown length in whole seconds from Dia28.timeSerie; it sets the first timer's length and
     * is the divisor in the progress formula.
     */
    private int  duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by resume.
     * Timers check it on each 100 ms tick, so stopping lags by up to one interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; it is 0 before any tick, and
     * resume restarts from this value.
     */
    private long timeRemaining = 0;

    String video, gif,  ejercicio, desc, ejercicioNext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Slot 06 fills this screen, and slot 07 provides only the spoken name of the following
        // exercise.
        ejercicio = Dia28.ejercicio06;
        desc = Dia28.desc06;
        gif = Dia28.gif06;
        video = Dia28.video06;
        ejercicioNext = Dia28.ejercicio07;

        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);



        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies that the info listener captures for the detail intent.
        final String title2 =  ejercicio;
        final String desc2 =  desc;
        final String gif2 =  gif;
        final String video2 =  video;




        // Marks this exercise's entry (ejer6) in the shared layout with the ic_tool_8 drawable.
        ImageView imgView = (ImageView) rootView.findViewById(R.id.ejer6);
        imgView.setImageResource(R.drawable.ic_tool_8);

        // Get the current layout parameters
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        // Change the height
        layoutParams.height = 100;




        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the detail screen opens, so no time passes while
                // the user reads; on return, only the resume button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });



        // The "voz" and "pito" flags are read fresh at each cue rather than cached, and both count
        // as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException during view
        // creation.
        duration = Integer.parseInt(Dia28.timeSerie);



        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are cleared before the new timer exists, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // This holds milliseconds, as stored by onTick, not seconds.
                long timeRemainingSeconds = timeRemaining ;
                CountDownTimer timer = new CountDownTimer(timeRemainingSeconds, 100) {
                    public void onTick(long millisUntilFinished) {


                        if (isPaused||isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                            return;
                        }else{

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full length on a 0–100 scale. With
                            // duration 40, 40000 ms left gives 40000 / 400 = 100, and 10000 ms
                            // gives 25. Resumed timers use the same divisor, so the bar continues
                            // from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        }



                    }

                    public void onFinish() {

                        onCountdownFinish();


                    }
                };




                timer.start();



                // The resume cue is queued after the timer has started, so both run together.
                if ((sharedPref.getBoolean("voz", true))) {

                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);

                }

            }
        });


        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if ((sharedPref.getBoolean("voz", true))) {

                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);

                }
                // Only the flag changes; the timer calls cancel() on its next tick and returns
                // before touching timeRemaining, so the resume point is kept.
                isPaused = true; // Set the flag to pause the countdown

            }
        });


        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are raised before the swap, so a running timer cancels on its next
                // tick once this screen is left.
                isPaused = true;
                isCanceled = true;
                if ((sharedPref.getBoolean("voz", true))) {

                    String next = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The resource string and the exercise name are concatenated directly, so
                    // spacing depends on the resource text.
                    ttsManager.initQueue(next+ejer);
                }
                // Left goes to P6; right and a completed countdown both lead to P7.
                loadFragment(new P6());



            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if ((sharedPref.getBoolean("voz", true))) {
                    String next = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(next+ejer);
                }
                loadFragment(new P7());



            }
        });


        // Assigned before the first timer starts, because every tick writes to these two views.
        progressBar  = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar is drawn.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);




        // setup
        ttsManager = new TTSManager();
        // Set up after the listeners are registered. The listeners read the ttsManager field only
        // when clicked, so it is already assigned by then.
        ttsManager.init(getContext());



        // int multiplication widened to long: a 40-second duration gives 40000 ms.
        long totalDuration = duration * 1000;

        // The first countdown begins as soon as the view is built, ticking every 100 ms with the
        // same tick logic as the resume timer.
        CountDownTimer timer = new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {


                if (isPaused||isCanceled) {
                    cancel(); // Cancel the timer if paused or canceled
                    return;
                }else{

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                }



            }

            public void onFinish() {

                onCountdownFinish();


            }
        };

        timer.start();



        return rootView;


    }





    public void onStart() {
        super.onStart();

        // Restarts only the GIF; a countdown halted by onPause waits for the resume button.
        gifImageView.startAnimation();

    }

    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();

    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding sets the pause flag, so the timer stops on its next tick with
        // timeRemaining saved.
        isPaused = true; // Pause the timer when the fragment is paused
    }



    /**
     * Reached from onFinish of either timer. It zeroes the bar, whistles if "pito" is on, speaks
     * the pausa string and the next name if "voz" is on, and then shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if ((sharedPref.getBoolean("pito", true))) {


            SoundPool.playWhistle(getContext());

        }
        if ((sharedPref.getBoolean("voz", true))) {

            String next = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(next+ejer);

        }

        Fragment newFragment =  new P7();
        loadFragment(newFragment);
    }





    /**
     * Swaps the contents of R.id.content_main for the given fragment. getActivity() must be
     * non-null, so call this only while attached.
     */
    public void  loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
