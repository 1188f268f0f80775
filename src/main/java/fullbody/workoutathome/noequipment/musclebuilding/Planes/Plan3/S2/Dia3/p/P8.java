/*
 * Runs a rest countdown before an exercise. It fills the pause layout from the static 08 name,
 * description, GIF and video on Dia03ActTime, then counts timePause seconds down on a text label
 * and a progress bar. The pause, info and navigation controls only set the shared isPaused and
 * isCanceled flags, and each running timer cancels itself on its next tick once either flag is
 * set. Continue starts a fresh timer from timeRemaining, the last value a tick recorded. When a
 * countdown ends, or left or right is tapped, loadFragment swaps the host's content_main for M8 or
 * M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the pause button, the info panel and onPause, and cleared only by Continue; every
     * tick of a running timer reads it.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so a timer that is still running cancels itself on
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Pause length in whole seconds, parsed from Dia03ActTime.timePause; it also scales the
     * progress bar value.
     */
    private int duration;

    /**
     * Milliseconds left as of the last tick that ran unpaused, and the length Continue restarts
     * from; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /******* PAUSA ****/

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;



    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        /****** PAUSA *****/

        ejercicio0Name =  Dia03ActTime.ejercicio07;
        // The values are read once, when the view is created, so later changes to the static
        // fields on Dia03ActTime do not reach this screen.
        ejercicioName = Dia03ActTime.ejercicio08;
        ejercicioDesc = Dia03ActTime.desc08;
        ejercicioGif = Dia03ActTime.gif08;
        ejercicioVideo = Dia03ActTime.video08;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // The animation is then started and stopped separately, in onStart, onStop, onPause and
        // the controls.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView =(ImageView)view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer8 marker with color_rojo_dark and sets its layout height to 100 pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // The final copies let the anonymous listener below capture the values that were current
        // at creation time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout lay = (LinearLayout) view.findViewById(R.id.info);
        // Tapping the info area stops the GIF and pauses the countdown, then opens DetailActCls
        // with the extras titulo, desc, gif and video; after returning, the countdown stays
        // stopped until Continue is tapped.
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView title1 = (TextView) view.findViewById(R.id.textPausa);
        title1.setText(R.string.preparate);
        // Default shared preferences hold the voz switch for spoken prompts and the pito switch
        // for the whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //*************** PAUSA ****************/

        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotating the bar 180 degrees mirrors it, so it drains toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);



        /**************** VOICE *********************/
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Worked example: timePause "30" gives duration 30 and a first timer of 30000 ms.
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException
        // while the view is being built.
        long duration1 = duration * 1000;




        /***************** CONTROLS ******************/
        ImageView button1 = view.findViewById(R.id.pausa);
        // Pause only raises the flag. The timer stops itself on its next tick, and timeRemaining
        // keeps the last recorded value for Continue.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String statment = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(statment);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Going back speaks ejercicio0Name (the 07 name) and replaces this screen with M7.
        // isCanceled makes the old timer cancel itself on its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String statment = ejercicio0Name;
                    ttsManager.initQueue(statment);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);

            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Skipping ahead speaks this screen's exercise name and opens M8 at once, without the
        // whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String statment = ejercicioName;
                    ttsManager.initQueue(statment);
                }

                Fragment fragment = new  M8();
                loadFragment(fragment);

            }
        });


        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Resumes with a new timer of timeRemaining milliseconds. Unlike the first timer, its
        // finish handler plays no whistle and speaks nothing before opening M8.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String statment = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(statment);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;

                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to a 0..100 scale: for duration 30, 30000 / 300 =
                            // 100 at the start, 15000 / 300 = 50 halfway and 12000 / 300 = 40
                            // while the label shows 12.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragmentClass = new M8();

                        loadFragment(fragmentClass);
                    }
                }.start();
            }
        });

        // Starts the countdown as soon as the view is built, ticking every 100 ms. Integer
        // division makes the label show whole seconds, so it keeps the same number for about ten
        // ticks.
        new CountDownTimer(duration1, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // No reference to the timer is kept, so once either flag is set it has to end
                    // itself here.
                    cancel();
                }
            }

            // At the natural end of the pause, the whistle plays if enabled, the exercise name is
            // spoken, the bar is cleared, and M8 replaces this screen.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String statment = ejercicioName;
                    ttsManager.initQueue(statment);
                }

                progressBar.setProgress(0);
                Fragment fragmentClass = new M8();

                loadFragment(fragmentClass);
            }
        }.start();


        return view;
    }

    public void onStart() {
        super.onStart();
        // Resume or start the GIF animation
        gifImageView.startAnimation();

    }

    public void onStop() {
        super.onStop();
        // Pause or stop the GIF animation
        gifImageView.stopAnimation();

    }

    /**
     * Raising isPaused here stops the countdown when the fragment leaves the foreground. onStart
     * restarts only the GIF, so the timer resumes only through Continue.
     */
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;

    }

    /**
     * Replaces whatever fragment sits in the host activity's content_main with the given one.
     * getActivity() must be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction on the main thread instead of applying it immediately.
        fragmentTransaction.commit(); // save the changes

    }


}
