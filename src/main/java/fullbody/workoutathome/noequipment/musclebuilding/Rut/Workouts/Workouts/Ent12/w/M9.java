/*
 * Presents one timed exercise of the Ent12 workout, taken from Ent12Activity's fields numbered 09,
 * with the one numbered 10 named as next. onCreateView wires the controls and starts a countdown
 * of timeSerie seconds. Every timer writes each live tick into the text, the bar and
 * timeRemaining, and cancels itself once isPaused or isCanceled is raised. continuar resumes by
 * building a new timer from timeRemaining. Finishing and the right arrow load a P10, and the left
 * arrow loads ExercisePauseFragment3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.pause.ExercisePauseFragment3;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Set from Ent12Activity's static fields during onCreateView. ejercicioNext appears only in
     * forward announcements.
     */
    String ejercicio, ejercicioNext, gif, desc, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds for one countdown. It is also the base for the progress divisor, duration*10.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Raised by the pause button, the info panel and onPause. Each running timer reads it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only together with isPaused by the arrows, just before the screen is replaced.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the most recent live tick. It is the starting value for continuar's
     * timer and is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Ent12Activity.ejercicio09;
        desc = Ent12Activity.desc09;
        gif = Ent12Activity.gif09;
        video = Ent12Activity.video09;

        ejercicioNext = Ent12Activity.ejercicio10;








        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Captured copies used as the DetailActCls extras.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer1 = view.findViewById(R.id.ejer9);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before layout, so it applies without requestLayout.
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and continuar resumes it afterwards.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });



        // Unset "voz" and "pito" values read as true, so speech and whistle play by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt needs timeSerie to be a decimal integer string and throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Ent12Activity.timeSerie);



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once. The new timer runs from timeRemaining, for example 5300 ms if
                // paused there.
                isCanceled = false;

                // Start the countdown timer
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the progress bar and the text view with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining ms / (duration*10) gives the remaining percent. For
                            // duration 20 the divisor is 200, so 20000 ms shows 100 and 5000 ms
                            // shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress value
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Exercise completed
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    // The resume cue is spoken only when voz is on.
                    ttsManager.initQueue(ttsText);
                }

            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the animation, the cue and the flag change here. The timer notices the flag
                // on its next tick, and timeRemaining keeps its last value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are raised first so the running timer stops on its next tick once
                // this screen is gone.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.pausa);
                    String t1 = ejercicio;
                    // The announcement is the pausa string plus this exercise's own name.
                    ttsManager.initQueue(ttsText + t1);
                }



                // Goes to ExercisePauseFragment3 and announces the current exercise name.
                loadFragment(new ExercisePauseFragment3());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Stops the current timer through the flags before leaving.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.pausa);
                    String t1 = ejercicioNext;
                    ttsManager.initQueue(ttsText + t1);
                }



                // Same speech and destination as a finished count, without the whistle or the bar
                // reset.
                loadFragment(new P10());


            }
        });


        // Found before the countdown starts, because ticks write to both views. The rotation draws
        // the bar mirrored.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);





        ttsManager = new TTSManager();
        // Built after the listeners, which only reach it on later clicks.
        ttsManager.init(getContext());



        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The first timer spans duration*1000 ms in 100 ms steps. No reference is kept, so
                // the flags are its only stop.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the progress bar and the text view with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress value
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Exercise completed
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only. The count stays stopped until continuar clears isPaused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation once the fragment is no longer visible.
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any pause of the fragment, such as opening DetailActCls, stops the countdown through the
        // flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs when a timer ends uncancelled. It empties the bar, whistles if pito is on, speaks
        // pausa plus the next name if voz is on, and shows a new P10.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String ttsText = getResources().getString(R.string.pausa);
            String t1 = ejercicioNext;
            ttsManager.initQueue(ttsText + t1);
        }

        loadFragment(new P10());


    }


    // Function to load a fragment
    public void loadFragment(Fragment fragment) {
        // Works only while attached, since getActivity() must be non-null. The replacement of
        // content_main is committed to run later, not at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
