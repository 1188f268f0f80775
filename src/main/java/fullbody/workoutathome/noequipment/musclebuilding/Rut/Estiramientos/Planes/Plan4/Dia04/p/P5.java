/*
 * Reads the fifth exercise's name, description, GIF and video from Dia04's static fields, plus the
 * fourth exercise's name for the back arrow. A CountDownTimer ticking every 100 ms drives the
 * seconds label and the progress bar and records the milliseconds left in timeRemaining. The flags
 * isPaused and isCanceled are set by the pause, info and arrow buttons and by onPause, and they
 * make its next tick call cancel(). The continue button clears both flags and starts a fresh timer
 * from timeRemaining, and each fragment change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ExerciseFragment05;

/**
 * Rest screen shown before the fifth exercise of this day. It counts down Dia04.timePause seconds,
 * then moves on to ExerciseFragment05. The previous and next arrows jump to M4 or
 * ExerciseFragment05 at once.
 */
public class P5 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;

    private ProgressBar progressBar;

    /**
     * Seconds of rest parsed from Dia04.timePause, used both for the starting total and as the
     * progress divisor.
     */
    private int duration;

    String ejercicioGif;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;

    /**
     * Fourth exercise's name, spoken when the left arrow returns to M4.
     */
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked by every tick; once true, that tick calls cancel() and leaves the label and bar
     * unchanged.
     */
    private boolean isPaused = false;

    /**
     * Raised together with isPaused when an arrow leaves the screen; only the continue button
     * lowers it.
     */
    private boolean isCanceled = false;

    /**
     * Updated on each live tick and read by the continue button as the length of its new timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root= inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // The fourth exercise is read only for speech on the back arrow; everything shown on
        // screen belongs to the fifth.
        ejercicio0Name = Dia04.ejercicio04;
        ejercicioName = Dia04.ejercicio05;
        ejercicioDesc= Dia04.desc05;
        ejercicioGif= Dia04.gif05;
        ejercicioVideo= Dia04.video05;


        TextView title=root.findViewById(R.id.titulo);
        title.setText(ejercicioName);


        //Gif
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fifth icon in the row with a red tint and a height of 100 pixels.
        ImageView ejer=root.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ejer.getLayoutParams().height=100;

        // Snapshots of the fields handed to the detail screen through the intent extras below.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout info=root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops both the GIF and the countdown before the detail activity opens; returning
                // leaves the timer stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc",des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video",v);
                startActivity(myIntent);

            }
        });

        TextView textPausa=root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a whole number makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar=root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as the value
        // falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a duration of 30 gives 30000.
        long finalCounter = duration * 1000;

        ImageView pausa=root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                // Spoken prompts follow the "voz" preference, which counts as on when it was never
                // stored.
                if(sharedPref.getBoolean("voz", true)) {
                    String textVoz;
                    textVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textVoz);
                }
            }
        });

        ImageView left=root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the flags first means the old timer calls cancel() on its next tick
                // instead of driving views of a screen that has been replaced.
                isPaused = true;
                isCanceled=true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text =ejercicio0Name ;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M4());
            }
        });

        ImageView right=root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same stop as the left arrow, but it announces and opens the upcoming exercise
                // instead.
                isPaused = true;
                isCanceled=true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text =ejercicioName ;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseFragment05());
            }
        });


        ImageView continuar=root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String textVoz;
                    textVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textVoz);
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // Uses the last stored time left, so a pause after 18 of 30 seconds resumes with
                // 12000 ms. Its onFinish goes straight to ExerciseFragment05 without the whistle
                // or the spoken name.
                long finalCp= timeRemaining;
                CountDownTimer cp = new CountDownTimer(finalCp, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 12000 ms shows 12 and 11900 ms shows 11.
                            textView.setText("" + (millisUntilFinished / 1000));

                            // Hundredths of the pause left: with duration 30 and 12000 ms left,
                            // 12000 / (30 * 10) = 40.
                            int tiempo = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(tiempo);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new ExerciseFragment05());
                    }
                };
                cp.start();
            }
        });


        CountDownTimer cp = new CountDownTimer(finalCounter, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + (millisUntilFinished / 1000));

                    int tiempo = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(tiempo);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays unless "pito" was saved as false, and the next exercise's name
                // is spoken unless "voz" was.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {

                    String text =ejercicioName ;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment05());
            }
        };
        // The countdown begins while the view is still being built, ahead of onStart.
        cp.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes here; the countdown needs the continue button.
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
        // Backgrounding the screen halts the countdown on its next tick through this flag.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; getActivity() is used, so this must run while
     * the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
