/*
 * Runs the rest countdown shown before the third exercise of Dia24, reading that exercise's name,
 * description, GIF and video from Dia24's static fields and the rest length in seconds from
 * Dia24.timePause. A CountDownTimer ticks every 100 ms, writing whole seconds to the timer text, a
 * percentage to the rotated progress bar and the remaining milliseconds to timeRemaining. The
 * pause button, the info panel, navigation and onPause stop the count only by setting isPaused or
 * isCanceled, which the running timer checks on its next tick before cancelling itself. The
 * continue button starts a fresh timer from timeRemaining, and moving forward ends in loadFragment
 * swapping content_main to M3, or to M2 when going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name, taken from Dia24.ejercicio02, is only spoken by the left button; the other
     * four are shown, passed to the detail screen or spoken for the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in whole seconds; it also sets the divisor for the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flags: either one being true makes the current timer cancel itself on its next
     * tick, and only the continue button clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left, saved on every uncancelled tick so the continue button can resume where
     * counting stopped; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied from Dia24's static fields when the view is created, so later changes
        // there do not reach this screen until the view is rebuilt.
        ejercicio0Name = Dia24.ejercicio02;
        ejercicioName = Dia24.ejercicio03;
        ejercicioDesc = Dia24.desc03;
        ejercicioGif = Dia24.gif03;
        ejercicioVideo = Dia24.video03;

        final TextView tv = (TextView) v.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        //gifImageView
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in ejercicioGif; its animation is then started and
        // stopped through gifImageView in the lifecycle methods and click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks the ejer3 indicator with the exercise icon, a dark red tint and a height of 100
        // pixels, since layout params are in pixels.
        ImageView ejercicio = (ImageView) v.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;


        // Final copies let the anonymous info listener capture the values held when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;


        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and onPause also sets isPaused
                // when this fragment leaves the foreground; only the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        //Preparate pause
        TextView textoPrepararse = (TextView) v.findViewById(R.id.textPausa);
        textoPrepararse.setText(R.string.preparate);

        // get SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //get duration
        duration = Integer.parseInt(Dia24.timePause);

        //ProgressBar
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar shrink from the opposite side as the percentage
        // falls.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        //text to speech
        ttsManager = new TTSManager();
        // A new TTSManager is made on each view creation; the initQueue calls below use it for the
        // spoken cues.
        ttsManager.init(getContext());

        // Integer.parseInt above needs timePause to be a decimal integer string, or it throws
        // NumberFormatException; here the seconds become milliseconds, e.g. 30 gives 30000.
        long milis = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops only the animation and sets the flag; the timer ends itself on its next
                // tick, within about 100 ms, leaving timeRemaining at the last saved value.
                gifImageView.stopAnimation();
                isPaused = true;

                // The voice preference counts as on when the key is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });


        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick instead of updating views or loading another fragment later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ant = ejercicio0Name;
                    ttsManager.initQueue(ant);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);

            }
        });


        // Skipping ahead speaks the upcoming exercise's name and goes straight to M3, cancelling
        // the countdown the same way as the left button.
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sig = ejercicioName;
                    ttsManager.initQueue(sig);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });


        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a new timer because the old one has cancelled itself; the flags
                // are cleared before it starts so its first tick does not cancel it at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Counts down from the saved timeRemaining, e.g. paused at 5200 ms it runs 5.2 s
                // more; if no tick has run yet, timeRemaining is still 0.
                final CountDownTimer timerR = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the full rest in milliseconds divided by 100, so
                            // this is the remaining percentage: duration 30 with 12000 ms left
                            // gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress((progress));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        // Unlike the first timer's onFinish, this path goes to M3 without the
                        // whistle, the spoken name or resetting the bar.
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                };
                timerR.start();
            }
        });


        // The first countdown starts as soon as the view is created and runs for the full rest
        // length.
        CountDownTimer timer = new CountDownTimer(milis, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division truncates the percentage, e.g. a 15 s rest with 2990 ms
                    // left gives 2990 / 150 = 19.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress((progress));
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The whistle preference, like the voice one, counts as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                progressBar.setProgress(0);

                // Reaching zero moves on to M3 without any button press.
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        };
        timer.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; the countdown is not
        // resumed here because isPaused stays set.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must return the
     * attached activity when this is called.
     */
    public void loadFragment(Fragment fragment) {
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // No back-stack entry is added, so the Back button does not return to this rest screen.
        fragmentTransaction.commit();

    }
}
