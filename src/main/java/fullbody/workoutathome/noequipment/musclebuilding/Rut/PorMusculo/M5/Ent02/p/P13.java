/*
 * Shows the rest countdown before exercise 13, taking the previous exercise name and this step's
 * name, description, gif and video from static fields of M5_2Activity. onCreateView sets up the
 * view and its buttons, then starts a timer of timePause seconds that drives a seconds label and a
 * progress bar. The timer ends with an optional whistle and spoken name before M13 replaces this
 * fragment. The shared flags isPaused and isCanceled are raised by pause, details, onPause and
 * both arrows, and a live timer cancels itself on the first tick that sees either. Continue clears
 * them and restarts from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w.M13;

public class P13 extends Fragment  {

    private GifImageView gifImageView;
    /**
     * Name of exercise 12, announced when the back arrow returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, details, arrows and onPause; lowered only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised when an arrow leaves this step, so any timer still running stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last running tick; the continue button resumes from it.
     */
    private long timeRemaining = 0;

    /**
     * Needed so the framework can recreate the fragment by reflection.
     */
    public P13() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields on M5_2Activity must already hold step 13's data when the view is created.
        ejercicio0Name = M5_2Activity.ejercicio12;
        ejercicioName = M5_2Activity.ejercicio13;
        ejercicioDesc = M5_2Activity.desc13;
        ejercicioGif = M5_2Activity.gif13;
        ejercicioVideo = M5_2Activity.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer13 view red and fixes its height at 100 pixels.
        final ImageView info = view.findViewById(R.id.ejer13);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        info.getLayoutParams().height = 100;

        // Final copies captured by the listener that opens DetailActCls. It also pauses the
        // countdown, which the user must resume by hand.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout help = view.findViewById(R.id.info);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" gates speech and "pito" gates the whistle, each defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string in seconds, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(M5_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total milliseconds, e.g. 45 seconds gives 45000.
        long end = duration * 1000;
        // Remaining ms divided by this yields 0–100: duration 45 makes endf 450, and 9000 ms left
        // gives progress 20.
        long endf = duration * 10;

        ImageView pausita = view.findViewById(R.id.pausa);
        // Only raises isPaused and speaks a cue. The timer itself cancels on its next tick.
        pausita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Returns to exercise 12 (M12) after stopping the timer through both flags.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next0 = ejercicio0Name;
                    ttsManager.initQueue(next0);
                }

                Fragment fr = new M12();
                loadFragment(fr);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest and opens M13 immediately, with the spoken name but no whistle.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextN = ejercicioName;
                    ttsManager.initQueue(nextN);
                }

                Fragment fr = new M13();
                loadFragment(fr);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Builds a fresh timer from timeRemaining after clearing both flags, because the cancelled
        // one is not reused.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Mirrors the first timer's ticks. On finish it moves to M13 without the whistle
                // or the spoken name.
                CountDownTimer cnt = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int deg = (int) (millisUntilFinished / endf);
                            progressBar.setProgress(deg);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }

                    }
                    @Override
                    public void onFinish() {
                        Fragment f = new M13();
                        loadFragment(f);
                    }
                };
                cnt.start();
            }
        });

        // Starts counting down at once in 100 ms steps. Each running tick shows whole seconds and
        // stores timeRemaining.
        new CountDownTimer(end, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int deg = (int) (millisUntilFinished / endf);
                    progressBar.setProgress(deg);
                    timeRemaining = millisUntilFinished;
                }else {
                    // The stop happens here, so a flag set by a click takes effect on the next
                    // tick.
                    cancel();
                }

            }
            @Override
            public void onFinish() {
               // The whistle and the spoken name follow their preferences. The bar is reset to 0,
               // then M13 takes over the container.
               if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextN = ejercicioName;
                    ttsManager.initQueue(nextN);
                }
                progressBar.setProgress(0);
                Fragment fr = new M13();
                loadFragment(fr);
            }
        }.start();

        return view;

    }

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
     * Raising isPaused here halts the countdown whenever the fragment leaves the foreground;
     * onStart only restarts the gif.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity; the committed transaction
     * runs later rather than immediately.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
