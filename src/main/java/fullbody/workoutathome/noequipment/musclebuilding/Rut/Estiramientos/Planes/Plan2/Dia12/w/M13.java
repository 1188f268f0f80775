/*
 * Runs one timed exercise screen. It reads exercise 13's name, description, image and video from
 * static fields of Dia12, shows the name and animated image, and counts down Dia12.timeSerie
 * seconds while updating a number and a progress bar. Buttons and lifecycle callbacks never stop a
 * timer directly: they set isPaused or isCanceled, and the running timer's next tick sees the
 * flag, cancels itself and leaves the last remaining time in timeRemaining. Resuming starts a
 * fresh timer from that value. When a countdown ends, or the right arrow is pressed, the fragment
 * replaces itself with a new P14, and the left arrow loads a new P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P14;

public class M13 extends Fragment{


    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Exercise data copied from Dia12 in onCreateView. ejercicioNext is the name spoken when
     * moving on, taken from the following exercise's field.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    /**
     * Created near the end of onCreateView, after the listeners are attached. The listeners only
     * fire once the view is on screen, so by then this is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared by the click listeners, the lifecycle callbacks and the timer ticks. Either flag
     * being true makes the next tick cancel its timer. isCanceled is set only by the arrow buttons
     * and cleared only by resume.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick. Resume starts its new timer from here, so a
     * pause loses at most one 100 ms tick of progress.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Dia12's static fields must already hold this exercise's data before this view is
        // created.
        ejercicio = Dia12.ejercicio13;
        desc = Dia12.desc13;
        gif = Dia12.gif13;
        video = Dia12.video13;

        ejercicioNext = Dia12.ejercicio14;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image address into the view and ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies captured by the info listener below.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView imag = view.findViewById(R.id.ejer13);
        imag.setImageResource(R.drawable.ic_tool_8);
        // Changes the icon's existing layout params before its first layout, so the 100-pixel
        // height takes effect when the view is first measured.
        ViewGroup.LayoutParams params = imag.getLayoutParams();
        params.height = 100;

        LinearLayout clickInfo = view.findViewById(R.id.info);
        clickInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also halts the countdown through isPaused. Coming back
                // runs onStart, which restarts only the animation, so the timer stays stopped
                // until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise; for example, "30" gives 30. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException, and the view is never returned.
        duration = Integer.parseInt(Dia12.timeSerie);


        ImageView mPause = view.findViewById(R.id.continuar);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume clears both flags before it starts a new timer from the stored remaining
                // time. The old timer has already cancelled itself on its first paused tick.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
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
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Preference "voz" defaults to true, so speech stays on unless it has been turned
                // off.
                if (sharedPref.getBoolean("voz",true)){
                    String ir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ir);
                }
            }
        });

        ImageView mStop = view.findViewById(R.id.pausa);
        mStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // The running timer notices this flag on its next tick and cancels, so the
                // on-screen number freezes at its last value.
                isPaused = true;
            }
        });


        ImageView prevEj = view.findViewById(R.id.left);
        prevEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled is set as well as isPaused so the old timer cancels on its next tick
                // even though this fragment is being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String se_cancelo = ejercicio;
                    // Speaks the R.string.pausa text joined directly to the current exercise's
                    // name, with no separator added.
                    ttsManager.initQueue(pausa + se_cancelo);
                }

                // Replaces this fragment with a new P13 instead of popping a back stack.
                P13 p13 = new P13();
                loadFragment(p13);
            }
        });


        ImageView sigEj = view.findViewById(R.id.right);
        sigEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the next exercise, the same message onCountdownFinish speaks.
                    String se_cancelo = ejercicioNext;
                    ttsManager.initQueue(pausa + se_cancelo);
                }

                P14 p14 = new P14();
                loadFragment(p14);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so its fill shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180); // Rotate by 180 degrees
        textView = view.findViewById(R.id.timer);

        // initialize text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Holds milliseconds, not seconds: a duration of 30 gives 30000, counted down in 100 ms
        // ticks.
        int durationInSeconds = duration * 1000;

        new CountDownTimer(durationInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick updates the display and timeRemaining only while neither flag is set.
                // Otherwise the timer cancels itself, and this is how every pause and navigation
                // stops it.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining milliseconds to a value from 0 to 100. With a duration
                    // of 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299
                    // gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation and leaves isPaused as it was, so a countdown paused by
        // onPause stays paused.
        GifImageView imageView = gifImageView;
        // start the animation
        imageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop the animation
        GifImageView imageView = gifImageView;
        imageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        GifImageView imageView = gifImageView;
        imageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag, and nothing resumes it
        // automatically.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs when either timer completes. It empties the bar, plays the whistle unless "pito" is
        // false (the default is true), announces the next exercise and moves to P14.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String his = getResources().getString(R.string.pausa);
            String it_again = ejercicioNext;
            ttsManager.initQueue(his + it_again);
        }

        P14 p14 = new P14();
        loadFragment(p14);
    }

    /**
     * Swaps the fragment shown in R.id.content_main of the host activity, so it needs an attached
     * activity because it calls getActivity(). commit schedules the change rather than applying it
     * at once. With no addToBackStack, Back does not restore the replaced fragment.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
