/*
 * Runs the timed pause screen that leads into M15. It shows exercise 15's title, GIF and a details
 * link, and counts down EstMusc01.timePause seconds on a reversed progress bar and a seconds
 * label. The countdowns share isPaused, isCanceled and timeRemaining: a timer cancels on its next
 * tick once either flag is set, and continue resumes from the saved milliseconds with a new timer.
 * When the countdown ends, or an arrow is pressed, content_main is replaced with M14 or M15. Voice
 * cues follow the "voz" preference and the whistle follows "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds from EstMusc01.timePause; it is also the divisor in the progress
     * formula, so it must be nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Holds ejercicio14, the exercise before this pause, and is announced only when the back arrow
     * loads M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Read by each timer tick; when true, the timer cancels and timeRemaining keeps the last value
     * shown.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused by both arrows, so a timer cannot later replace the fragment that
     * navigation chose.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds left seen by a tick that ran; this is the starting point for the continue
     * button's timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the returned view, so it is not attached to the container
        // here.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = EstMusc01.ejercicio14;
        ejercicioName = EstMusc01.ejercicio15;
        ejercicioDesc = EstMusc01.desc15;
        ejercicioGif = EstMusc01.gif15;
        ejercicioVideo = EstMusc01.video15;

        TextView textExercise = rootView.findViewById(R.id.titulo);
        textExercise.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView myImageView = rootView.findViewById(R.id.ejer15);
        myImageView.setImageResource(R.drawable.ic_ejercicios);

        // Tints the ejer15 icon dark red with SRC_IN, which keeps the icon's outline and replaces
        // its colours; its height is forced to 100 pixels.
        int colour = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        myImageView.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
        myImageView.getLayoutParams().height = 100;


        // Fixed values handed to DetailActCls as the "titulo", "desc", "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pauses both the GIF and the countdown before the details screen opens; only the
                // continue button restarts the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText((R.string.preparate));

        //TTS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIMER
        duration = Integer.parseInt(EstMusc01.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink toward the other end as the remaining time falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "20" gives 20000 ms; parseInt above has already rejected any text
        // that is not an integer.
        final int timerDuration = duration * 1000;

        ImageView rowPlay = rootView.findViewById(R.id.pausa);
        rowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timer is not cancelled directly; its next tick sees isPaused and stops
                // itself.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);}
            }});

        ImageView rowBack = rootView.findViewById(R.id.left);
        rowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the countdown and returns to M14, speaking the previous exercise's name if
                // voice is enabled.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String teimeFrame = ejercicio0Name;
                    ttsManager.initQueue(teimeFrame);
                }

                loadFragment(new M14());

            }
        });

        ImageView rowForward = rootView.findViewById(R.id.right);
        rowForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ends the pause early and loads M15, speaking the name of the exercise about to
                // start.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String teimeFrame = ejercicioName;
                    ttsManager.initQueue(teimeFrame);}

                loadFragment(new M15());

            }
        });

        ImageView rowNext = rootView.findViewById(R.id.continuar);
        rowNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // "sn_weiter" is spoken first, then the flags are cleared so the new timer's ticks
                // are not cancelled.
                if (sharedPref.getBoolean("voz", true)) {

                    String teimeFrame = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(teimeFrame);}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Taken before the timer starts; if no tick has run yet, this is still 0.
                final long time = timeRemaining;

                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage of the pause. For example, with duration 20,
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Update the progress bar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        // Unlike the first timer's finish, this goes to M15 with no whistle or
                        // announcement and leaves the bar as it was.
                        loadFragment(new M15());
                    }
                }.start();
            }});


        // Starts as soon as the view is created, counting the full timerDuration.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {

                // Each way of pausing or leaving acts only through these flags, which are checked
                // here on every tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Update the progress bar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Both cues default to on when the preference has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    //SONIDO
                    SoundPool.playWhistle(getContext());}

                if (sharedPref.getBoolean("voz", true)) {

                    String teimeFrame = ejercicioName;
                    ttsManager.initQueue(teimeFrame);}

                // Sets the bar to empty explicitly, because the last tick may leave a small
                // nonzero value.
                progressBar.setProgress(0);

                //VAMOS A LA SIGUIENTE PANTALLA
                loadFragment(new M15());


            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart, so it is set by the
        // time the animation starts.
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
        // Going into the background, for example to open DetailActCls, pauses the countdown; it
        // resumes only through the continue button.
        isPaused = true;
    }

    /**
     * Swaps the content_main fragment for the given one; this needs the fragment to be attached to
     * an activity, and commit queues the transaction instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

}
