/*
 * Runs a rest countdown that leads to M15. It shows exercise 15's name, animated GIF and detail
 * link, and counts down Hiit06Act.timePause seconds on a label and a progress bar. When the count
 * ends it plays a whistle, speaks the name and replaces itself with M15. The pause, info and arrow
 * buttons and onPause never stop a timer directly; they set the shared isPaused and isCanceled
 * flags, and each timer checks those on every tick and cancels itself. timeRemaining keeps the
 * last time shown so the continue button can start a fresh timer from there. The "voz" and "pito"
 * default preferences, both treated as on when unset, control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M9;

public class P15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Holds exercise 09's name, which is spoken when the left arrow goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * These flags are shared by the listeners, lifecycle callbacks and both timers. Once either is
     * set, the next tick takes the cancel branch.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the value stays 0 until the first
     * tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Hiit06Act.ejercicio09;

        ejercicioName = Hiit06Act.ejercicio15;
        ejercicioDesc = Hiit06Act.desc15;
        ejercicioGif = Hiit06Act.gif15;
        ejercicioVideo = Hiit06Act.video15;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer15 indicator: SRC_IN keeps the icon's shape but paints it dark red, and
        // its height is set to 100 pixels.
        ImageView e = view.findViewById(R.id.ejer15);
        e.setImageResource(R.drawable.ic_ejercicios);
        e.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        e.getLayoutParams().height = 100;

        // Final copies that are captured by the info listener.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details screen pauses the countdown. It stays stopped after
                // returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView p = view.findViewById(R.id.textPausa);
        p.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as whole seconds. It is read once and later serves as the divisor
        // for the progress value.
        duration = Integer.parseInt(Hiit06Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The text-to-speech engine is initialised before any initQueue call from the buttons or
        // timers.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Only isPaused is set and the fragment stays on screen, so continue can resume
                // from timeRemaining.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView lefts = view.findViewById(R.id.left);
        lefts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before navigating, so the running timer takes its cancel
                // branch on its next tick instead of reaching its own loadFragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M9());


            }
        });
        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks exercise 15's name and skips the rest of the countdown, going
                    // straight to M15.
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M15());

            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                long remaining = timeRemaining;
                // The new timer starts from the saved time. Its finish loads M15 without the
                // whistle or speech that the first timer plays.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 4950 ms shows as 4.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives a percentage of the full rest. For example, with duration 20
                            // the divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M15());

                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built and runs for the full
        // durationMillis, whatever the lifecycle state.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // The last tick can leave the bar above 0, so it is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M15());

            }
        }.start();
        return view;

    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause waits for continue.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown when the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused = true;

    }

    /**
     * Called by both arrows and by every timer finish. It replaces whatever is in the host
     * activity's content_main, which removes this fragment.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction transaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes

    }

}
