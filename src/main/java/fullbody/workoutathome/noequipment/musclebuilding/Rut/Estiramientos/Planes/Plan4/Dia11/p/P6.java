/*
 * Runs the rest countdown shown before exercise seven's predecessor slot, exercise six of Dia11,
 * and then hands over to that exercise's screen M6. onCreateView copies the previous and current
 * exercise data from static Dia11 fields, wires the buttons and starts a countdown of
 * Dia11.timePause seconds that ticks every 100 ms. Each tick updates the seconds label, the
 * progress bar and timeRemaining while isPaused and isCanceled are both false, and otherwise calls
 * cancel(). Pausing only sets the flag, and continuar starts a fresh timer from timeRemaining. The
 * left and right arrows stop the countdown and jump to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, onPause and both arrows, and cleared only by
     * continuar; any running timer cancels itself on the next tick it sees this true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows before leaving this screen, so a timer still ticking
     * cancels itself instead of touching the replaced view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar resumes from this value,
     * and it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Name of the exercise before this rest, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Index 05 is the exercise just finished and 06 the one this rest leads into; every label,
        // the GIF and the detail extras come from the 06 fields.
        ejercicio0Name = Dia11.ejercicio05;
        ejercicioName = Dia11.ejercicio06;
        ejercicioDesc = Dia11.desc06;
        ejercicioGif = Dia11.gif06;
        ejercicioVideo = Dia11.video06;


        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);


        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // Tints this step's marker in the progress strip red and enlarges it to 100 px, so the
        // current position stands out.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown through the flag, so the user must press
        // continuar on return to resume it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds, parsed from a String; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar half a turn, so it draws from the opposite side as it shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int and then widened, for example 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;



        ImageView next0 = view.findViewById(R.id.pausa);
        // Does not cancel the timer directly; the flag makes its next tick call cancel().
        next0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference enables spoken cues and counts as on when never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text0);
                }
            }
        });





            // Leaves without finishing the rest: both flags stop the running timer, the previous
            // exercise's name is spoken and M5 replaces this fragment.
            ImageView left = view.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        String text = ejercicio0Name;
                        ttsManager.initQueue(text);
                    }
                    loadFragment(new M5());
                }

            });

            // Skips the rest of the rest period and goes straight to M6, announcing this
            // exercise's name.
            ImageView right = view.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    isPaused = true;
                    isCanceled = true;
                    if (sharedPref.getBoolean("voz", true)) {
                        String text = ejercicioName;
                        ttsManager.initQueue(text);
                    }
                    loadFragment(new M6());
                }
            });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //reanudar

                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text0);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder: if the user paused with 12400 ms left, the new
                // timer counts down from 12400.
                long total = timeRemaining;
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(total, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a percentage of the full rest: with
                            // duration 30, 15000 / 300 gives 50, and the full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes to M6 on finish without the whistle or spoken
                        // name that the first timer gives.
                        loadFragment(new M6());
                    }
                }.start();
            }

        });





        // The initial countdown starts as soon as the view is built, before the fragment is shown.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisRemaining / 1000));
                    int progress = (int) (millisRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisRemaining;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // The "pito" preference controls the whistle and is treated as on when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before the fragment is replaced, because the final tick can
                // leave a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the GIF animating only while the fragment is visible; onStop stops it again.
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
        // Leaving the foreground also pauses the countdown, and nothing resumes it automatically,
        // so continuar is needed after returning.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps whatever fragment is in content_main for the given one; commit schedules the change
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
