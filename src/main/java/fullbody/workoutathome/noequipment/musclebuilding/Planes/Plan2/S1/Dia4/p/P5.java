/*
 * Shows the rest countdown that comes before the fifth exercise of this day and then moves on to
 * that exercise's screen. onCreateView takes the names, text, GIF and video of exercises 04 and 05
 * and the rest length from Dia04ActTime, wires the buttons, and starts a countdown at once. The
 * timers and click handlers talk only through isPaused, isCanceled and timeRemaining: setting a
 * flag makes the running timer cancel itself, and Continue builds a new timer from the saved
 * remaining time. The finishing timers and the right arrow load M5, while the left arrow returns
 * to M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p;

import android.content.Intent;
import android.content.SharedPreferences;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; the countdown length and the progress scale are both derived
     * from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the navigation arrows, so a timer still ticking after the fragment is replaced
     * stops itself.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each tick that ran unpaused; it is what Continue resumes from, and it is 0 before
     * the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio04 is the exercise just done, named when going back; the 05 fields belong to
        // the exercise this rest leads into.
        ejercicio0Name = Dia04ActTime.ejercicio04;
        ejercicioName = Dia04ActTime.ejercicio05;
        ejercicioDesc = Dia04ActTime.desc05;
        ejercicioGif = Dia04ActTime.gif05;
        ejercicioVideo = Dia04ActTime.video05;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fifth step indicator in dark red with a height of 100 pixels.
        ImageView ivEjercicioRep = view.findViewById(R.id.ejer5);
        ivEjercicioRep.setImageResource(R.drawable.ic_ejercicios);
        ivEjercicioRep.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ivEjercicioRep.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des  = ejercicioDesc;
        String g    = ejercicioGif;
        String v    = ejercicioVideo;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses both the GIF and the countdown; they stay paused on
                // return until Continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                // Aquí puedes iniciar una nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Pausa
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a timePause of "20" gives 20000 ms.
        long duracion = duration * 1000;


        ImageView ivPause = view.findViewById(R.id.pausa);
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick, and the last remaining time stays in
                // timeRemaining.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true )) {
                    String q = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(q);
                }
            }
        });
        ImageView ivLeft = view.findViewById(R.id.left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true )) {
                    // Going back announces the previous exercise's name before showing M4.
                    String q = ejercicio0Name;
                    ttsManager.initQueue(q);
                }
                Fragment mifragment = new M4();
                loadFragment(mifragment);
            }
        });
        ImageView ivRight = view.findViewById(R.id.right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true )) {
                    // Skipping ahead announces this rest's upcoming exercise and opens M5 at once.
                    String q = ejercicioName;
                    ttsManager.initQueue(q);
                }
                Fragment mifragment = new M5();
                loadFragment(mifragment);
            }
        });


        ImageView ivContinuar = view.findViewById(R.id.continuar);
        ivContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing both flags before starting lets the new timer's ticks run; the old
                // timer has already cancelled itself.
                if(sharedPref.getBoolean("voz", true )) {
                    String q = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(q);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A resumed rest with 8300 ms left shows 8 and a bar value of 8300 / (duration *
                // 10), about 41 for a 20 s rest.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int seconds = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(seconds);
                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        } else {
                            // The countdown timer is paused
                            cancel();
                        }
                    }
                    // Only navigates; the whistle and the spoken name come solely from the first
                    // timer's onFinish.
                    public void onFinish() {
                        Fragment mifragment = new M5();
                        loadFragment(mifragment);
                    }
                }.start();
            }
        });


        new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division makes the value step from 100 down to 0 over the whole
                    // rest; with 20 s, 20000 / 200 = 100.
                    int seconds = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(seconds);
                    timeRemaining = millisUntilFinished; // Update timeRemaining
                } else {
                    // The countdown timer is paused
                    cancel();
                }
            }
            public void onFinish() {

                // Plays the whistle and speaks the upcoming exercise only when the matching
                // preference is on, both defaulting to on.
                if(sharedPref.getBoolean("pito", true )) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true )) {
                    String q = ejercicioName;
                    ttsManager.initQueue(q);
                }

                progressBar.setProgress(0);
                Fragment mifragment = new M5();
                loadFragment(mifragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes when the fragment is visible again, but the countdown needs
        // Continue.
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
        // Backgrounding the app halts the countdown at its next tick through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main with the given fragment; getActivity() must not
     * be null.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
