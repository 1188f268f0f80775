/*
 * Runs the rest countdown before the exercise in M05Act's slot 10. It reads that slot's name,
 * description, GIF and video from M05Act's static fields, shows the title and GIF, and counts down
 * M05Act.timePause seconds on a label and a progress bar. Click handlers and timers share isPaused
 * and isCanceled; each tick calls cancel() once either is set, so pause, info, back, next and
 * onPause stop the countdown just by setting a flag. Each tick also saves the remaining
 * milliseconds in timeRemaining, and the continue button starts a new timer from that value.
 * Finishing, or tapping next or back, has loadFragment swap content_main to M10 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;

    private int duration;
    private TextView textView;

    /**
     * Created and initialised in onCreateView; every spoken cue below goes through initQueue on
     * this instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and next handlers and by onPause, and cleared only by the
     * continue handler; every timer tick reads it to decide whether to cancel.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by back and next before the fragment is replaced, so a timer
     * still running stops at its next tick instead of updating this view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; it stays 0 until the first
     * tick runs, and it is the start value for the timer the continue button creates.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // get previous workout exercise name, actual exercise name and set as pause exercise name

        ejercicio0Name = M05Act.ejercicio09;
        // ejercicio0Name holds the previous slot's name (9), which is spoken when going back; the
        // other four fields describe slot 10, the exercise this rest leads into.
        ejercicioName = M05Act.ejercicio10;
        ejercicioDesc = M05Act.desc10;
        ejercicioGif = M05Act.gif10;
        ejercicioVideo = M05Act.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText( ejercicioName );

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Initialize ejercicio image icon
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;


        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Set onClickListener for info LinearLayout
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; it only resumes through the
                // continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; Integer.parseInt throws NumberFormatException if
        // timePause is not an integer string.
        duration = Integer.parseInt(M05Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a duration of 30 gives 30000 ms.
        long timeSecondPause = 1000 * duration;

        // get the pause button image resource from the layout
        ImageView botonPausa = view.findViewById(R.id.pausa);

        // set onClickListener for the buttons
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues play unless the "voz" preference has been set to false; the same
                // check guards each spoken cue.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
            }
        });

        // get the back button image resource from the layout
        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        // get the next button image resource from the layout
        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        // get the continue button image resource from the layout
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }
                // Restarts the GIF and clears both flags, so the new timer's ticks are not
                // cancelled straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved remainder, e.g. a pause at 12400 ms starts the new
                // timer at 12400 ms; progress still scales by the full duration, so the bar
                // carries on from where it stopped.
                long timeRemain = timeRemaining;
                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        }
                        else{
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time as a 0–100 share of the full pause, because
                            // duration*10 is one percent of duration*1000 ms; e.g. with 30 s,
                            // 15000 / 300 = 50.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is created, with a 100 ms tick interval.
        new CountDownTimer(timeSecondPause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2900 ms left shows "2".
                    textView.setText("" + millisUntilFinished / 1000);
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    //------------------------ SOUND - Sonido final de clase ------------------------//
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the fragment is swapped.
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays set after onPause, so a returning user
        // must tap continue to resume the countdown.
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
        // Makes the countdown cancel on its next tick whenever the fragment is paused, e.g. while
        // DetailActCls is in front.
        isPaused = true;
    }

    //---------- Function to Load Fragment ----------//
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached to an activity; it replaces whatever is in content_main, and
        // the commit runs asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
