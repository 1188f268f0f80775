/*
 * Runs the rest screen that comes before exercise 13 of this day's plan. It shows the exercise's
 * name and GIF, counts down Dia23.timePause seconds, and then hands over to M13. The countdown
 * ticks every 100 ms, updating a seconds label and a draining progress bar, and stops itself when
 * the isPaused or isCanceled flag is set. Continue restarts a new countdown from the last
 * remaining time that was recorded. The left and right buttons jump to M12 or M13, and the "voz"
 * and "pito" preferences, both on by default, control the spoken and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Name of exercise 12, spoken when the left button goes back to M12.
     */
    String ejercicio0Name;

    String ejercicioName;

    String ejercicioDesc;

    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Rest length in seconds, parsed from Dia23.timePause; duration*10 is the divisor for the
     * percentage.
     */
    private int duration;

    private TextView textView;

    private ProgressBar progressBar;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Polled on every tick; when true, the running timer cancels itself.
     */
    private boolean isPaused = false;

    /**
     * Set by left/right so that no countdown keeps ticking after navigation; reset by continue.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining milliseconds a tick recorded, which is the starting point for continue.
     */
    private long timeRemaining = 0;


    /**
     * Loads exercise 13's data from Dia23's static fields, sets up the views and listeners, and
     * starts the countdown before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio12;

        ejercicioName = Dia23.ejercicio13;

        ejercicioDesc = Dia23.desc13;

        ejercicioGif = Dia23.gif13;

        ejercicioVideo = Dia23.video13;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);



        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights slot ejer13 with a red icon; the height value of 100 is in raw pixels.
        ImageView ejercicio = root.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;


        // Effectively final copies for the info click listener to capture.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail activity is opened while the rest is paused; the countdown stays
                // stopped until continue.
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-numeric timePause throws NumberFormatException here.
        duration =  Integer.parseInt(Dia23.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so the drop in progress appears to drain it.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length converted to milliseconds, e.g. 20 seconds gives 20000.
        long original = duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels itself at its next tick, at most about 100 ms later.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

            }

        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                // Leaves the rest and goes back to M12.
                loadFragment(new M12());

            }

        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the countdown, announces exercise 13 and opens it without waiting.
                isPaused = true;
                isCanceled = true;


                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M13());

            }

        });


        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                // Both flags must be false before start() or the new timer would cancel on its
                // first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                long millisFinished = timeRemaining;
                // When this resumed countdown ends it opens M13 directly, without the whistle or
                // spoken name the initial countdown adds.
                new CountDownTimer(millisFinished, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {

                        loadFragment(new M13());
                    }

                }.start();

            }

        });




        // Starts immediately after setup and ticks every 100 ms.
        new CountDownTimer(original, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                }else{
                    // Whole seconds, truncated: 19999 ms shows "19".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 20 the divisor is 200, so 20000 ms gives 100 and 5000 ms
                        // gives 25.
                        progressBar.setProgress(progress);

                        // Kept current so that a later continue resumes from this point.
                        timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {


                // The end of the rest is signalled by the whistle and by speaking the exercise
                // name, each behind its preference.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Resets the bar to empty before switching, since the last tick seldom reaches
                // exactly 0.
                progressBar.setProgress(0);
                loadFragment(new M13());
            };

        }.start();


        return root;
    }


    /**
     * Starts the GIF when the fragment becomes visible; onStop stops it.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Pausing the fragment pauses the countdown too, and only continue resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity and commits without a back stack
     * entry; this needs the fragment to be attached, because getActivity() is dereferenced.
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
