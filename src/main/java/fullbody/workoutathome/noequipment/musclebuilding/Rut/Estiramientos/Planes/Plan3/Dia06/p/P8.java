/*
 * Shows a timed rest screen for the exercise stored in Dia06's 08 fields, then replaces itself
 * with a new M8. onCreateView reads that exercise's name, description, GIF and video, plus the 07
 * name, from static Dia06 fields. It fills the pause layout and starts a countdown of
 * Dia06.timePause seconds. The timers, buttons and lifecycle callbacks share isPaused, isCanceled
 * and timeRemaining. Pausing sets a flag, and the running timer cancels itself on its next tick.
 * Continuing starts a fresh timer from timeRemaining. Left, right and the end of a countdown all
 * leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.exercise.M8;

public class P8 extends Fragment {


    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds. It is also the progress divisor, so the bar starts at
     * duration*1000/(duration*10) = 100.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;


    /**
     * Set by pause, info, left, right and onPause. Every timer checks both flags on each tick and
     * cancels itself when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick. It stays at 0 until the first tick. Continuar
     * restarts from this value, so a pause keeps the position rather than the full duration.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name spoken when stepping back with the left button.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio07;

        ejercicioName = Dia06.ejercicio08;
        ejercicioDesc = Dia06.desc08;
        ejercicioGif = Dia06.gif08;
        ejercicioVideo = Dia06.video08;

        final TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ej= (ImageView) rootView.findViewById(R.id.ejer8);
        ej.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer8 step indicator dark red and sets its height to 100 pixels, marking the
        // current position in the row.
        ej.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        ej.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Final copies so the anonymous listener can capture them.
        final String title=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused halts the countdown while the detail
                // activity is shown. The user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first countdown, for example 30 seconds gives 30000.
        long countDownTimer = duration * 1000;


        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" turns spoken cues on or off and counts as on when never set.
                if(sharedPref.getBoolean("voz", true)){
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of updating views after this fragment is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String string =ejercicio0Name ;
                    ttsManager.initQueue(string);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    // Right skips the rest of the pause, so it announces this fragment's exercise
                    // before loading M8.
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }


                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, because its first tick would
                // otherwise cancel it at once.
                isCanceled = false;

                // Resumes from timeRemaining with a 100 ms tick. Unlike the first timer, its
                // onFinish plays no whistle and speaks nothing.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds truncate, so 4950 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 10, 7000 ms left gives 7000 / 100 = 70.
                            int progressTime = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progressTime);
                            // Saved on every tick so a later pause can resume from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }

                }.start();
            }
        });


         // First countdown, started as soon as the view is built.
         new CountDownTimer(countDownTimer, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressTime);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // "pito" controls the whistle and counts as on when never set.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }

                // The bar is emptied before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause set isPaused, the countdown stays stopped until
        // continuar is pressed.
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
        // Marks the screen paused so the timer stops when the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. Replaces whatever is in content_main
        // and adds nothing to the back stack.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
