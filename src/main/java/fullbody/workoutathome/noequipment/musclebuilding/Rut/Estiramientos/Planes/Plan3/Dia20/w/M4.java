/*
 * Runs the fourth exercise of the Dia20 set as a countdown screen. It pulls the exercise's name,
 * description, GIF and video from Dia20's static fields and shows the GIF with Glide. A timer for
 * Dia20.timeSerie seconds updates the bar and the seconds text every 100 ms, stopping itself
 * whenever the shared isPaused or isCanceled flag is set. The continue button restarts counting
 * from timeRemaining. Reaching zero whistles and speaks if enabled, then loads P5, and the arrows
 * jump to P4 or P5 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set, from Dia20.timeSerie. It is shadowed by millisecond locals of the same name
     * inside onCreateView.
     */
    private int duration;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Together with isPaused, this is read on each tick by whichever timer is running; navigation
     * sets both so the timer stops for good.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick, used as the length of the timer the
     * continue button creates; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 04 is this screen's exercise; entry 05 provides only the name spoken when moving
        // on to P5.
        ejercicio = Dia20.ejercicio04;
        desc = Dia20.desc04;
        gif = Dia20.gif04;
        video = Dia20.video04;


        ejercicioNext = Dia20.ejercicio05;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =(GifImageView)rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals captured by the info listener, fixed at view creation.
        final String title = ejercicio, description = desc, gifUrl = gif, videoUrl = video;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels on the layout params before the first layout pass, so no extra
        // layout request is needed.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Stops the GIF and halts counting at the next tick while the detail activity is
                // shown; counting resumes only through the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt requires a plain integer string such as "20"; anything else throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia20.timeSerie);


        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();


                isPaused = false;
                isCanceled = false;

                // timeRemaining may trail the real remaining time by up to one 100 ms tick,
                // because the tick that cancels does not update it.
                long duration = timeRemaining; //in milliseconds
                long interval = 100;

                CountDownTimer timer = new CountDownTimer(duration, interval) {

                    @Override
                    public void onTick(long l) {

                        if (isPaused || isCanceled) {
                            // If we're paused or canceled, stop this timer
                            cancel();

                            return;
                        }
                        // Update the progress bar with remaining time
                        textView.setText(String.valueOf(l / 1000)); // Display remaining time in seconds
                        // Example: duration 20 and l 5000 give 5000 / 200 = 25, meaning a quarter
                        // of the set remains.
                        int progress = (int) (l / (M4.this.duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = l;

                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();

                    }
                };
                timer.start();

                // With "voz" on or unset, the resume prompt is spoken once the new timer has
                // started.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Setting the flag after the speech request is enough, since the timer only checks
                // it on its next tick.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the running timer at its next tick so it does not keep updating this
                // screen's views after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the current exercise's name after the pausa string, then loads P4.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);

                }


                P4 exerciseFragment = new P4();
                loadFragment(exerciseFragment);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise's name after the pausa string, matching
                    // onCountdownFinish, then loads P5.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);

                }


                P5 exerciseFragment = new P5();
                loadFragment(exerciseFragment);
            }
        });

        // The bar and the timer text are bound before the first timer starts, since every tick
        // writes to both.
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the bar's direction as it drains toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Created after the listeners are attached, which is in time because they run only on
        // clicks after the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds becomes 20000 ms. This first timer begins immediately, with no button press.
        long duration = this.duration * 1000;
        long interval = 100; // update every 100 milliseconds

        new CountDownTimer(duration, interval) {

            @Override
            public void onTick(long l) {

                if (isPaused || isCanceled) {
                    // If we're paused or canceled, stop this timer
                    cancel();

                    return;
                }

                // Update the progress bar with remaining time
                textView.setText(String.valueOf(l / 1000)); // Display remaining time in seconds
                // Percentage of the total duration that is left
                int progress = (int) (l / (M4.this.duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = l;
            }

            @Override
            public void onFinish() {

               onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a paused countdown still needs the continue button.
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
        // Pauses the countdown whenever the fragment leaves the foreground, so the timer cancels
        // itself instead of finishing in the background.
        isPaused =true;
    }


    /**
     * Common end of both the first timer and a resumed one: it resets the bar, plays the whistle
     * if "pito" is on, speaks the next name if "voz" is on, and replaces this screen with P5.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0); // Reset the progress bar

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }

        P5 exerciseFragment = new P5();
        loadFragment(exerciseFragment);
    }

    /**
     * Replaces whatever fills content_main with the given fragment. The commit is scheduled and
     * not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
