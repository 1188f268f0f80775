/*
 * Runs one timed exercise screen of the Ent08 workout. It reads the fourth exercise's name,
 * description, GIF and video from static fields of Ent08Activity, shows the GIF with Glide, and
 * counts down the series time parsed from Ent08Activity.timeSerie. Every listener and timer shares
 * the isPaused and isCanceled flags and timeRemaining. A timer checks the flags on each tick and
 * cancels itself, so pausing sets a flag and resuming starts a new timer from timeRemaining. When
 * the countdown finishes, or the right arrow is tapped, optional speech names the fifth exercise
 * and P5 replaces this fragment; the left arrow loads P4 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created near the end of onCreateView, after the listeners are attached. The listeners can
     * only fire once the view has been returned, so it is set by the time they speak.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause. A running timer that sees it true cancels
     * itself on its next tick, which leaves timeRemaining as the point to resume from.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after this fragment is replaced
     * stops instead of finishing; continue clears it again.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from this
     * value, and it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;
    String ejercicioNext, ejercicio, desc, gif, video;
    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Ent08Activity must have filled these static fields before this fragment is created;
        // ejercicioNext is used only in the speech announced when moving on to P5.
        ejercicio = Ent08Activity.ejercicio04;
        desc = Ent08Activity.desc04;
        gif = Ent08Activity.gif04;
        video = Ent08Activity.video04;
        ejercicioNext = Ent08Activity.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into locals so the info listener below captures these values.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;



        ImageView tool = view.findViewById(R.id.ejer4);
        tool.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // Height in pixels, written into the existing layout params before the freshly inflated
        // view is first laid out.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details stops the GIF and sets isPaused, so the countdown cancels itself on
        // its next tick and waits for continue.
        info.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, and
        // then the screen is never built.
        duration = Integer.parseInt(Ent08Activity.timeSerie);



        ImageView continuar = view.findViewById( R.id.continuar);
        // Resumes by building a new timer from timeRemaining, because the old one cancelled itself
        // when it saw isPaused; both flags are cleared first so the new timer's ticks are not
        // dropped.
        continuar.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update the TextView with the time remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // update the ProgressBar with the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // A full series maps to 100 and the value falls toward 0: with
                            // duration 30 the divisor is 300, and 15000 ms left gives 50 while the
                            // text shows 15.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }


                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)){
                    String continua = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continua);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String p = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(p);
                }
                // Only sets the flag; the timer stops itself on its next tick, and timeRemaining
                // keeps the last value shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Both flags are set before leaving so the running timer cancels on its next tick
                // instead of finishing and loading P5 over P4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String p = getResources().getString(R.string.pausa);
                    // Speaks the pausa string joined directly to the current exercise name, with
                    // no separator.
                    ttsManager.initQueue(p + ejercicio);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Same exit as the timer finishing, but without the whistle or the progress reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(p + ejercicioNext);
                }
                loadFragment(new P5());
            }
        });





        // initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // invertir la dirección del progreso
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // initialize the CountDownTimer

        long millisInFuture = duration * 1000; // convert duration to milliseconds
        // Initial timer over the whole series, duration * 1000 ms (30 s gives 30000), with a 100
        // ms interval; the resume timer repeats the same tick logic.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled) {
                    // update the TextView with the time remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // update the ProgressBar with the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }


            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();





        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as after returning
        // from the details screen, even while the countdown stays paused.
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
        // the countdown timer will automatically pause when the app goes into the background
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag; it resumes only when continue
        // is tapped.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // set the ProgressBar to 0 to show that the countdown has finished
        progressBar.setProgress(0);
        // Both "pito" and "voz" count as on when unset, because getBoolean returns the given
        // default true for a missing key.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String p = getResources().getString(R.string.pausa);
            ttsManager.initQueue(p + ejercicioNext);

        }


        loadFragment(new P5());

    }


    /**
     * Replaces whatever R.id.content_main holds with the given fragment. getActivity() must be
     * non-null, so this works only while the fragment is attached, and commit schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
